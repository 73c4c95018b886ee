/*
 * Slovak locale with ISO-8859-2, a 43-letter alphabet and the same letters in the order
 * getLetterOrder returns. Like CzechLocale it extends LanguageConverter directly, so it repeats
 * the charset. It has no secondary-character override, and its tab-name strings match
 * CzechLocale's.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class SlovakLocale extends LanguageConverter {

	private static final String[] tabNames = new String[] { "výslovnost",
		"dělení", "předchozí/následující", "etymologie", "překlady" };

	private static String alphabet = "aáäbcčdďeéfghiíjklĺľmnňoóôpqrŕsštťuúvwxyýzž";

	/**
	 * q comes last, with w, ä, ď, ĺ and ŕ just before it.
	 */
	private static String letterOrder = "oaenirvtlskpdmucházjbyíýúčéšťžgfľňóxôwäďĺŕq";

	private static byte[] indexMap = { 111, 97, 101, 110, 105, 114, 118, 116,
		108, 115, 107, 112, 100, 109, 117, 99, 104, -31, 122, 106, 98, 121, -19,
		-3, -6, -24, -23, -71, -69, -66, 103, 102, -75, -14, -13, 120, -12, 119,
		-28, -17, -27, -32, 113 };

	private static byte[] rankMap = { 23, 0, 8, 21, 13, 28, 36, 32, 17, 30, 16,
		26, 6, 20, 34, 4, 12, 1, 41, 15, 3, 39, 14, 40, 35, 5, 9, 31, 33, 42,
		11, 10, 19, 22, 24, 38, 25, 37, 2, 7, 18, 29, 27 };

	private static char[] specialChars = new char[] { 'q', 'w' };

	/**
	 * The same nine limits as CroatianLocale.
	 */
	private static int[] thresholds = new int[] { 500, 1000, 2000, 4500, 7000,
		10000, 17000, 24000, 32000 };

	@Override
	public String getLanguageCode() {
		return "sk";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageSlovak;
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

}
