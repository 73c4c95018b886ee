/*
 * Lazily creates and caches LanguageConverter instances keyed by language code. On a cache miss,
 * findLanguage asks the LanguageManager singleton to normalize the code. A changed code is looked
 * up again recursively, and an unchanged one goes to createLanguage, which builds the matching
 * converter and caches it under that converter's own getLanguageCode. Unknown codes yield null and
 * are never cached, so they are tried again on each lookup.
 */
package com.weltevia.lang;

import com.weltevia.config.LanguageManager;

import java.util.HashMap;

public class LanguageRegistry {

    /**
     * Keyed by each converter's own reported code, not by the string that was requested.
     */
    HashMap<String,LanguageConverter> cache;
    
    public LanguageRegistry() {
        super();
        this.cache = new HashMap<String,LanguageConverter>();
    }
    
    private LanguageConverter register(LanguageConverter lang) {
        cache.put(lang.getLanguageCode(),lang);
        return lang;
    }
            
    /**
     * Matches the code exactly and case-sensitively against a fixed list, so "EN" or "en-US" match
     * nothing and return null. Each call for a listed code builds a new converter and overwrites
     * any cached entry, so callers go through findLanguage to reuse instances.
     */
    LanguageConverter createLanguage(String langCode) {
        return 
        langCode.equals("en") ? register(new English()):
        langCode.equals("fr") ? register(new French()):
        langCode.equals("de") ? register(new German()):
        langCode.equals("es") ? register(new SpanishLocale()):
        langCode.equals("nl") ? register(new Dutch()):
        langCode.equals("it") ? register(new Italian()):
        langCode.equals("ru") ? register(new RussianLanguage()):
        langCode.equals("cs") ? register(new CzechLocale()):
        langCode.equals("da") ? register(new DanishLocale()):
        langCode.equals("hu") ? register(new Hungarian()):
        langCode.equals("la") ? register(new CustomLocale("la", "Latin", "Latine", 10)):
        langCode.equals("pl") ? register(new PolishLanguage()):
        langCode.equals("pt") ? register(new PortugueseLanguage()):
        langCode.equals("tr") ? register(new TurkishLocale()):
        langCode.equals("uk") ? register(new UkrainianLocale()):
        langCode.equals("el") ? register(new Greek()):
        langCode.equals("sv") ? register(new SwedishLocale()):
        langCode.equals("ar") ? register(new ArabicLanguage()):
        langCode.equals("simple") ? register(new CustomLocale("simple", "Simple", "Simple", 18)):
        langCode.equals("ro") ? register(new RomanianLanguage()):
        langCode.equals("id") ? register(new Indonesian()):
        langCode.equals("bg") ? register(new BulgarianLocale()):
        langCode.equals("sr") ? register(new SerbianLocale()):
        langCode.equals("sh") ? register(new SerboCroatianLocale()):
        langCode.equals("hr") ? register(new CroatianLocale()):
        langCode.equals("sl") ? register(new SlovenianLocale()):
        langCode.equals("sk") ? register(new SlovakLocale()):
        langCode.equals("ko") ? register(new KoreanLanguage()):
        langCode.equals("zh") ? register(new ChineseLocale()):
        langCode.equals("fa") ? register(new PersianLanguage()):
        langCode.equals("ja") ? register(new Japanese()):
        langCode.equals("hi") ? register(new HindiLanguage()):
        langCode.equals("th") ? register(new ThaiLocale()):
        langCode.equals("tl") ? register(new TagalogLocale()):
        langCode.equals("vi") ? register(new VietnameseLocale()):
        langCode.equals("no") ? register(new NorwegianLanguage()):
        langCode.equals("fi") ? register(new Finnish()):
        null;
    }
    
    /**
     * Recursion ends once normalization returns the code it was given. For example, if a miss on
     * "ko" normalizes to "ko", a KoreanLanguage is created and cached, and the next "ko" lookup is
     * a cache hit.
     */
    protected LanguageConverter findLanguage(String langCode) {    
        LanguageConverter lang = cache.get(langCode);
        if (lang == null) {
          String resolved = LanguageManager.getInstance().normalizeCode(langCode);
            if (!resolved.equals(langCode)) {
                lang = findLanguage(resolved);
            }
            else {
                lang = createLanguage(langCode);
            }
        }
        return lang;
    }
    
}
