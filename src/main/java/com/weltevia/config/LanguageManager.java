/*
 * Keeps one lazily created instance that holds 35 supported language codes, a shorter backup list
 * and a fallback map, and turns device or stored codes into one of them. normalizeCode maps
 * aliases and unknown codes, and detectLanguage and getCurrentCode build on it. save writes the
 * detected code as the main language only when none is stored, but rewrites the backup code on
 * every call. Both language menus are built once from the LanguageNames display names and cached
 * in static fields.
 */
package com.weltevia.config;

import com.weltevia.core.Ids;
import com.weltevia.core.Theme;
import com.weltevia.settings.PreferenceStore;
import com.weltevia.settings.SettingItem;
import com.weltevia.settings.SettingsRegistry;
import com.weltevia.settings.SortedChoiceList;

import java.util.HashMap;
import java.util.HashSet;

// Manages language selection, fallback mapping, and language menus.
public class LanguageManager
{
   private LanguageManager() {
      super();
      this.codes = new String[]{"en", "ar", "bg", "cs", "da", "de", "el", "es", "fi", "fa", "fr", "hi", "hr", "hu", "id", "it", "ja", "ko", "nl", "no", "pl", "pt",
                                "ro", "ru", "sh", "sk", "sl", "sr", "sv", "th", "tl", "tr", "uk", "vi", "zh"};
      this.backupCodes = new String[]{"en", "de", "es", "fr", "it", "pl", "pt", "ru"};
      this.fallbackMap = new HashMap<String, String>();
      this.supported = new HashSet<String>();
      this.bundle = new LanguageNames();

      // Only bg, sr and uk get a fallback other than English; getFallback answers en for every
      // other code.
      this.fallbackMap.put("bg", "ru");
      this.fallbackMap.put("sr", "ru");
      this.fallbackMap.put("uk", "ru");

      for (String c : this.codes) {
         this.supported.add(c);
      }
   }

   /**
    * Creates the shared instance on the first call and returns that same one afterwards.
    */
   public static LanguageManager getInstance() {
      if (LanguageManager.instance == null) {
         LanguageManager.instance = new LanguageManager();
      }

      return LanguageManager.instance;
   }

   /**
    * Keeps the input's order and length; a code with no entry in LanguageNames maps to null.
    */
   private String[] mapCodes(String[] aCodes) {
      String[] result = new String[aCodes.length];

      for (int i = 0; i < aCodes.length; i++) {
         result[i] = getDisplayName(aCodes[i]);
      }

      return result;
   }

   public String normalizeCode(String aCode) {
      String result;

      // Aliases go to supported codes (in, ms, jv to id; be to ru; nb, nn to no), and null or any
      // other unsupported code becomes en. la is returned unchanged though it is not in the
      // supported set.
      if (aCode == null) {
         result = "en";
      }
      else if (aCode.equals("in")) {
         result = "id";
      }
      else if (aCode.equals("ms")) {
         result = "id";
      }
      else if (aCode.equals("jv")) {
         result = "id";
      }
      else if (aCode.equals("be")) {
         result = "ru";
      }
      else if (aCode.equals("nb")) {
         result = "no";
      }
      else if (aCode.equals("nn")) {
         result = "no";
      }
      else if (aCode.equals("la")) {
         result = "la";
      }
      else if (!this.supported.contains(aCode)) {
         result = "en";
      }
      else {
         result = aCode;
      }

      return result;
   }

   public String[] getNames() {
      // Cached on the first call; indices line up with codes.
      if (this.names == null) {
         this.names = mapCodes(this.codes);
      }

      return this.names;
   }

   public String[] getBackupNames() {
      if (this.backupNames == null) {
         this.backupNames = mapCodes(this.backupCodes);
      }

      return this.backupNames;
   }

   public String getDisplayName(String aCode) {
      return this.bundle.names.get(aCode);
   }

   private String detectLanguage() {
      String result;
      String base;

      result = "en";
      // The device language is normalized and kept only if it is in codes: nb becomes no and is
      // kept, while la ends as en.
      base = normalizeCode(Theme.platform.getLanguageCode());

      for (String c : this.codes) {
         if (c.equals(base)) {
            result = base;
            break;
         }
      }

      return result;
   }

   public String getFallback(String aCode) {
      String mapped = this.fallbackMap.get(aCode);

      // Example: uk gives ru, de gives en.
      return (mapped != null) ? mapped : "en";
   }

