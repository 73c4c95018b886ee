/*
 * Reads one dictionary pack in full on a background thread through
 * DictionaryManager.readDictionary. The outcome is then posted to the main thread as
 * onLoadSucceeded or onLoadFailed. A null dictionary and an IndexException both count as failure.
 */
package com.weltevia.dictionary;

import com.weltevia.f.a.dictionary.IndexException;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.core.Theme;
import com.weltevia.config.AppRegistry;
import com.weltevia.storage.EventSink;
import com.weltevia.storage.PackSource;

public class DictionaryLoadThread extends Thread {
	private PackSource dictionaryFile;
	private DictionaryCallback callback;
	/**
	 * Optional; when set before start, receives the reader's progress events.
	 */
	private EventSink progressListener;
	private LanguageConverter language;
	
	public DictionaryLoadThread(PackSource dictionaryFile, DictionaryCallback callback, LanguageConverter language) {
		this.dictionaryFile = dictionaryFile;
		this.callback = callback;
		this.language = language;
	}
	
    public void setProgressListener(EventSink progressListener) {
    	this.progressListener = progressListener;
    }
    
    public void run() {
    	try {
			final DictionaryManager manager = DictionaryManager.getInstance();
			// The profile is looked up when the thread runs, not when it is created.
			final Dictionary dictionary = manager.readDictionary(dictionaryFile, false, progressListener, language, AppRegistry.getCurrentProfile());
			Theme.platform.getMainThread().post(
				new Runnable() {
					public void run() {
						// The callback runs while holding the manager's lock, so it must not wait
						// on work that needs that lock from another thread.
						synchronized(manager) {
							if (dictionary != null)
								callback.onLoadSucceeded();
							else
								callback.onLoadFailed();
						}
					}
				}
			);
    	} catch (IndexException ex) {
	   		Theme.platform.getMainThread().post(
	 			new Runnable() {
	 				public void run() {
	 					callback.onLoadFailed();
	 				}
	 			}
	 		);    		
    		
    	}
    }
}
