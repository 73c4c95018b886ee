/*
 * Thai locale with ISO-8859-11, a fixed variant code, two fixed lists of Thai letters and an
 * alphabet test that covers the Thai block.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class ThaiLocale extends LanguageConverter {

	@Override
	public String getLanguageCode() {
		return "th";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageThai;
	}

	@Override
	public String getLowerLetters() {
		return "\u0e01\u0e02\u0e04\u0e07\u0e08\u0e09\u0e0a\u0e0b\u0e0c\u0e0d\u0e14\u0e15\u0e16\u0e17\u0e18\u0e19\u0e1a\u0e1b\u0e1c\u0e1e\u0e1f\u0e21\u0e22\u0e23\u0e24\u0e25\u0e27\u0e28\u0e29\u0e2a\u0e2b\u0e2d\u0e2e\u0e30\u0e32\u0e40\u0e41\u0e42\u0e44";
	}

	@Override
	public String getUpperLetters() {
		return "กขคงจชซดตทนบปผพฟภมยรลวศษสหอะาเแโไ";
	}

	@Override
	public boolean isAlphabetChar(char arg0) {
		// Accepts all of U+0E00 to U+0E7F, so vowel signs, tone marks and Thai digits pass as well
		// as the listed letters.
		return arg0 >= '\u0e00' && arg0 <= '\u0e7f';
	}

	@Override
	public int getVariantCode() {
		return 9;
	}

	@Override
	public String getCharset() {
		return "ISO-8859-11";
	}

}
