/*
 * Implements a lookup screen for browsing people through two category lists, professions as
 * columns and nationalities as rows, combined with a free-text name key. Toggles, keypad typing,
 * list clicks and back navigation update the shared LoadRequest and the two selected entries.
 * commitState then either asks the host for a filtered page or rebuilds the list locally in
 * refreshResults. The host answers through onEvent, deliverPage and deliverRecords, each ending in
 * refreshResults. initialize builds every widget and must run before any other call, and input is
 * ignored until syncRecord or setEnabled sets ready.
 */
package com.weltevia.d.settings;

import com.weltevia.d.model.LoadRequest;
import com.weltevia.d.model.LoadResult;
import com.weltevia.d.model.PageResult;
import com.weltevia.d.model.TableResult;
import com.weltevia.f.preferences.LookupResult;
import com.weltevia.f.preferences.AppSettings;
import com.weltevia.f.preferences.EntryLayout;
import com.weltevia.f.preferences.IndexEntry;
import com.weltevia.f.preferences.LinkHandler;
import com.weltevia.f.preferences.LookupDialog;
import com.weltevia.f.preferences.MatchMode;
import com.weltevia.f.preferences.SearchPlugin;
import com.weltevia.f.preferences.WordEntry;
import com.weltevia.f.preferences.WordListView;
import com.weltevia.render.text.SoftKey;
import com.weltevia.lang.Format;
import com.weltevia.lang.KeyboardLayout;
import com.weltevia.lang.KeyboardLayouts;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.lang.LanguageManager;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids;
import com.weltevia.core.Platform;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.keypad.KeyRouter;
import com.weltevia.keypad.KeypadWidget;
import com.weltevia.keypad.RouterCallback;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.b.n.layout.ToolbarPanel;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.ui.ad.WikiPage;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.Checkable;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.SelectionGroup;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TextField;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.TextListener;
import com.weltevia.ui.widget.ToggleButton;
import com.weltevia.ui.widget.ToggleListener;

import java.util.ArrayList;

/**
 * Dialog that is its own keypad router callback, the listener for the two mode toggles, and the
 * result listener registered on the host in initialize.
 */
public class FilterScreen extends LookupDialog implements RouterCallback, ToggleListener, ResultListener {
	/**
	 * filterText is the lowercased text typed while a one-word category list is shown, null when
	 * empty; language is the code whose alphabet is loaded on the keypad, compared again in
	 * onShow.
	 */
	private String filterText, language;
	/**
	 * pendingIndex holds a value from a deselected entry's getCount so refreshResults can scroll
	 * back to it once; -1 means no scroll is pending.
	 */
	private int keyboardSize, rowSize, pendingIndex;
	/**
	 * awaitingSelection is set by clearPending to force the people list while picks remain; ready
	 * gates applyFilterText and commitState.
	 */
	private boolean awaitingSelection, ready;
	/**
	 * Cached keyboard preferences, compared in onShow to detect changes; "AtoZ" means the plain
	 * alphabet with no layout.
	 */
	private String keyboardType;
	private boolean keyboardUppercase;
	private TextLabel label;
	private TextField searchField;
	private KeypadWidget letterGrid;
	private ArrayList<Character> letters, alternateLetters;
	/**
	 * Reused list filled by filterByText and shown in place of a full category list while
	 * filterText is non-null.
	 */
	private ArrayList<WordEntry> matchingItems;
	private ToggleButton professionToggle, nationalityToggle;
	private KeyRouter letterSource;
	private ResultList resultList;
	private SelectableListPanel modeSwitch;
	private SelectionGroup toggleGroup;
	/**
	 * Request sent to the host: column is the picked profession's index and row the picked
	 * nationality's, -1 when none; key is the lowercased name text; offset is how many records are
	 * already listed.
	 */
	private LoadRequest state;
	private WordEntry selectedProfession, selectedNationality;
	private WikiPage popup;
	private SettingsMenu prefs;
	/**
	 * Full lists from onEvent; the subsets and filteredPeople below come from deliverPage and are
	 * used while state has a filter.
	 */
	private ArrayList<WordEntry> professions, nationalities;
	private ArrayList<IndexEntry> people;
	private ArrayList<WordEntry> professionSubset, nationalitySubset;
	private ArrayList<IndexEntry> filteredPeople;
	private LayoutPanel backButton;
	private ToolbarPanel optionsButton;
	private SettingsView host;

