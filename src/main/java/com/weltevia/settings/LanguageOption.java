/*
 * Entry 0 is the localized default label and the other entries are the platform's font names, in
 * the order getFontNames returns them. The store holds the chosen name, and lookups match it back
 * by string equality.
 */
package com.weltevia.settings;

import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import java.util.ArrayList;

/**
 * An option for choosing a font by name; index 0 stands for the default and
 * is stored as an empty string.
 */
public class LanguageOption extends OptionBase {
	
	private ArrayList<String> names;

	public LanguageOption() {
		names = new ArrayList<String>();

		ArrayList<String> sorted = Theme.platform.getFontNames();
		names.add(Theme.platform.getString(DisplayConstants.defaultLabel));
		names.addAll(sorted);
	}

	public int getCount() {
		return names.size();
	}

	public String getLabel(int index) {
		// Each label is fixed sample text followed by the entry's name in brackets.
		return "ABCDE abcde 012345" + " (" + names.get(index) + ")";
	}

	public String getName(int index) {
		return index == 0 ? null : names.get(index);
	}

	public int getIndex(String customKey) {
		PreferenceStore store = SettingsRegistry.getInstance().getDefaultStore();
		String lang = store.getString(customKey, null);
		int index = 0;
		// A missing or empty stored value means the default at position 0, and a name not among
		// the entries gives -1.
		if (lang != null && lang.length() != 0) {
			index = -1;
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).equals(lang)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public String getLabelFor(String customKey) {
		PreferenceStore store = SettingsRegistry.getInstance().getDefaultStore();
		String lang = store.getString(customKey, null);
		if (lang == null || lang.length() == 0) {
			lang = Theme.platform.getString(DisplayConstants.defaultLabel);
		}
		return lang;
	}

	@Override
	public String getStoredValue(String key) {
		// Unlike the base class, this returns null rather than an empty string when nothing is
		// stored.
		return SettingsRegistry.getInstance().getDefaultStore().getString(key, null);
	}

	public void setValue(String customKey, int index) {
		PreferenceStore store = SettingsRegistry.getInstance().getDefaultStore();
		store.putString(customKey, index == 0 ? "" : names.get(index));
	}
}
