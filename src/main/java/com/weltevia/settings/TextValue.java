package com.weltevia.settings;

/**
 * A value that supplies a single text label.
 */
public abstract class TextValue {
	/**
	 * FontValue returns an empty string, while IndexedValue and NumberValue return real text.
	 */
	public abstract String getText();
}
