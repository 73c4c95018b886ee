/*
 * Korean LanguageConverter: it reports code "ko", the KOREAN display id, the UTF-16BE charset and
 * variant code 6. It also returns fixed lowercase and uppercase Hangul letter sets and tests
 * characters against ASCII lowercase plus the Hangul-related Unicode blocks.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class KoreanLanguage extends LanguageConverter {
    public KoreanLanguage() {
        super();
    }

    @Override
    public String getLanguageCode() {
        return "ko";
    }

    @Override
    public int getNameId() {
        return DisplayConstants.KOREAN;
    }

    @Override
    public String getCharset() {
        return "UTF-16BE";
    }
    
    @Override 
    public String getLowerLetters() {
        return "가고교그나니다데도드라레로루리마메모미바버베보브비빌사세소스시아안알에엘오요윌유이장제조존천카케코크클토파페프피하호후";
    }

    @Override 
    public String getUpperLetters() {
        return "가고교국극기농대라리모미발비사생선세수스시신아에여연영왕우이인자장전정제조지체컴파프피해";
    }
    
    @Override
    public int getVariantCode() {
        return 6;
    }
    
    /**
     * Accepts a–z (0x61–0x7A) but not A–Z. It also accepts Hangul syllables, Jamo, compatibility
     * Jamo, Jamo Extended-A and -B, enclosed CJK letters and the halfwidth/fullwidth forms block;
     * for example 'a' passes and 'A' (0x41) fails.
     */
    @Override
    public boolean isAlphabetChar(char c) {
        return (c >= 0x0061 && c <= 0x007A) || (c >= 0xAC00 && c <= 0xD7AF) || (c >= 0x1100 && c <= 0x11FF) || (c >= 0x3130 && c <= 0x318F) || (c >= 0x3200 && c <= 0x32FF) || (c >= 0xA960 && c <= 0xA97F) || (c >= 0xD7B0 && c <= 0xD7FF) || (c >= 0xFF00 && c <= 0xFFEF);
    }   

}
