/*
 * Supplies the Italian id and code "it" and overrides appendWords.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class Italian extends LanguageConverter {
   private static final String[] sectionHeadings = { "Pronuncia", "Sillabazione", "Traduzione", "Etimologia / Derivazione",
         "Etimologia", "Derivazione" };

   private static final char[] letterOrder = { 'i', 'a', 'e', 'r', 'o', 't', 's', 'n', 'c', 'm', 'l', 'g', 'p', 'd', 'v', 'u', 'b', 'z',
         'f', 'h', 'q', 'k', 'x', 'y', 'w', 'j' };

   public Italian() {
   }

   @Override
   public int getNameId() {
      return DisplayConstants.languageItalian;
   }

   @Override
   public String getLanguageCode() {
      return "it";
   }

   /**
    * Writes the plural, then a space only if both words are non-null, then the singular. Unlike
    * French, no ending is added and number and usePlural are ignored; empty strings are appended
    * as they are.
    */
   @Override
   public void appendWords(StringBuilder builder, String singular, String plural, int number, boolean usePlural) {
      if (plural != null) {
         builder.append(plural);
      }

      if (plural != null && singular != null) {
         builder.append(' ');
      }

      if (singular != null) {
         builder.append(singular);
      }

   }
}
