package com.weltevia.f.preferences;

import com.weltevia.dictionary.settings.FontSizeFeature;
import com.weltevia.config.AppFlags;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.ProfileKinds;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.lang.KeyboardLayout;
import com.weltevia.lang.KeyboardLayouts;
import com.weltevia.lang.LanguageManager;
import com.weltevia.settings.OptionGroup;
import com.weltevia.settings.SettingItem;
import com.weltevia.settings.SortedChoiceList;
import com.weltevia.settings.ToggleOption;

/**
 * Word display and keyboard settings.
 * 
 */
public abstract class AppSettings extends FontSizeFeature {
	public AppSettings() {
	}

	@Override
	public void markInitialParamsSet() {
		super.markInitialParamsSet();

		com.weltevia.config.LanguageManager.getInstance().save();

		// Defaults are written only while no word font size is stored, so later calls keep user
		// choices. An unmatched size class stores nothing, and the getters then fall back to their
		// own defaults.
		if (store.getString("preferences.wordFontSize", null) == null) {
			// Set the keyboard size and word font size based on the
			// screen size if no word font size has been stored yet
			ScreenInfo screen = Theme.platform.getScreenInfo();

			switch (screen.sizeClass) {
			case LARGE_TABLET:
				store.putString("preferences.wordFontSize", "28");
				store.putString("preferences.keyboardSize", "24");
				break;
			case SMALL_TABLET:
				store.putString("preferences.wordFontSize", "22");
				store.putString("preferences.keyboardSize", "24");
				break;
			case LARGE_PHONE:
				store.putString("preferences.wordFontSize", "18");
				store.putString("preferences.keyboardSize", "24");
				break;
			case SMALL_PHONE:
				store.putString("preferences.wordFontSize", "18");
				store.putString("preferences.keyboardSize", "24");
				break;
			default:
				break;
			}

			// Uppercase keyboards by default
			store.putBoolean("preferences.keyboardUppercase", true);

			// Pick the keyboard layout from the current language or the device locale
			String locale;
			if (AppFlags.enabled) {
				locale = LanguageManager.getCurrentLangCode();
			} else {
				locale = Theme.platform.getLanguageCode();
			}

			if (locale != null) {
				KeyboardLayout layout = KeyboardLayouts.createLayout(locale);
				store.putString("preferences.keyboardType", layout.code);
			} else {
				store.putString("preferences.keyboardType", "en"); // Default
			}
		}
		
		// Unlike the block above, these two values are written on every call, whatever was stored
		// before.
		store.putString("preferences.numberOfMatchesToFetch", ProfileKinds.isCrosswordFamily(AppRegistry.getCurrentProfile().profileId) ? "500" : "50");
		store.putString("preferences.numOfColumns", "3");
	}
	
	public int getRowSize() {
		String b = store.getString("preferences.wordFontSize", null);
		if (b == null) {
			// Fall back to the old list font size preference and store it as the word font size.
			b = store.getString("preferences.listFontSize", "20");
			// Storing the fallback means later reads no longer consult listFontSize.
			store.setString("preferences.wordFontSize", b);
		}
		
		// Throws NumberFormatException if the stored text is not an integer.
		return Integer.parseInt(b);
	}
	
	public int getMatchCount() {
		return Integer.parseInt(store.getString("preferences.numberOfMatchesToFetch", "50"));
	}
	
	public MatchMode getMatchMode() {
		// The stored value is 1-based: "3" selects MatchMode.values()[2]. A value below 1 or above
		// the number of modes throws ArrayIndexOutOfBoundsException. A non-numeric value throws
		// NumberFormatException.
		return MatchMode.values()[Integer.parseInt(store.getString("preferences.numOfColumns", "1")) - 1];
	}
	
	public int getKeyboardSize() {
		return Integer.parseInt(store.getString("preferences.keyboardSize", "24"));
	}

	/** One of the {@link com.weltevia.lang.KeyboardLayouts} that describes the
	 * layout of the alphabetic keys on the keyboard.
	 */
	public String getKeyboardType() {
		return store.getString("preferences.keyboardType", "en");
	}

