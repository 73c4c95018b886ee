/*
 * A single-entry option that flips a boolean preference and marks the main state loaded.
 */
package com.weltevia.settings;

import com.weltevia.game.ui.MainHolder;

public class ToggleOption implements OptionSource {

	private OptionListener listener;

	public int getCount() {
		return 1;
	}

	public String getLabel(int index) {
		return null;
	}

	public OptionListener getChangeListener() {
		return listener;
	}

	public void toggle(String optionKey) {
		// A missing key reads as false, so the first toggle stores true.
		PreferenceStore store = SettingsRegistry.getInstance().getDefaultStore();
		// Flip the stored flag.
		store.putBoolean(optionKey, !store.getBoolean(optionKey, false));
		MainHolder.main.getState().setLoaded(true);
	}
}
