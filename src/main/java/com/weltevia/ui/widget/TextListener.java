/*
 * Receives text changes; in TextField, firstFiring is true for the immediate call made when a
 * delay is set.
 */
package com.weltevia.ui.widget;

public abstract interface TextListener {
	public abstract void onTextChanged(String text, boolean firstFiring);
}
