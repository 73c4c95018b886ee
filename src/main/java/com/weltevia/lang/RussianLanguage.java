/*
 * Russian language settings on top of AbstractCyrillicLocale: the code "ru", the name id, a
 * 36-character letter set, a letter order and a short set of secondary characters. The letter set,
 * the order and isAlphabetChar all cover the same 36 characters.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class RussianLanguage
extends AbstractCyrillicLocale
{
  /**
   * The 32 code points from 0x0430 to 0x044f plus 0x0451, which is placed after 0x0435, followed
   * by the Latin letters i, x and v.
   */
  private static String alphabet6 = "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044fixv";

  private static String frequencyOrder = "\u0430\u043e\u0438\u0442\u0435\u043d\u0440\u0441\u043a\u0432\u043b\u044c\u043f\u0434\u043c\u0439\u0443\u044b\u044f\u0431\u0437\u0433\u0447\u0446\u0448\u0436\u0445\u0444\u0451\u0449\u044d\u044e\u044aixv";

  /**
   * Equal to the last four characters of frequencyOrder. getSecondaryChars returns this string.
   */
  private static String extraLetters = "\u044aixv";

  private static int[] frequencyThresholds = new int[]
      { 500, 1000, 2000, 4500, 7000, 10000, 18000, 27000, 37700 };

  public RussianLanguage()
  {
  }

  @Override
  public String getLanguageCode()
  {
    return "ru";
  }

  @Override
  public int getNameId()
  {
    return DisplayConstants.languageRussian;
  }

  @Override
  public String getLowerLetters()
  {
    return alphabet6;
  }

  @Override
  public String getLetterOrder()
  {
    return frequencyOrder;
  }

  @Override
  public String getSecondaryChars()
  {
    return extraLetters;
  }

  @Override
  public boolean isAlphabetChar(char c)
  {
    return (c >= '\u0430' && c <= '\u044f') || c == '\u0451' || c == 'i' || c == 'v' || c == 'x';
  }
}
