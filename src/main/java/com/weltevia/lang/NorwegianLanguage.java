/*
 * Norwegian language settings: the code "no", the name id, a 29-letter lower-case set and a letter
 * order, each returned as a shared string.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class NorwegianLanguage
extends LanguageConverter
{
  private static int[] frequencyThresholds = new int[]
      { 500, 1000, 2000, 4500, 7000, 10000, 17000, 24000, 33000 };

  /**
   * The letters a to z, then the three code points that isAlphabetChar also accepts, so this
   * string and that test agree character for character.
   */
  private static String alphabet3 = "abcdefghijklmnopqrstuvwxyz\u00e6\u00f8\u00e5";

  /**
   * The same 29 letters, reordered; getLetterOrder returns this string.
   */
  private static String frequencyOrder = "esrntiladgokmufpvb\u00e6\u00f8hyjc\u00e5wzxq";

  private static char[] extraLetters = new char[]
      { 'q', 'w' };

  public NorwegianLanguage()
  {
  }

  @Override
  public String getLanguageCode()
  {
    return "no";
  }

  @Override
  public int getNameId()
  {
    return DisplayConstants.languageNorwegian;
  }

  @Override
  public String getLowerLetters()
  {
    return alphabet3;
  }

  @Override
  public String getLetterOrder()
  {
    return frequencyOrder;
  }

  @Override
  public boolean isAlphabetChar(char c)
  {
    return (c >= 'a' && c <= 'z') || "\u00e6\u00f8\u00e5".indexOf(c) != -1;
  }
}
