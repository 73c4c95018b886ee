/*
 * Builds and runs the game's start screen: a square start button in the middle, a title above it,
 * optional setting buttons around it, and a column layout of six menu tiles beside them. configure
 * must run first, because it stores layoutConfig and, through buildControls, creates gameSettings,
 * the two pages, the inner panel and every tile layout that the later calls read. onShow reloads
 * each chosen value from the preference store and relabels its button. setSize rewrites the labels
 * to fit the new width and swaps in the tile layout that suits it, and setPosition loads the
 * optional side images that drawForeground paints. Picks made in the popup lists go through the
 * inner listener classes, which write the preferences back and refresh the matching button.
 */
package com.weltevia.about;

import com.weltevia.config.AppFlags;
import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids;
import com.weltevia.core.MenuAction;
import com.weltevia.core.Platform;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.ScreenInfo.SizeClass;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.SoftKey;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.settings.PreferenceStore;
import com.weltevia.settings.SettingsRegistry;
import com.weltevia.settings.SortedChoiceList;
import com.weltevia.b.stats.StatsHub;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.ui.popup.LabelFormatter;
import com.weltevia.ui.popup.PopupItemData;
import com.weltevia.game.ui.GameScreen;
import com.weltevia.game.ui.HelpScreen;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.MainScreen2;
import com.weltevia.game.ui.PagedScreen;
import com.weltevia.game.ui.TitledScreen;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.FormattedContainer;
import com.weltevia.ui.widget.ItemListView;
import com.weltevia.ui.widget.MarkupTextView;
import com.weltevia.ui.widget.StyledText;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.WidgetStyle;

import java.util.ArrayList;

/**
 * First "Start" screen for games.
 * 
 * Contains a big "Start" button, with the title above it and the setting
 * controls around it, next to a layout of menu tiles.
 * 
 * Behaviour varies depending on how much space is available to lay out the
 * tiles. Components may be re-sized and repositioned to fit into available
 * space.
 */
public class StartScreen extends PagedScreen {
	
	/**
	 * Sizes in dp, turned into pixels through ScreenInfo.dpToPxY: 200 caps the start button on
	 * large tablets, 110 and 80 are tile sizes for large and small tablets, and 50 and 45 are
	 * setting-row heights.
	 */
	static final int kMaxButtonSize = 200;
	static final int kBigTabletScreenSize = 110;
	static final int kButtonHeightBase = 50;
	static final int kTabletButtonWidth = 80;
	static final int kButtonHeightSmall = 45;
	/**
	 * Row and header height on large tablets, in dp.
	 */
	private static final int kButtonHeightLarge = 80;
	
	/** Screen opened by the about menu tile, created on first use. */
	private AboutScreen aboutScreen;
	
	/**
	 * Background name from the settings; the inner panel uses it as its image in portrait.
	 */
	private String titleWide;
	/**
	 * Thumbnail name from the settings; the inner panel uses it as its image when not in portrait.
	 */
	private String titleNarrow;
	/**
	 * Largest side of the square start button in px, set by updateSizes.
	 */
	private int maxMenuSize;
	/**
	 * Height in px of the setting rows, set by updateSizes and cut to 75% on large phones when a
	 * grid control is present and AppFlags.enabled is on.
	 */
	private int buttonHeight;
	/**
	 * Upper bound in px for the title label's height.
	 */
	private int headerHeight;
	private TextLabel titleLabel;
	private BackgroundSettings layoutConfig;
	private Bitmap2 leftImage;
	private Bitmap2 rightImage;
	/**
	 * Side image coordinates set in setPosition; both images share imageY, and the right image's
	 * value wins when both are present.
	 */
	private int leftImageX;
	private int rightImageX;
	private int imageY;
	private com.weltevia.b.n.layout.LayoutPanel oneColumnLayout;
	private com.weltevia.b.n.layout.LayoutPanel twoColumnLayout;
	private com.weltevia.b.n.layout.LayoutPanel threeColumnLayout;
	/**
	 * Tile layout now attached to both pages; setSize replaces it when chooseLayout returns
	 * another one.
	 */
	private com.weltevia.b.n.layout.LayoutPanel currentLayout;
	private PopupItemData firstSetting;
	private PopupItemData secondSetting;
	private TextButton mainButton;
	private TextButton gridSizeButton;
	private TextButton difficultyButton;
	private ItemListView difficultyList;
	private MarkupTextView advancedPanel;
	private ItemListView gridSizeList;
	/**
	 * Parallel arrays in which entry i pairs gridColumnOptions[i] with gridRowOptions[i]; both
	 * must have the same length.
	 */
	private int[] gridColumnOptions;
	private int[] gridRowOptions;
	private int gridColumns;
	private int gridRows;
	private SortedChoiceList difficultyOptions;
	private String difficultyKey;
	/**
	 * When non-null, the last difficulty option acts as an advanced mode, and advancedPanel shows
	 * this source's label.
	 */
	private Labeled progress;
	/**
	 * Index into difficultyOptions for the difficulty now shown.
	 */
	private int selectedDifficulty;
	private int selectedGridIndex;
	/**
	 * The inner LayoutPanel class that holds the start button and the setting controls, not the
	 * tile layout class of the same simple name.
	 */
	private LayoutPanel layoutPanel;
	private MainScreen2 screenHost;
	private PreferenceStore preferences;
	private AppProfile gameSettings;

	/** list of buttons with icons in Start Screen */
	private StyledText[] menuButtons = new StyledText[6];

	/**
	 * Create a new Start menu.
	 */
	public StartScreen() {
		super("Start");
		// Each tile is tied to its listener here, before configure runs; only its text and icon
		// change later.
		menuButtons[0] = new StyledText(Ids.DisplayConstants.tutorial, "base/tutorial.png", new TutorialListener());
		menuButtons[1] = new StyledText(Ids.DisplayConstants.settings, "base/settings.png", new SettingsListener());
		menuButtons[2] = new StyledText(Ids.DisplayConstants.highScores, "game/high_scores.png", new HighScoresListener());
		menuButtons[3] = new StyledText(Ids.DisplayConstants.achievements, "game/trophy.png", new AchievementsListener());
		menuButtons[4] = new StyledText("Share", "base/share.png", new ShareListener());
		menuButtons[5] = new StyledText("Zentrix", "base/weltevia.png", new AboutMenuListener());
	}

