/*
 * Czech locale with ISO-8859-2, a 41-letter alphabet, the same 41 letters in the order
 * getLetterOrder returns, and q and w as secondary characters. It extends LanguageConverter
 * directly rather than AbstractLatinLocale, so it declares its own charset.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class CzechLocale extends LanguageConverter {

	/**
	 * Five fixed strings; SlovakLocale holds the same five.
	 */
	private final static String[] tabNames = new String[] { "výslovnost",
		"dělení", "předchozí/následující", "etymologie", "překlady" };

	private static String alphabet = "aábcčdďeéěfghiíjklmnňoópqrřsštťuúůvwxyýzž";

	/**
	 * q and w come last here, and they are also the two chars getSecondaryChars returns.
	 */
	private static String letterOrder = "oenavltimírupskdhcázjyřýěšébčžůgfňúxťóďwq";

	private static String extraLetters = "qw";

	private static byte[] indexMap = { 111, 101, 110, 97, 118, 108, 116, 105,
		109, -19, 114, 117, 112, 115, 107, 100, 104, 99, -31, 122, 106, 121, -8,
		-3, -20, -71, -23, 98, -24, -66, -7, 103, 102, -14, -6, 120, -69, -13,
		-17, 119, 113 };

	private static byte[] rankMap = { 21, 7, 19, 0, 33, 17, 28, 13, 18, 14, 24,
		30, 23, 26, 16, 5, 12, 3, 1, 38, 15, 36, 25, 37, 9, 27, 8, 2, 4, 39, 32,
		11, 10, 20, 31, 35, 29, 22, 6, 34, 40 };

	@Override
	public String getLanguageCode() {
		return "cs";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageCzech;
	}

	@Override
	public String getCharset() {
		return "ISO-8859-2";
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
	public String getSecondaryChars() {
		return extraLetters;
	}

}
