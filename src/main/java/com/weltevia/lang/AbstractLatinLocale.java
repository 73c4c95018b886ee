/*
 * Base for Latin-script locales that use ISO-8859-2 and share a 31-letter alphabet with č, ć, đ, š
 * and ž, plus the same 31 letters in the order getLetterOrder returns. The fields are private
 * static, so a subclass can change the letters only by overriding the getters.
 */
package com.weltevia.lang;

abstract class AbstractLatinLocale extends LanguageConverter {

	private static String latinAlphabet = "abcčćdđefghijklmnopqrsštuvwxyzž";

	private static String letterOrder = "aionetrsjlkpvumdzbgčcšžhćfđwqyx";

	private static char[] specialChars = new char[] { 'q', 'w', 'x', 'y' };

	private static byte[] indexMap = { 97, 105, 111, 110, 101, 116, 114, 115,
		106, 108, 107, 112, 118, 117, 109, 100, 122, 98, 103, -24, 99, -71, -66,
		104, -26, 102, -16, 119, 113, 121, 120 };

	private static byte[] rankMap = { 0, 11, 17, 16, 7, 23, 20, 21, 12, 14, 13,
		18, 25, 24, 15, 5, 29, 1, 9, 3, 2, 22, 30, 10, 4, 8, 6, 26, 19, 28, 27 };

	@Override
	public String getCharset() {
		return "ISO-8859-2";
	}

	@Override
	public String getLowerLetters() {
		return latinAlphabet;
	}

	@Override
	public String getLetterOrder() {
		return letterOrder;
	}

}
