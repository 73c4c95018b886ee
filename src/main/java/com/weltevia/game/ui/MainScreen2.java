/*
 * Builds the main screen on top of PagedScreen's two orientation pages. setup creates the pages
 * and the back button, and buildMenu builds a popup menu with settings and help entries.
 * openSettings and openHelp create those sub-screens once and point their BACK at the caller.
 * While a tutorial runs, setSize, setPosition, draw and the BACK key are forwarded to it until
 * endTutorial clears it and returns to the screen saved by startTutorial. On the web platform the
 * screen records in preferences whether it is showing with no tutorial. setup must run before
 * onShow, setSize or buildMenu, which rely on the preferences, pages and helpLevel it sets.
 */
package com.weltevia.game.ui;

import com.weltevia.config.AbstractScreen;
import com.weltevia.config.AppFlags;
import com.weltevia.lang.LanguageManager;
import com.weltevia.core.Colors;
import com.weltevia.core.Platform;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.SoftKey;
import com.weltevia.settings.PreferenceStore;
import com.weltevia.settings.SettingsBase;
import com.weltevia.settings.SettingsRegistry;
import com.weltevia.about.SettingsPage;
import com.weltevia.ui.ad.AdBanner;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.ui.popup.PopupSelector;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.ScaledImage;
import com.weltevia.ui.widget.TextButton;

import java.util.ArrayList;

public class MainScreen2 extends PagedScreen {
	private PopupSelector menu;
	private LayoutPanel backRow;
	private LayoutPanel topRow;
	private LayoutPanel bottomRow;
	private ScaledImage backButton;
	private ScaledImage menuButton;
	private SettingsPage settingsView;
	private TitledScreen settingsScreen;
	private HelpScreen helpScreen;
	private int helpLevel;
	private PreferenceStore preferences;
	private ScreenInfo display;
	private AbstractScreen tutorial;
	private Screen returnScreen;
	private SettingsBase activity;
	
	/**
	 * Only stores the settings object; the pages, widgets and preferences are not created until
	 * setup.
	 */
	public MainScreen2(SettingsBase activity) {
		super("Main");
		this.activity = activity;
	}
	
	/**
	 * The pages are created first because setSize and draw use them; the helpLevel stored here
	 * decides whether buildMenu adds a help item and which palette openHelp loads.
	 */
	public void setup(int helpLevel) {
		super.initPages();
		this.preferences = SettingsRegistry.getInstance().getDefaultStore();
		display = Theme.platform.getScreenInfo();
		this.helpLevel = helpLevel;
		backButton = new ScaledImage(this, "base/back.png");
		backButton.setFillColor(Colors.colorWhite);
		backButton.setListener(new ClickListener() {
			@Override
			public void onClick(ActionWidget item) {
				Theme.platform.getTracker().logEvent("Navigation", "Back", null, null, null);
				// The back button returns to the app's main screen, not to a stored parent.
				MainHolder.main.showScreen(MainHolder.main.getMainScreen());
			}
		});
	}
		
	/**
	 * Closes the popup, then calls openSettings before showing settingsScreen, because that field
	 * is only filled by openSettings.
	 */
	public class SettingsClickListener implements ClickListener {
		@Override
		public void onClick(ActionWidget item) {
			MainHolder.main.showPopup(null);
			openSettings(MainScreen2.this);
			MainHolder.main.showScreen(settingsScreen);
		}
	}
	
	/**
	 * Closes the popup and shows the help screen, with this screen as its parent for BACK.
	 */
	public class HelpClickListener implements ClickListener {
		@Override
		public void onClick(ActionWidget item) {
			MainHolder.main.showPopup(null);
			MainHolder.main.showScreen(openHelp(MainScreen2.this));
		}
	}
	
	@Override
	public void onShow() {
		super.onShow();
		// The settings event is logged only once the settings object reports that it has loaded.
		if(activity.isLoaded())
			activity.logSettingsEvent();
		// On the web the flag is true only while this screen is shown with no tutorial running;
		// onHide sets it back to false.
		if(Theme.platform.getPlatform() == Platform.WEB) {
			preferences.putBoolean("in_main_window", tutorial == null);
		}
	}
	
	@Override
	public void onHide() {
		super.onHide();
		if(Theme.platform.getPlatform() == Platform.WEB) {
			preferences.putBoolean("in_main_window", false);
		}
	}
	