   public SettingItem getLanguageMenu() {
      // Built once and cached statically, so later calls return the same item. en, fr, de and nl
      // appear as several region entries whose values join code and region, such as en_GB; every
      // other language has one entry holding its bare code.
      if (LanguageManager.langMenu != null) {
         return LanguageManager.langMenu;
      }

      // Fills names, which the loop below indexes in step with codes.
      getNames();

      SortedChoiceList choices = new SortedChoiceList();

      for (int i = 0; i < this.codes.length; i++) {
         if (this.codes[i].equals("en")) {
            choices.addItem(this.names[i] + " (US)", this.codes[i] + "_US");
            choices.addItem(this.names[i] + " (UK)", this.codes[i] + "_GB");
            choices.addItem(this.names[i] + " (Australia)", this.codes[i] + "_AU");
            choices.addItem(this.names[i] + " (Canada)", this.codes[i] + "_CA");
            choices.addItem(this.names[i] + " (New Zealand)", this.codes[i] + "_NZ");
         }
         else if (this.codes[i].equals("fr")) {
            choices.addItem(this.names[i] + " (France)", this.codes[i] + "_FR");
            choices.addItem(this.names[i] + " (Belgique)", this.codes[i] + "_BE");
            choices.addItem(this.names[i] + " (Suisse)", this.codes[i] + "_CH");
            choices.addItem(this.names[i] + " (Canada)", this.codes[i] + "_CA");
         }
         else if (this.codes[i].equals("de")) {
            choices.addItem(this.names[i] + " (Deutschland)", this.codes[i] + "_DE");
            choices.addItem(this.names[i] + " (Österreich)", this.codes[i] + "_AT");
            choices.addItem(this.names[i] + " (Schweiz)", this.codes[i] + "_CH");
         }
         else if (this.codes[i].equals("nl")) {
            choices.addItem(this.names[i] + " (Nederland)", this.codes[i] + "_NL");
            choices.addItem(this.names[i] + " (België)", this.codes[i] + "_BE");
         }
         else {
            choices.addItem(this.names[i], this.codes[i]);
         }
      }

      // Sorting happens after all entries are added, so the loop order does not decide the menu
      // order.
      choices.sort();

      LanguageManager.langMenu = new SettingItem(Ids.DisplayConstants.LANGUAGE_TEXT, mainCodeKey, choices);

      return LanguageManager.langMenu;
   }

   public SettingItem getBackupLanguageMenu() {
      if (LanguageManager.backupMenu != null) {
         return LanguageManager.backupMenu;
      }

      getBackupNames();

      SortedChoiceList choices = new SortedChoiceList();

      for (int i = 0; i < this.backupCodes.length; i++) {
         choices.addItem(this.backupNames[i], this.backupCodes[i]);
      }

      choices.sort();

      LanguageManager.backupMenu = new SettingItem(Ids.DisplayConstants.BACKUP_LANGUAGE_TEXT, backupCodeKey, choices);

      return LanguageManager.backupMenu;
   }

   public void save() {
      PreferenceStore store;

      String detected;

      store = SettingsRegistry.getInstance().getDefaultStore();
      detected = detectLanguage();

      // Only a missing main code is written, so a stored choice survives; the backup code always
      // comes from the detected language, not from the stored main code.
      if (store.getString(mainCodeKey, null) == null) {
         store.putString(mainCodeKey, detected);
      }

      store.putString(backupCodeKey, getFallback(detected));
   }

   /**
    * A non-null AppRegistry.languageCode wins over the device language; either value goes
    * through normalizeCode.
    */
   public String getCurrentCode() {
      return normalizeCode((AppRegistry.languageCode != null) ? AppRegistry.languageCode : Theme.platform.getLanguageCode());
   }

   private LanguageNames bundle;

   /**
    * Preference key that the main language menu and save share.
    */
   public static String mainCodeKey = "uiLanguage.mainCode";

   public static String backupCodeKey = "uiLanguage.backupCode";

   private static LanguageManager instance;

   private String[] codes;

   private String[] names;

   private String[] backupNames;

   private String[] backupCodes;

   private HashMap<String, String> fallbackMap;

   /**
    * Cached menus; null until first built.
    */
   public static SettingItem langMenu;

   public static SettingItem backupMenu;

   private HashSet<String> supported;
}
