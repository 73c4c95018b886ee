/*
 * Swedish locale with a 29-letter alphabet ending in å, ä and ö, a letter order ending in q and w,
 * and an alphabet test.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class SwedishLocale extends LanguageConverter {

	private static final String[] tabNames = new String[] { "Översättningar" };

	private static final char[] specialChars = new char[] { 'q', 'w' };

	@Override
	public String getLanguageCode() {
		return "sv";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageSwedish;
	}

	@Override
	public String getLowerLetters() {
		return "abcdefghijklmnopqrstuvwxyzåäö";
	}

	@Override
	public String getLetterOrder() {
		return "sarnetilkogdmpufväböhåycjxzqw";
	}

	@Override
	public boolean isAlphabetChar(char arg0) {
		// Only lower case passes, so capitals such as 'Å' fail this test.
		return (arg0 >= 'a' && arg0 <= 'z') || "äåö".indexOf(arg0) != -1;
	}

}