	/**
	 * Configure the screen.
	 * 
	 * @param bg
	 *            Background and title settings.
	 * @param host
	 *            Main screen that hosts this screen.
	 */
	public void configure(MainScreen2 host, BackgroundSettings bg) {
		// Stored before buildControls, which reads getNote and getColumns from it.
		layoutConfig = bg;
		titleWide = bg.getBackground();
		titleNarrow = bg.getThumbnail();
		firstSetting = bg.getPrimaryColor();
		secondSetting = bg.getSecondaryColor();
		// Must run before the optional controls below, because they are added to layoutPanel,
		// which buildControls creates.
		buildControls(host);
		if (bg.getSetting() != null) {
			setupDifficulty(bg.getSetting(), bg.getName());
		}
		if (bg.getGridColumns() != null) {
			setupGrid(bg.getGridColumns(), bg.getGridRows());
		}
		progress = bg.getLabelSource();
		if (progress != null) {
			// The advanced text panel exists only when a label source is given; onShow, setSize
			// and DifficultyListener test progress before touching it.
			buildAdvancedPanel();
		}
		if (firstSetting != null) {
			// addSettingButton links the new button to the setting through setItem, so
			// updateSetting and the pick listener can find it later.
			addSettingButton(firstSetting, 1, 0);
		}
		if (secondSetting != null) {
			addSettingButton(secondSetting, 5, 4);
		}
	}

	/**
	 * Determine the menu tile size for the given screen.
	 * 
	 * @param info
	 *            Screen information.
	 * 
	 * @return Tile size in dp.
	 */
	private int buttonSizeFor(ScreenInfo info) {
		
		// Large tablets get 110 dp tiles, small tablets 80 dp, and every other size class 66 dp.
		return (info.sizeClass == SizeClass.LARGE_TABLET) ? kBigTabletScreenSize
				: (info.sizeClass == SizeClass.SMALL_TABLET) ? kTabletButtonWidth : 66;
	}

	/**
	 * Fill given layout with menu buttons.
	 * 
	 * @param layoutPanel
	 *            Target layout.
	 * @param tiles
	 *            Target menu buttons.
	 */
	private void populateLayout(com.weltevia.b.n.layout.LayoutPanel layoutPanel, ArrayList<StyledText> tiles) {
		// Puts the tiles into a vertical, framed list panel and appends it to the target layout
		// after a black spacer, so each call adds one spacer and one tile column.
		ScreenInfo info = Theme.platform.getScreenInfo();
		int buttonSize = buttonSizeFor(info);
		SelectableListPanel buttonPanel = new SelectableListPanel(layoutPanel, tiles);
		buttonPanel.setStyle(WidgetStyle.MODERN);
		buttonPanel.setFramed(true);
		buttonPanel.setSizeUnit(0);
		buttonPanel.setVertical(true);
		// Fixed size is half the tile size in dp, turned into px; with 66 dp tiles this is
		// dpToPxY(33).
		buttonPanel.setFixedSize(Theme.platform.getScreenInfo().dpToPxY(buttonSize / 2));
		
		// The web build uses its own text colour; every other platform draws tile text in white.
		if (Theme.platform.getPlatform() == Platform.WEB) {
			buttonPanel.setTextColor(Theme.platform.createColor(255, 222, 242, 196));
		} else {
			buttonPanel.setTextColor(Colors.colorWhite);
		}
		
		// Now we add the layout panel and set column weights.	
		layoutPanel.addChild(new FormattedContainer(layoutPanel, Colors.colorBlack), 1,
				2);
		// The spacer gets weight 1 and the tile column gets the tile size as its weight;
		// chooseLayout overwrites the column weights once the width is known.
		layoutPanel.addChild(buttonPanel, buttonSize, 2);
	}

	/**
	 * Build a single column of tiles.
	 * 
	 * @param helpEnabled
	 *            True to include the high scores and achievements tiles.
	 */
	private void buildSingleColumn( boolean helpEnabled ) {
		// One column in the order tutorial, settings, optional high scores and achievements,
		// share, about; buildControls passes hasFreeVersion as helpEnabled.
		oneColumnLayout = new com.weltevia.b.n.layout.LayoutPanel(topPage, true);
		ArrayList<StyledText> buttons = new ArrayList<StyledText>();
		buttons.add(menuButtons[0]);
		buttons.add(menuButtons[1]);
		if (helpEnabled) {
			buttons.add(menuButtons[2]);
			buttons.add(menuButtons[3]);
		}
		buttons.add(menuButtons[4]);
		buttons.add(menuButtons[5]);
		populateLayout(oneColumnLayout, buttons);
	}

	/**
	 * Build two columns of tiles.
	 * 
	 * @param helpEnabled
	 *            True to include the high scores and achievements tiles.
	 */
	private void buildTwoColumns( boolean helpEnabled ) {
		// Left column: tutorial, settings and optionally high scores; right column: share, about
		// and optionally achievements.
		twoColumnLayout = new com.weltevia.b.n.layout.LayoutPanel(topPage, true);
		ArrayList<StyledText> buttons = new ArrayList<StyledText>();
		buttons.add(menuButtons[0]);
		buttons.add(menuButtons[1]);
		if (helpEnabled) {
			buttons.add(menuButtons[2]);
		}
		ArrayList<StyledText> buttons2 = new ArrayList<StyledText>();
		buttons2.add(menuButtons[4]);
		buttons2.add(menuButtons[5]);
		if (helpEnabled) {
			buttons2.add(menuButtons[3]);
		}
		populateLayout(twoColumnLayout, buttons);
		populateLayout(twoColumnLayout, buttons2);
	}

	/**
	 * Build three columns of tiles.
	 */
	private void buildThreeColumns() {
		// Always holds all six tiles, two per column; buildControls builds it only when
		// hasFreeVersion is set, the only case in which chooseLayout is asked for six tiles.
		threeColumnLayout = new com.weltevia.b.n.layout.LayoutPanel(topPage, true);
		ArrayList<StyledText> buttons = new ArrayList<StyledText>();
		buttons.add(menuButtons[0]);
		buttons.add(menuButtons[1]);
		ArrayList<StyledText> buttons2 = new ArrayList<StyledText>();
		buttons2.add(menuButtons[2]);
		buttons2.add(menuButtons[3]);
		ArrayList<StyledText> buttons3 = new ArrayList<StyledText>();
		buttons3.add(menuButtons[4]);
		buttons3.add(menuButtons[5]);
		populateLayout(threeColumnLayout, buttons);
		populateLayout(threeColumnLayout, buttons2);
		populateLayout(threeColumnLayout, buttons3);
	}

