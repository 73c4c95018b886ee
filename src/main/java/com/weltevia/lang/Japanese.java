/*
 * Supplies Japanese settings: code "ja", kana and kanji letter lists, the UTF-16BE charset name,
 * variant code 7 and a wider alphabet test.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class Japanese extends LanguageConverter {

   public Japanese() {
   }

   @Override
   public int getNameId() {
      return DisplayConstants.languageJapanese;
   }

   @Override
   public String getLanguageCode() {
      return "ja";
   }

   @Override
   public String getLowerLetters() {
      return "アイウエオカガキギクグケゲコゴサシジスセソタダチテデトドナニネノハバパヒビピフブプヘベペホボポマミムメモヤユヨラリルレロワヴ";
   }

   @Override
   public String getUpperLetters() {
      return "アイウエオカガキギコサジスセソタチテデドナバパビフブプベボマミメモラリルレ医国大女学政教生社神音";
   }

   @Override
   public String getCharset() {
      return "UTF-16BE";
   }

   @Override
   public boolean isAlphabetChar(char c) {
      // Besides ASCII a–z, three fixed code-point ranges count as letters, while ASCII uppercase
      // does not.
      return (c >= 'a' && c <= 'z')

            || (c >= 19968 && c <= 40895) || (c >= 12352 && c <= 12447)

            || (c >= 12448 && c <= 12543);
   }

   @Override
   public int getVariantCode() {
      return 7;
   }
}
