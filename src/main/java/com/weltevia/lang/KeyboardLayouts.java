/*
 * Builds an on-screen keyboard description for a language code. createLayout picks a row-size
 * array, a letter string and a symbol string for each language, folding some codes into a shared
 * one. It then takes the uppercase choice from a static override or from the default preference
 * store. When lowercase is chosen, the currently active language converter lowercases letters and
 * symbols, and the result goes into a new KeyboardLayout with the fixed symbol row sizes.
 */
package com.weltevia.lang;

import com.weltevia.settings.PreferenceStore;
import com.weltevia.settings.SettingsRegistry;
import java.util.ArrayList;

public class KeyboardLayouts {
   /**
    * Each array gives three row lengths. layoutA sums to 10+9+7=26, the length of the QWERTY
    * alphabet it serves by default.
    */
   private static final int[] layoutA = { 10, 9, 7 };

   /**
    * 10+10+6=26, which fits the 26-letter AZERTY string used for fr.
    */
   private static final int[] layoutB = { 10, 10, 6 };

   private static final int[] layoutC = { 10, 9, 7 };

   /**
    * 11+11+9=31 matches the 31 Cyrillic keys used for ru; layoutE gives the same count for uk.
    */
   private static final int[] layoutD = { 11, 11, 9 };

   private static final int[] layoutE = { 11, 11, 9 };

   /**
    * 11+11+8=30, the number of keys in the bg string.
    */
   private static final int[] layoutF = { 11, 11, 8 };

   private static final int[] layoutG = { 11, 11, 9 };

   /**
    * 9+9+7=25 covers the Greek string, whose ninth character is a '-' key.
    */
   private static final int[] layoutH = { 9, 9, 7 };

   /**
    * 10+9+8=27 for the Spanish string, which is one key longer than QWERTY.
    */
   private static final int[] layoutI = { 10, 9, 8 };

   /**
    * Used as the symbol row sizes for every language: 10+10+6=26, the length of the default
    * special string.
    */
   private static final int[] layoutJ = { 10, 10, 6 };

   /**
    * When uppercaseOverride is true, uppercaseDefault replaces the stored preference; both are
    * public static, so the setting is shared by all callers.
    */
   public static boolean uppercaseOverride = false;

   public static boolean uppercaseDefault = false;

   public KeyboardLayouts() {
   }

