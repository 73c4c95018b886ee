/*
 * Persian language settings: the code "fa", the name id, the same variant code 4 that
 * ArabicLanguage returns, UTF-16BE as the charset name, and separate lower and upper letter
 * strings.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

/**
 *  Persian is also known as Farsi
 */
public class PersianLanguage
extends LanguageConverter
{
  /**
   * Public, so other classes can read it without a PersianLanguage instance. getLowerLetters
   * returns this same string.
   */
  public static String alphabet4 = "\u0622\u0626\u0627\u0628\u062a\u062c\u062d\u062e\u062f\u0631\u0632\u0633\u0634\u0639\u0641\u0642\u0644\u0645\u0646\u0647\u0648\u067e\u0686\u0698\u06a9\u06af\u06cc";

  public PersianLanguage()
  {
  }

  @Override
  public String getLanguageCode()
  {
    return "fa";
  }

  @Override
  public int getVariantCode()
  {
    return 4;
  }

  @Override
  public String getLowerLetters()
  {
    return alphabet4;
  }

  @Override
  public String getUpperLetters()
  {
    return "\u0621\u0623\u0625\u0626\u0627\u0628\u0629\u062a\u062b\u062c\u062d\u062e\u062f\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064a";
  }

  @Override
  public int getNameId()
  {
    return DisplayConstants.languagePersian;
  }

  @Override
  public boolean isAlphabetChar(char c)
  {
    // Accepts every char from 0x0600 through 0x0800, both ends included, without checking whether
    // it appears in alphabet4.
    return c >= 0x0600 && c <= 0x0800;
  }

  @Override
  public String getCharset()
  {
    return "UTF-16BE";
  }
}