	public FilterScreen(SettingsMenu prefs) {
		super(prefs, false);
		this.prefs = prefs;
		this.matchingItems = new ArrayList<>();
		this.ready = false;
		this.state = new LoadRequest();
		// Only the first construction marks the initial parameters set; every later one resets the
		// preferences to defaults instead.
		if (!prefs.isInitialParamsSet()) {
			prefs.markInitialParamsSet();
		} else {
			prefs.initDefaults();
		}
		this.state.count = prefs.getMatchCount();
	}

	/**
	 * Attaches to the host, registers for results, loads the alphabet, builds the widgets, and
	 * adds the same children to topPage and bottomPage before addPages.
	 */
	public void initialize(SettingsView host, SearchPlugin bookmarks) {
		super.attachClient(host, bookmarks, 391, true);
		this.host = host;
		this.host.setListener((ResultListener) this);
		LanguageConverter lang = LanguageManager.getInstance().getCurrentLanguage();
		// With no current language the screen falls back to "en" and stores it in the manager, so
		// later getCurrentLangCode calls agree with language.
		if (lang == null){
			this.language = "en";
			LanguageManager.getInstance().setLangCode(this.language);
		}else{
			this.language = lang.getLanguageCode();
		}
		state.name = LanguageManager.getCurrentLangCode();
		loadCharacters();
		letterGrid = new KeypadWidget(this);
		letterGrid.setChars(letters);
		letterGrid.setMarker(' ');
		letterGrid.setFillColor(Colors.colorGray);
		letterGrid.setVisible(false);
		keyboardType = prefs.getKeyboardType();
		keyboardUppercase = prefs.isKeyboardUppercase();
		// Any type other than "AtoZ" gets a keyboard layout; "AtoZ" keeps the alphabet order from
		// loadCharacters.
		if (!keyboardType.equals("AtoZ"))
			letterGrid.setLayout(KeyboardLayouts.createLayout(keyboardType));
		letterSource = new KeyRouter(this);
		letterGrid.setKeyHandler(letterSource);
		keyboardSize = prefs.getKeyboardSize();
		searchField = new TextField(this, letterSource);
		searchField.setVisible(true);
		searchField.setNotifyDelay(300);
		searchField.setTextListener(new TextListener() {
			@Override
			public void onTextChanged(String text, boolean committed) {
				// Only uncommitted changes re-run the filter, after the 300 notify delay set
				// above.
				if (!committed)
					applyFilterText();
			}
		});
		label = new TextLabel(this);
		label.setAutoSize(true);
		resultList = new ResultList(this, prefs, host);
		backButton = new LayoutPanel(this, false);
		backButton.setLeadingMargin(Theme.platform.getScreenInfo().dpToPxY(10));
		backButton.setTrailingMargin(Theme.platform.getScreenInfo().dpToPxY(1));
		TextButton backImage = new TextButton(this, 392, new ClickListener() {
			@Override
			public void onClick(ActionWidget button) {
				// The back image leaves the current picks without clearing them; see clearPending.
				clearPending();
			}
		});
		backButton.addChild(backImage, 100, 1);
		backButton.setVisible(false);
		modeSwitch = new SelectableListPanel(this, 4);
		professionToggle = new ToggleButton(modeSwitch, Ids.DisplayConstants.PROFESSIONS);
		nationalityToggle = new ToggleButton(modeSwitch, Ids.DisplayConstants.NATIONALITIES);
		ToggleButton[] choices = new ToggleButton[]{professionToggle, nationalityToggle};
		modeSwitch = new SelectableListPanel(this, choices);
		modeSwitch.setFillColor(Colors.colorWhite);
		toggleGroup = new SelectionGroup(this, choices);
		toggleGroup.setListener(this);
		// On iOS one toggle is always selected, starting with professions; elsewhere none is, and
		// the selection can be cleared. resetSearch, syncRecord and handleBack restore this same
		// start.
		if (Theme.platform.getPlatform() == Platform.IOS) {
			professionToggle.setChecked(true);
			toggleGroup.setSelected(professionToggle);
			toggleGroup.setDeselectable(false);
		} else {
			toggleGroup.setSelected((ToggleButton)null);
			toggleGroup.setDeselectable(true);
		}
		optionsButton = new ToolbarPanel(this, Ids.DisplayConstants.BACK, new BackListener());
		rowSize = prefs.getRowSize();

		topPage.setFillColor(Colors.colorWhite);
		topPage.addChild(label, 30, 2);
		// Search field and keypad heights are twice rowSize and keyboardSize; onShow rewrites
		// these slot values on both pages when the preferences change.
		topPage.addChild(searchField, rowSize * 2, 2);
		topPage.addChild(modeSwitch, 40, 2);
		topPage.addChild(backButton, 40, 2);
		topPage.addChild(resultList, 100, 1);
		topPage.addChild(optionsButton, 40, 2);
		topPage.addChild(letterGrid, keyboardSize * 2, 1);

		bottomPage.setFillColor(Colors.colorWhite);
		bottomPage.addChild(label, 30, 2);
		bottomPage.addChild(searchField, rowSize * 2, 2);
		bottomPage.addChild(modeSwitch, 40, 2);
		bottomPage.addChild(backButton, 30, 2);
		bottomPage.addChild(resultList, 100, 1);
		bottomPage.addChild(optionsButton, 40, 2);
		bottomPage.addChild(letterGrid, keyboardSize * 2, 1);
		updateTitle();
		addPages();
	}

