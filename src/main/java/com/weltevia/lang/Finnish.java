/*
 * Gives Finnish its code, a lowercase alphabet, a letter order and the characters treated as
 * secondary, overriding the base defaults.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class Finnish extends LanguageConverter {
   private static int[] vowelThresholds = { 500, 1500, 4000, 7000, 10000, 20000, 32000, 44000, 57000 };

   public Finnish() {
   }

   @Override
   public int getNameId() {
      return DisplayConstants.languageFinnish;
   }

   @Override
   public String getLanguageCode() {
      return "fi";
   }

   @Override
   public String getLowerLetters() {
      return "abcdefghijklmnopqrstuvwxyz\u00e5\u00e4\u00f6";
   }

   @Override
   public String getLetterOrder() {
      return "sarnetilkogdmpufv\u00e4b\u00f6h\u00e5ycjxzqw";
   }

   @Override
   public boolean isAlphabetChar(char c) {
      // Accepts ASCII a–z plus the same three extra letters that end getLowerLetters; uppercase
      // letters are rejected.
      return (c >= 'a' && c <= 'z') || "\u00e4\u00e5\u00f6".indexOf(c) != -1;
   }

   @Override
   public String getSecondaryChars() {
      return "qwxz\u00e5";
   }
}
