/*
 * Danish locale with a 29-letter alphabet ending in æ, ø and å, its letter order and an alphabet
 * test; the charset comes from LanguageConverter.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class DanishLocale extends LanguageConverter {

	private final static String[] tabNames = new String[] { "Udtale",
		"Oversættelser" };

	private static String alphabet = "abcdefghijklmnopqrstuvwxyzæøå";

	private static String letterOrder = "esrntiladgokmufpvbæøhyjcåwzxq";

	private static char[] specialChars = new char[] { 'q', 'w' };

	@Override
	public String getLanguageCode() {
		return "da";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageDanish;
	}

	@Override
	public String getLowerLetters() {
		return alphabet;
	}

	@Override
	public String getLetterOrder() {
		return letterOrder;
	}

	@Override
	public boolean isAlphabetChar(char arg0) {
		// Example: 'ø' passes through the indexOf test, while 'é' and any capital fail.
		return (arg0 >= 'a' && arg0 <= 'z') || "æøå".indexOf(arg0) != -1;
	}

}