	/**
	 * A disabled screen ignores text input and filter changes, as before the first syncRecord.
	 */
	public void setEnabled(boolean enabled) {
		ready = enabled;
	}

	private void createPopup() {
		popup = new WikiPage(this);
		popup.setListener(new LinkHandler(popup));
	}

	/**
	 * Clears both picks, the name key and the text filter, restores the platform's toggle default,
	 * and shows the mode switch and search field again with the back button hidden.
	 */
	public void resetSearch() {
		selectedNationality = null;
		state.row = -1;
		selectedProfession = null;
		state.column = -1;
		state.key = null;
		filterText = null;
		if (Theme.platform.getPlatform() == Platform.IOS) {
			professionToggle.setChecked(true);
			toggleGroup.setSelected(professionToggle);
		} else {
			toggleGroup.setSelected((ToggleButton)null);
		}
		modeSwitch.setVisible(true);
		searchField.setVisible(true);
		backButton.setVisible(false);
		resultList.setShowHeadings(false);
		resultList.reset();
		searchField.setText("");
		awaitingSelection = false;
	}

	private void loadCharacters() {
		this.letters = LanguageManager.getInstance().getCurrentLanguage().getUpperAlphabet();
		this.alternateLetters = LanguageManager.getInstance().getCurrentLanguage().getUpperLetterList();
	}

	/* single-word lists use the alternate letter set on the keypad */
	private void refreshLetters() {
		ArrayList<Character> chars = resultList.getEntryLayout() == EntryLayout.ONESTRING ? alternateLetters : letters;
		letterGrid.setChars(chars);
		letterGrid.rebuildKeys();
	}

