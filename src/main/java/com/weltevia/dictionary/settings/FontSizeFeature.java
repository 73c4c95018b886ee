/*
 * Adds the dictionary option group to settings and, on load, enlarges the stored font size once on
 * large iOS tablets. setState builds the group and registers the ActionHandler item only when the
 * current profile is enabled. setUpDialog then wraps the plugin's panel in a new selection screen
 * and gives it and the plugin to that handler, so it must follow setState.
 */
package com.weltevia.dictionary.settings;

import com.weltevia.config.AppRegistry;
import com.weltevia.core.Platform;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.f.preferences.SearchPlugin;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.game.ui.TitledScreen;
import com.weltevia.settings.GameSettings;
import com.weltevia.settings.OptionGroup;
import com.weltevia.settings.OptionMenu;
import com.weltevia.settings.SettingItem;
import com.weltevia.b.stats.NamedEntity;
import com.weltevia.ui.list.ScrollContainer;

public abstract class FontSizeFeature extends GameSettings  {
    /**
     * Ascending sizes; adjustFontSize keeps the first entry at least as large as its scaled value,
     * or the last entry when none is.
     */
    public static final int[] FONT_SIZES = new int[] { 8, 10, 11, 12, 14, 15, 16, 18, 20, 21, 22, 24, 26, 28, 30, 32, 36, 40, 45, 50, 60 };


    protected ScrollContainer panel;
    protected TitledScreen dialogItem;
    private ActionHandler menuHandler;

    public void setState(OptionMenu menu) {
        OptionGroup group = buildInfo();
        menu.addGroup(group);
        if (AppRegistry.getCurrentProfile().enabled) {
            registerMenu(group);
        }
    }

    public void setUpDialog(TitledScreen owner, SearchPlugin lookup) {
        if (lookup != null) {
            panel = lookup.createPanel(null, lookup);
            dialogItem = new TitledScreen("SelectDictionary", owner, true);
            dialogItem.setTitleText(DisplayConstants.SELECT_DICTIONARY_TITLE);
            dialogItem.setToggleEnabled(true);
            dialogItem.setContent(panel);
            panel.setScreen(owner);
            // menuHandler stays null unless registerMenu ran, so a disabled profile skips this
            // wiring.
            if (menuHandler != null) {
                menuHandler.setOwner(dialogItem);
                menuHandler.setLookup(lookup);
            }
        }
    }

    public void registerMenu(OptionGroup group) {
        this.menuHandler = new ActionHandler();
        group.addItem(new SettingItem(DisplayConstants.DICTIONARY_OPTION, "", menuHandler));
    }

    @Override
    public NamedEntity createGameState() {
        return null;
    }

    @Override
    public NamedEntity createGameState(boolean session) {
        return null;
    }


    // Scales the stored font size up once on large iOS tablets.
    public void adjustFontSize() {
        if (Platform.IOS == Theme.platform.getPlatform()) {
            if (ScreenInfo.SizeClass.LARGE_TABLET == Theme.platform.getScreenInfo().sizeClass) {
                // The amended flag is set even when no size was stored, so the scaling runs at
                // most once per store.
                if (!store.getBoolean("preferences.wordFontSizeAmended", false)) {
                    boolean list = AppRegistry.getCurrentProfile().profileId == 1;
                    String value = store.getString(list ? "preferences.listFontSize" : "preferences.wordFontSize", null);
                    if (value != null) {
                        // Scales by 1.4 and truncates: a stored 17 gives 23.8, truncated to 23,
                        // then mapped up to 24. A stored 50 gives about 70, above every entry, so
                        // 60 is kept. A non-numeric stored value throws NumberFormatException.
                        int size = (int) (Integer.parseInt(value) * 1.4);
                        int mapped = -1;
                        for (int i = 0; i < FONT_SIZES.length; i++) {
                            if (FONT_SIZES[i] >= size) {
                                mapped = FONT_SIZES[i];
                                break;
                            }
                        }
                        if (mapped == -1) {
                            mapped = FONT_SIZES[FONT_SIZES.length - 1];
                        }
                        store.setString("preferences.wordFontSize",  Integer.toString(mapped));
                    }
                    store.setBoolean("preferences.wordFontSizeAmended", true);
                    store.commit();
                }
            }
        }

    }

    @Override
    public void onLoad() {
        // Runs on every load; the amended flag turns repeat runs into no-ops.
        adjustFontSize();
    }

}
