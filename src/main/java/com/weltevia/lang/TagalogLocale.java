package com.weltevia.lang;

import com.weltevia.core.app.res.Strings;

/**
 * Sets only the code and name. Everything else comes from LanguageConverter.
 */
public class TagalogLocale extends LanguageConverter {

	@Override
	public String getLanguageCode() {
		return "tl";
	}

	@Override
	public int getLanguageNameId() {
		return Strings.languageTagalog;
	}

}
