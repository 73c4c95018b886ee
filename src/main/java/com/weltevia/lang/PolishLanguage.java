/*
 * Polish language settings: the code "pl", the name id, the ISO-8859-2 charset name, a 35-letter
 * alphabet and a letter order. isAlphabetChar is not overridden, so the inherited test applies.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class PolishLanguage
extends LanguageConverter
{
  /**
   * 35 letters: ASCII a to z with nine accented code points placed among them.
   */
  private static String alphabet5 = "a\u0105bc\u0107de\u0119fghijkl\u0142mn\u0144o\u00f3pqrs\u015btuvwxyz\u017a\u017c";

  /**
   * Holds the same 35 characters as alphabet5 in a different order. getLetterOrder returns it.
   */
  private static String frequencyOrder = "aoieznrywcsktpmuldj\u0142gb\u0105h\u0119\u015bf\u0107\u00f3\u017c\u0144\u017axvq";

  private static byte[] sortKeys = new byte[]
      { 97, 111, 105, 101, 122, 110, 114, 121, 119, 99, 115, 107, 116, 112, 109, 117, 108, 100, 106, -77, 103, 98, -79, 104, -22, -74, 102, -26, -13, -65, -15, -68, 120, 118, 113 };

  private static byte[] ranks = new byte[]
      { 0, 19, 11, 6, 32, 17, 23, 31, 29, 3, 24, 13, 26,
          21, 16, 27, 14, 5, 12, 15, 9, 2, 1, 10,
          7, 25, 8, 4, 20, 34, 18, 33, 30, 28, 22 };

  private static char[] extraLetters = new char[]
      { 'q', 'v', 'x' };

  public PolishLanguage()
  {
  }

  @Override
  public String getLanguageCode()
  {
    return "pl";
  }

  @Override
  public int getNameId()
  {
    return DisplayConstants.languagePolish;
  }

  @Override
  public String getCharset()
  {
    return "ISO-8859-2";
  }

  @Override
  public String getLowerLetters()
  {
    return alphabet5;
  }

  @Override
  public String getLetterOrder()
  {
    return frequencyOrder;
  }
}
