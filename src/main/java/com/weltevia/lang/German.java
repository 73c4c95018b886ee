/*
 * Supplies German settings and two text-building rules. Unlike the French version, appendWords
 * writes the singular first and gives it an ending, then a space and the plural. appendWithSpace
 * leaves the title bare for an entry type of exactly "Film".
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class German extends LanguageConverter {
   private static char[] letterOrder = { 'e', 'n', 'r', 's', 't', 'i', 'a', 'l', 'h', 'u', 'g', 'c', 'o', 'd', 'm', 'b', 'k', 'f', 'p',
         'z', 'w', 'v', 'y', 'j', 'x', 'q' };

   public German() {
   }

   @Override
   public int getNameId() {
      return DisplayConstants.languageGerman;
   }

   @Override
   public String getLanguageCode() {
      return "de";
   }

   @Override
   public String getUpperLetters() {
      return "A\u00c4BCDEFGHIJKLMNO\u00d6PQRS\u00dfTU\u00dcVWXYZ";
   }

   @Override
   public boolean isFlagSet() {
      return true;
   }

   @Override
   public void appendWords(StringBuilder builder, String singular, String plural, int number, boolean usePlural) {
      if (singular != null) {
         builder.append(singular);
         // An empty singular throws here. A word ending in uppercase gets no ending. Otherwise
         // "klein" becomes "kleiner", or "kleine" when number is STYLE_SECONDARY.
         if (!Character.isUpperCase(singular.charAt(singular.length() - 1))) {
            if (number != Format.STYLE_SECONDARY) {
               builder.append("er");
            }
            else {
               builder.append('e');
            }
         }
      }

      // The space is written only when both words are non-null, so a lone word gets no separator.
      if (singular != null && plural != null) {
         builder.append(' ');
      }

      if (plural != null) {
         builder.append(plural);
      }
   }

   @Override
   public void appendWithSpace(StringBuilder builder, String title, String entryType) {
      // Case-sensitive: "Film" matches here, while Dutch matches "film"; a null entryType throws.
      if (entryType.equals("Film")) {
         builder.append(title);
      }
      else {
         super.appendWithSpace(builder, title, entryType);
      }
   }
}
