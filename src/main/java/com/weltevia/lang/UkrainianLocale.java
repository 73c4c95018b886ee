/*
 * Ukrainian Cyrillic locale that adds ґ, є, і, ї, э, ы and the Latin i, v and x to its letters,
 * with ґ, э, ы, i, x and v as secondary characters.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class UkrainianLocale extends AbstractCyrillicLocale {

	/**
	 * є, і and ї sit in the ѐ to џ block and shift by 80 on the iOS path; ґ lies outside both
	 * blocks and goes through String.toUpperCase.
	 */
	private static String cyrillicAlphabet = "абвгґдеєжзиіїйклмнопрстуфхцчшщьюяэыivx";

	private static String letterOrder = "\u043e\u0430\u043d\u0438\u0440\u0432\u0456\u0442\u0435\u0441\u043b\u0443\u043c\u043a\u043f\u0434\u0437\u044f\u0433\u044c\u0431\u0447\u044e\u0445\u0439\u0448\u0446\u0436\u0454\u0457\u0444\u0449\u0491\u044d\u044bivx";

	private static byte[] cyrillicMap = { -18, -32, -19, -24, -16, -30, -77,
		-14, -27, -15, -21, -13, -20, -22, -17, -28, -25, -1, -29, -4, -31, -9,
		-2, -11, -23, -8, -10, -26, -70, -65, -12, -7, -76, -3, -5, 105, 118,
		120 };

	private static byte[] rankMap = { 18, 0, 17, 10, 20, 2, 11, 22, 6, 21, 15,
		23, 16, 14, 19, 5, 9, 32, 3, 30, 1, 27, 31, 25, 13, 28, 26, 8, 7, 12,
		24, 29, 4, 33, 34, 35, 36, 37, 38 };

	private static String extraLetters = "ґэыixv";

	@Override
	public String getLanguageCode() {
		return "uk";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageUkrainian;
	}

	@Override
	public String getLowerLetters() {
		return cyrillicAlphabet;
	}

	@Override
	public String getLetterOrder() {
		return letterOrder;
	}

	@Override
	public String getSecondaryChars() {
		return extraLetters;
	}

	/**
	 * Returns the same value as AbstractCyrillicLocale, so changing one leaves the other
	 * unchanged.
	 */
	@Override
	public String getCharset() {
		return "Windows-1251";
	}
}
