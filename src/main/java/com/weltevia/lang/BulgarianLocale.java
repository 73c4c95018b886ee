/*
 * Bulgarian Cyrillic locale with a 30-letter lower-case alphabet that leaves out ы and э, and a
 * letter order written as escapes of the same length.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class BulgarianLocale extends AbstractCyrillicLocale {

	private static String cyrillicAlphabet = "абвгдежзийклмнопрстуфхцчшщъьюя";

	private static String letterOrder = "\u0430\u0435\u0438\u043e\u043d\u0442\u0440\u0432\u043b\u0441\u043f\u043a\u043c\u0437\u0434\u044f\u044a\u0443\u0431\u0447\u0433\u0445\u0436\u0448\u0446\u0449\u0444\u0439\u044e\u044c";

	@Override
	public String getLanguageCode() {
		return "bg";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageBulgarian;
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
	public boolean isAlphabetChar(char arg0) {
		// Accepts the whole а to я range, ы and э included, plus the characters in "ivxі".
		return (arg0 >= 'а' && arg0 <= 'я') || "ivxі".indexOf(arg0) != -1;
	}
}
