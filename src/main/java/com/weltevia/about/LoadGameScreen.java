/*
 * Shows a player's saved games in two linked tables and lets them open, inspect, step through and
 * delete them. The lower table has one row for saves without a pack, plus one row for each owned
 * pack that matches the loaded game's language and country. Choosing a row there fills the upper
 * table with that row's save records, which the GameScreen handler parses into games. setSaveData
 * seeds both tables, onSaveUpdated receives a pack's records, and selectedFile and selectedIndex
 * track the loaded game across both. A details view with previous and next buttons replaces the
 * split pane while open, and the third action button switches between load and back.
 */
package com.weltevia.about;

import com.weltevia.config.AppRegistry;
import com.weltevia.config.LanguageManager;
import com.weltevia.config.LocaleCodes;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.settings.ByteBuffer;
import com.weltevia.messages.Product;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.b.stats.NamedEntity;
import com.weltevia.b.stats.ProductCatalog;
import com.weltevia.b.stats.RecordSet;
import com.weltevia.b.stats.RecordSink;
import com.weltevia.b.stats.Rows;
import com.weltevia.b.stats.TrainingItem;
import com.weltevia.game.ui.GameScreen;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.b.n.layout.SplitPane;
import com.weltevia.ui.list2.ListModel;
import com.weltevia.ui.list2.Row;
import com.weltevia.ui.list2.TableView;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.ChangeListener;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.MarkupTextView;
import com.weltevia.ui.widget.StyledText;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.TriState;

import java.util.ArrayList;

public class LoadGameScreen extends LayoutPanel {
	
	/**
	 * Save records not tied to a pack; they are shown through the first row of the lower table.
	 */
	private Rows[] saveSlots;
	/**
	 * Rows of the upper table, built by populateList from whichever record array is currently
	 * shown.
	 */
	private GameFileRow[] entries;
	/**
	 * Rows of the lower table; index 0 holds the pack-less saves, and each later index holds one
	 * compatible pack.
	 */
	private SaveSlotRow[] listItems;
	private TrainingItem selectedFile;
	/**
	 * Position of selectedFile within entries, or -1 when the shown records do not contain it.
	 */
	private int selectedIndex;
	private boolean autoSelect;
	private LoadGameState owner;
	
	private TextLabel titleLabel;
	private GameListView gameList;
	private LayoutPanel listPanel;
	private SelectableListView slotList;
	private MarkupTextView infoLabel;
	private RecordSink selectionListener;
	private GameScreen saveManager;
	private SplitPane mainBar;
	private LayoutPanel infoPanel;
	private SelectableListPanel actionBar, infoActions;
	private TextStyle highlightStroke;
	/**
	 * multiSlot is true while the upper table shows a pack's records, which decides its sort
	 * column; canLoad gates whether the lower panel may show.
	 */
	private boolean multiSlot, canLoad;
	/**
	 * Language code in effect when the table headers were last built; a change forces a rebuild in
	 * populateList.
	 */
	private String currentProfile;
	private ProductCatalog saveStore;
	
