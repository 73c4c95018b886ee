/*
 * Supplies Hungarian settings: code "hu", the ISO-8859-2 charset name, a 35-letter lowercase
 * alphabet, a frequency order and "qwx" as the secondary characters.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class Hungarian extends LanguageConverter {
   private static final String[] sectionHeadings = { "Ford\u00edt\u00e1sok", "Kiejt\u00e9s" };

   private static String alphabet14 = "a\u00e1bcde\u00e9fghi\u00edjklmno\u00f3\u00f6\u0151pqrstu\u00fa\u00fc\u0171vwxyz";

   private static String frequencyOrder = "etalskn\u00e1rozi\u00e9gmdbv\u00f3yhujpf\u00f6\u0151c\u00ed\u00fc\u00fa\u0171xwq";

   /**
    * accentTable and accentIndex each hold 35 entries, the same count as the characters of
    * frequencyOrder and alphabet14.
    */
   private static byte[] accentTable = { 101, 116, 97, 108, 115, 107, 110, -31, 114, 111, 122, 105, -23, 103, 109, 100, 98, 118, -13,
         121, 104, 117, 106, 112, 102, -10, -11, 99, -19, -4, -6, -5, 120, 119, 113 };

   private static byte[] accentIndex = { 5, 25, 0, 14, 24, 13, 16, 1, 23, 17, 34, 10, 6, 8, 15, 4, 2, 30, 18, 33, 9, 26, 12, 21, 7, 19,
         20, 3, 11, 28, 27, 29, 32, 31, 22 };

   private static String specialLetters = "qwx";

   public Hungarian() {
   }

   @Override
   public int getNameId() {
      return DisplayConstants.languageHungarian;
   }

   @Override
   public String getLanguageCode() {
      return "hu";
   }

   @Override
   public String getCharset() {
      return "ISO-8859-2";
   }

   @Override
   public String getLowerLetters() {
      return alphabet14;
   }

   @Override
   public String getLetterOrder() {
      return frequencyOrder;
   }

   @Override
   public String getSecondaryChars() {
      return specialLetters;
   }
}
