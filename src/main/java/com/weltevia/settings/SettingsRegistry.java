/*
 * A lazily created single registry that hands out preference stores from a pluggable provider. It
 * caches the default store and each named store after the first request.
 */
package com.weltevia.settings;

import java.util.HashMap;

public class SettingsRegistry {

	private PreferenceStoreProvider source;

	private PreferenceStore defaultStore;

	private HashMap<String, PreferenceStore> stores;

	private static SettingsRegistry instance;

	private SettingsRegistry() {
		// Prevent instantiation
		stores = new HashMap<String, PreferenceStore>();
	}

	public static SettingsRegistry getInstance() {
		if (instance == null) {
			instance = new SettingsRegistry();
		}
		return instance;
	}

	public PreferenceStoreProvider getSource() {
		return source;
	}

	public void setSource(PreferenceStoreProvider provider) {
		this.source = provider;
	}

	public PreferenceStore getDefaultStore() {
		if (defaultStore == null) {
			// setSource must have been called first; after that the store is fetched once and
			// reused.
			defaultStore = source.getStore();
		}

		return defaultStore;
	}

	public PreferenceStore getStore(String name) {

		PreferenceStore store = stores.get(name);

		if (store == null) {
			store = source.getStore(name);
			// Later calls with the same name return this cached store.
			stores.put(name, store);
		}

		return store;
	}
}
