/*
 * Arabic language settings for the LanguageConverter base: the code "ar", the name id, the
 * ISO-8859-6 charset name, variant code 4 and the letter sets. The 32-entry alphabet array is the
 * single source behind getLowerLetters and getAlphabet, and isAlphabetChar tests for exactly those
 * 32 code points. getUpperLetters returns its own separate literal.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class ArabicLanguage
extends LanguageConverter
{
  /**
   * Sorted by code point. getAlphabet returns this array itself, so a caller that writes into it
   * changes the letters seen by every later call.
   */
  private static char[] alphabet = new char[]
      { 0x0621, 0x0623, 0x0624, 0x0626, 0x0627, 0x0628, 0x062a, 0x062b, 0x062c, 0x062d, 0x062e, 0x062f, 0x0630, 0x0631, 0x0632, 0x0633, 0x0634, 0x0635, 0x0636, 0x0637, 0x0638,
          0x0639, 0x063a, 0x0641, 0x0642, 0x0643, 0x0644, 0x0645, 0x0646, 0x0647, 0x0648, 0x064a };

  private static char[] frequencyOrder = new char[]
      { 0x0627,
          0x0644,
          0x064a,
          0x0645,
          0x0631,
          0x062a,
          0x0648,
          0x0646,
          0x0628,
          0x0633,
          0x062f,
          0x0641,
          0x0639,
          0x0642,
          0x0643,
          0x062c,
          0x062d,
          0x0647,
          0x0634,
          0x0623,
          0x0637,
          0x0632,
          0x0635,
          0x062e,
          0x063a,

          0x0636,
          0x062b,
          0x0630,
          0x0626,
          0x0621,
          0x0638,
          0x0624

      };

  private static byte[] sortKeys = new byte[]
      { -57, -28, -22, -27, -47, -54, -24, -26, -56, -45, -49, -31, -39, -30, -29, -52, -51, -25, -44, -61, -41, -46, -43, -50, -38, -42, -53, -48, -58, -63, -40, -60,
      };

  private static byte[] ranks = new byte[]
      { 4, 26, 31, 27, 13, 6, 30, 28, 5, 15, 11, 23, 21,
          24, 25, 8, 9, 29, 16, 1, 19, 14, 17, 10, 22,
          18, 7, 12, 3, 0, 20, 2
      };

  private static int[] frequencyThresholds = new int[]
      { 500, 1000, 2000, 3500, 5000, 10000, 20000, 35000, 62000 };
  
  public ArabicLanguage()
  {
  }

  @Override
  public String getLanguageCode()
  {
    return "ar";
  }

  @Override
  public int getNameId()
  {
    return DisplayConstants.languageArabic;
  }

  @Override
  public String getLowerLetters()
  {
    // Builds a new String from the array on each call, so callers of this method cannot alter the
    // shared letters.
    return new String(alphabet);
  }

  @Override
  public String getUpperLetters()
  {
    return "\u0623\u0625\u0626\u0627\u0628\u0629\u062a\u062b\u062c\u062d\u062e\u062f\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064a";
  }

  @Override
  public boolean isAlphabetChar(char c)
  {
    // The two ranges, 0x062a to 0x063a and 0x0641 to 0x0648, match unbroken runs in alphabet. With
    // the six single values before them and 0x064a after, the test accepts the same 32 characters
    // and nothing else.
    return c == 0x0621 || c == 0x0623 || c == 0x0624 || c == 0x0626 || c == 0x0627 || c == 0x0628 || (c >= 0x062a && c <= 0x063a) || (c >= 0x0641 && c <= 0x0648) || c == 0x064a;
  }

  @Override
  public int getVariantCode()
  {
    return 4;
  }

  @Override
  public String getCharset()
  {
    return "ISO-8859-6";
  }

  @Override
  public char[] getAlphabet()
  {
    return alphabet;
  }
}
