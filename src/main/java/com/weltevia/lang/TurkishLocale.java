/*
 * Turkish locale with Windows-1254 and case mapping that keeps dotted and dotless i apart on every
 * platform. toUpperText and toLowerText copy the string into a char array and map each char
 * through toUpperChar or toLowerChar, so the output always keeps the input's length.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class TurkishLocale extends LanguageConverter {

	private static String alphabet = "abcçdefgğhiıjklmnoöpqrsştuüvwxyz";

	private static String letterOrder = "aeilrnımdktysuzşobğücgçpvhöfjqwx";

	private static byte[] alphabetMap = { 97, 101, 105, 108, 114, 110, -3, 109,
		100, 107, 116, 121, 115, 117, 122, -2, 111, 98, -16, -4, 99, 103, -25,
		112, 118, 104, -10, 102, 106 };

	private static byte[] rankMap = { 0, 5, 10, 14, 20, 16, 11, 15, 4, 13, 23,
		27, 21, 24, 28, 22, 17, 1, 8, 25, 2, 7, 3, 19, 26, 9, 18, 6, 12 };

	private static char[] specialChars = new char[] { 'q', 'w', 'x' };

	@Override
	public String getLanguageCode() {
		return "tr";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageTurkish;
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
	public String getCharset() {
		return "Windows-1254";
	}

	@Override
	public String toUpperText(String arg0) {
		char[] toconvert = arg0.toCharArray();
		for (int i = 0; i < toconvert.length; i++) {
			toconvert[i] = toUpperChar(toconvert[i]);
		}
		return new String(toconvert);
	}

	@Override
	public String toLowerText(String arg0) {
		char[] toconvert = arg0.toCharArray();
		for (int i = 0; i < toconvert.length; i++) {
			toconvert[i] = toLowerChar(toconvert[i]);
		}
		return new String(toconvert);
	}

	@Override
	public char toUpperChar(char arg0) {
		char result;
		if (arg0 == "ı".charAt(0)) {
			result = "I".charAt(0);
		} else if (arg0 == "i".charAt(0)) {
			result = "İ".charAt(0);
		} else {
			char[] toConvert = new char[] { arg0 };
			result = new String(toConvert).toUpperCase().charAt(0);
		}
		return result;
	}

	@Override
	public char toLowerChar(char arg0) {

		return arg0 == "I".charAt(0) ? "ı".charAt(0) : arg0 == "İ".charAt(0) ? "i"
			.charAt(0) : Character.toLowerCase(arg0);
	}

	@Override
	public boolean isAlphabetChar(char arg0) {
		// Lower case only: a to z plus ç, ğ, ı, ö, ş and ü.
		return (arg0 >= 'a' && arg0 <= 'z') || "çğıöşü".indexOf(arg0) != -1;
	}

}
