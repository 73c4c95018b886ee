/*
 * Turns an int value into the label text to display for it.
 */
package com.weltevia.ui.popup;

public interface LabelFormatter {
	String format(int value);
}