	public LoadGameScreen(Component parent, RecordSink listener, GameScreen handler) {
		super(parent, true);
		ScreenInfo display = Theme.platform.getScreenInfo();
		saveStore = ProductCatalog.forKey(AppRegistry.getCurrentProfile().shortCode);
		// The parent must be a LoadGameState, whose title this screen sets; any other parent makes
		// this cast throw.
		owner = (LoadGameState)parent;
		
		highlightStroke = Theme.platform.createTextStyle();
		highlightStroke.setFillColor(Colors.colorDarkBlue);
		highlightStroke.setPaintStyle(PaintStyle.STROKE);
		// drawItem reads the stroke width back to inset the highlight.
		highlightStroke.setStrokeWidth(display.dpToPxY(3));
		
		slotList = new SelectableListView(this);
		
		listPanel = new LayoutPanel(this, true);
		titleLabel = new TextLabel(listPanel);
		titleLabel.setFillColor(Theme.platform.createColor(0xff, 0xe6, 0xe6, 0xff));
		// The title row gets weight 30 on large tablets and 20 elsewhere, against the table's
		// weight of 100.
		if (display.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET)
			listPanel.addChild(titleLabel, 30, 2);
		else
			listPanel.addChild(titleLabel, 20, 2);
		
		gameList = new GameListView(this);
		gameList.setMultiSelect(false);
		listPanel.addChild(gameList, 100, 1);
		
		selectionListener = listener;
		saveManager = handler;
		
		mainBar = new SplitPane(this, false);
		mainBar.setKey("loadGame");
		mainBar.setFirstPane(slotList);
		mainBar.setSecondPane(listPanel);
		mainBar.setMinPercent(0);
		mainBar.setMaxPercent(0);
		// The divider starts at half the screen height in pixels.
		mainBar.setDefaultPosition((display.heightPx)/2);
		addChild(mainBar, 100, 1);
		
		buildInfoPanel(display);
		
		ArrayList<StyledText> menu = new ArrayList<StyledText>();
		currentProfile = LanguageManager.getInstance().getCurrentCode();
		// Button order matters, because updateActionStates and the details view address these as
		// children 0, 1 and 2; the open label runs CancelListener.
		menu.add(new StyledText(Ids.DisplayConstants.openLabel, null, new CancelListener()));
		menu.add(new StyledText(Ids.DisplayConstants.deleteLabel, null, new DeleteListener()));
		menu.add(new StyledText(Ids.DisplayConstants.loadLabel, null, new LoadListener()));
		actionBar = new SelectableListPanel(parent, menu);
		actionBar.setFillColor(Colors.colorWhite);
		actionBar.setChildrenEnabled(true);
		actionBar.setSizeUnit(10);
		
		addChild(infoPanel, 100, 1);
		addChild(actionBar, display.getTitleSize(), 2);
		
		ArrayList<String> headers = handler.getHeaderLabels();
		gameList.setModel(new ListModel(headers));
	}
	
	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
	}
	
	public void refreshSaves(boolean multi) {
		ArrayList<String> menu = saveManager.getMenuLabels(multi);
		// The leading '#' header labels the number column that each GameFileRow puts first;
		// clearing the items drops rows built for the old model.
		menu.add(0, "#");
		slotList.setItems((Row[])null);
		slotList.setModel(new ListModel(menu));
	}
	
	private void buildInfoPanel(ScreenInfo display) {
		infoPanel = new LayoutPanel(getParent(), true);
		ArrayList<StyledText> menu = new ArrayList<StyledText>();
		menu.add(new StyledText(Ids.DisplayConstants.previousLabel, null, new StepListener(false)));
		menu.add(new StyledText(Ids.DisplayConstants.nextLabel, null, new StepListener(true)));
		infoActions = new SelectableListPanel(infoPanel, menu);
		infoActions.setFillColor(Colors.colorWhite);
		infoActions.setChildrenEnabled(true);
		infoActions.setSizeUnit(10);
		infoPanel.addChild(infoActions, display.getTitleSize(), 2);
		infoLabel = new MarkupTextView(this);
		infoLabel.setAutoSize(false);
		infoPanel.addChild(infoLabel, 100, 1);
	}
	
	public void setAutoSelect(boolean selectFirst) {
		autoSelect = selectFirst;
	}
	
	public void setCanLoad(boolean enable) {
		canLoad = enable;
	}
	
	public boolean isInfoVisible() {
		return infoPanel.isVisible();
	}
	
	public void showMainMenu() {
		owner.setTitleText(Ids.DisplayConstants.mainTitle);
		mainBar.setVisible(true);
		infoPanel.setVisible(false);
		actionBar.getChildren()[2].setTextResId(Ids.DisplayConstants.loadLabel);
		updateActionStates();
		// With no save row selected, re-apply the pack row selected in the lower table so the
		// upper table matches it.
		if (slotList.getSelectedIndex() == -1) {
			int selection = gameList.getSelectedIndex();
			selectEntry(selection);
		}
		MainHolder.main.refresh();
	}
	
	public void updateActionStates() {
		// Open needs a readable game in the selected row; delete needs a row other than the loaded
		// one whose game is unreadable or has no pack; load/back needs a readable row or a visible
		// pack panel.
		int index = slotList.getSelectedIndex();
		TextButton[] actions = actionBar.getChildren();
		actions[0].setEnabled(index != -1 && entries[index].file != null);
		actions[1].setEnabled((index != -1 && index != selectedIndex && (entries[index].file == null || !entries[index].file.hasPack())) || (slotList.hasOtherSelected() && (entries[index].file == null || !entries[index].file.hasPack())));
		actions[2].setEnabled((index != -1 && entries[index].file != null) || listPanel.isVisible());
	}
	
	private int findSelectedIndex() {
		// Compares by reference, so it finds the row only when populateList reused selectedFile
		// for that row.
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].file == selectedFile)
				return i;
		}
		return -1;
	}
	
	private void populateList(Rows[] games, int selectedId) {
		// A positive id means the records belong to that pack; 0 means the pack-less saves.
		boolean multi = selectedId > 0;
		boolean initial = slotList.getItems() == null;
		// Models are rebuilt only on the first fill, after a language change, or when switching
		// between pack and pack-less records; the pack view sorts on column 0 with flag true, the
		// other on column 2 with flag false.
		if (initial || !LanguageManager.getInstance().getCurrentCode().equals(currentProfile) || multiSlot != multi) {
			refreshSaves(multi);
			ArrayList<String> headers = saveManager.getHeaderLabels();
			gameList.setModel(new ListModel(headers));
			multiSlot = multi;
			if (multiSlot) {
				slotList.setSort(0, true);
			}
			else {
				slotList.setSort(2, false);
			}
			currentProfile = LanguageManager.getInstance().getCurrentCode();
		}
		selectedIndex = -1;
		entries = null;
		if (games != null) {
			entries = new GameFileRow[games.length];
			for (int i = 0; i < entries.length; i++) {
				TrainingItem game = null;
				// The loaded game is reused rather than parsed again, which keeps
				// findSelectedIndex's reference comparison working; for example, if games[1]
				// matches, selectedIndex becomes 1.
				if (selectedFile != null && games[i].id == selectedFile.getGameId()) {
					game = selectedFile;
					selectedIndex = i;
				}
				else {
					try {
						NamedEntity save = saveManager.createGameState();
						save.setStatus(4);
						// Only the first data block is parsed, and the same buffer feeds both the
						// state and the game.
						ByteBuffer buffer = new ByteBuffer(games[i].blocks[0].data);
						save.setData(buffer);
						game = saveManager.createGame(save);
						game.setPackId(selectedId);
						// Level is the 1-based position in the records, so the third record gets
						// level 3; pack-less saves without extra blocks take the game's last step
						// instead.
						game.setLevel(i + 1);
						game.setData(buffer);
						if (games[i].extraBlocks != null) {
							game.setExtra(new ByteBuffer(games[i].extraBlocks[0].data));
						}
						else if (selectedId == 0) {
							game.setLevel(game.getLastStep());
						}
					}
					catch (Exception e) {
						System.out.println("Game File with id " + games[i].id + " is invalid");
						// unreadable saves are listed without a game
						game = null;
					}
				}
				entries[i] = new GameFileRow(games[i], game);
			}
		}
		else
			entries = new GameFileRow[0];
		slotList.setItems(entries);
		slotList.sortItems();
	}
	
	private void selectLoadedGame() {
		if (selectedFile == null)
			return;
		for (int i = 0; i < listItems.length; i++) {
			if (listItems[i].save == null) {
				if (!selectedFile.hasPack()) {
					gameList.select(i);
					return;
				}
			}
			else if (listItems[i].save.getProductId() == selectedFile.getPackId()) {
				gameList.select(i);
				return;
			}
		}
	}
	
	public void setSaveData(RecordSet save, TrainingItem game) {
		selectedFile = game;
		// Only unfinished games get their last-played time set to now.
		if (game != null && !game.hasEnded())
			game.setLastPlayed(System.currentTimeMillis());
		// A null record set or record array becomes an empty array, so later loops need no null
		// check.
		saveSlots = save != null && save.records != null ? save.records : new Rows[0];
		listItems = null;
		gameList.select(-1);
		ArrayList<Product> installed = saveStore.getOwnedPacks();
		ArrayList<Product> compatibleUnits = null;
		if (installed.size() > 0) {
			// Language and country come from the loaded game's pack when it has one, and from
			// app-wide settings otherwise; the country is then resolved for the current profile.
			String language = LocaleCodes.normalizeLanguage(game != null && game.hasPack() ? game.getLanguageCode() : AppRegistry.languageCode);
			String country = game != null && game.hasPack() ? game.getEntry().getCode() : AppRegistry.buildChannel;
			String profile = LocaleCodes.resolveCountry(AppRegistry.getCurrentProfile().profileId, language, country);
			compatibleUnits = new ArrayList<Product>();
			boolean found = false;
			// Collects owned products that match both codes, and stops at the first mismatch after
			// a match, so only the first consecutive run of matches is taken; a matching product
			// that is not owned neither counts nor stops the scan.
			for (Product p : installed) {
				if (p.getLanguage().equals(language) && p.getCountry().equals(profile)) {
					if (p.isOwned()) {
						compatibleUnits.add(p);
						found = true;
					}
				}
				else if (found)
					break;
			}
			// The title shows the language and resolved country only when a compatible pack was
			// found.
			if (found)
				titleLabel.setText(Theme.platform.getString(Ids.DisplayConstants.profileTitle) + " (" + language + "-" + profile + ")");
		}
		// The pack panel shows only when loading is allowed, a record set was given and at least
		// one compatible pack exists.
		listPanel.setVisible(canLoad && save != null && compatibleUnits != null && compatibleUnits.size() > 0);
		// Read before populateList fills the table, so the first-fill sort further down runs only
		// once.
		boolean initial = slotList.getItems() == null;
		boolean listEntriesValid = false;
		if (compatibleUnits != null && compatibleUnits.size() > 0) {
			listItems = new SaveSlotRow[compatibleUnits.size() + 1];
			listItems[0] = new SaveSlotRow(null, saveSlots);
			if (game != null) {
				// Dividing as doubles keeps the fraction; 3 done of 12 total reports 0.25.
				double progress = game.getDone();
				progress /= game.getTotal();
				selectionListener.logAmount(AppRegistry.getCurrentProfile().shortCode, null, game.getGameId(), progress);
			}
			else
				selectionListener.logAmount(AppRegistry.getCurrentProfile().shortCode, null, 0, 0);
			
			for (int i = 0; i < compatibleUnits.size(); i++) {
				Product pack = compatibleUnits.get(i);
				listItems[i + 1] = new SaveSlotRow(pack, null);
				// A loaded game from a listed pack reports its pack id through logCount and marks
				// the list valid, so the pack-less saves are not put into the upper table below.
				if (game != null && game.getPackId() == pack.getProductId()) {
					selectionListener.logCount(AppRegistry.getCurrentProfile().shortCode, null, game.getPackId());
					listEntriesValid = true;
				}
			}
			gameList.setItems(listItems);
		}
		else
			gameList.setItems(new SaveSlotRow[0]);
		
		// Otherwise the upper table shows the pack-less saves, with pack id 0.
		if (!listEntriesValid)
			populateList(saveSlots, 0);
		if (slotList.getItems() != null) {
			selectedIndex = findSelectedIndex();
			// autoSelect opens the loaded game's details at once; without it the split view is
			// shown.
			if (autoSelect) {
				if (selectedIndex != -1)
					slotList.select(selectedIndex);
				String details;
				if (game == null)
					details = "";
				else
					details = game.getDetails(game.getGameId());
				showGameDetails(entries, details, Ids.DisplayConstants.detailsTitle, selectedIndex);
				updateActionStates();
			}
			else
				showMainMenu();
		}
		
		if (gameList.getItems() != null && gameList.getItems().length > 0) {
			// The default sort is set only on the first fill; later calls keep whatever sort the
			// table already has.
			if (initial)
				gameList.setSort(0, true);
			gameList.sortItems();
			selectLoadedGame();
		}
	}
	
	public void onSaveUpdated(RecordSet recordSet, TrainingItem game) {
		selectedFile = game;
		if (game != null && !game.hasEnded())
			game.setLastPlayed(System.currentTimeMillis());
		listPanel.setVisible(canLoad);
		infoPanel.setVisible(false);
		if (!mainBar.isVisible()) {
			showMainMenu();
		}
		boolean initial = slotList.getItems() == null;
		// recordSet.count is used as the pack's product id: the matching lower row stores the
		// records, and null records mark it missing so it re-renders as unknown.
		if (listItems != null) {
			for (int i = 0; i < listItems.length; i++) {
				if (listItems[i].save != null && listItems[i].save.getProductId() == recordSet.count) {
					listItems[i].slots = recordSet.records;
					if (recordSet.records == null) {
						listItems[i].missing = true;
						listItems[i].populate();
					}
					gameList.select(i);
					break;
				}
			}
		}
		// The same count selects pack mode in populateList when it is positive.
		populateList(recordSet.records, recordSet.count);
		if (initial) {
			slotList.setSort(0, true);
			gameList.setSort(0, true);
		}
		slotList.sortItems();
		updateActionStates();
	}
	
	private void deleteSelected() {
		int idCount = slotList.countSelected();
		// the loaded game is never deleted
		if (selectedIndex >= 0 && slotList.isSelected(selectedIndex))
			idCount--;
		// Example: with four rows, rows 0 and 2 selected and the loaded game at 2, one id is
		// deleted and the loaded game moves to index 1 among the three kept rows.
		int[] ids = new int[idCount];
		GameFileRow[] contents = new GameFileRow[entries.length - idCount];
		saveSlots = new Rows[entries.length - idCount];
		int current = 0, newIndex = 0;
		for (int i = 0; i < entries.length; i++) {
			if (slotList.isSelected(i) && i != selectedIndex) {
				ids[current] = entries[i].slot.id;
				current++;
			}
			else {
				if (i == selectedIndex)
					selectedIndex = newIndex;
				saveSlots[newIndex] = entries[i].slot;
				contents[newIndex] = entries[i];
				newIndex++;
			}
		}
		// The ids are reported to the listener and handed to the handler for removal before the
		// tables are rebuilt.
		selectionListener.logIntArray(AppRegistry.getCurrentProfile().shortCode, null, ids);
		saveManager.removeGameIds(ids);
		// Row 0 of the lower table is rebuilt so it shows only the kept records.
		if (listItems != null)
			listItems[0] = new SaveSlotRow(null, saveSlots);
		entries = contents;
		slotList.setItems(entries);
		showMainMenu();
	}
	
	private void showGameDetails(Row[] contents, String details, int title, int selected) {
		owner.setTitleText(title);
		mainBar.setVisible(false);
		infoPanel.setVisible(true);
		// The third button doubles as back while details are shown; showMainMenu sets it back to
		// load.
		actionBar.getChildren()[2].setTextResId(Ids.DisplayConstants.backLabel);
		infoLabel.setText(details);
		updateNavButtons(contents, selected);
		MainHolder.main.refresh();
	}
	
	private void updateNavButtons(Row[] contents, int selected) {
		if (infoActions != null) {
			TextButton[] actions = infoActions.getChildren();
			// Previous is off on the first row and next is off on the last, which keeps
			// StepListener within the array.
			actions[0].setEnabled(selected != -1 && selected != 0);
			actions[1].setEnabled(selected != -1 && selected != contents.length - 1);
		}
	}
	
	private void selectEntry(int selected) {
		// A row whose records are present fills the upper table; a pack row without records only
		// reports its product id through logCount.
		if (selected >= 0) {
			SaveSlotRow selEntry = listItems[selected];
			if (selEntry.slots != null) {
				populateList(selEntry.slots, selEntry.save == null ? 0 : selEntry.save.getProductId());
			}
			else
				selectionListener.logCount(AppRegistry.getCurrentProfile().shortCode, null, selEntry.save.getProductId());
		}
	}
	
	private class SaveSlotRow extends Row {
		
		Product save;
		Rows[] slots;
		boolean missing;
		
		public SaveSlotRow(Product save, Rows[] slots) {
			super(gameList);
			this.save = save;
			this.slots = slots;
			populate();
		}
		
		void populate() {
			ArrayList<String> strings = new ArrayList<String>();
			ArrayList<Object> cells = new ArrayList<Object>();
			// The pack-less row shows 0 and lets the handler summarise its records; pack rows show
			// the product number and then either the handler's pack columns or an unknown label
			// when the store lacks the pack or its records were missing.
			if (save == null) {
				strings.add("0");
				cells.add(new Integer(0));
				saveManager.addGameRow(slots, strings, cells);
			}
			else {
				Product product = saveStore.getPack(save.getProductId());
				if (product == null || missing) {
					strings.add(Integer.toString(save.getProductNumber()));
					cells.add(Integer.valueOf(save.getProductNumber()));
					strings.add(Theme.platform.getString(Ids.DisplayConstants.unknownLabel));
					cells.add(Theme.platform.getString(Ids.DisplayConstants.unknownLabel));
				}
				else {
					strings.add(Integer.toString(save.getProductNumber()));
					cells.add(Integer.valueOf(save.getProductNumber()));
					saveManager.addGameRow(product, strings, cells);
				}
			}
			setStrings(strings);
			this.setCells(cells);
		}
	}
	
	private class GameFileRow extends Row {
		
		Rows slot;
		TrainingItem file;
		
		public GameFileRow(Rows slot, TrainingItem labels) {
			super(slotList);
			ArrayList<String> strings = new ArrayList<String>();
			ArrayList<Object> cells = new ArrayList<Object>();
			// Pack games are numbered by their level and others by slot id; an unreadable save
			// shows the unknown label with 0L as its sort value.
			int displayId = labels != null && labels.hasPack() ? labels.getLevel() : slot.id;
			Integer slotNumber = new Integer(displayId);
			strings.add(slotNumber.toString());
			cells.add(slotNumber);
			if (labels != null) {
				labels.fillRow(strings, cells);
			}
			else {
				strings.add(Theme.platform.getString(Ids.DisplayConstants.unknownLabel));
				cells.add(Long.valueOf(0));
			}
			this.slot = slot;
			file = labels;
			setStrings(strings);
			setCells(cells);
		}

		/**
		 * The game's details, or the slot marked unknown when its save could not be read.
		 */
		String getDetails() {
			return file != null ? file.getDetails(slot.id) : Theme.platform.getString(Ids.DisplayConstants.slotLabel) + " " + slot.id + ": <B>" + Theme.platform.getString(Ids.DisplayConstants.unknownLabel) + "</B>";
		}
	}
	
	private class SelectableListView extends TableView {

		public SelectableListView(Component parent) {
			super(parent);
			scale(0.7);
		}

		@Override
		protected void drawItem(Canvas2 canvas, int index, int y) {
			super.drawItem(canvas, index, y);
			// outline the row of the currently loaded game
			if (index > 0 && index - 1 == selectedIndex) {
				// Insetting by half the stroke keeps the outline inside the row; a 6 px stroke is
				// drawn 3 px in, with width and height reduced by 6.
				int stroke = highlightStroke.getStrokeWidth() / 2;
				canvas.drawRect(stroke, y + stroke, width - highlightStroke.getStrokeWidth(), height - highlightStroke.getStrokeWidth(), highlightStroke);
			}
		}

		@Override
		public void onStateChanged(int index, int column, int state) {
			super.onStateChanged(index, column, state);
			// A change on row 0 recomputes the loaded game's position by searching entries.
			if (index == 0)
				selectedIndex = findSelectedIndex();
			updateActionStates();
		}
	}
	
	private class GameListView extends TableView {
		
		public GameListView(Component parent) {
			super(parent);
			scale(0.7);
		}
		
		@Override
		public void onStateChanged(int index, int column, int state) {
			super.onStateChanged(index, column, state);
			// Row 0 is skipped, and data rows are shifted down by one to index listItems.
			if (index > 0)
				selectEntry(index - 1);
			updateActionStates();
		}
	}
	
	private class DeleteListener implements ClickListener {
		
		@Override
		public void onClick(ActionWidget actionView) {
			MainHolder.main.showDialog(Theme.platform.getString(Ids.DisplayConstants.deleteConfirm), new ChangeListener() {
				
				@Override
				public void onChange(TriState state) {
					// Deletion runs only after the dialog returns YES.
					if (state == TriState.YES)
						deleteSelected();
				}
			});
		}
	}
	
	private class StepListener implements ClickListener {

		boolean forward;
		
		StepListener(boolean step) {
			forward = step;
		}
		
		@Override
		public void onClick(ActionWidget actionView) {
			Row[] contents;
			String details;
			int i = 1;
			int selection = slotList.getSelectedIndex();
			// With no save row selected, stepping moves through the pack list; otherwise it moves
			// through the save rows, and the details text follows the new row.
			if (selection == -1) {
				int current = gameList.getSelectedIndex();
				int entry = current + (forward ? 1 : -1);
				contents = listItems;
				i = entry;
				Product save = listItems[entry].save;
				// The pack-less row's details summarise its records instead of describing a
				// product.
				details = save != null ? saveManager.getGameDetails(save) : saveManager.buildResultDetails(listItems[0].slots);
				if (current > 0)
					gameList.deselect(current);
				gameList.select(entry);
			}
			else {
				int entry = selection + (forward ? 1 : -1);
				contents = entries;
				i = entry;
				GameFileRow next = entries[entry];
				details = next.getDetails();
				if (selection >= 0)
					slotList.deselect(selection);
				slotList.select(entry);
			}
			infoLabel.setText(details);
			updateNavButtons(contents, i);
			updateActionStates();
		}
	}
	
	private class LoadListener implements ClickListener {
		
		@Override
		public void onClick(ActionWidget actionView) {
			int selected = slotList.getSelectedIndex();
			// Load toggles: from details it returns to the split view and scrolls back to the row;
			// otherwise it opens details for the selected save, or failing that for the selected
			// pack row.
			if (isInfoVisible()) {
				showMainMenu();
				if (selected != -1)
					slotList.scrollToRow(selected);
			}
			else if (selected != -1) {
				GameFileRow cell = entries[selected];
				String details = cell.getDetails();
				showGameDetails(entries, details, Ids.DisplayConstants.detailsTitle, selected);
				MainHolder.main.refresh();
			}
			else if (gameList.getSelectedIndex() >= 0) {
				int selection = gameList.getSelectedIndex();
				Product save = listItems[selection].save;
				String details = save != null ? saveManager.getGameDetails(save) : saveManager.buildResultDetails(listItems[0].slots);
				showGameDetails(listItems, details, Ids.DisplayConstants.slotTitle, selection);
			}
		}
	}
	
	private class CancelListener implements ClickListener {
		
		@Override
		public void onClick(ActionWidget actionView) {
			int selection = slotList.getSelectedIndex();
			// Choosing a save other than the loaded one reports its slot id and item before
			// switching to the handler's screen; choosing the loaded one just switches.
			if (selection != -1 && selection != selectedIndex)
				selectionListener.logIntCount(AppRegistry.getCurrentProfile().shortCode, null, entries[selection].slot.id, entries[selection].slot.item);
			MainHolder.main.showScreen(saveManager);
		}
	}
}
