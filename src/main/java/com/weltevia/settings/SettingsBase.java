/*
 * Shared base for settings objects. It holds the default preference store, a loaded flag and the
 * settings menu, and it builds the language group and a short description of the language settings
 * for logging.
 */
package com.weltevia.settings;

import com.weltevia.config.AppRegistry;
import com.weltevia.config.LanguageManager;
import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.lang.LanguageConverter;

public abstract class SettingsBase {

	protected PreferenceStore store;

	private boolean loaded;

	private OptionMenu menu;

	public SettingsBase() {
		// The store is taken once at construction, so SettingsRegistry must have its provider set
		// before any subclass is created.
		store = SettingsRegistry.getInstance().getDefaultStore();
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public boolean isInitialParamsSet() {
		return store.getBoolean("initialDefaultParamsSet", false);
	}

	public void markInitialParamsSet() {
		store.putBoolean("initialDefaultParamsSet", true);
	}

	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Called by a menu as it is built, so getSettingsMenu hands out that one menu.
	 */
	public void setState(OptionMenu menu) {
		this.menu = menu;
	}

	public OptionMenu getSettingsMenu() {
		return menu;
	}

	/**
	 * The ad policy AppController asks for: no setting here reduces how often ads show.
	 */
	public boolean isReduced() {
		return false;
	}

	public OptionGroup buildInfo() {
		OptionGroup info = new OptionGroup(DisplayConstants.languageSection);
		info.addItem(LanguageManager.getInstance().getLanguageMenu());
		info.addItem(LanguageManager.getInstance().getBackupLanguageMenu());
		return info;
	}

	protected String describeSettings() {
		StringBuilder b = new StringBuilder();
		b.append(AppRegistry.languageCode);
		String flavor = AppRegistry.fallbackLanguageCode;
		// An English fallback is left out. For language "de", fallback "fr" and a current
		// converter reporting "de", the result is "de/fr de".
		if (flavor != null && !flavor.equals("en")) {
			b.append('/').append(flavor);
		}
		b.append(' ');
		LanguageConverter language = com.weltevia.lang.LanguageManager.getInstance().getCurrentLanguage();
		// Falls back to the registry's language code when no converter is current.
		b.append(language == null ? AppRegistry.languageCode : language.getLanguageCode());
		
		return b.toString();
	}
	
	public void logSettingsEvent() {
		Theme.platform.getTracker().logEvent("Settings", "Set", describeSettings(), null, null);
	}
}
