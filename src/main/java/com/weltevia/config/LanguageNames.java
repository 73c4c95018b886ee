/*
 * Maps each of the 35 language codes to the name shown in the language menus. LanguageManager
 * creates one instance and reads it through getDisplayName, so a code missing here yields a null
 * menu label.
 */
package com.weltevia.config;

import java.util.HashMap;

class LanguageNames
{
   /**
    * Package-private and mutable; its keys match LanguageManager's codes, which lets mapCodes find
    * a name for each of them.
    */
   HashMap<String, String> names;
   
   LanguageNames()
   {
      super();
      // Filled completely in the constructor; nothing here changes it later.
      this.names = new HashMap<String, String>();
      this.names.put("ar", "\u0627\u0644\u0639\u0631\u0628\u064A\u0629");
      this.names.put("bg", "Български");
      this.names.put("cs", "Čeština");
      this.names.put("da", "Dansk");
      this.names.put("de", "Deutsch");
      this.names.put("el", "Ελληνικά");
      this.names.put("en", "English");
      this.names.put("es", "Español");
      this.names.put("fa", "\u0641\u0627\u0631\u0633\u06cc");
      this.names.put("fr", "Français");
      this.names.put("fi", "Suomi");
      this.names.put("hi", "हिंदी");
      this.names.put("hr", "Hrvatski");
      this.names.put("hu", "Magyar");
      this.names.put("id", "Indonesia");
      this.names.put("it", "Italiano");
      this.names.put("ja", "日本の");
      this.names.put("ko", "한국의");
      this.names.put("nl", "Nederlands");
      this.names.put("no", "Norsk");
      this.names.put("pl", "Polski");
      this.names.put("pt", "Português");
      this.names.put("ro", "Română");
      this.names.put("ru", "Русский");
      this.names.put("sh", "Srpskohrvatski");
      this.names.put("sk", "Slovenčina");
      this.names.put("sl", "Slovenski");
      this.names.put("sr", "Српски");
      this.names.put("sv", "Svensk");
      this.names.put("th", "ภาษาไทย");
      this.names.put("tl", "Tagalog");
      this.names.put("tr", "Türkçe");
      this.names.put("uk", "Українська");
      this.names.put("vi", "Vietnamese");
      this.names.put("zh", "中国的");
   }
}
