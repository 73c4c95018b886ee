/*
 * Static helpers that turn language and country codes into numeric ids and settle on a language
 * and region pair. getLanguageId and getCountryId fill their shared maps on first use and return 0
 * for null or unknown input. isCoreLanguage and isSecondaryLanguage test an id against fixed sets.
 * toLocaleTag, normalizeCountry, normalizeLanguage and resolveCountry choose a region: fr, de and
 * nl keep their own, and other languages fall back to en or to GB or US.
 */
package com.weltevia.config;

import java.util.HashMap;

public class LocaleCodes extends LocaleBase
{
   public LocaleCodes()
   {
      super();
   }
   
   /**
    * True for exactly five ids. Example: getLanguageId("en") is 12, which is in the set, while
    * getLanguageId("de") is 5, which is not.
    */
   static public boolean isCoreLanguage(int aId)
   {
      boolean result;
      
      switch (aId)
      {
         case 4:
         case 12:
         case 43:
         case 128:
         case 190:
            
            result = true;
            break;
         
         default:
            result = false;
      }
      
      return result;
   }
   
   /**
    * Example: de (5), fr (6) and it (8) from getLanguageId are in this set, en (12) is not.
    */
   static public boolean isSecondaryLanguage(int aId)
   {
      boolean result;
      
      switch (aId)
      {
         case 5:
         case 6:
         case 8:
         case 14:
         case 20:
         case 25:
         case 30:
         case 31:
         case 36:
         case 38:
         case 47:
         case 49:
         case 54:
         case 63:
         case 64:
         case 72:
         case 77:
         case 94:
         case 113:
            
            result = true;
            break;
         
         default:
            result = false;
      }
      
      return result;
   }
   
   /**
    * A null argument returns 0 without touching the map. The lookup is case-sensitive, so "DE"
    * gives 0 while "de" gives 5.
    */
   static public int getLanguageId(String aLanguage)
   {
      int result;
      
      result = 0;
      
      if (aLanguage != null)
      {
         // The size test fills the map only once; any entry put into the public map beforehand
         // stops the fill.
         if (LocaleCodes.languageIds.size() == 0)
         {
            LocaleCodes.languageIds.put("ar", 229);
            LocaleCodes.languageIds.put("bg", 60);
            LocaleCodes.languageIds.put("cs", 76);
            LocaleCodes.languageIds.put("da", 46);
            LocaleCodes.languageIds.put("de", 5);
            LocaleCodes.languageIds.put("el", 31);
            LocaleCodes.languageIds.put("en", 12);
            LocaleCodes.languageIds.put("es", 14);
            LocaleCodes.languageIds.put("fa", 57);
            LocaleCodes.languageIds.put("fi", 30);
            LocaleCodes.languageIds.put("fr", 6);
            LocaleCodes.languageIds.put("hi", 7);
            LocaleCodes.languageIds.put("hr", 39);
            LocaleCodes.languageIds.put("hu", 29);
            LocaleCodes.languageIds.put("id", 90);
            LocaleCodes.languageIds.put("it", 8);
            LocaleCodes.languageIds.put("ja", 9);
            LocaleCodes.languageIds.put("ko", 15);
            LocaleCodes.languageIds.put("nl", 20);
            LocaleCodes.languageIds.put("no", 37);
            LocaleCodes.languageIds.put("pl", 19);
            LocaleCodes.languageIds.put("pt", 25);
            LocaleCodes.languageIds.put("ro", 23);
            LocaleCodes.languageIds.put("ru", 3);
            LocaleCodes.languageIds.put("sh", 51);
            LocaleCodes.languageIds.put("sk", 64);
            LocaleCodes.languageIds.put("sl", 49);
            LocaleCodes.languageIds.put("sr", 48);
            LocaleCodes.languageIds.put("sv", 22);
            LocaleCodes.languageIds.put("th", 89);
            LocaleCodes.languageIds.put("tl", 41);
            LocaleCodes.languageIds.put("tr", 24);
            LocaleCodes.languageIds.put("uk", 26);
            LocaleCodes.languageIds.put("vi", 40);
            LocaleCodes.languageIds.put("zh", 2);
         }
         
         Integer tmpInt;
         
         tmpInt = LocaleCodes.languageIds.get(aLanguage);
         
         // An unknown code unboxes to nothing and yields 0.
         result = (tmpInt == null) ? 0 : tmpInt;
      }
      
      return result;
   }
   
