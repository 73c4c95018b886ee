/*
 * Romanian language settings: only the code "ro" and the name id are overridden, and every other
 * LanguageConverter behaviour is inherited unchanged.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class RomanianLanguage
extends LanguageConverter
{
  private static final String[] sectionTitles = new String[]
      { "Etimologie", "Pronun\u021bie", "Traduceri" };

  private static char[] extraLetters = new char[]
      { 'k', 'q', 'w', 'y' };

  private static char[] frequencyOrder = new char[]
      { 'i', 'e', 'a', 'r', 't', 'n', 'o', 'c', 'l', 'u', 's', 'm', 'p', 'd', 'z', 'b', 'g',
          'v', 'f', 'h', 'j', 'x', 'k', 'w', 'y', 'q' };

  private static int[] frequencyThresholds = new int[]
      { 500, 1000, 2000, 4500, 7000, 10000, 18000, 26000, 32000 };

  public RomanianLanguage()
  {
  }

  @Override
  public String getLanguageCode()
  {
    // A two-letter ISO 639-1 code, the same form the Norwegian, Polish and Russian classes return.
    return "ro";
  }

  @Override
  public int getNameId()
  {
    return DisplayConstants.languageRomanian;
  }
}
