/*
 * Chinese locale with UTF-16BE encoding and two fixed sets of ideographs as its lower and upper
 * letter lists.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

/**
 * Case mapping is inherited. The variant code here is 5, against 2 for Cyrillic locales and 9 for
 * Thai.
 */
public class ChineseLocale extends LanguageConverter {

	@Override
	public String getLanguageCode() {
		return "zh";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageChinese;
	}

	@Override
	public String getCharset() {
		return "UTF-16BE";
	}

	@Override
	public String getLowerLetters() {
		return "\u4e54\u4e9a\u4ea8\u4f0a\u4fdd\u514b\u52a0\u5361\u53f2\u5409\u54c8\u57c3\u585e\u5965\u5a01\u5b89\u5c3c\u5df4\u5e03\u5e15\u5f17\u5f7c\u5fb7\u6258\u62c9\u65af\u666e\u674e\u67e5\u683c\u6bd4\u6c83\u6d77\u738b\u74e6\u76ae\u79d1\u7c73\u7d04\u7ea6\u7ef4\u7f57\u7f85\u827e\u83ab\u897f\u8a79\u8d1d\u8d6b\u8def\u91d1\u963f\u970d\u99ac\u9a6c";
	}

	@Override
	public String getUpperLetters() {
		return "\u4e4c\u516c\u52a0\u533b\u57c3\u585e\u5927\u5973\u5c3c\u5de5\u5df4\u603b\u653f\u6559\u65af\u6cd5\u6ce2\u6d77\u6ed1\u7231\u738b\u751f\u7535\u7687\u793e\u795e\u79d1\u7f16\u82cf\u8ba1\u963f\u97f3\u9a6c";
	}

	@Override
	public boolean isAlphabetChar(char arg0) {
		// Counts ASCII a to z, U+4E00 to U+D7FF and U+E000 to U+FFFF. The surrogate range U+D800
		// to U+DFFF is excluded, so halves of supplementary characters never count as alphabet
		// chars, and neither do upper-case ASCII letters.
		return (arg0 >= 'a' && arg0 <= 'z') || arg0 >= '\u4e00'
			&& arg0 <= '\ud7ff' || arg0 >= '\ue000' && arg0 <= '\uffff';
	}

	@Override
	public int getVariantCode() {
		return 5;
	}

}
