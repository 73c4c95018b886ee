package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class HindiLanguage extends LanguageConverter {
    public HindiLanguage() {
        super();
    }

    @Override
    public String getLanguageCode() {
        return "hi";
    }

    @Override
    public int getNameId() {
        return DisplayConstants.languageHindi;
    }

    @Override
    public String getCharset() {
        return "UTF-16BE";
    }

    /**
     * The 11 vowels and 33 consonants of Devanagari in their dictionary order.
     */
    @Override
    public String getLowerLetters() {
        return "अआइईउऊऋएऐओऔकखगघङचछजझञटठडढणतथदधनपफबभमयरलवशषसह";
    }

    /**
     * The same letters less ङ, ञ and ण, which begin no word.
     */
    @Override
    public String getUpperLetters() {
        return "अआइईउऊऋएऐओऔकखगघचछजझटठडढतथदधनपफबभमयरलवशषसह";
    }

    @Override
    public int getVariantCode() {
        return 8;
    }

    /**
     * Accepts ASCII a-z plus the whole Devanagari block, so vowel signs, nukta and virama count as
     * letters. Devanagari has no case.
     */
    @Override
    public boolean isAlphabetChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 0x0900 && c <= 0x097F);
    }

}
