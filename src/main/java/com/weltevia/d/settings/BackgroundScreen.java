/*
 * Main screen that hosts the filter UI over a SettingsView data source. The constructor selects a
 * fixed profile in AppRegistry and keeps the view. initialize loads constants before base
 * initialization and only then creates the SettingsMenu that getState returns. showHome builds a
 * FilterScreen over that menu and attaches it with the background from createBackground. isNull
 * reports whether the column-count preference has never been stored.
 */
package com.weltevia.d.settings;

import com.weltevia.config.AppRegistry;
import com.weltevia.settings.SettingsBase;
import com.weltevia.settings.SettingsRegistry;
import com.weltevia.about.BackgroundSettings;
import com.weltevia.game.ui.MainScreen;
import com.weltevia.constants.ConstantsLoader;
import com.weltevia.f.preferences.SearchPlugin;

public class BackgroundScreen extends MainScreen {

    private SettingsView view;
    private SettingsMenu panel;
    private SearchPlugin renderer;

    public BackgroundScreen(SettingsView grid, SearchPlugin renderer,
            boolean displayAdsAheadOfTime) {
        super(grid, displayAdsAheadOfTime);
        this.renderer = renderer;
        AppRegistry.selectProfile(5);
        view = grid;        
    }

    @Override
    public void initialize() {
        // Constants load before base initialization. panel exists only after this, so getState
        // returns null before initialize.
        ConstantsLoader.initConstants();
        super.initialize();
        
    	panel = new SettingsMenu();
    }

    @Override
    public SettingsBase getState() {
        return panel;
    }

    /**
     * True when no value is stored under preferences.numOfColumns; the game argument is not used.
     */
    @Override
    public boolean isNull(String game) {
        return (SettingsRegistry.getInstance().getDefaultStore().getString("preferences.numOfColumns", null) == null);
    }

    /**
     * Each call returns a new settings object with the same landscape, portrait, thumbnail and
     * side images, one column and a 0.65 image scale.
     */
    public static BackgroundSettings createBackground(SettingsMenu panel) {
        BackgroundSettings background = new BackgroundSettings("famouspeople/background_landscape.png");

        background.setBackground("famouspeople/background_portrait.jpg");
        background.setThumbnail("famouspeople/background_landscape.jpg");
        background.setColumns(1);
        background.setRightImage("famouspeople/cleopatra.png");
        background.setLeftImage("famouspeople/ghandi.png");
        background.setNote("base/black_glossy_button.png");
        background.setImageScale(0.65);

        return background;
    }

    @Override
    public void showHome() {
        super.showHome();

        // panel is set only by initialize, so showHome depends on initialize having run first.
        FilterScreen search = new FilterScreen(panel);
        search.initialize(view, renderer);

        attachBoard(search, BackgroundScreen.createBackground(panel));
        // If the renderer does not start, the board stays attached but the filter screen is
        // disabled.
        if (!renderer.start(null, search, view)) {
            search.setEnabled(false);
        }

        showTutorialIfNeeded();
    }
}
