package com.weltevia.lang;

/**
 * Style values that Thing.getStyle hands to LanguageConverter.appendWords. French and German give
 * the secondary style the feminine ending.
 */
public class Format {

	public static final int STYLE_DEFAULT = 0;

	public static final int STYLE_SECONDARY = 1;

	public static final int STYLE_TERTIARY = 2;
}