	/**
	 * Choose the tile layout that fits the current width.
	 * 
	 * @param size
	 *            Number of tiles to show.
	 * @return Chosen layout with its column weights set.
	 */
	private com.weltevia.b.n.layout.LayoutPanel chooseLayout(int size) {
		ScreenInfo info = Theme.platform.getScreenInfo();
		// Width per tile in inches, using integer pixel division first.
		double width1 = info.pxToInchesX(width / size);
		com.weltevia.b.n.layout.LayoutPanel panel;
		// One column is used when each tile would get at least 1.3 inches across the full width.
		if (width1 >= 1.3) {
			int buttonWidth = computeCellWidth(1);
			oneColumnLayout.setWeight(1, buttonWidth, 2);
			panel = oneColumnLayout;
		} else if (size > 4 && !(info.pxToInchesX(width * 2 / size) >= 1.3)) {
			int buttonWidth = computeCellWidth(3);
			threeColumnLayout.setWeight(1, buttonWidth, 2);
			threeColumnLayout.setWeight(3, buttonWidth, 2);
			threeColumnLayout.setWeight(5, buttonWidth, 2);
			panel = threeColumnLayout;
		} else {
			int buttonWidth = computeCellWidth(2);
			twoColumnLayout.setWeight(1, buttonWidth, 2);
			twoColumnLayout.setWeight(3, buttonWidth, 2);
			panel = twoColumnLayout;
		}
		return panel;
	}

	/**
	 * Update component size limits for the current screen.
	 */
	private void updateSizes() {
		// Recomputes the pixel sizes that the inner panel's setSize reads; it must run before any
		// layout pass that depends on them.
		ScreenInfo info = Theme.platform.getScreenInfo();
		SizeClass sizeClass = info.sizeClass;
		// 80 dp on large tablets, 45 dp on small phones, otherwise 50 dp.
		buttonHeight = info.dpToPxY((sizeClass == SizeClass.LARGE_TABLET) ? kButtonHeightLarge
				: (sizeClass == SizeClass.SMALL_PHONE) ? kButtonHeightSmall
						: kButtonHeightBase);
		// 200 dp on large tablets, 150 dp on small tablets, otherwise 120 dp.
		maxMenuSize = info.dpToPxY((sizeClass == SizeClass.LARGE_TABLET) ? kMaxButtonSize
				: sizeClass == SizeClass.SMALL_TABLET ? 150
						: 120);
		headerHeight = info.dpToPxY((sizeClass == SizeClass.LARGE_TABLET) ? kButtonHeightLarge
				: 40);
	}

	/**
	 * Create all required components.
	 * 
	 * @param screen
	 *            Main screen that hosts this screen.
	 */
	private void buildControls(MainScreen2 screen) {
		// Runs before any use of topPage and bottomPage below.
		super.initPages();
		/* the main game screen to which this screen is pushed **/
		this.screenHost=screen;
		titleLabel = new TextLabel(this, Ids.DisplayConstants.appTitle);
		titleLabel.setFillColor(null);
		// With a note, the title is drawn on a glossy button image and wraps; otherwise it is
		// plain outlined text.
		if (layoutConfig.getNote() != null) {
			titleLabel.setImagePath("base/black_glossy_button.png");
			titleLabel.setWrapText(true);
			titleLabel.setOutlined(false);
		} else
        {
		    titleLabel.setOutlined(true);
        }
		titleLabel.setTextColor(Colors.colorWhite);
		titleLabel.setAutoSize(true);
		gameSettings = AppRegistry.getCurrentProfile();
		preferences = SettingsRegistry.getInstance().getDefaultStore();
		// The start text depends on whether the profile has ads enabled.
		mainButton = new TextButton(this, gameSettings.adsEnabled ? Ids.DisplayConstants.startAds
				: Ids.DisplayConstants.start);
		
		mainButton.setShape(WidgetStyle.ROUND);
		mainButton.setBackground(Colors.colorGreen);
		mainButton.setAutoFit(true);
		// Sizes are ready before the panel exists, so its first layout pass has them.
		updateSizes();
		// mainButton and titleLabel must already exist, because the panel's constructor adds both
		// to its child list.
		layoutPanel = new LayoutPanel(topPage);
		// The same panel goes into both pages with weight 100.
		topPage.addChild(layoutPanel,100,1);
		layoutPanel.setColumns(layoutConfig.getColumns());
		bottomPage.addChild(layoutPanel, 100, 1);
		mainButton.setListener(new ClickListener() {

			@Override
			public void onClick(ActionWidget sender) {
				
					// Start shows the host game screen that configure passed in.
					MainHolder.main.showScreen(screen);
					
			}
		});
		
		// Apply help settings.
		if (!screen.isHelpEnabled()) {
			// Replace the tutorial tile.
			menuButtons[0].value = gameSettings.hasSpecialSet ? Ids.DisplayConstants.shop
					: Ids.DisplayConstants.help;
			menuButtons[0].label = gameSettings.hasSpecialSet ? "shop/shopping_trolley.png"
					: "base/help.png";
		}
		
		// On the web the achievements tile is shown as help, matching AchievementsListener, which
		// opens help there.
		if (Theme.platform.getPlatform() == Platform.WEB) {
			menuButtons[3].value = Ids.DisplayConstants.help;
			menuButtons[3].label = "base/help.png";
		}
			// Every layout is built now, so that setSize only has to swap one for another.
			buildSingleColumn(gameSettings.hasFreeVersion);
			buildTwoColumns(gameSettings.hasFreeVersion);
			if (gameSettings.hasFreeVersion) {
				buildThreeColumns();
			}
			// The single-column layout is the initial choice; setSize swaps in the layout that
			// fits.
			topPage.addChild(oneColumnLayout, -3, 2);
			bottomPage.addChild(oneColumnLayout, -3, 2);
			currentLayout = oneColumnLayout;
	}

	@Override
	public void onShow() {
		// Chooses which difficulty to show: the last option when advanced mode "2" is stored and a
		// label source exists, otherwise the index of difficultyKey.
		super.onShow();
		if (difficultyButton != null) {
			if (progress != null
					&& preferences.getString("preferences.advancedMode", "1")
							.equals("2")) {
				selectedDifficulty = difficultyOptions.getCount() - 1;
			} else {
				selectedDifficulty = difficultyOptions
						.getIndex(difficultyKey);
				// getIndex can give -1 for an unknown key, which falls back to the first option.
				selectedDifficulty = (selectedDifficulty < 0) ? 0 : selectedDifficulty;
			}
			// The list is created lazily in showDifficultyList, which sets the same selection when
			// it builds it.
			if (difficultyList != null) {
				difficultyList.setSelected(selectedDifficulty);
			}
			// false keeps this reload out of the event log; only user picks are logged.
			refreshDifficulty(false);
			if (progress != null) {
				advancedPanel.setText(progress.getLabel());
			}
		}
		if (gridSizeButton != null) {
			// Both values default to "10"; a stored value that is not a decimal integer makes
			// parseInt throw NumberFormatException.
			gridColumns = Integer
					.parseInt(preferences.getString("preferences.numOfCols",
							"10"));
			gridRows = Integer.parseInt(preferences.getString(
					"preferences.numOfRows", "10"));
			selectedGridIndex = findGridIndex();
			if (selectedGridIndex >= 0 && gridSizeList != null) {
				gridSizeList.setSelected(selectedGridIndex);
			}
			refreshGridSize(false);
		}
		if (firstSetting != null) {
			onEvent(firstSetting);
		}
		if (secondSetting != null) {
			onEvent(secondSetting);
		}
	}

