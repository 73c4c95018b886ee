/*
 * Tagalog locale that sets only its code and display-name id and inherits everything else from
 * LanguageConverter.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class TagalogLocale extends LanguageConverter {

	@Override
	public String getLanguageCode() {
		return "tl";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageTagalog;
	}

}
