/*
 * Gives the English display-name id, code "en" and a true usesCustomUpper flag to the base
 * converter; every other behaviour is inherited.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class English extends LanguageConverter {
   /**
    * Public, static and not final, so any code can change these level values, and the change is
    * seen by every instance.
    */
   public static byte sectionLevelOne = 1;

   public static byte sectionLevelTwo = 2;

   private static final String[] etymologySections = { "Etymology", "Etymology 1", "Etymology 2", "Etymology 3", "Pronunciation",
         "Derived terms", "Translations", "Statistics", "References", "Anagrams", "External links" };

   private static final char[] letterOrder = { 'e', 's', 'i', 'a', 'n', 'r', 't', 'o', 'l', 'c', 'd', 'u', 'g', 'p', 'm', 'h', 'b', 'y',
         'f', 'v', 'k', 'w', 'z', 'x', 'q', 'j' };

   public English() {
   }

   @Override
   public int getNameId() {
      return DisplayConstants.languageEnglish;
   }

   @Override
   public String getLanguageCode() {
      return "en";
   }

   @Override
   public boolean usesCustomUpper() {
      return true;
   }
}