	/**
	 * Load the setting's selection from the preferences and refresh its
	 * button.
	 * 
	 * @param setting
	 *            Setting to load.
	 */
	private void onEvent(PopupItemData setting) {
		// The stored value is the index plus getCount(), the inverse of what OptionClickListener
		// writes. If getCount() is 1, a stored "3" selects index 2, and the default "1" selects
		// index 0.
		setting.setSelected(Integer.parseInt(preferences.getString(setting.getLabel(),
				"1")) - setting.getCount());
		refreshSetting(setting, false);
	}

	/**
	 * Linear search for the entry whose column and row counts both match the current grid. It
	 * returns that entry's index, or gridColumnOptions.length when none matches: with options 8x8,
	 * 10x10, 12x12, a 10x10 grid gives 1 and a 9x9 grid gives 3.
	 */
	private int findGridIndex() {
		int i;
		for (i = 0; i < gridColumnOptions.length; i++) {
			if (gridColumnOptions[i] == gridColumns
					&& gridRowOptions[i] == gridRows) {
				return i;
			}
		}
		return i;
	}

	/**
	 * Add a difficulty button which can show a list of available values.
	 * 
	 * @param options
	 *            Difficulty option set.
	 * @param key
	 *            Difficulty key.
	 */
	private void setupDifficulty(SortedChoiceList options, String key) {
		// The button starts empty; updateDifficulty sets its text from onShow and setSize.
		difficultyButton = new TextButton(this);
		// Focusable child of the central panel.
		layoutPanel.addChild(difficultyButton,true);
		difficultyButton.setWrapContent(true);
		difficultyButton.setAutoFit(true);
		difficultyButton.setBackground(Theme.platform.createColor(0xFF, 0xf2, 0xff, 0x7a));
		difficultyButton.setListener(new ClickListener() {

			@Override
			public void onClick(ActionWidget sender) {
				showDifficultyList();
			}
		});
		this.difficultyOptions = options;
		this.difficultyKey = key;
	}

	/**
	 * Create the advanced mode text view.
	 */
	private void buildAdvancedPanel() {
		// A non-focusable text block whose text comes from progress.getLabel().
		advancedPanel = new MarkupTextView(this);
		layoutPanel.addChild(advancedPanel,false);
		advancedPanel.setFillColor(null);
		advancedPanel.setRawText(true);
		advancedPanel.setTextColor(Colors.colorWhite);
		advancedPanel.setAutoSize(true);
	}

	/**
	 * Show a difficulty list for the current difficulty option.
	 */
	private void showDifficultyList() {
		// The list is built once and reused; options with int keys are shown through their int
		// values, others through their labels, with one DifficultyListener per index.
		if (difficultyList == null) {
			if (difficultyOptions.hasIntKeys()) {
				int[] values = new int[difficultyOptions.getCount()];
				ClickListener[] listeners = new ClickListener[difficultyOptions
						.getCount()];
				for (int i = 0; i < difficultyOptions.getCount(); i++) {
					values[i] = difficultyOptions.getIntValue(i);
					listeners[i] = new DifficultyListener(i);
				}
				difficultyList = new ItemListView(this, values, listeners);
			} else {
				String[] values = new String[difficultyOptions.getCount()];
				ClickListener[] listeners = new ClickListener[difficultyOptions
						.getCount()];
				for (int i = 0; i < difficultyOptions.getCount(); i++) {
					values[i] = difficultyOptions.getLabel(i);
					listeners[i] = new DifficultyListener(i);
				}
				difficultyList = new ItemListView(this, values, listeners);
			}
			
			difficultyList.setStyle(WidgetStyle.MODERN);
			difficultyList.setFramed(true);
			difficultyList.setHighlightSelection(true);
			difficultyList.setCloseOnSelect(true);
			difficultyList.setSelected(selectedDifficulty);
		}
		// Width and anchor are set on every show, because the button may have been resized since
		// the list was built.
		difficultyList.setMinWidth(difficultyButton.getWidth());
		difficultyList.setAnchor(difficultyButton);
		MainHolder.main.showPopup(difficultyList);
	}

	/**
	 * Add a grid selection control.
	 * 
	 * @param columns
	 *            Possible column counts.
	 * @param rows
	 *            Possible row counts.
	 */
	private void setupGrid(int[] columns, int[] rows) {
		// The arrays are kept as passed; showGridList and GridSizeListener read row i with the
		// same index as column i.
		gridColumnOptions = columns;
		gridRowOptions = rows;
		gridSizeButton = new TextButton(this);
		layoutPanel.addChild(gridSizeButton,true);
		gridSizeButton.setWrapContent(true);
		gridSizeButton.setAutoFit(true);
		gridSizeButton.setBackground(Theme.platform.createColor(0xFF, 0xf2, 0xff, 0x7A));
		gridSizeButton.setListener(new ClickListener() {

			@Override
			public void onClick(ActionWidget sender) {
				showGridList();
			}
		});
		// Cuts the row height to 75% on large phones; compound assignment truncates, so 150 px
		// becomes 112. setSize repeats this after updateSizes, which would otherwise restore the
		// full height.
		if ((AppFlags.enabled) && Theme.platform.getScreenInfo().sizeClass == SizeClass.LARGE_PHONE) {
			buttonHeight *= 0.75;
		}
	}

	private void addSettingButton(PopupItemData setting, int color,
			int textColor) {
		TextButton button = new TextButton(this);
		layoutPanel.addChild(button,true);
		button.setListener(new SettingPickListener(setting));
		// The setting keeps this button as its item, which updateSetting labels and the popup
		// anchors to.
		setting.setItem(button);
		button.setWrapContent(true);
		button.setAutoFit(true);
		button.setBackground(Theme.platform.createColor(0xFF, 0xf2, 0xff, 0x7a));
	}

	/**
	 * Show a grid size list for current grid size options.
	 */
	private void showGridList() {
		// Built once, with one row per grid option labelled "columns x rows", for example "10 x
		// 12", and one GridSizeListener per index.
		if (gridSizeList == null) {
			String[] values = new String[gridColumnOptions.length];
			ClickListener[] listeners = new ClickListener[gridColumnOptions.length];
			for (int i = 0; i < gridColumnOptions.length; i++) {
				values[i] = gridColumnOptions[i] + " x " + gridRowOptions[i];
				listeners[i] = new GridSizeListener(i);
			}
			gridSizeList = new ItemListView(this, values, listeners);
			gridSizeList.setStyle(WidgetStyle.MODERN);
			gridSizeList.setFramed(true);
			gridSizeList.setHighlightSelection(true);
			
			TextButton continueButton = new TextButton(this,
					Ids.DisplayConstants.moreOptions);
			continueButton.setShape(WidgetStyle.MODERN);
			continueButton.setBackground(Colors.colorYellow);
			
			continueButton.setListener(new ClickListener() {

				@Override
				public void onClick(ActionWidget sender) {
					// Closes the open popup before moving to the settings screen.
					MainHolder.main.showPopup((Component) null);
					openNextScreen();
				}
			});
			
			gridSizeList.addFooterButton(continueButton);
			gridSizeList.setCloseOnSelect(true);
			gridSizeList.setSelected(selectedGridIndex);
		}
		gridSizeList.setMinWidth(gridSizeButton.getWidth());
		gridSizeList.setAnchor(gridSizeButton);
		MainHolder.main.showPopup(gridSizeList);
	}

