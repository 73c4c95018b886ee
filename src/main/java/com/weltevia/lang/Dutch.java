/*
 * Supplies Dutch settings to the LanguageConverter base: display-name id, code "nl", an uppercase
 * alphabet with accented capitals, a character remap and a title-joining rule.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class Dutch extends LanguageConverter {
   private static final String[] sectionHeadings = { "Uitspraak", "Woordafbreking", "Vertalingen", "Pronunciation", "Derived terms",
         "Translations", "Statistics", "References", "Anagrams", "External links" };
   private static final char[] letterOrder = { 'e', 'n', 'r', 't', 'a', 'i', 's', 'o', 'l', 'd', 'g', 'k', 'p', 'u', 'm', 'h', 'b', 'c',
         'v', 'j', 'f', 'w', 'z', 'y', 'x', 'q' };

   @Override
   public int getNameId() {
      return DisplayConstants.languageDutch;
   }

   @Override
   public String getLanguageCode() {
      return "nl";
   }

   @Override
   public char mapChar(char c) {
      switch (c) {
         case 'I':
            return 'J';
         case 'i':
            return 'j';
      }

      return c;
   }

   @Override
   public String getUpperLetters() {
      return "ABCDE\u00cbFGHI\u00cfJKLMNO\u00d6PQRSTUVWXYZ";
   }

   @Override
   public void appendWithSpace(StringBuilder builder, String title, String entryType) {
      // Only exactly "film", case-sensitive, leaves the title bare; other types use the base
      // joining, and a null entryType throws here.
      if (entryType.equals("film")) {
         builder.append(title);
      }
      else {
         super.appendWithSpace(builder, title, entryType);
      }
   }
}
