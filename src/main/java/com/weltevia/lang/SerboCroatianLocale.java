/*
 * Locale with code "sh" that uses the 31-letter alphabet, letter order and ISO-8859-2 charset of
 * AbstractLatinLocale unchanged.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class SerboCroatianLocale extends AbstractLatinLocale {

	@Override
	public String getLanguageCode() {
		return "sh";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageSerboCroatian;
	}

}