   /**
    * Same scheme for upper-case country codes; UK and GB both give 4, and RS and SR both give 48.
    */
   static public int getCountryId(String aCountry)
   {
      int result;
      
      result = 0;
      
      if (aCountry != null)
      {
         if (LocaleCodes.countryIds.size() == 0)
         {
            LocaleCodes.countryIds.put("AU", 13);
            LocaleCodes.countryIds.put("AT", 36);
            LocaleCodes.countryIds.put("BE", 47);
            LocaleCodes.countryIds.put("BR", 11);
            LocaleCodes.countryIds.put("BG", 60);
            LocaleCodes.countryIds.put("CA", 10);
            LocaleCodes.countryIds.put("CH", 21);
            LocaleCodes.countryIds.put("CN", 2);
            LocaleCodes.countryIds.put("CO", 44);
            LocaleCodes.countryIds.put("CR", 163);
            LocaleCodes.countryIds.put("CU", 92);
            LocaleCodes.countryIds.put("CZ", 76);
            LocaleCodes.countryIds.put("DE", 5);
            LocaleCodes.countryIds.put("DK", 46);
            LocaleCodes.countryIds.put("ES", 14);
            LocaleCodes.countryIds.put("FI", 30);
            LocaleCodes.countryIds.put("FR", 6);
            LocaleCodes.countryIds.put("GB", 4);
            LocaleCodes.countryIds.put("GR", 31);
            LocaleCodes.countryIds.put("HR", 39);
            LocaleCodes.countryIds.put("HU", 29);
            LocaleCodes.countryIds.put("ID", 90);
            LocaleCodes.countryIds.put("IN", 7);
            LocaleCodes.countryIds.put("IR", 57);
            LocaleCodes.countryIds.put("IT", 8);
            LocaleCodes.countryIds.put("JP", 9);
            LocaleCodes.countryIds.put("KR", 15);
            LocaleCodes.countryIds.put("MX", 16);
            LocaleCodes.countryIds.put("NL", 20);
            LocaleCodes.countryIds.put("NZ", 34);
            LocaleCodes.countryIds.put("NO", 37);
            LocaleCodes.countryIds.put("PH", 41);
            LocaleCodes.countryIds.put("PL", 19);
            LocaleCodes.countryIds.put("PT", 25);
            LocaleCodes.countryIds.put("RO", 23);
            LocaleCodes.countryIds.put("RU", 3);
            LocaleCodes.countryIds.put("RS", 48);
            LocaleCodes.countryIds.put("SA", 52);
            LocaleCodes.countryIds.put("SE", 22);
            LocaleCodes.countryIds.put("SI", 49);
            LocaleCodes.countryIds.put("SK", 64);
            LocaleCodes.countryIds.put("SR", 48);
            LocaleCodes.countryIds.put("TH", 89);
            LocaleCodes.countryIds.put("TR", 24);
            LocaleCodes.countryIds.put("UA", 26);
            LocaleCodes.countryIds.put("UK", 4);
            LocaleCodes.countryIds.put("US", 1);
            LocaleCodes.countryIds.put("VN", 40);
            LocaleCodes.countryIds.put("ZA", 27);
         }
         
         Integer tmpInt;
         
         tmpInt = LocaleCodes.countryIds.get(aCountry);
         
         result = (tmpInt == null) ? 0 : tmpInt;
      }
      
      return result;
   }
   
