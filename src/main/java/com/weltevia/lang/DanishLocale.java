package com.weltevia.lang;

import com.weltevia.core.app.res.Strings;

public class DanishLocale extends LanguageConverter {

	private final static String[] tabNames = new String[] { "Udtale",
		"Oversættelser" };

	/**
	 * æ, ø and å follow z in that order, as in the Danish alphabet.
	 */
	private static String alphabet = "abcdefghijklmnopqrstuvwxyzæøå";

	private static String letterOrder = "esrntiladgokmufpvbæøhyjcåwzxq";

	private static char[] specialChars = new char[] { 'q', 'w' };

	@Override
	public String getLanguageCode() {
		return "da";
	}

	@Override
	public int getLanguageNameId() {
		return Strings.languageDanish;
	}

	@Override
	public String getAlphabet() {
		return alphabet;
	}

	@Override
	public String getLetterOrder() {
		return letterOrder;
	}

	@Override
	public boolean isLetter(char arg0) {
		// Lowercase a–z plus æ, ø and å. Capitals and letters such as é are not letters here.
		return (arg0 >= 'a' && arg0 <= 'z') || "æøå".indexOf(arg0) != -1;
	}

}
