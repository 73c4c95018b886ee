/*
 * Receiver of typed characters, deletes, dismissal and focus changes, called by KeyRouter and
 * KeypadWidget.
 */
package com.weltevia.keypad;

public interface KeyHandler{
	public void deleteChar();
	public void dismiss();
	public void inputChar(char c);
	public void onFocus();
	public void onBlur();
}
