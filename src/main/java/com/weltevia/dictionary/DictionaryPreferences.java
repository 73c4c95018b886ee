/*
 * Persists the chosen dictionary source in the "DictionaryInfo" store as a language code plus a
 * location ordinal, and rebuilds it on load; a single shared instance is used.
 */
package com.weltevia.dictionary;

import com.weltevia.settings.PreferenceStore;
import com.weltevia.settings.SettingsRegistry;

public class DictionaryPreferences {
	private PreferenceStore preferences;
	private static DictionaryPreferences instance;

	public static DictionaryPreferences getInstance() {
		if (instance == null)
			instance = new DictionaryPreferences();
		return instance;
	}
	
	private DictionaryPreferences() {
		preferences = SettingsRegistry.getInstance().getStore("DictionaryInfo");
	}

	public void savePreference(DictionarySource source) {
		preferences.putString("langCode", source.getLanguageCode());
		preferences.setInt("location", source.getLocation().ordinal());
		preferences.commit();
	}
	
	public DictionarySource loadPreference() {
		DictionarySource source = null;

		// Returns null when no language code was saved; a missing location defaults to SDCard. The
		// ordinal indexes StorageLocation.values(), so reordering that enum changes what saved
		// values mean.
		String languageCode = preferences.getString("langCode", null);
        if (languageCode != null) {
    		StorageLocation location = StorageLocation.values()[preferences.readInt("location", StorageLocation.SDCard.ordinal())];
        	source = new DictionarySource(languageCode, location);
        }
        
        return source;
	}
	
}
