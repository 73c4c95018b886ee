/*
 * Receives a dictionary load's outcome, its list and file fetch requests and its status codes.
 */
package com.weltevia.dictionary;

public interface DictionaryCallback {
	void onLoadSucceeded();
	void onLoadFailed();
	void onListFetchRequired(String listUrl, String listPath, Object request);
	void onDictionaryFetchRequired(String dictionaryUrl, String path, Object request);
	void onStatusChanged(int status);
}
