/*
 * Base for options whose selection is kept in the default preference store under a key the caller
 * supplies. Subclasses map between list positions and stored values.
 */
package com.weltevia.settings;

public abstract class OptionBase implements OptionSource {

	private OptionListener listener;

	public OptionListener getChangeListener() {
		return listener;
	}

	public abstract void setValue(String customKey, int index);

	public abstract int getIndex(String customKey);

	public String getStoredValue(String key) {
		PreferenceStore store = SettingsRegistry.getInstance().getDefaultStore();
		String value = store.getString(key, null);
		return value == null ? "" : value;
	}

	public abstract String getLabelFor(String customKey);
}
