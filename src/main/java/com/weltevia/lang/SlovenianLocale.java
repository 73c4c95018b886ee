/*
 * Slovenian locale with a 29-letter alphabet that has no ć or đ, and ISO-8859-2 from
 * AbstractLatinLocale.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class SlovenianLocale extends AbstractLatinLocale {

	/**
	 * These fields hide the base class's private statics of the same name and take effect only
	 * through the overridden getters below, so both getters must stay.
	 */
	private static String latinAlphabet = "abcčdefghijklmnopqrsštuvwxyzž";

	private static String letterOrder = "aeiontrmjlsvpdkzuščgbhcžfwyxq";

	private static byte[] alphabetMap = { 97, 101, 105, 111, 110, 116, 114,
		109, 106, 108, 115, 118, 112, 100, 107, 122, 117, -71, -24, 103, 98,
		104, 99, -66, 102, 119, 121, 120, 113 };

	private static byte[] rankMap = { 0, 5, 9, 15, 14, 21, 18, 13, 10, 12, 19,
		23, 16, 4, 11, 27, 22, 20, 3, 7, 1, 8, 2, 28, 6, 24, 26, 25, 17 };

	@Override
	public String getLanguageCode() {
		return "sl";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageSlovenian;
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
