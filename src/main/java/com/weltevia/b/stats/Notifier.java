/*
 * Callback interface receiving either a text message or an integer code.
 */
package com.weltevia.b.stats;

public interface Notifier {

	void onText(String message);
	void onCode(int code);
	
}
