/*
 * Fixed pair of a language code and the storage location its dictionary comes from, as saved in
 * preferences and passed to loadDictionary.
 */
package com.weltevia.dictionary;

public class DictionarySource {
	private StorageLocation location;
	private String languageCode;
    
	public DictionarySource(String languageCode, StorageLocation location) {
	   this.languageCode = languageCode;
	   this.location = location;
	}
    
	public StorageLocation getLocation() {
		return location;
	}
    
	public String getLanguageCode() {
		return languageCode;
	}
}