	@Override
	public void onShow() {
		// Preferences are re-read only when prefs reports them loaded, and the flag is cleared so
		// the next show skips this unless it is set again.
		super.onShow();
		if (prefs.isLoaded()) {
			state.count = prefs.getMatchCount();
			prefs.setLoaded(false);
			resultList.refreshMetrics();
			if (keyboardSize != prefs.getKeyboardSize()) {
				keyboardSize = prefs.getKeyboardSize();
				topPage.setChildValueByView(letterGrid, keyboardSize * 2, 1);
				bottomPage.setChildValueByView(letterGrid, keyboardSize * 2, 1);
				MainHolder.main.requestLayout(this);
			}
			String type = prefs.getKeyboardType();
			if (!keyboardType.equals(type) || keyboardUppercase != prefs.isKeyboardUppercase()) {
				keyboardType = type;
				keyboardUppercase = prefs.isKeyboardUppercase();
				// Switching to "AtoZ" drops the layout and reloads the alphabet onto the keys;
				// other types only swap the layout.
				if (type.equals("AtoZ")) {
					letterGrid.setLayout((KeyboardLayout)null);
					loadCharacters();
					refreshLetters();
				} else {
					letterGrid.setLayout(KeyboardLayouts.createLayout(type));
				}
			}
			if (rowSize != prefs.getRowSize()) {
				rowSize = prefs.getRowSize();
				topPage.setChildValueByView(searchField, rowSize * 2, 2);
				bottomPage.setChildValueByView(searchField, rowSize * 2, 2);
				MainHolder.main.requestLayout(this);
			}
			MatchMode mode = prefs.getMatchMode();
			resultList.setMatchMode(mode);
		}
		// A language change since the last show reloads both letter sets and rebuilds the keys.
		if (!language.equals(LanguageManager.getCurrentLangCode())) {
			language = LanguageManager.getCurrentLangCode();
			loadCharacters();
			refreshLetters();
		}
		resultList.computeMetrics();
		updateTitle();
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	@Override
	public void syncRecord(boolean reset) {
		if (reset)
			resetSearch();
		this.host.displayTable(LanguageManager.getCurrentLangCode(), this.state.count);
		ready = true;
		state.name = LanguageManager.getCurrentLangCode();
		selectedNationality = null;
		state.row = -1;
		selectedProfession = null;
		state.column = -1;
		if (Theme.platform.getPlatform() == Platform.IOS) {
			professionToggle.setChecked(true);
			toggleGroup.setSelected(professionToggle);
		} else {
			toggleGroup.setSelected((ToggleButton)null);
		}
		resultList.reset();
		MainHolder.main.refresh();
	}

	@Override
	public void onEvent(TableResult result) {
		professions = result.getColumns();
		nationalities = result.getRows();
		people = result.getEntries();
		resultList.setShowHeadings(false);
		refreshResults();
		MainHolder.main.refresh();
	}

	@Override
	public void deliverPage(PageResult result) {
		professionSubset = result.getColumns();
		nationalitySubset = result.getRows();
		filteredPeople = result.getEntries();
		resultList.setShowHeadings(result.getComplete());
		refreshResults();
		MainHolder.main.refresh();
	}

	@Override
	public void deliverRecords(LoadResult result) {
		if (result.getComplete()) {
			people.addAll(result.getRecords());
			resultList.setIndexEntries(people);
		} else {
			filteredPeople.addAll(result.getRecords());
			resultList.setIndexEntries(filteredPeople);
		}
		resultList.setShowHeadings(result.getLimited());
		resultList.refreshEntries();
		MainHolder.main.refresh();
	}

	/**
	 * The offset is the number of entries already listed, so the host returns the batch after
	 * them; called when the list reports it is done.
	 */
	public void reportCount() {
		state.offset = resultList.getIndexEntries().size();
		this.host.displayRecords(state);
	}

	/**
	 * With a filter the offset restarts at 0 and a fresh page is requested, which returns through
	 * deliverPage; without one the cached full lists are shown at once.
	 */
	private void commitState() {
		if (ready) {
			if (state.hasFilter()) {
				state.offset = 0;
				this.host.displayPage(state);
			} else {
				refreshResults();
			}
		}
	}

	/**
	 * People are listed when awaiting a selection, when no toggle is checked, or when both
	 * categories are picked. Otherwise one category list is shown, or matchingItems while text
	 * filters it. Example: professions checked, nothing picked, no filter and no text gives the
	 * full professions list.
	 */
	private void refreshResults() {
		/* people are listed unless a single category list is still being chosen */
		boolean simple = awaitingSelection
			|| (!professionToggle.isChecked() && !nationalityToggle.isChecked())
			|| (selectedNationality != null && selectedProfession != null);
		if (simple) {
			resultList.setEntryLayout(EntryLayout.TWOSTRING);
			if (state.hasFilter()) {
				resultList.setIndexEntries(filteredPeople);
				Theme.platform.getTracker().logEvent("FP_FilteredPeople");
			} else {
				resultList.setShowHeadings(false);
				resultList.setIndexEntries(people);
				Theme.platform.getTracker().logEvent("FP_Main");
			}
		} else {
			if (!state.hasFilter()) {
				resultList.setEntryLayout(EntryLayout.ONESTRING);
				if (professionToggle.isChecked()) {
					resultList.setEntries(null == filterText ? professions : matchingItems);
					Theme.platform.getTracker().logEvent("FP_Professions");
				} else {
					resultList.setEntries(null == filterText ? nationalities : matchingItems);
					Theme.platform.getTracker().logEvent("FP_Nationalities");
				}
			} else {
				resultList.setEntryLayout(EntryLayout.ONESTRING);
				// While the mode switch is visible the checked toggle decides; once a pick has
				// hidden it, the category not yet picked is listed, so a null selectedProfession
				// means professions.
				if (modeSwitch.isVisible() && professionToggle.isChecked()
					|| !modeSwitch.isVisible() && selectedProfession == null) {
					resultList.setEntries(null == filterText ? professionSubset : matchingItems);
					Theme.platform.getTracker().logEvent("FP_Professions");
				} else {
					resultList.setEntries(null == filterText ? nationalitySubset : matchingItems);
					Theme.platform.getTracker().logEvent("FP_Nationalities");
				}
			}
		}
		refreshLetters();
		resultList.reset();
		// The stored index is turned into a row; for example 7 with 3 columns scrolls to row 2. It
		// is then reset so the scroll happens once.
		if (pendingIndex != -1) {
			resultList.scrollToRow(pendingIndex / resultList.columnCount());
			pendingIndex = -1;
		}
		updateTitle();
	}

	/**
	 * Builds the label: a default string when nothing is chosen, otherwise the key's words, then
	 * any picked nationality and profession.
	 */
	private void updateTitle() {
		StringBuilder sb = new StringBuilder();
		if (selectedProfession == null && selectedNationality == null && null == state.key) {
			sb.append(Theme.platform.getString(390));
		} else if (null != state.key) {
			boolean first = true;
			// Each word of the key is capitalized and empty words from repeated spaces are
			// skipped, so "ann  marie" becomes "Ann Marie".
			for (String word : state.key.split(" ")) {
				if (word.length() == 0) continue;
				if (!first) sb.append(' '); else first = false;
				sb.append(LanguageManager.getInstance().getCurrentLanguage().toUpperChar(word.charAt(0)));
				if (word.length() > 1)
					sb.append(word.substring(1));
			}
		}
		String profession = selectedProfession != null ? selectedProfession.getWord() : null;
		String nationality = selectedNationality != null ? selectedNationality.getWord() : null;
		if (null != profession || null != nationality) {
			sb.append(' ');
			// The category words are wrapped in parentheses only when a name key precedes them.
			if (null != state.key)
				sb.append('(');
			LanguageManager.getInstance().getCurrentLanguage().appendWords(sb, nationality, profession, Format.STYLE_DEFAULT, true);
			if (null != state.key)
				sb.append(')');
		}
		label.setText(sb.toString());
	}

	/**
	 * Toolbar back: steps back one level, then re-lays out the screen.
	 */
	private class BackListener implements ClickListener {
    	@Override
    	public void onClick(ActionWidget button) {
    		handleBack();
    		MainHolder.main.requestLayout(FilterScreen.this);
        }
    }

	@Override
	public boolean handleKey(SoftKey key) {
		// The soft BACK key is consumed whenever handleBack handled a step; otherwise LookupDialog
		// gets it.
		if (key == SoftKey.BACK && handleBack())
			return true;
		return super.handleKey(key);
	}

	/**
	 * Undoes one step in order: typed text, then the awaitingSelection view, then the later pick,
	 * then the only pick, then the toggle. With nothing left it shows the main screen and returns
	 * false.
	 */
	public boolean handleBack() {
		if (searchField.getText().length() > 0) {
			searchField.setText(null);
			applyFilterText();
			return true;
		} else if (awaitingSelection) {
			awaitingSelection = false;
			backButton.setVisible(true);
			MainHolder.main.requestLayout(FilterScreen.this);
			refreshResults();
			return true;
		}
		pendingIndex = -1;
		searchField.setVisible(true);
		// With both picked, the checked toggle shows which category was picked first, so the
		// other, later pick is dropped and its count is kept for scrolling back.
		if (selectedProfession != null && selectedNationality != null) {
			if (professionToggle.isChecked()) {
				pendingIndex = selectedNationality.getCount();
				selectedNationality = null;
				state.row = -1;
			} else {
				pendingIndex = selectedProfession.getCount();
				selectedProfession = null;
				state.column = -1;
			}
		} else if (selectedProfession != null) {
			pendingIndex = selectedProfession.getCount();
			modeSwitch.setVisible(true);
			MainHolder.main.requestLayout(FilterScreen.this);
			selectedProfession = null;
			state.column = -1;
		} else if (selectedNationality != null) {
			pendingIndex = selectedNationality.getCount();
			modeSwitch.setVisible(true);
			MainHolder.main.requestLayout(FilterScreen.this);
			selectedNationality = null;
			state.row = -1;
		} else if (professionToggle.isChecked() || nationalityToggle.isChecked()) {
			if (Theme.platform.getPlatform() == Platform.IOS) {
				professionToggle.setChecked(true);
				toggleGroup.setSelected(professionToggle);
			} else {
				toggleGroup.setSelected((ToggleButton)null);
			}
			// Clearing the toggle puts the name key back into the search field for editing.
			searchField.setText(state.key);
		} else {
			MainHolder.main.showScreen(MainHolder.main.getMainScreen());
			return false;
		}
		// After one pick is removed at most one remains, so the back button shows only while a
		// pick is left.
		backButton.setVisible(selectedProfession != null || selectedNationality != null);
		MainHolder.main.requestLayout(FilterScreen.this);
		resultList.setShowHeadings(false);
		commitState();
		return true;
	}

	@Override
	public void onInputStart() {
		letterGrid.setVisible(true);
		if (Theme.platform.getScreenInfo().sizeClass == ScreenInfo.SizeClass.SMALL_PHONE) {
			label.setVisible(false);
			optionsButton.setVisible(false);
		}
		MainHolder.main.requestLayout(this);
	}

	@Override
	public void onInputEnd() {
		letterGrid.setVisible(false);
		if (Theme.platform.getScreenInfo().sizeClass == ScreenInfo.SizeClass.SMALL_PHONE) {
			label.setVisible(true);
			optionsButton.setVisible(true);
		}
		MainHolder.main.requestLayout(this);
	}

	@Override
	public void onToggled(Checkable toggle, boolean on) {
		if (state.key != null) {
			if (toggleGroup.getSelected() != null) {
				if (searchField.isVisible()) {
					searchField.setVisible(false);
					searchField.setText(null);
					MainHolder.main.requestLayout(FilterScreen.this);
				}
			} else {
				searchField.setVisible(true);
				searchField.setText(state.key);
				MainHolder.main.requestLayout(FilterScreen.this);
			}
		} else if (searchField.getText().length() > 0) {
			searchField.setText(null);
			filterText = null;
			commitState();
		}
		refreshResults();
	}

	/**
	 * Uses the same source choice as refreshResults. contains is case-sensitive, so the filter
	 * text, already lowercased, matches only display text in the same case.
	 */
	private void filterByText() {
		ArrayList<WordEntry> items = modeSwitch.isVisible() && professionToggle.isChecked()
			|| !modeSwitch.isVisible() && selectedProfession == null
				? state.hasFilter() ? professionSubset : professions
				: state.hasFilter() ? nationalitySubset : nationalities;
		matchingItems.clear();
		for (WordEntry word : items) {
			if (word.getDisplay().contains(filterText)) {
				matchingItems.add(word);
			}
		}
	}

	@Override
	public void onResult(LookupResult anchor){
		if (popup == null)
			createPopup();
		popup.clearText();
		popup.openPage(anchor.title, anchor.url);
		popup.startSpinner();
		MainHolder.main.showScreen(popup);
	}

	/**
	 * In a one-word list the text filters categories locally into filterText; otherwise it becomes
	 * the name key sent to the host. Empty text becomes null in both cases, so "" clears the
	 * filter.
	 */
	public void applyFilterText() {
		if (ready) {
			if (resultList.getEntryLayout() == EntryLayout.ONESTRING) {
				filterText = LanguageManager.getInstance().getCurrentLanguage().toLowerText(searchField.getText());
				filterText = filterText.length() != 0 ? filterText : null;
				if (filterText != null)
					filterByText();
			} else {
				state.key = LanguageManager.getInstance().getCurrentLanguage().toLowerText(searchField.getText());
				state.key = state.key.length() != 0 ? state.key : null;
			}
			commitState();
		}
	}

	/**
	 * Numbered word list: a click picks the entry, and finishing the list asks the host for
	 * further records.
	 */
	private class ResultList extends WordListView {
		public ResultList(Component parent, AppSettings prefs, SettingsView host) {
			super(parent, prefs, host, null);
			setMode(2);
			setNumbered(true);
		}

		@Override
		public void onEntryClick(WordEntry entry) {
			selectItem(entry);
    	}

		@Override
		public void onClickDone() {
			FilterScreen.this.reportCount();
		}
    }

    /**
     * The first pick goes to the checked toggle's category and the next to the other. For example,
     * with professions checked the first click sets column and the second sets row. With a name
     * key, the second pick hides the search field.
     */
    public void selectItem(WordEntry entry) {
    		searchField.setText(null);
    		filterText = null;
    		modeSwitch.setVisible(false);
    		if (professionToggle.isChecked()) {
    			if (selectedProfession == null) {
    				selectedProfession = entry;
    				state.column = entry.getIndex();
    			} else {
    				selectedNationality = entry;
    				state.row = entry.getIndex();
    				if (state.key != null)
    					searchField.setVisible(false);
    			}
    		} else {
    			if (selectedNationality == null) {
    				selectedNationality = entry;
    				state.row = entry.getIndex();
    			} else {
    				selectedProfession = entry;
    				state.column = entry.getIndex();
    				if (state.key != null)
    					searchField.setVisible(false);
    			}
    		}
    		// The back button shows only while exactly one category is picked.
    		backButton.setVisible(
    			(selectedNationality != null || selectedProfession != null)
    			&& (selectedNationality == null || selectedProfession == null));
    		MainHolder.main.requestLayout(FilterScreen.this);
    		commitState();
    }

    /**
     * Handler for the back image: with picks it switches to the people list until handleBack
     * leaves it; without picks it clears the toggle and restores the key.
     */
    public void clearPending() {
		if (selectedNationality != null || selectedProfession != null) {
			awaitingSelection = true;
		} else {
			toggleGroup.setSelected((ToggleButton)null);
			searchField.setText(state.key);
		}
		backButton.setVisible(false);
		MainHolder.main.requestLayout(FilterScreen.this);
		refreshResults();
	}
}
