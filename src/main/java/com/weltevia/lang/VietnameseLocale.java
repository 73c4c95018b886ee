/*
 * Vietnamese locale with UTF-16BE and an upper-case list that holds precomposed vowels with
 * diacritics, such as Ạ, Ố and Ủ; the lower letters and the alphabet test are inherited.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class VietnameseLocale extends LanguageConverter {

	private final static String[] tabNames = new String[] { "Cách phát âm" };

	@Override
	public String getLanguageCode() {
		return "vi";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageVietnamese;
	}

	@Override
	public String getUpperLetters() {
		return "AÀÁÂẠẢẦẬBCDĐEÊẾỆFGHIÍĨỊKLMNOÔƠỌỐỘPQRSTUƯỦVWXYZ";
	}

	@Override
	public String getCharset() {
		return "UTF-16BE";
	}
}