	/**
	 * Reads the flag written by onShow and onHide; on other platforms these never write it, so it
	 * reads false unless the store already holds the key.
	 */
	public boolean isInMainWindow() {
		return preferences.getBoolean("in_main_window", false);
	}
	
	/**
	 * The title size doubles as the side length of the menu and back icons in setSize.
	 */
	public final int getMenuWidth() {
		return display.getTitleSize();
	}
	
	/**
	 * The settings screen is built once and reused; only its parent changes per call, so BACK from
	 * settings goes to whichever screen opened it.
	 */
	public final TitledScreen openSettings(Screen previous) {
    	if(settingsScreen == null) {
    		settingsScreen = new TitledScreen("Settings", this, false);
    		settingsView = new SettingsPage(settingsScreen);
    		settingsScreen.setContent(settingsView);
    		settingsView.setScreen(settingsScreen);
    	}
    	settingsScreen.setParentScreen(previous);
    	return settingsScreen;
    }
	
	/**
	 * The help screen is built once; on each call its text is reloaded only when the panel's title
	 * id differs from the palette for helpLevel, and its parent is reset to the caller.
	 */
	public HelpScreen openHelp(Screen previous) {
		if(helpScreen == null) {
			helpScreen = new HelpScreen(this, false, isHelpEnabled());
			// The tutorial header button is added only when isHelpEnabled returns true; in this
			// class it returns false.
			if(isHelpEnabled()) {
				final TextButton helpButton = new TextButton(helpScreen, DisplayConstants.HELP_BUTTON);
				helpButton.setWrapContent(true);
				helpButton.setListener(new ClickListener() {
					@Override
					public void onClick(ActionWidget item) {
						startTutorial(helpScreen);
					}
				});
				SelectableListPanel selectableListPanel = new SelectableListPanel(helpScreen, new TextButton[] {
					helpButton
				});
				selectableListPanel.setFillColor(Colors.colorLightBlue);
				helpScreen.setHeader(selectableListPanel, 60);
				helpScreen.setContent(helpScreen.getHelpPanel());
			}
    		helpScreen.getHelpPanel().setFitContent(false);
    		helpScreen.getHelpPanel().setTextResource(Theme.platform.getPalette(helpLevel));
    	}
		if(helpScreen.getHelpPanel().getTitleId() != Theme.platform.getPalette(helpLevel)) {
    		helpScreen.getHelpPanel().setTextResource(Theme.platform.getPalette(helpLevel));
		}
		helpScreen.setParentScreen(previous);
		return helpScreen;
	}

	public ScaledImage getBackButton() {
		return backButton;
	}

	public ScaledImage getMenuButton() {
		return menuButton;
	}
	
	public PopupSelector getMenuList() {
		return menu;
	}
	
