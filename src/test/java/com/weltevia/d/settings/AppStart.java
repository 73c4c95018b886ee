package com.weltevia.d.settings;

import com.weltevia.dictionary.Dictionary;
import com.weltevia.dictionary.DictionaryManager;

/**
 * Starts the app as ScreenRunner does and waits until the dictionary that the start loads, the
 * built-in pack, is read.
 */
public final class AppStart {
	public static Dictionary launch() {
		ScreenRunner.start();
		for (int i = 0; i < 50 && DictionaryManager.getInstance().getActiveDictionary() == null; i++)
			ScreenRunner.settle();
		return DictionaryManager.getInstance().getActiveDictionary();
	}
}
