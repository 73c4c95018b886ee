/*
 * Application settings whose option menu is a single SettingsState created in the constructor.
 * SettingsState sets itself as this menu's state and holds one display option group filled by
 * registerPreferences. Marking the initial parameters set also applies the defaults. Each settings
 * event is logged with the stored word font size as its only value.
 */
package com.weltevia.d.settings;

import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.settings.OptionGroup;
import com.weltevia.settings.OptionMenu;
import com.weltevia.f.preferences.AppSettings;

public class SettingsMenu extends AppSettings {
    private OptionMenu state;

    public SettingsMenu() {
        // The state registers itself with this menu in its constructor, and getSettingsMenu
        // returns that same instance every time.
        state = new SettingsState();
    }

    @Override
    public OptionMenu getSettingsMenu() {
        return state;
    }

    @Override
    public void markInitialParamsSet() {
        super.markInitialParamsSet();
        initDefaults();
    }

	@Override
	public void logSettingsEvent() {
		String[] values = new String[1];
		
		// Null when no font size is stored, and logged as null in that case.
		String wordFontSize = store.getString("preferences.wordFontSize", null);
		
		values[0] = wordFontSize;
		
		Theme.platform.getTracker().logEvent("Settings", "Set", describeSettings(), values, null);
	}
	
    public class SettingsState extends OptionMenu {
        public SettingsState() {
        	SettingsMenu.this.setState(this);
        	
            OptionGroup displayOptions = new OptionGroup(DisplayConstants.DISPLAY_GROUP);
            SettingsMenu.this.registerPreferences(displayOptions);
            addGroup(displayOptions);
        }
    }
}