	@Override
	public void setSize(int width, int height) {
		// Row sizes are pushed into the pages before super.setSize, so the active page lays out
		// with them.
		if(AppFlags.enabled) {
			ScreenInfo display = Theme.platform.getScreenInfo();
			int iconSizeSmall = getMenuWidth();
			// On tablets the large icon is 1.3 times the title size, truncated, so a size of 40
			// gives 52; on other devices both sizes match.
			int iconSizeLarge = (int)(display.isTablet() ? iconSizeSmall * 1.3 : iconSizeSmall);
			bottomPage.setChildValueByView(backRow, iconSizeSmall, 2);
			if(topRow != null) {
				topRow.setChildValueByView(getBackButton(), iconSizeLarge, 2);
				topRow.setChildValueByView(getMenuButton(), iconSizeLarge, 2);
				// Phones get 6 extra pixels on the top row, e.g. 46 for a title size of 40.
				topPage.setChildValueByView(topRow, (display.isPhone() ? 6 : 0) + iconSizeSmall, 2);
			}
			if(bottomRow != null) {
				bottomRow.setChildValueByView(getMenuButton(), iconSizeLarge, 2);
				backRow.setChildValueByView(getBackButton(), iconSizeLarge, 2);
			}
		}
		
		// The tutorial gets the full screen size after the pages are laid out.
		super.setSize(width, height);
		if(tutorial != null)
			tutorial.setSize(width, height);
	}
	
	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);
		if(tutorial != null)
			tutorial.onResized(left, top);
	}

	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		if(tutorial != null)
			tutorial.drawAll(canvas);
	}
	
	public boolean isHelpEnabled() {
		return false;
	}
	
	public AbstractScreen getTutorial() {
		return tutorial;
	}
	
	/**
	 * The current size and position go to the new tutorial at once, because setSize and
	 * setPosition only forward to a tutorial that already exists. The banner stays disabled until
	 * endTutorial.
	 */
	public void startTutorial(Screen previousScreen) {
		returnScreen = previousScreen;
		tutorial = createTutorial();
		tutorial.setSize(width, height);
		tutorial.onResized(left, top);
        AdBanner.attach(this).setEnabled(false);
		Theme.platform.getTracker().logEvent("Tutorial", "Start", LanguageManager.getCurrentLangCode(), null, null);
		MainHolder.main.showScreen(this);
	}
	
	/**
	 * Re-enables the banner and drops the tutorial, so sizing, drawing and BACK stop forwarding to
	 * it, then shows the screen saved by startTutorial.
	 */
	public void endTutorial(boolean animated) {
        AdBanner.attach(this).setEnabled(true);
		tutorial = null;
		MainHolder.main.showScreen(returnScreen);
	}
	
	public AbstractScreen createTutorial() {
		return null;
	}
	
	/**
	 * Settings is always the first entry; help is added only when the helpLevel from setup is
	 * above zero. addMenuItems may then append more before the lists are copied into arrays.
	 */
	public void buildMenu() {
		menuButton = new ScaledImage(this, "base/menu.png");
		menuButton.setFillColor(Colors.colorWhite);
    	
    	ArrayList<Integer> buttonIds = new ArrayList<Integer>();
    	ArrayList<String> buttonIcons = new ArrayList<String>();
    	ArrayList<ClickListener> buttonActions = new ArrayList<ClickListener>();
    	buttonIds.add(DisplayConstants.SETTINGS_BUTTON);
    	buttonIcons.add("base/settings.png");
    	buttonActions.add(new SettingsClickListener());
    	if(helpLevel > 0) {
	    	buttonIds.add(DisplayConstants.HELP_MENU_ITEM);
	    	buttonIcons.add("base/help.png");
	    	buttonActions.add(new HelpClickListener());
    	}
    	addMenuItems(buttonIds, buttonIcons, buttonActions);
		int itemCount = buttonIds.size();
		int idArray[] = new int[itemCount];
    	String iconArray[] = new String[itemCount];
    	ClickListener actionArray[] = new ClickListener[itemCount];
    	// The popup lists the items in reverse order of addition
    	for(int i = 0; i < itemCount; ++i) {
    		// With the lists [settings, help], i=0 takes j=1, so the popup gets help first and
    		// settings second.
    		int j = itemCount - i - 1;
    		idArray[i] = buttonIds.get(j);
    		iconArray[i] = buttonIcons.get(j);
    		actionArray[i] = buttonActions.get(j);
    	}
    	menu = new PopupSelector(this, idArray, iconArray, actionArray);
    	menu.setAnchor(menuButton, 0, -3);
    	menuButton.setListener(new ClickListener() {
    		@Override
			public void onClick(ActionWidget item) {
    			// The popup opens only when at least one of its items is visible.
    			if(menu.countVisible() > 0) {
    				Theme.platform.getTracker().logEvent("Navigation", "Menu", null, null, null);
    				MainHolder.main.showPopup(menu);
    			}
			} 
		});
	}
	
	/**
	 * Scans linearly by resource id and returns null when nothing matches; buildMenu must have
	 * created the menu first.
	 */
	public TextButton findMenuItem(int id) {
		TextButton items[] = menu.getChildren();
		for(int i = 0, itemCount = items.length; i < itemCount; ++i) {
			TextButton item = items[i];
			if(item.getResId() == id) return item;
		}
		return null;
	}
	
	/**
	 * Empty hook called by buildMenu after the built-in entries; items added to all three lists at
	 * the same index stay together through the reversal.
	 */
	public void addMenuItems(ArrayList<Integer> buttonIds, ArrayList<String> buttonIcons, ArrayList<ClickListener> buttonActions) {
	}
    
    @Override
	public boolean handleKey(SoftKey key) {
		// MENU opens the popup only after buildMenu has run. BACK goes to the main screen unless a
		// tutorial is running, in which case the tutorial pops instead. Any other key returns
		// false so callers can handle it.
		boolean handled = true;
		if(key == SoftKey.MENU && menu != null) {
			MainHolder.main.showPopup(menu);
			MainHolder.main.refresh();
		} else if(key == SoftKey.BACK) {
			if(tutorial == null) MainHolder.main.showScreen(MainHolder.main.getMainScreen());
			else tutorial.pop();
    	} else {
			handled = false;
		}
		return handled;
	}
}
