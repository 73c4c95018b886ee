/*
 * Supplies French settings and two text-building rules. appendWords writes the plural word before
 * the singular and, for STYLE_SECONDARY, adds an ending through appendElision. appendWithSpace
 * joins an entry type and a title with "de", "d'" or "pour les".
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class French extends LanguageConverter {

   private static final String[] sectionHeadings = { "\u00c9tymologie", "Traductions", "Prononciation", "R\u00e9f\u00e9rences",
         "Anagrammes", "Voir aussi", "Traductions \u00e0 classer suivant le sens\u00a0:" };

   private static final char[] letterOrder = { 'e', 's', 'i', 'a', 'r', 'n', 't', 'o', 'l', 'u', 'c', 'm', 'p', 'd', 'g', 'b', 'f', 'h',
         'z', 'v', 'q', 'y', 'x', 'j', 'k', 'w' };

   public French() {
   }

   @Override
   public int getNameId() {
      return DisplayConstants.languageFrench;
   }

   @Override
   public String getLanguageCode() {
      return "fr";
   }

   @Override
   public String getUpperLetters() {
      return "ABCDE\u00c8\u00c9FGHI\u00cfJKLMNOPQRSTUVWXYZ";
   }

   private void appendElision(StringBuilder builder, String title) {
      // Reads the last character, so an empty title throws. Examples: "ancien" gets "ne", "public"
      // gets "que" and "grand" gets "e", while "chanteur", a title ending in e and one ending in
      // an uppercase letter get nothing.
      char last = title.charAt(title.length() - 1);
      if (!Character.isUpperCase(last) && !title.endsWith("eur")) {
         if (title.endsWith("en")) {
            builder.append("ne");
         }
         else if (last == 'c') {
            builder.append("que");
         }
         else if (last != 'e') {
            builder.append('e');
         }

      }
   }

   @Override
   public void appendWords(StringBuilder builder, String singular, String plural, int number, boolean usePlural) {
      if (plural != null) {
         builder.append(plural);
         // Plural is given the ending only when both STYLE_SECONDARY and usePlural hold. The
         // singular needs only STYLE_SECONDARY.
         if (number == Format.STYLE_SECONDARY && usePlural) {
            appendElision(builder, plural);
         }
      }

      // The space is added whenever both are non-null, even if singular is empty and then adds
      // nothing, which leaves a trailing space.
      if (singular != null && plural != null) {
         builder.append(' ');
      }

      if (singular != null && singular.length() > 0) {
         builder.append(singular);
         if (number == Format.STYLE_SECONDARY) {
            appendElision(builder, singular);
         }

      }
   }

   @Override
   public void appendWithSpace(StringBuilder builder, String title, String poucentry) {
      builder.append(poucentry);
      // These two exact titles take " pour les " instead of "de"/"d'".
      if (!title.equals("enfants") && !title.equals("jeunes adultes")) {
         // A title starting with a vowel, an accented a or e, or y takes " d'" with no space after
         // it, e.g. "d'action"; an empty title throws here.
         if ("aeiouAEIOU\u00e0\u00c0\u00e9\u00c9\u00e8\u00c8yY".indexOf(title.charAt(0)) >= 0) {
            builder.append(" d'");
         }
         else {
            builder.append(" de ");
         }
      }
      else {
         builder.append(" pour les ");
      }

      builder.append(title);
   }
}
