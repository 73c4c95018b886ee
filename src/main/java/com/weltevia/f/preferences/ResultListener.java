/*
 * Callback a LookupClient invokes with a lookup's result.
 */
package com.weltevia.f.preferences;

public interface ResultListener {
	void onResult(LookupResult msg);
}