	/**
	 * Open the settings screen.
	 */
	private void openNextScreen() {
		// The host builds the settings screen with this screen as its parent, and the main holder
		// shows it.
		TitledScreen settingsScreen = screenHost.openSettings(this);
		MainHolder.main.showScreen(settingsScreen);
	}

	/**
	 * Update grid size button.
	 * 
	 * @param mark
	 *            True to mark in menu.
	 * 
	 * @return True if the button's content changed, false otherwise.
	 */
	private boolean updateGridSize(boolean mark) {
		// The short form is "10 x 10" and the long form is the localized label, a colon and the
		// short form.
		String raw = gridColumns + " x " + gridRows;
		String full = Theme.platform.getString(Ids.DisplayConstants.gridSize)
				+ ":" + raw;
		
		return applyChoice(gridSizeButton, full, raw, "GridSize", mark, raw);
	}

	/**
	 * Uses the long text when it fits, otherwise the short one. The button is only changed, and
	 * the pick only logged when mark is set, if the text differs from what the button already
	 * shows. The return value lets callers skip a redraw when nothing changed.
	 */
	private boolean applyChoice(TextButton button, String full, String raw,
			String group, boolean mark, String chosen) {
		
		if (!fitsWidth(button, full)) {
			full = raw;
		}
		boolean update;
		if (!full.equals(button.getRawText())) {
			update = true;
			button.setText(full);
			if (mark) {
				Theme.platform.getTracker().logEvent("Settings", group, chosen, null, null);
			}
		} else {
			update = false;
		}
		return update;
	}

	/**
	 * Checks if the given title fits in the width limits of the button.
	 * 
	 * @param button
	 *            Given button.
	 * @param full
	 *            Full title.
	 * @return True if the full title fits, false otherwise.
	 */
	private boolean fitsWidth(TextButton button, String full) {
		// The difficulty and grid buttons may use up to 95% of the screen width in portrait or
		// when a first setting exists; every other case allows 70%. With a width of 1000 px these
		// limits are 950 px and 700 px.
		boolean fits;
		int length = button.measureText(full);
		if ((isPortrait() || firstSetting != null)
				&& (button == difficultyButton || button == gridSizeButton)) {
			fits = length < width * 0.95;
		} else {
			fits = length < width * 0.7;
		}
		return fits;
	}

	/**
	 * Update grid size button and redraw if required.
	 * 
	 * @param mark
	 *            True to mark in menu.
	 */
	private void refreshGridSize(boolean mark) {
		// Redraws only when the label actually changed.
		if (updateGridSize(mark)) {
			MainHolder.main.refresh();
		}
	}

	/**
	 * Update the setting's button and redraw if required.
	 * 
	 * @param mark
	 *            True to mark in menu.
	 */
	private void refreshSetting(PopupItemData setting, boolean mark) {
		if (updateSetting(setting, mark)) {
			MainHolder.main.refresh();
		}
	}

	/**
	 * Update the button of the given setting.
	 * 
	 * @param setting
	 *            Setting to show.
	 * @param mark
	 *            True to mark in menu.
	 * 
	 * @return True if the button's content changed, false otherwise.
	 */
	private boolean updateSetting(PopupItemData setting, boolean mark) {
		// The selected index must lie inside getValues(), or the array access throws.
		int index = setting.getSelected();
		int value = setting.getValues()[index];
		String raw;
		// The formatter's text is used when it gives one; when it is absent or returns null, the
		// value is treated as a string resource id.
		if (setting.getFormatter() != null) {
			raw = setting.getFormatter().format(value);
			if (raw == null) {
				raw = Theme.platform.getString(value);
			}
		} else {
			raw = Theme.platform.getString(value);
		}
		String full = Theme.platform.getString(setting.getName()) + ": " + raw;
		
		// The logged choice is the index as a string, not the shown text.
		return applyChoice(setting.getItem(), full, raw, setting.getGroup(),
				mark, Integer.toString(index));
	}

	/**
	 * Update difficulty button.
	 * 
	 * @param mark
	 *            True to mark in menu.
	 * 
	 * @return True if the button's content changed, false otherwise.
	 */
	private boolean updateDifficulty(boolean mark) {
		// The label comes straight from the option list at the current index.
		String raw = difficultyOptions.getLabel(selectedDifficulty);
		String full = Theme.platform.getString(Ids.DisplayConstants.difficulty)
				+ ": " + raw;
		
		return applyChoice(difficultyButton, full, raw, "Difficulty", mark,
				Integer.toString(selectedDifficulty));
	}

	/**
	 * Update difficulty button and redraw if required.
	 * 
	 * @param mark
	 *            True to mark in menu.
	 */
	private void refreshDifficulty(boolean mark) {
		if (updateDifficulty(mark)) {
			MainHolder.main.refresh();
		}
	}

	/**
	 * Store the advanced mode setting and reset the game record.
	 * 
	 * @param mode
	 *            Game mode.
	 */
	private void setAdvancedMode(String mode) {
		// Writes the mode before resetting the host's game record; the host must be a GameScreen,
		// or the cast throws ClassCastException.
		preferences.putString("preferences.advancedMode", mode);

		 ((GameScreen)screenHost).getGameRecord().reset();
	}

	/**
	 * Compute the width weight of a tile column.
	 * 
	 * @param columns
	 *            Number of tile columns.
	 * @return Column width, shrunk when the columns would take too much room.
	 */
	private int computeCellWidth(int columns) {
		// Returns the tile size in dp, scaled down when the columns would be too wide. total is
		// (tile + 1) dp times the column count, in px. The limit is the smaller of 40% of the
		// height and twice the base size. The scale 1 - (total - limit) / total equals limit /
		// total: with 66 dp tiles, 3 columns, 201 px total and a 150 px limit, the result is
		// (int)(0.746 * 66) = 49.
		ScreenInfo info = Theme.platform.getScreenInfo();
		int buttonSize = buttonSizeFor(info);
		int total = info.dpToPxY((buttonSize + 1) * columns);
		int limit = Math.min(height * 4 / 10, info.getBaseSize() * 2);
		return total > limit ? (int) ((1.0 - (double) (total - limit) / total) * buttonSize) : buttonSize;
	}