   public static KeyboardLayout createLayout(String language) {
      ArrayList<Character> keys = new ArrayList();
      ArrayList<Character> symbols = new ArrayList();
      int[] sizes = layoutA;
      // The default symbol set has 26 characters; ru, bg, sr, uk and unknown codes keep it.
      String special = "0123456789-/:;()$&@\".,?!'+";
      String alphabet;
      String languageCode;
      // A null language throws here. Each branch must set both alphabet and languageCode, and
      // sizes stays layoutA where a branch does not set it, as for it, nl, pt, ro and tr.
      if (language.equals("de")) {
         sizes = layoutC;
         special = "0123456789-ÄÖÜßÉ/:;()$&@\".";
         alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
         languageCode = language;
      }
      else if (language.equals("es")) {
         sizes = layoutI;
         special = "0123456789-ÁÉÍÓÚÜ/:;()$&@\"";
         alphabet = "QWERTYUIOPASDFGHJKLZXCVBNMÑ";
         languageCode = language;
      }
      else if (language.equals("fr")) {
         sizes = layoutB;
         special = "0123456789-ÂÃÇÈÉÊÎÏÔ/:;()$";
         alphabet = "AZERTYUIOPQSDFGHJKLMWXCVBN";
         languageCode = language;
      }
      else if (language.equals("ru")) {
         sizes = layoutD;
         alphabet = "ЙЦУКЕНГШЩЗХФЫВАПРОЛДЖЭЯЧСМИТЬБЮ";
         languageCode = language;
      }
      else if (language.equals("bg")) {
         sizes = layoutF;
         alphabet = "ЯВЕРТЪУИОПЮАСДФГХЙКЛШЩЗЬЦЖБНМЧ";
         languageCode = language;
      }
      else if (language.equals("cs")) {
         sizes = layoutC;
         special = "0123456789-ÁČĎÉĚÍŇÓŘŠŤÚŮÝŽ";
         alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
         languageCode = language;
      }
      else if (!language.equals("da") && !language.equals("no")) {
         if (language.equals("el")) {
            sizes = layoutH;
            special = "0123456789-ΆΈΉΊΌΎΏΪΫ/:;()$";
            alphabet = "ΕΡΤΥΘΙΟΠ-ΑΣΔΦΓΗΞΚΛΖΧΨΩΒΝΜ";
            languageCode = language;
         }
         else if (!language.equals("hr") && !language.equals("sh")) {
            if (language.equals("it")) {
               special = "0123456789-ÀÉÍÚ/:;()$&@\".,";
               alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
               languageCode = language;
            }
            else if (language.equals("hu")) {
               sizes = layoutC;
               special = "0123456789-ÁÉÍÓÖŐÚÜ/:;()$&";
               alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
               languageCode = language;
            }
            else if (language.equals("nl")) {
               special = "0123456789-ËÏÖ/:;()$&@\".,?";
               alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
               languageCode = language;
            }
            else if (language.equals("pl")) {
               sizes = layoutC;
               special = "0123456789-ĄĆĘŁŃÓŚŹŻ/:;()$";
               alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
               languageCode = language;
            }
            else if (language.equals("pt")) {
               special = "0123456789-ÁÂÃÇÉÊÍÓÔÕÚ/:;$";
               alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
               languageCode = language;
            }
            else if (language.equals("ro")) {
               special = "0123456789-ÂĂÎȘȚ/:;()$&@\".";
               alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
               languageCode = language;
            }
            else if (language.equals("sl")) {
               sizes = layoutC;
               special = "0123456789-ČŠŽ/:;()$&@\".,?";
               alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
               languageCode = language;
            }
            else if (language.equals("sk")) {
               sizes = layoutC;
               special = "0123456789-ÁÄČĎÉÍĽŇÓÔÚÝŠŤŽ";
               alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
               languageCode = language;
            }
            else if (language.equals("sr")) {
               sizes = layoutG;
               alphabet = "ЉЊЕРТЗУИОПШАСДФГХЈКЛЧЋЅЏЦВБНМЂЖ";
               languageCode = language;
            }
            else if (!language.equals("sv") && !language.equals("fi")) {
               if (language.equals("tr")) {
                  special = "0123456789-ÇĞİÖŞÜ/:;()$&@\"";
                  alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
                  languageCode = language;
               }
               else if (language.equals("uk")) {
                  sizes = layoutE;
                  alphabet = "ЙЦУКЕНГШЩЗХФІВАПРОЛДЖЄЯЧСМИТЬБЮ";
                  languageCode = language;
               }
               else {
                  alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
                  languageCode = "en";
               }
            }
            else {
               special = "0123456789-ÄÅÖÇ/:;()$&@\".,";
               alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
               languageCode = "sv";
            }
         }
         else {
            sizes = layoutC;
            special = "0123456789-ĆČĐŠŽ/:;()$&@\".";
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            languageCode = "hr";
         }
      }
      else {
         special = "0123456789-ÅÆØ/:;()$&@\".,?";
         alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
         languageCode = "da";
      }

      PreferenceStore settings = SettingsRegistry.getInstance().getDefaultStore();
      boolean uppercase;
      if (uppercaseOverride) {
         uppercase = uppercaseDefault;
      }
      else {
         // Passes true as the fallback value for this preference key.
         uppercase = settings.getBoolean("preferences.keyboardUppercase", true);
      }

      // Lowercasing uses the currently active language's converter, not one for the language
      // argument, so the same keys can come out differently depending on which language is active.
      LanguageConverter converter = LanguageManager.getInstance().getCurrentLanguage();
      int i;
      for (i = 0; i < alphabet.length(); ++i) {
         if (uppercase) {
            keys.add(alphabet.charAt(i));
         }
         else {
            keys.add(converter.toLowerChar(alphabet.charAt(i)));
         }
      }

      // Symbols follow the same case rule as letters and also go through toLowerChar when
      // uppercase is off.
      for (i = 0; i < special.length(); ++i) {
         if (uppercase) {
            symbols.add(special.charAt(i));
         }
         else {
            symbols.add(converter.toLowerChar(special.charAt(i)));
         }
      }

      // languageCode is stored rather than the argument, so "no", "sh", "fi" and unknown codes
      // come back under their shared code.
      return new KeyboardLayout(languageCode, keys, sizes, symbols, layoutJ);
   }
}
