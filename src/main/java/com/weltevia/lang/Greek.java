/*
 * Supplies Greek settings: code "el", letter sets and a frequency order given as literal strings,
 * the Windows-1253 charset name, variant code 3 and a final step after the base encoding.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class Greek extends LanguageConverter {
   private static final String[] sectionHeadings = { "Ετυμολογία", "Μεταφράσεις", "Προφορά" };

   private static String alphabet13 = "αβγδεζηθικλμνξοπρστυφχψω";

   private static String frequencyOrder = "αοετινσρκμυπληωγδφθχζβξψ";

   public Greek() {
   }

   @Override
   public int getNameId() {
      return DisplayConstants.languageGreek;
   }

   @Override
   public String getLanguageCode() {
      return "el";
   }

   @Override
   public String getUpperLetters() {
      return "ΑΆΒΓΔΕΈΖΗΉΘΙΊΪΚΛΜΝΞΟΌΠΡΣΤΥΎΫΦΧΨΩΏ";
   }

   @Override
   public String getLowerLetters() {
      return alphabet13;
   }

   @Override
   public String getLetterOrder() {
      return frequencyOrder;
   }

   @Override
   public boolean isAlphabetChar(char c) {
      // The two ranges, α–ρ and σ–ω, leave out the single code point between ρ and σ, and capital
      // letters fall outside both.
      return (c >= "α".charAt(0) && c <= "ρ".charAt(0)) || (c >= "σ".charAt(0) && c <= "ω".charAt(0));
   }

   @Override
   public int getVariantCode() {
      return 3;
   }

   @Override
   public String getCharset() {
      return "Windows-1253";
   }

   @Override
   public byte[] encode(String word) {
      byte[] encoded = super.encode(word);
      // Only a non-empty result whose last byte is -14 is changed, to -13; null or empty arrays
      // are returned as they came.
      if (encoded != null && encoded.length != 0 && encoded[encoded.length - 1] == -14) {
         encoded[encoded.length - 1] = -13;
      }

      return encoded;
   }
}