	/**
	 * Refresh the setting labels for the new size and switch to the tile
	 * layout that fits.
	 */
	@Override
	public void setSize(int cwidth, int cheight) {
		// When the flag is on, sizes are recomputed for the new screen and the large-phone grid
		// cut is applied again.
		if (AppFlags.enabled) {
			updateSizes();
			if (gridSizeButton != null && Theme.platform.getScreenInfo().sizeClass == SizeClass.LARGE_PHONE) {
				buttonHeight *= 0.75;
			}
		}
		// Stored first, because fitsWidth, computeCellWidth and chooseLayout read width and
		// height.
		this.width = cwidth;
		this.height = cheight;
		// A zero width or height skips every label and layout update.
		if (cwidth != 0 && cheight != 0) {
			if (difficultyButton != null) {
				updateDifficulty(false);
			}
			if (progress != null) {
				advancedPanel.setText(progress.getLabel());
			}
			if (gridSizeButton != null) {
				updateGridSize(false);
			}
			if (firstSetting != null) {
				updateSetting(firstSetting, false);
			}
			if (secondSetting != null) {
				updateSetting(secondSetting, false);
			}
			// Six tiles with the free version, four without.
			com.weltevia.b.n.layout.LayoutPanel layout = chooseLayout(gameSettings.hasFreeVersion ? 6 : 4);
			if (currentLayout != layout) {
				// The old layout is replaced in both pages, so that both keep the same child.
				topPage.replaceChild(currentLayout, layout);
				bottomPage.replaceChild(currentLayout, layout);
				currentLayout = layout;
			}
			// The parent lays out the pages only after the labels and the tile layout are final.
			super.setSize(cwidth, cheight);
			if (titleWide != null && layoutConfig.getColumns() == 4) {
				// With a background title and four columns, the inner panel runs two more layout
				// passes at its current size and position.
				layoutPanel.cycleLayout();
				layoutPanel.cycleLayout();
			}
		}
	}

	/**
	 * Load and place the optional side images.
	 */
	@Override
	public void setPosition(int cleft, int ctop) {
		// The parent is positioned first, so that the panel height read below is current.
		super.setPosition(cleft, ctop);
		ScreenInfo info = Theme.platform.getScreenInfo();
		if (layoutConfig.getLeftImage() != null) {
			boolean portrait = isPortrait();
			int panelHeight = layoutPanel.getHeight();
			int imageHeight;
			// In portrait the image height is the configured scale times the panel height, reduced
			// to 87% when the screen info reports landscape; otherwise it is 90% of the panel
			// height, so a 400 px panel gives 360 px.
			if (portrait) {
				double scaled = layoutConfig.getImageScale() * panelHeight;
				imageHeight = (int) ((info.isLandscape() ? 0.87 : 1.0) * scaled);
			} else {
				imageHeight = (int) (panelHeight * 0.9);
			}
			// The bitmap is reloaded only when it is missing or its height differs from the
			// target.
			if (leftImage == null || leftImage.getHeight() != imageHeight) {
				leftImage = Theme.platform.loadBitmap(layoutConfig.getLeftImage(), -1, imageHeight);
			}
			double margin = layoutConfig.getImageMargin();
			double offset = width * margin;
			// The inset is the margin fraction of the width, halved when the screen info reports
			// landscape: a width of 1000 px and a margin of 0.05 give 50 px, or 25 px.
			leftImageX = (int) ((info.isLandscape() ? 0.5 : 1.0) * offset);
			// The image sits 67% of the free height down in portrait and half of it down
			// otherwise: a 400 px panel with a 360 px image gives 20 px.
			imageY = (int) ((portrait ? 0.67 : 0.5) * (panelHeight - leftImage.getHeight()));
		}
		if (layoutConfig.getRightImage() != null) {
			boolean portrait = isPortrait();
			int panelHeight = layoutPanel.getHeight();
			int imageHeight;
			if (portrait) {
				double scaled = layoutConfig.getImageScale() * panelHeight;
				imageHeight = (int) ((info.isLandscape() ? 0.87 : 1.0) * scaled);
			} else {
				imageHeight = (int) (panelHeight * 0.9);
			}
			if (rightImage == null || rightImage.getHeight() != imageHeight) {
				rightImage = Theme.platform.loadBitmap(layoutConfig.getRightImage(), -1, imageHeight);
			}
			// The right image is inset from the right edge by the same rule as the left image.
			int rightEdge = width - rightImage.getWidth();
			double margin = layoutConfig.getImageMargin();
			double offset = width * margin;
			rightImageX = rightEdge - (int) ((info.isLandscape() ? 0.5 : 1.0) * offset);
			imageY = (int) ((portrait ? 0.67 : 0.5) * (panelHeight - rightImage.getHeight()));
		}
	}

	@Override
	public void drawForeground(Canvas2 canvas) {
            // Called from the inner panel's drawForeground, so the side images are drawn together
            // with that panel.
            if (leftImage != null) canvas.drawBitmap(leftImage, leftImageX, imageY, null);
            if (rightImage != null) canvas.drawBitmap(rightImage, rightImageX, imageY, null);
    }

	@Override
	public boolean handleKey(SoftKey key) {
		// MENU opens the settings screen, BACK is passed to the platform controller, and every
		// other key is reported as not handled.
		boolean handled;
		 if (key == SoftKey.MENU) {
			openNextScreen();
			handled = true;
		} else {
			handled = (key == SoftKey.BACK) ? Theme.platform.getController().handleBack() : false;
		}
		return handled;
	}

	/**
	 * Layout container that places the start button in the middle, with the
	 * title above it and the setting controls around it.
	 */
	private class LayoutPanel extends Component {

		/**
		 * setSize computes the margins and the item roles, and setPosition reads them, so setSize
		 * must run before setPosition.
		 */
		private int sideMargin;
		private int topMargin;
		private int columns;
		private Component footerItem;
		private Component leftItem;
		private Component rightItem;
		private Component centerItem;
		/**
		 * Children are drawn and sent touches in the order they were added; focusChildren records
		 * which of them are focusable.
		 */
		private ArrayList<Component> children = new ArrayList<Component>();
		private ArrayList<Component> focusChildren = new ArrayList<Component>();

		/**
		 * Create the panel.
		 * 
		 * @param parent
		 *            Parent component.
		 */
		public LayoutPanel(Component parent) {
			// The start button comes first and is focusable; the title is added but is not
			// focusable.
			super(parent);
			children.add(mainButton);
			focusChildren.add(mainButton);
			
			children.add(titleLabel);
			
			
		}

