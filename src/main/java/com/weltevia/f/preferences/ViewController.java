/*
 * Controller lifecycle: start, bind a model, then restart the search.
 */
package com.weltevia.f.preferences;

public interface ViewController {

	void onStart();
	void bind(Object model, boolean viewSync);
	void startSearch();
}
