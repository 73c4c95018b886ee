/*
 * Locale defined at runtime: the constructor stores its arguments, and getLanguageCode returns the
 * id together with the generic display name.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class CustomLocale extends LanguageConverter {

	private String code;

	private String alphabet;

	private String letterOrder;

	private int threshold;

	public CustomLocale(String id, String alphabetLatin, String indexLatin,
		int threshold) {
		// Stored as passed, with no null or length checks.
		this.code = id;
		this.alphabet = alphabetLatin;
		this.letterOrder = indexLatin;
		this.threshold = threshold;
	}

	@Override
	public String getLanguageCode() {
		return code;
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageGeneric;
	}

}
