/*
 * Gives Indonesian only its display-name id and code "id"; all other behaviour comes from the base
 * converter.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class Indonesian extends LanguageConverter {

   private final static char[] letterOrder = { 'a', 'n', 'e', 'k', 'i', 'u', 'r', 'm', 't', 's', 'g', 'l', 'p', 'o', 'b', 'd', 'h', 'c',
         'y', 'j', 'f', 'w', 'v', 'z', 'x', 'q' };

   /**
    * Nine strictly ascending values, from 500 to 62000.
    */
   private static final int[] thresholds5 = { 500, 1000, 2000, 4500, 7000, 10000, 20000, 40000, 62000 };

   public Indonesian() {
   }

   @Override
   public int getNameId() {
      return DisplayConstants.languageIndonesian;
   }

   @Override
   public String getLanguageCode() {
      return "id";
   }
}
