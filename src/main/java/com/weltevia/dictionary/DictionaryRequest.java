/*
 * Carries one dictionary fetch: the dictionary name (the manager fills it with a language code),
 * the index of the server being tried and an optional dictionary.
 */
package com.weltevia.dictionary;

public class DictionaryRequest {

	/**
	 * Index passed to ServerUrls.getServerUrl; the manager raises it after a failed fetch.
	 */
	private int retryCount;
	private String dictionaryName;
	private Dictionary dictionary;
	
	public DictionaryRequest(int retryCount) {
		this.retryCount = retryCount;
	}
	
	public DictionaryRequest(String dictionaryName, int retryCount) {
		this.dictionaryName = dictionaryName;
		this.retryCount = retryCount;
	}
	
	public String getDictionaryName() {
		return dictionaryName;
	}
	
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	public int getRetryCount() {
		return retryCount;
	}
	
	public Dictionary getDictionary() {
		return dictionary;
	}
	
	public void setDictionary(Dictionary dictionary) {
		this.dictionary = dictionary;
	}
}