		/**
		 * Add a child to this container.
		 * 
		 * @param component
		 *            Child component to add.
		 * @param focusable
		 *            True if the component can be focused, false otherwise.
		 */
		public void addChild(Component component, boolean focusable) {
			children.add(component);
			if (focusable) {
				focusChildren.add(component);
			}
		}

		public void setColumns(int columns) {
			this.columns = columns;
		}

		/**
		 * Runs one more layout pass at the current size and position.
		 */
		public void cycleLayout() {
			// Repeats a layout pass with the panel's own current bounds.
			setSize(width, height);
			setPosition(left, top);
		}

		/**
		 * Positions the component so that its centre lands on (x, y).
		 */
		private void centerChild(Component component, int x, int y) {
			component.setPosition(x - component.getWidth() / 2,
					y - component.height / 2);
		}

		@Override
		public void drawForeground(Canvas2 canvas) {
			StartScreen.this.drawForeground(canvas);
		}

		@Override
		public void setSize(int cwidth, int cheight) {
			super.setSize(cwidth, cheight);

			// Pick the wide or narrow title image.
			if (StartScreen.this.isPortrait()) {
				// The background image is used in portrait and the thumbnail otherwise.
				setImagePath(titleWide);
			} else {
				setImagePath(titleNarrow);
			}

			Component numberOrCodePanel = (advancedPanel != null) ? advancedPanel
					: gridSizeButton;
			Component primarySettingItem = (firstSetting != null) ? firstSetting
					.getItem() : null;
			Component secondSettingItem = (secondSetting != null) ? secondSetting
					.getItem() : null;
			// A front screen has no grid or advanced panel, no difficulty button and no first
			// setting.
			boolean frontScreen = numberOrCodePanel == null
					&& difficultyButton == null && firstSetting == null;
			// In portrait, or when a second setting exists, the grid or advanced panel goes
			// centre, the settings go left and right, and difficulty goes in the footer. Otherwise
			// the grid or advanced panel goes left, difficulty right, and the first setting in the
			// footer. A front screen has no right item and shows the second setting in the footer.
			centerItem = (StartScreen.this.isPortrait() || secondSetting != null) ? numberOrCodePanel
					: null;
			leftItem = (StartScreen.this.isPortrait() || secondSetting != null) ? primarySettingItem
					: numberOrCodePanel;
			rightItem = frontScreen ? null
					: (StartScreen.this.isPortrait() || secondSetting != null) ? secondSettingItem
							: difficultyButton;
			footerItem = frontScreen ? secondSettingItem
					: (StartScreen.this.isPortrait() || secondSetting != null) ? difficultyButton
							: primarySettingItem;
			// The start button is square: the smaller of half the width and half the height,
			// capped by maxMenuSize. For 800x600 with a 240 px cap this gives 240, with side
			// margins of 280 and top margins of 180.
			int targetMainSize = Math.min(cwidth / 2, cheight / 2);
			int size = Math.min(maxMenuSize, targetMainSize);
			sideMargin = (cwidth - size) / 2;
			topMargin = (cheight - size) / 2;
			int bottomMargin = topMargin * 9 / 10;
			mainButton.setSize(size, size);
			// The title takes a third of the lower margin when a centre item shares that band,
			// otherwise all of it, capped by headerHeight; with a 180 px top margin that is
			// min(header, 54) or min(header, 162).
			titleLabel.setSize(cwidth,Math.min(headerHeight,
					centerItem != null ? bottomMargin / 3 : bottomMargin));
			// Side items get 90% of one side margin, for example 252 px from 280 px.
			int settingsSize = sideMargin * 9 / 10;
			int diffHeight = Math.min(size, buttonHeight);
			if (centerItem != null) {
				centerItem.setSize(cwidth * 9 / 10,
						Math.min(buttonHeight, bottomMargin * 2 / 3));
			}
			if (leftItem != null) {
				// The advanced panel on the left may be up to 2.5 rows tall, capped at three
				// quarters of the panel height.
				if (leftItem == advancedPanel) {
					leftItem.setSize(settingsSize,
							Math.min(diffHeight * 5 / 2, cheight * 3 / 4));
				} else {
					leftItem.setSize(settingsSize,
							Math.min(diffHeight, cheight / 2));
				}
			}
			if (rightItem != null) {
				rightItem.setSize(settingsSize,
						Math.min(diffHeight, cheight / 2));
			}
			if (footerItem != null) {
				// The footer spans 90% of the width and takes at most a fifth of the height.
				footerItem.setSize(cwidth * 9 / 10,
						Math.min(diffHeight, cheight / 5));
			}
		}

		@Override
		public void setPosition(int cleft, int ctop) {
			super.setPosition(cleft, ctop);
			centerChild(mainButton, cleft + width / 2, ctop + height / 2);
			
			// Position text and image rows.
			int titleCenter = centerItem != null ? (topMargin
					- titleLabel.getHeight() - centerItem.getHeight()) / 3
					: (topMargin - titleLabel.getHeight()) / 2;
			centerChild(titleLabel, cleft + width / 2, ctop + titleCenter
					+ titleLabel.getHeight() / 2);
			if (centerItem != null) {
				centerChild(centerItem, cleft + width / 2, ctop
						+ titleCenter * 2 + titleLabel.getHeight()
						+ centerItem.getHeight() / 2);
			}

			if (leftItem != null) {
				// Side items are centred vertically in the middle of their side margins.
				centerChild(leftItem, cleft + sideMargin / 2, ctop + height / 2);
			}
			if (rightItem != null) {
				centerChild(rightItem, cleft + width - sideMargin / 2, ctop
						+ height / 2);
			}
			if (footerItem != null) {
				// The footer is centred in the band below the start button.
				centerChild(footerItem, cleft + width / 2, ctop + height
						- topMargin / 2);
			}
		}

		@Override
		public void draw(Canvas2 canvas) {
			// Children are drawn after the panel itself, in the order they were added, so later
			// children are drawn on top.
			super.draw(canvas);
			for (Component component : children) {
				component.draw(canvas);
			}
		}

		@Override
		public void onTouch(TouchEvent event) {
			// Every child receives every touch, whether or not another child used it.
			for (Component component : children) {
				component.onTouch(event);
			}
		}
	}

	/**
	 * Listener for setting option events.
	 */
	private class OptionClickListener implements ClickListener {

		private PopupItemData setting;
		int index;

		public OptionClickListener(PopupItemData setting, int index) {
			this.setting = setting;
			this.index = index;
		}

		@Override
		public void onClick(ActionWidget sender) {
			// A pick that changes the selection stores index + getCount(), which onEvent reverses,
			// relabels and logs the button, and marks the main state as loaded; the popup closes
			// in every case.
			if (setting.getSelected() != index) {
				setting.setSelected(index);
				preferences.putString(setting.getLabel(),
						Integer.toString(index + setting.getCount()));
				refreshSetting(setting, true);
				setting.getList().setSelected(index);

				MainHolder.main.getState().setLoaded(true);
			}
			MainHolder.main.showPopup((Component) null);
		}
	}

