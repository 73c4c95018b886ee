/*
 * Links a title id and a storage key to an OptionSource. Reads and writes reach the store only
 * when the source is an OptionBase; any other source gives an empty value and index 0. Saving also
 * applies language changes for the two shared language items, notifies the source's listener, and
 * marks the main state loaded.
 */
package com.weltevia.settings;

import com.weltevia.config.AppRegistry;
import com.weltevia.config.LanguageManager;
import com.weltevia.config.LocaleCodes;
import com.weltevia.core.Theme;
import com.weltevia.game.ui.MainHolder;

/**
 * A single setting, identified by its storage key, whose value is loaded and
 * saved through its {@link OptionSource}.
 */
public class SettingItem {

	private String key;

	private int titleId;

	private OptionSource source;

	public SettingItem(int titleId, String key, OptionSource source) {
		this.titleId = titleId;
		this.key = key;
		this.source = source;
	}

	public int getTitle() {
		return titleId;
	}

	public String getKey() {
		return this.key;
	}

	public OptionSource getSource() {
		return source;
	}

	public String getStoredValue() {
		if (source instanceof OptionBase) {
			return ((OptionBase) source).getLabelFor(this.key);
		}
		return "";
	}

	public int getStoredIndex() {
		if (source instanceof OptionBase) {
			return ((OptionBase) source).getIndex(this.key);
		}
		return 0;
	}

	public void saveValue(int index) {
		if (source instanceof OptionBase) {
			OptionBase optionBase = ((OptionBase) source);
			optionBase.setValue(this.key, index);

			// These are identity checks against the two shared language items. The value is read
			// back after setValue so it reflects this save.
			if (this == LanguageManager.langMenu) {
				String strValue = optionBase.getStoredValue(this.key);
				String channel = null;
				if (strValue.length() > 2) {
					// A five-character value carries a two-letter channel after the language code
					if (strValue.length() == 5) {
						// A five-character value such as "ab_CD" gives channel "CD" and language
						// "ab". Values of other lengths above two keep only their first two
						// characters and get no channel.
						channel = strValue.substring(3, 5);
					}
					strValue = strValue.substring(0, 2);
				}
				AppRegistry.languageCode = strValue;
				AppRegistry.buildChannel = channel;
				AppRegistry.sessionCount = LocaleCodes.getCountryId(AppRegistry.buildChannel);
				AppRegistry.configKey.setKey(AppRegistry.languageCode,
						AppRegistry.sessionCount);
				Theme.platform.applyLanguage(AppRegistry.getCurrentProfile().profileId);
			} else if (this == LanguageManager.backupMenu) {
				AppRegistry.fallbackLanguageCode = optionBase.getStoredValue(this.key);
				Theme.platform.applyLanguage(AppRegistry.getCurrentProfile().profileId);
			}
		}
		if (source.getChangeListener() != null) {
			source.getChangeListener().onChanged(source);
			// The main view is refreshed only when a listener was notified.
			MainHolder.main.refresh();
		}
		
		MainHolder.main.getState().setLoaded(true);
	}
}
