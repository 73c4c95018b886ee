/*
 * Turns a lookup request into a formatted dictionary entry and passes it to the registered
 * listener. lookup builds the result through lookupResult and forwards it, so setListener must run
 * first. The dictionary comes from setDictionary or, while none is set, from the shared static
 * map.
 */
package com.weltevia.dictionary.client;

import com.weltevia.dictionary.Dictionary;
import com.weltevia.f.a.view.Thing;
import com.weltevia.f.preferences.LookupClient;
import com.weltevia.f.preferences.LookupResult;
import com.weltevia.f.preferences.ResultListener;
import com.weltevia.game.storage.MessageClient;

import java.util.HashMap;

public class DictionaryLookup extends MessageClient implements LookupClient { 

	/**
	 * Shared by all instances and keyed as relName + "-" + langCode, so relName "core" with
	 * langCode "en" reads key "core-en".
	 */
	protected static HashMap<String, Dictionary> dictionaries;
	protected Dictionary currentDictionary;
	
	private ResultListener listener;

	public DictionaryLookup() {
		super();
	}
	
	
	public void setDictionary(Dictionary dict) {
		this.currentDictionary = dict;
	}

	@Override
	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public LookupResult lookupResult(String langCode, String relName, int letter, int sourceId, String value) {
		
		Dictionary dictionary = null;
		if (currentDictionary != null) {
			dictionary = currentDictionary;
		} else {
			dictionary = dictionaries.get(relName + "-" + langCode);
		}

		// If neither source gives a dictionary, this call throws NullPointerException.
		Thing entry = dictionary.getEntryReader(sourceId).createEntry(dictionary, letter);
		String text = entry.formatName(dictionary, false);
		
		return new LookupResult(entry.getName(), text, true);		
	}	
	
	@Override
	public void lookup(String langCode, String relName, int letter, int sourceId, String value) {
		LookupResult msg = lookupResult(langCode, relName, letter, sourceId, value);
		listener.onResult(msg);
	}
}
