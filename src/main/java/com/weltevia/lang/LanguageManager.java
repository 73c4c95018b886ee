/*
 * Process-wide holder of the active LanguageConverter, backed by a LanguageRegistry that creates
 * converters on demand. getInstance lazily builds the single instance, whose constructor also runs
 * LanguageConverter.initModSpecs. The current language starts null, so setLangCode must run before
 * getCurrentLanguage or getCurrentLangCode return a converter. Both setLangCode and
 * getCurrentLanguage throw a RuntimeException while AppRegistry.adsRequested is set.
 */
package com.weltevia.lang;

import com.weltevia.config.AppRegistry;

public class LanguageManager {

    protected static LanguageManager instance;
    protected LanguageConverter language;
    protected LanguageRegistry registry;

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }
    
    public static String getCurrentLangCode() {
        return getInstance().getCurrentLanguage().getLanguageCode();
    }

    protected LanguageManager() {
        super();
        this.registry = new LanguageRegistry();
        LanguageConverter.initModSpecs();
    }
    
    /**
     * An unknown code falls back to the "en" converter rather than leaving the current language
     * unchanged.
     */
    public void setLangCode(String code) {
    	if(AppRegistry.adsRequested) {
    		System.out.println("App Server cannot call setLangCode");
    		throw new RuntimeException();
    	}
        LanguageConverter lang = registry.findLanguage(code);
        if (lang == null) {
        	System.out.println("setLangCode: Lang Code "+code+" is not supported, so setting to en");
            lang = registry.findLanguage("en");
        }
        this.language = lang;
    }
        
    public boolean isSupported(String code) {
        return registry.findLanguage(code) != null;
    }
    
    public LanguageConverter getLanguage(String code) {
        return registry.findLanguage(code);
    }
    
    public LanguageConverter getCurrentLanguage() {
    	if(AppRegistry.adsRequested) {
    		System.out.println("App Server cannot call spec");
    		throw new RuntimeException();
    	}
        return this.language;
    }
    
    /**
     * Maps a code to the canonical code of the converter the registry returns, or to "en" when the
     * code is unsupported; e.g. "xx" yields "en". Each lookup may create and cache the converter
     * as a side effect.
     */
    public String resolveLangCode(String code) {
        if (isSupported(code)) {
        	if(!getLanguage(code).getLanguageCode().equals(code)) {
        		code = getLanguage(code).getLanguageCode();
        	}
        }
        else {
            code = "en";
        }
        return code;
    }
    
}
