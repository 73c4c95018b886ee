/*
 * Single no-argument callback; TableView runs it after sorting its rows.
 */
package com.weltevia.ui.list2;

public interface Callback {
	void run();
}
