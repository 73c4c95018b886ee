/*
 * Notified when a KeyRouter input session starts and when it ends.
 */
package com.weltevia.keypad;

public interface RouterCallback {
	public void onInputStart();
	public void onInputEnd();
}
