/*
 * Croatian locale that takes its letters, letter order and ISO-8859-2 charset from
 * AbstractLatinLocale.
 */
package com.weltevia.lang;

import com.weltevia.core.Ids.DisplayConstants;

public class CroatianLocale extends AbstractLatinLocale {

	/**
	 * Nine ascending limits, the same values SlovakLocale holds.
	 */
	private static int[] thresholds = new int[] { 500, 1000, 2000, 4500, 7000,
		10000, 17000, 24000, 32000 };

	@Override
	public String getLanguageCode() {
		return "hr";
	}

	@Override
	public int getNameId() {
		return DisplayConstants.languageCroatian;
	}

}
