/*
 * Serbian Cyrillic locale whose alphabet, letter order and secondary characters also include the
 * Latin letters i, v and x. Case mapping, variant code and charset come from
 * AbstractCyrillicLocale.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class SerbianLocale extends AbstractCyrillicLocale {

	/**
	 * ђ, ј, љ, њ, ћ and џ lie in the ѐ to џ block, so the iOS case path shifts them by 80, while
	 * i, v and x go through String.toUpperCase.
	 */
	private static String cyrillicAlphabet = "абвгдђежзијклмнњљопрстћуфхцчџшюяыьэйщivx";

	private static String letterOrder = "аиеорнтсвклмпдјзгбцчњшфљжћђухџюяыьэйщivx";

	private static byte[] cyrillicMap = { -48, -40, -43, -34, -32, -35, -30, -31,
		-46, -38, -37, -36, -33, -44, -8, -41, -45, -47, -26, -25, -6, -24, -28,
		-7, -42, -5, -14, -29, -27, -1, -18, -17, -21, -19, -39, -20, -23, 105,
		118, 120 };

	private static byte[] indexMap = { 0, 9, 6, 17, 19, 14, 21, 20, 2, 11, 12,
		13, 18, 4, 10, 8, 3, 1, 26, 27, 15, 29, 24, 16, 7, 22, 5, 23, 25, 28,
		30, 31, 32, 33, 34, 35, 36, 37, 38, 39 };

	private static String extraLetters = "\u0459\u044e\u044f\u044b\u044c\u044d\u0439\u0449\u0443\u0445ivx";

	private static int[] thresholds = new int[] { 500, 1000, 2000, 3000, 4000,
		8000, 12000, 18000, 30000 };

	@Override
	public String getLanguageCode() {
		return "sr";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageSerbian;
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

}