	/** Sets default keyboard preferences and migrates old keyboard size values.
	 */
	public void initDefaults() {
		// Runs only when no keyboard type has been stored. It commits so these defaults persist
		// before the size migration below.
		if (store.getString("preferences.keyboardType", null) == null) {
			store.putString("preferences.keyboardType", "en"); // Default
			store.putString("preferences.keyboardSize", "24");
			store.putBoolean("preferences.keyboardUppercase", true);
			store.commit();
		}
		
		// Old size codes below 10 are migrated to point sizes: 18, 24 or 32
		String size = store.getString("preferences.keyboardSize", null);
		if (size != null) {
			int s = Integer.parseInt(size);
			// Values of 10 and up are already point sizes and are kept. Below 10: 1 or less
			// (including 0 and negatives) becomes 18, 2 becomes 24, and 3 to 9 become 32.
			if (s < 10) {
				String b;
				if (s <= 1) {
					b = "18";
				} else if (s == 2) {
					b = "24";
				} else {
					b = "32";
				}
                store.setString("preferences.keyboardSize", b);
			}
		}

		if (store.getString("preferences.standardWordRank.selectedItem", null) == null) {
			// Only profiles of type 1 get a default rank; others stay unset.
			if (AppRegistry.getCurrentProfile().profileId == 1) {
				store.setString("preferences.standardWordRank.selectedItem", "10");
			}
		}
	}
	
	/** Whether the keyboard starts in uppercase; defaults to true.
	 */
	public boolean isKeyboardUppercase() {
		return store.getBoolean("preferences.keyboardUppercase", true);
	}
	
	public void registerPreferences(OptionGroup g) {
		SortedChoiceList fontSizes = new SortedChoiceList(FONT_SIZES);
		int[] sz = { 10, 12, 14, 16, 18, 20, 24, 28, 30, 32, 36, 40, 45, 50, 60 };
		SortedChoiceList keyboardSizes = new SortedChoiceList(sz);
		g.addItem(new SettingItem(DisplayConstants.wordFontSizeLabel, "preferences.wordFontSize", fontSizes));

		g.addItem(new SettingItem(DisplayConstants.matchesLabel, "preferences.numberOfMatchesToFetch", new SortedChoiceList(new int[] {
				25, 50, 100, 200, 500 })));
		
		g.addItem(new SettingItem(DisplayConstants.columnsLabel, "preferences.numOfColumns", MatchMode.DEFAULT_RESULTS));
		
		g.addItem(new SettingItem(DisplayConstants.keyboardSizeLabel, "preferences.keyboardSize", keyboardSizes));
		g.addItem(new SettingItem(DisplayConstants.keyboardTypeLabel, "preferences.keyboardType", com.weltevia.settings.KeyboardLayouts.layouts));
		g.addItem(new SettingItem(DisplayConstants.keyboardUppercaseLabel, "preferences.keyboardUppercase", new ToggleOption()));
	}
	
	/** Summarizes the current settings for diagnostics.
	 */
	@Override
	protected String describeSettings () {
		StringBuilder sb = new StringBuilder();
		sb.append(super.describeSettings());

		sb.append(" wsz: ");
		sb.append(store.getString("preferences.wordFontSize", null));
		sb.append(" kbd: ");
		sb.append(store.getString("preferences.keyboardType", null));
		sb.append('/');
		sb.append(store.getString("preferences.keyboardSize", null));
		// Unset reads as false here, so it prints 'L', while isSortReversed treats unset as
		// true.
		if (store.getBoolean("preferences.keyboardUppercase", false)) {
			sb.append('U');
		} else {
			sb.append('L');
		}
		sb.append(" col: ");
		sb.append(store.getString("preferences.numOfColumns", null));
		sb.append(" f: ");
		sb.append(store.getString("preferences.numberOfMatchesToFetch", null));
		return sb.toString();
	}


}
