/*
 * Spanish locale with a 27-letter alphabet that includes ñ, and an upper-case list that also has
 * Á, É, Í, Ó and Ú.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class SpanishLocale extends LanguageConverter {

	private static String alphabet = "abcdefghijklmnñopqrstuvwxyz";

	private static String letterOrder = "aesrointcdlmupbgvfzhjqxñykw";

	private static char[] specialChars = new char[] { 'k', 'w' };

	@Override
	public String getLanguageCode() {
		return "es";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageSpanish;
	}

	@Override
	public String getUpperLetters() {
		return "AÁBCDEÉFGHIÍJKLMNÑOÓPQRSTUÚVWXYZ";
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
		// Only a to z and ñ pass; accented vowels such as 'á' do not.
		return (arg0 >= 'a' && arg0 <= 'z') || arg0 == 'ñ';
	}

	@Override
	public void appendWords(StringBuilder sb, String nameNoArticle,
		String article, int maxLine, boolean firstLine) {
		// Example: "el" and "perro" give "el perro", and a null article gives "perro"; the space
		// is added only when both are non-null.
		if (article != null) {
			sb.append(article);
		}
		if (article != null && nameNoArticle != null) {
			sb.append(' ');
		}
		if (nameNoArticle != null) {
			sb.append(nameNoArticle);
		}
	}

}