	/**
	 * Listener for picking setting events.
	 */
	private class SettingPickListener implements ClickListener {

		private PopupItemData setting;

		public SettingPickListener(PopupItemData setting) {
			this.setting = setting;
		}

		@Override
		public void onClick(ActionWidget sender) {
			// The list is built on the first click and kept on the setting, so it keeps its
			// selection between openings.
			ItemListView list = setting.getList();
			if (list == null) {
				int[] options = setting.getValues();
				ClickListener[] listeners = new ClickListener[options.length];
				for (int i = 0; i < options.length; i++) {
					listeners[i] = new OptionClickListener(setting, i);
				}
				list = new ItemListView(StartScreen.this, options, listeners);
				setting.setList(list);
				list.setStyle(WidgetStyle.MODERN);
				list.setFramed(true);
				list.setHighlightSelection(true);
				list.setCloseOnSelect(true);
				list.setSelected(setting.getSelected());
			}
			LabelFormatter formatter = setting.getFormatter();
			// Row texts are rebuilt from the formatter on every opening; rows whose value formats
			// to null keep their earlier text.
			if (formatter != null) {
				int[] values = setting.getValues();
				for (int i = 0; i < values.length; i++) {
					String label = formatter.format(values[i]);
					if (label != null) {
						setting.getList().getChildren()[i]
								.setText(label);
					}
				}
			}
			list.setMinWidth(setting.getItem().getWidth());
			list.setAnchor(setting.getItem());
			MainHolder.main.showPopup(list);
		}
	}

	/**
	 * Listener for setting grid size events.
	 */
	private class GridSizeListener implements ClickListener {

		int index;

		public GridSizeListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(ActionWidget sender) {
			// Only an actual change is stored; both counts are saved as strings under the keys
			// that onShow reads.
			if (gridColumnOptions[index] != gridColumns
					|| gridRowOptions[index] != gridRows) {
				gridColumns = gridColumnOptions[index];
				gridRows = gridRowOptions[index];
				selectedGridIndex = index;
				preferences.putString("preferences.numOfCols",
						Integer.toString(gridColumns));
				preferences.putString("preferences.numOfRows",
						Integer.toString(gridRows));
				refreshGridSize(true);
				gridSizeList.setSelected(index);
				MainHolder.main.getState().setLoaded(true);
			}
			MainHolder.main.showPopup((Component) null);
		}
	}

	/**
	 * Listener for setting difficulty events.
	 */
	private class DifficultyListener implements ClickListener {

		int index;

		public DifficultyListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(ActionWidget sender) {
			// With a label source, the last option means advanced mode. Picking it stores "2" and
			// opens the settings screen without calling setValue; leaving it for another option
			// stores "1" first. With four options, index 3 is advanced.
			if (index != selectedDifficulty) {
				if (progress != null) {
					if (index == difficultyOptions.getCount() - 1) {
						setAdvancedMode("2");
						openNextScreen();
					} else {
						if (selectedDifficulty == difficultyOptions
								.getCount() - 1) {
							setAdvancedMode("1");
						}
						difficultyOptions.setValue(difficultyKey, index);
					}
				} else {
					difficultyOptions.setValue(difficultyKey, index);
				}
				selectedDifficulty = index;
				refreshDifficulty(true);
				difficultyList.setSelected(selectedDifficulty);
				MainHolder.main.getState().setLoaded(true);
				if (progress != null) {
					advancedPanel.setText(progress.getLabel());
				}
			} else if (progress != null
					&& index == difficultyOptions.getCount() - 1) {
				openNextScreen();
			}
			MainHolder.main.showPopup((Component) null);
		}
	}

	/**
	 * Show tutorial listener.
	 */
	private class TutorialListener implements ClickListener {

		@Override
		public void onClick(ActionWidget sender) {
			// With help enabled, the host is given this screen's bounds before the tutorial
			// starts. Otherwise the tile acts as the shop or help tile that buildControls
			// relabelled it to.
			if (screenHost.isHelpEnabled()) {
				screenHost.setSize(width, height);
				screenHost.setPosition(left, top);
				screenHost.startTutorial(StartScreen.this);
			} else if (gameSettings.hasSpecialSet) {
				((GameScreen)screenHost).showStorePage(StartScreen.this);
			} else {
				HelpScreen tutorialScreen = screenHost.openHelp(StartScreen.this);
				MainHolder.main.showScreen(tutorialScreen);
			}
		}
	}

	/**
	 * Settings listener.
	 */
	private class SettingsListener implements ClickListener {

		@Override
		public void onClick(ActionWidget sender) {
			openNextScreen();
		}
	}

	/**
	 * Open game scores listener.
	 */
	private class HighScoresListener implements ClickListener {

		@Override
		public void onClick(ActionWidget sender) {
			// The host must be a GameScreen; the high score table opens at index 0.
			TitledScreen scoreTable = ((GameScreen)screenHost)
					.getHighScoreScreen(StartScreen.this, 0);
			MainHolder.main.showScreen(scoreTable);
		}
	}

	/**
	 * Open achievements listener.
	 */
	private class AchievementsListener implements ClickListener {

		@Override
		public void onClick(ActionWidget sender) {
			// On the web this tile was relabelled as help and opens the help screen; elsewhere it
			// only logs events.
			if (Theme.platform.getPlatform() == Platform.WEB) {
				HelpScreen mainHelp = screenHost.openHelp(StartScreen.this);
				MainHolder.main.showScreen(mainHelp);
			} else {
				 StatsHub.getSink().logEvent((String) null);
				Theme.platform.getTracker().logEvent(
						AppRegistry.getCurrentProfile().shortCode + "_SocialAchievements");
			}
		}
	}

	/**
	 * Sharing tools listener.
	 */
	private class ShareListener implements ClickListener {

		@Override
		public void onClick(ActionWidget sender) {
			// The share is logged with the profile's short code before the platform's share action
			// runs.
			Theme.platform.getTracker().logEvent(
							"Intent",
							"Share",
							AppRegistry.getCurrentProfile().shortCode, null, null);

			Theme.platform.performAction(MainHolder.main.getContext(),MenuAction.SHARE_SCREEN,null);
		}
	}

	/**
	 * About menu listener.
	 */
	private class AboutMenuListener implements ClickListener {

		@Override
		public void onClick(ActionWidget sender) {
			// The about screen is created and its pages initialised on the first click only, then
			// reused.
			if (aboutScreen == null) {
				aboutScreen = new AboutScreen("WelteviaMenu",StartScreen.this);
				aboutScreen.initPages();
			}

			MainHolder.main.showScreen(aboutScreen);

		}
	}
}