   /**
    * A given country is joined as is, so (pt, BR) gives pt_BR. With no country, en, fr, de and nl
    * receive a default region (en_GB, fr_FR, de_DE, nl_NL) and other languages return bare;
    * aLanguage must then be non-null.
    */
   static public String toLocaleTag(String aLanguage, String aCountry)
   {
      String result;
      
      if (aCountry != null)
      {
         result = aLanguage + "_" + aCountry;
      }
      else if (aLanguage.equals("en"))
      {
         result = "en_GB";
      }
      else if (aLanguage.equals("fr"))
      {
         result = "fr_FR";
      }
      else if (aLanguage.equals("de"))
      {
         result = "de_DE";
      }
      else if (aLanguage.equals("nl"))
      {
         result = "nl_NL";
      }
      else
      {
         result = aLanguage;
      }
      
      return result;
   }
   
   /**
    * Returns null when the country is null or the language is not en, fr, de or nl. For those four
    * an unlisted country becomes the language's default: (en, IE) gives GB, (fr, CA) stays CA,
    * (de, CH) gives DE.
    */
   static public String normalizeCountry(String aLanguage, String aCountry)
   {
      String result;
      
      if (aCountry == null)
      {
         result = null;
      }
      else if (aLanguage.equals("en"))
      {
         if (!aCountry.equals("US") && !aCountry.equals("AU") && !aCountry.equals("CA") && !aCountry.equals("NZ"))
         {
            result = "GB";
         }
         else
         {
            result = aCountry;
         }
      }
      else if (aLanguage.equals("fr"))
      {
         if (aCountry.equals("CA") || aCountry.equals("BE") || aCountry.equals("CH"))
         {
            result = aCountry;
         }
         else
         {
            result = "FR";
         }
      }
      else if (aLanguage.equals("de"))
      {
         if (aCountry.equals("AT"))
         {
            result = "AT";
         }
         else
         {
            result = "DE";
         }
      }
      else if (aLanguage.equals("nl"))
      {
         if (aCountry.equals("BE"))
         {
            result = "BE";
         }
         else
         {
            result = "NL";
         }
      }
      else
      {
         result = null;
      }
      
      return result;
   }
   
   static public String normalizeLanguage(String aLanguage)
   {
      // Every language other than fr, de or nl collapses to en; aLanguage must be non-null.
      return (aLanguage.equals("fr") || aLanguage.equals("de") || aLanguage.equals("nl")) ? aLanguage : "en";
   }
   
   /**
    * Stricter than normalizeCountry: en keeps only GB, US, AU and CA and turns NZ into AU, fr
    * keeps only CA, and de and nl always get DE and NL. Otherwise en and every other language get
    * GB, unless aLanguageId is 29, which gives US.
    */
   static public String resolveCountry(int aLanguageId, String aLanguage, String aCountry)
   {
      String result;
      
      if (aLanguage.equals("en"))
      {
         if ((aCountry != null) &&
             (aCountry.equals("GB") || aCountry.equals("US") || aCountry.equals("AU") || aCountry.equals("CA")))
         {
            result = aCountry;
         }
         else if ((aCountry != null) && aCountry.equals("NZ"))
         {
            result = "AU";
         }
         else if (aLanguageId != 29)
         {
            result = "GB";
         }
         else
         {
            result = "US";
         }
      }
      else if (aLanguage.equals("fr"))
      {
         if ((aCountry != null) && aCountry.equals("CA"))
         {
            result = "CA";
         }
         else
         {
            result = "FR";
         }
      }
      else if (aLanguage.equals("de"))
      {
         result = "DE";
      }
      else if (aLanguage.equals("nl"))
      {
         result = "NL";
      }
      else if (aLanguageId != 29)
      {
         result = "GB";
      }
      else
      {
         result = "US";
      }
      
      return result;
   }
   
   /**
    * Public, mutable and empty until the first lookup fills them.
    */
   static public HashMap<String,Integer> languageIds;
   static public HashMap<String,Integer> countryIds;
   
   /**
    * Created at class load so the getters' size test can run before any fill.
    */
   static
   {
      LocaleCodes.languageIds = new HashMap<String, Integer>();
      LocaleCodes.countryIds = new HashMap<String, Integer>();
   }
}
