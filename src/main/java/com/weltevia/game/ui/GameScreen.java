/*
 * Runs one game screen: it ties a record session, a catalog of game packs and the player's saved
 * GameSettings to the TrainingItem being played. The constructor loads the profile and, when a
 * stats sink exists, registers achievement tags. startGame must run next: it makes this screen the
 * session's listener, builds the menu and popups and, with the special set, sets up the balance,
 * purchase and session managers as message listeners. Session callbacks feed results back;
 * onItemAdded builds a game through the subclass hooks createGame and onGameStarted. A repeating
 * task ticks the running game and calls completeGame, which awards points and shows the finish
 * popup whose choices lead to the next, a new or a stored game.
 */
package com.weltevia.game.ui;

import com.weltevia.config.AbstractScreen;
import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.LocaleCodes;
import com.weltevia.core.Action;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.core.MenuAction;
import com.weltevia.core.Platform;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Task;
import com.weltevia.core.Theme;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.lang.LanguageManager;
import com.weltevia.messages.Product;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageListener;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.settings.ByteBuffer;
import com.weltevia.settings.GameSettings;
import com.weltevia.b.stats.BalanceManager;
import com.weltevia.b.stats.DateFormatter;
import com.weltevia.b.stats.GameListener;
import com.weltevia.b.stats.NamedEntity;
import com.weltevia.b.stats.NamedValue;
import com.weltevia.b.stats.ProductCatalog;
import com.weltevia.b.stats.PurchaseManager;
import com.weltevia.b.stats.RecordSet;
import com.weltevia.b.stats.RecordSink;
import com.weltevia.b.stats.Rows;
import com.weltevia.b.stats.SessionManager;
import com.weltevia.b.stats.StatsHub;
import com.weltevia.b.stats.Tally;
import com.weltevia.b.stats.TrainingItem;
import com.weltevia.ui.ad.AdBanner;
import com.weltevia.ui.popup.DismissablePopup;
import com.weltevia.about.GameHud;
import com.weltevia.about.HighScoreScreen;
import com.weltevia.about.LoadGameScreen;
import com.weltevia.about.LoadGameState;
import com.weltevia.about.StorePage;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.ChangeListener;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TriState;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class GameScreen extends MainScreen2 implements GameListener {
   /**
    * Looked up by the profile's short code in startGame, so it is null until then; all pack
    * ownership, weights and navigation go through it.
    */
   protected ProductCatalog gameList;
   private boolean rateEnabled;
   private boolean rateHidden;
   private boolean wantsExitTask;
   protected TrainingItem currentGame;
   private RecordSink session;
   /**
    * True only while the restart question from onShow is open; NewGameListener skips quitGame
    * during that time so a second prompt is not stacked.
    */
   protected boolean confirmPending;
   /**
    * Counts TimerTick executions across calls; it is reset to 0 on the 100th tick.
    */
   int tickCount;
   protected SessionManager currency;
   protected BalanceManager achievements;
   protected TextButton resumeItem;
   protected TextButton newGameItem;
   protected TextButton nextGameItem;
   /**
    * Ordered game ids sent by the session through onIdsUpdated; navigation for games without a
    * pack steps through this list, and resetSession only asks the session again while it is still
    * null.
    */
   protected ArrayList<Integer> gameIds;
   private StorePage storePage;
   private DismissablePopup toolbar;
   private DismissablePopup rateMenu;
   private DismissablePopup resumeMenu;
   private DismissablePopup confirmMenu;
   private LoadGameScreen controller;
   private LoadGameState scoreView;
   private TitledScreen highScores;
   private Action exitTask;
   private Action refreshTask;
   protected NamedEntity saveFile;
   /**
    * Dispatch targets for onEvent, onReset and onRefresh, called in the order they were added.
    */
   private ArrayList<MessageListener> listeners = new ArrayList<>();
   private boolean scoresEnabled;
   private boolean undoAllowed;
   /**
    * Mirrors the record's clock-hidden flag; when true the HUD bonus is off and idle ticks neither
    * release touch nor repaint.
    */
   private boolean fastMode;
   private String fontName;
   protected AppProfile settings = AppRegistry.getCurrentProfile();
   /**
    * One entry per achievement tag; a count of 10000 marks a finished achievement, and the list
    * stays null when no tags were set up.
    */
   private ArrayList<NamedValue> pendingAchievements;
   /**
    * Index handed to onIndexChanged when the player answers yes in the resume menu.
    */
   private int pendingIndex;
   /**
    * Set by showFinished and consumed once by the next toolbar selection.
    */
   private boolean showFinishDialog;
   protected GameSettings gameRecord;
   protected GameHud hud;

   /**
    * A null profile skips all loading and only sets undoAllowed from the app profile; every later
    * method that reads gameRecord assumes a non-null one.
    */
   public GameScreen(GameSettings profile, boolean scoresEnabled) {
      super(profile);
      this.rateEnabled = false;
      this.scoresEnabled = scoresEnabled;
      this.gameRecord = profile;
      if (profile == null) {
         this.undoAllowed = this.settings.hasSpecialSet;
      } else {
         profile.onLoad();
         if (!profile.isInitialParamsSet()) {
            profile.markInitialParamsSet();
         }

         profile.loadHighScores();
         profile.ensureButtonColor();
         this.fastMode = profile.isClockHidden();
         // Undo needs the special set and is turned off once the player asked not to be asked
         // again about hint use.
         this.undoAllowed = this.settings.hasSpecialSet && !profile.isDoNotConfirmHintUse();
         this.fontName = profile.getSelectedFont();
         // The app profile's themeIndex is used as the number of achievement tags to create; zero
         // or less creates none.
         int achievementCount = this.settings.themeIndex;
         if (achievementCount > 0 && StatsHub.getSink() != null) {
            this.pendingAchievements = new ArrayList<>();

            for(int i = 0; i < achievementCount; ++i) {
               // Profiles 25, 27 and 29 use the fixed prefix "CW", all others their short code.
               // Example: short code "AB" and i = 0 gives tag "AB0001".
               String prefix = this.settings.profileId != 25 && this.settings.profileId != 27 && this.settings.profileId != 29 ? this.settings.shortCode : "CW";
               String tag = prefix + this.padNumber(i + 1);
               this.pendingAchievements.add(new NamedValue(tag, 0));
            }

            // The tags are sent to the stats sink once, all at count 0, before any game ends.
            StatsHub.getSink().saveTags(this.pendingAchievements);
         }
      }

   }

   // Zero-pads the number to four digits.
   private String padNumber(int number) {
      // Example: 7 gives "0007", 42 gives "0042", 999 gives "0999"; 12345 is returned as "12345",
      // longer than four digits.
      return number < 10 ? "000" + number : (number < 100 ? "00" + number : (number < 1000 ? "0" + number : Integer.toString(number)));
   }

   public TrainingItem getCurrentGame() {
      return this.currentGame;
   }

   public GameSettings getGameRecord() {
      return this.gameRecord;
   }

   public StorePage getStorePage(Screen screen) {
      // storePage exists only after startGame ran with both hasSpecialSet and scoresEnabled.
      this.storePage.setParentScreen(screen);
      return this.storePage;
   }

   public void showStorePage(Screen screen) {
      MainHolder.main.showScreen(this.getStorePage(screen));
   }

   /**
    * Duplicates are not filtered, so a listener added twice receives every event twice.
    */
   public void addMessageListener(MessageListener listener) {
      this.listeners.add(listener);
   }

   /**
    * Must run once before the screen is used: it creates the popups, HUD and managers that the
    * callbacks and listeners below read.
    */
   public void startGame(RecordSink session, int screenIndex) {
      super.setup(screenIndex);
      this.session = session;
      if (this.settings.hasSpecialSet) {
         // BalanceManager is initialised before getInstance is read, and achievements must be set
         // before it is added as a message listener further down.
         BalanceManager.init(this.gameRecord, session);
         this.achievements = BalanceManager.getInstance();
      }

      this.gameList = ProductCatalog.forKey(this.settings.shortCode);
      // From here on the session reports its results to this screen's GameListener methods.
      session.setListener(this);
      this.buildMenu();
      // Menu items can only be looked up after buildMenu has created them.
      this.resumeItem = this.findMenuItem(DisplayConstants.RESUME);
      if (this.settings.adsEnabled) {
         this.newGameItem = this.findMenuItem(DisplayConstants.NEW_GAME);
         this.nextGameItem = this.findMenuItem(DisplayConstants.NEXT_GAME);
         // The next-game item starts hidden; only the item's visibility is set here.
         this.nextGameItem.setVisible(false);
      }

      if (this.scoresEnabled) {
         this.hud = new GameHud(this, this.getMenuList());
         this.hud.setFontName(this.gameRecord.getSelectedFont());
         this.hud.setBonusEnabled(!this.fastMode);
         // The HUD bar heads the board in both orientations.
         this.topPage.addChild(this.hud, 40, 2);
         this.bottomPage.addChild(this.hud, 40, 2);
      }

      TrainingItem.clearAll();
      if (this.settings.hasFreeVersion || this.settings.hasSpecialSet) {
         session.removePair(this.settings.shortCode, null);
      }

      // Six items with the free version, three otherwise; indices 0 next game, 1 new game, 2
      // store, 3 high scores, 4 achievements, 5 settings match the branches in ToolbarListener.
      this.toolbar = new DismissablePopup(this, this.settings.hasFreeVersion ? 6 : 3, true, true, new GameScreen.ToolbarListener());
      this.toolbar.setDismissOnClick(true);
      this.toolbar.setHeaderResId(DisplayConstants.FINISHED_TITLE);
      this.toolbar.setItemValue(0, DisplayConstants.NEXT_GAME);
      this.toolbar.setItemValue(1, DisplayConstants.NEW_GAME);
      this.toolbar.setItemValue(2, DisplayConstants.STORE);
      if (this.settings.hasFreeVersion) {
         this.toolbar.setItemValue(3, DisplayConstants.HIGH_SCORES);
         this.toolbar.setItemValue(4, DisplayConstants.ACHIEVEMENTS);
         this.toolbar.setItemValue(5, DisplayConstants.SETTINGS);
      }

      if (this.settings.hasSpecialSet) {
         this.addMessageListener(this.achievements);
         PurchaseManager.init(this.gameRecord, session);
         this.addMessageListener(PurchaseManager.getInstance());
         SessionManager.init(this.gameRecord, session);
         this.currency = SessionManager.getInstance();
         this.addMessageListener(this.currency);
         // The event is removed before loadGames restores owned packs from the record and logged
         // again afterwards.
         session.removeEvent(this.settings.shortCode);
         this.loadGames();
         session.logEvent(this.settings.shortCode);
      }

      if (this.settings.hasSpecialSet && this.scoresEnabled) {
         this.storePage = new StorePage();
         // Items 0 balance, 1 get currency and 2 quit match the branches of ActionMenuListener; a
         // rate item goes at index 3.
         this.rateMenu = new DismissablePopup(this, 3, true, false, new GameScreen.ActionMenuListener());
         this.rateMenu.setItemValue(0, DisplayConstants.BALANCE);
         // In a debug build item 1 gets no label and its checked flag is cleared instead.
         if (AppRegistry.debugBuild) {
            this.rateMenu.setItemChecked(1, false);
         } else {
            this.rateMenu.setItemValue(1, DisplayConstants.GET_CURRENCY);
         }

         this.rateMenu.setItemValue(2, DisplayConstants.QUIT);
         // Yes/No choices plus a toggle row whose state RateOrContinueListener reads through
         // isChecked.
         this.resumeMenu = new DismissablePopup(this, 2, false, false, new GameScreen.RateOrContinueListener());
         this.resumeMenu.setItemValue(0, DisplayConstants.YES);
         this.resumeMenu.setItemValue(1, DisplayConstants.NO);
         this.resumeMenu.addToggleRow(DisplayConstants.DONT_ASK_AGAIN);
         if (this.rateEnabled) {
            // The rate entry stays hidden on iOS or once the player chose not to be asked again.
            this.rateHidden = Theme.platform.getPlatform() == Platform.IOS || this.gameRecord.isDontShowAgain();
            if (!this.rateHidden) {
               this.rateMenu.setItemValue(3, DisplayConstants.RATE_APP);
            }

            if (!this.rateHidden) {
               this.resumeMenu.setItemValue(2, DisplayConstants.RATE_APP);
            }
         }

         // Index 0 opens the stored games and index 1 starts a new game, as QuitListener handles
         // them.
         this.confirmMenu = new DismissablePopup(this, 2, true, false, new GameScreen.QuitListener());
         this.confirmMenu.setTitleResId(DisplayConstants.CONFIRM_TITLE);
         this.confirmMenu.setItemValue(0, DisplayConstants.LOAD_GAME);
         this.confirmMenu.setItemValue(1, DisplayConstants.NEW_GAME);
         session.logAmount(this.settings.shortCode, null, 0, 0.0D);
      }

   }

   /**
    * Asks the session to reset only while no id list has arrived and either free version or
    * special set is on.
    */
   protected void resetSession() {
      if (this.gameIds == null && (this.settings.hasFreeVersion || this.settings.hasSpecialSet)) {
         this.session.removePair(this.settings.shortCode, null);
      }

   }

   /**
    * Restores ownership from the two checksum lists in the record: the first as bought packs, the
    * second as premium packs.
    */
   protected void loadGames() {
      this.gameList.markAllOwned(this.gameRecord.getSpecialChecksums(), false);
      this.gameList.markAllOwned(this.gameRecord.getSpecialChecksums2(), true);
   }

   /**
    * Writes the catalog's current list of the given kind back into the matching checksum field of
    * the record.
    */
   private void syncRecord(boolean premium) {
      if (premium) {
         this.gameRecord.setSpecialChecksums2(this.gameList.getPremiumPacks());
      } else {
         this.gameRecord.setSpecialChecksums(this.gameList.getBoughtPacks());
      }

   }

   public void showConfirm() {
      MainHolder.main.showModal(this.confirmMenu);
   }

   protected void onIndexChanged(int index) {
   }

   /**
    * Marks one pack as owned and persists the whole list of that kind.
    */
   public void updateGameSelection(int id, boolean premium) {
      this.gameList.markOwned(id, premium);
      this.syncRecord(premium);
   }

   /**
    * Reconciles the catalog with an id list from the session. Example: owned packs 1, 2, 3 and ids
    * [2, 4]: the sizes differ, packs 1 and 3 are removed, 2 and 4 are marked owned, and the record
    * is written. A null list changes nothing.
    */
   public void updateGames(ArrayList<Integer> ids, boolean premium) {
      boolean changed = false;
      ArrayList<Product> packs;
      if (premium) {
         packs = this.gameList.getPremiumPacks();
      } else {
         packs = this.gameList.getBoughtPacks();
      }

      // A size mismatch alone counts as a change even when every id is already owned.
      if (ids != null && packs.size() != ids.size()) {
         changed = true;
      }

      if (ids != null) {
         ArrayList<Product> removed = new ArrayList<>();

         for(Product pack : packs) {
            if (!ids.contains(pack.getProductId())) {
               removed.add(pack);
               changed = true;
            }
         }

         if (removed.size() > 0) {
            this.gameList.removePacks(removed, premium);
         }

         Iterator<Integer> iterator = ids.iterator();

         while(iterator.hasNext()) {
            int id = iterator.next().intValue();
            // markOwned reports whether the pack changed, so ids that were already owned do not
            // force a write.
            if (this.gameList.markOwned(id, premium)) {
               changed = true;
            }
         }
      }

      if (changed) {
         this.syncRecord(premium);
      }

   }

   /**
    * The view and its controller are created together on first use and reused afterwards; the
    * methods using controller rely on this having run.
    */
   public TitledScreen getHighScoreView() {
      if (this.scoreView == null) {
         this.scoreView = new LoadGameState(this, true);
         this.controller = new LoadGameScreen(this.scoreView, this.session, this);
         this.scoreView.setContent(this.controller);
      }

      return this.scoreView;
   }

   /**
    * Passing count 0 allows loading from the view and logs a plain request; a positive count logs
    * that count instead. parent must be a Screen, since it is cast to one.
    */
   public void openScreen(boolean autoSelect, int count, Component parent) {
      this.getHighScoreView();
      this.controller.setAutoSelect(autoSelect);
      this.controller.setCanLoad(count == 0);
      this.scoreView.setParentScreen((Screen)parent);
      if (count > 0) {
         this.session.logCount(this.settings.shortCode, null, count);
      } else {
         this.session.logPair(this.settings.shortCode, null);
      }

   }

   @Override
   public void onSelected(RecordSet result) {
      this.controller.setSaveData(result, this.currentGame);
      MainHolder.main.showScreen(this.scoreView);
   }

   /**
    * When no records came back, a message is shown and the pack whose key is result.count is
    * marked not owned; the view is updated but only shown when records exist.
    */
   @Override
   public void onItemRemoved(RecordSet result) {
      if (result.records == null) {
         MainHolder.main.showMessage(DisplayConstants.NO_RECORDS);
         this.gameList.getPack(result.count).setOwned(false);
         this.getHighScoreView();
         this.controller.onSaveUpdated(result, this.currentGame);
      } else {
         this.getHighScoreView();
         this.controller.onSaveUpdated(result, this.currentGame);
         MainHolder.main.showScreen(this.scoreView);
      }

   }

   @Override
   public void onIdsUpdated(ArrayList<Integer> ids) {
      this.gameIds = ids;
   }

   @Override
   public void onDefinitionsUpdated(ArrayList<Product> packs) {
      this.gameList.setPacks(packs);
   }

   /**
    * Each tally's count is the pack key and its total the new weight; tallies for unknown packs
    * are skipped. The store page is repainted after all weights are set.
    */
   @Override
   public void onItemsUpdated(Tally[] tallies) {
      Tally[] items = tallies;
      int count = tallies.length;

      for(int i = 0; i < count; ++i) {
         Tally tally = items[i];
         Product pack = this.gameList.getPack(tally.getCount());
         if (pack != null) {
            pack.setWeight(tally.getTotal());
         }
      }

      MainHolder.main.repaint(this.storePage);
   }

   @Override
   public void onDataUpdated(Object[] data) {
   }

   /**
    * Any scheduled refresh is ended and dropped so it does not keep running while the screen is
    * hidden.
    */
   @Override
   public void onHide() {
      super.onHide();
      if (this.refreshTask != null) {
         this.refreshTask.perform();
         this.refreshTask = null;
      }

   }

   /**
    * Re-checks the running game against the saved record each time the screen appears, but only
    * when a game exists, no tutorial runs and the record has been loaded.
    */
   @Override
   public void onShow() {
      super.onShow();
      if (this.currentGame != null && this.getTutorial() == null && this.gameRecord.isLoaded()) {
         TrainingItem.clearAll();
         this.saveFile = this.gameRecord.createGameState(false);
         // The running game no longer matches the stored one
         if (!this.currentGame.isFinished() && !this.currentGame.getEntry().equals(this.saveFile) && !this.currentGame.getEntry().isArchived() || this.currentGame.isFinished() != this.gameRecord.isGameSourceDefault()) {
            // A game still in progress gets a restart question; yes starts a fresh game, no
            // restores the record's source flag from its pack id. Otherwise a fresh game starts at
            // once.
            if (this.currentGame.isInProgress()) {
               this.confirmPending = true;
               MainHolder.main.showDialog(Theme.platform.getString(DisplayConstants.RESTART_QUESTION), new ChangeListener() {
                  @Override
                  public void onChange(TriState answer) {
                     GameScreen.this.confirmPending = false;
                     if (answer == TriState.YES) {
                        GameScreen.this.finishGame(true);
                     } else {
                        GameScreen.this.resetRecordFlag();
                     }

                  }
               });
            } else {
               this.finishGame(true);
            }
         }

         // These settings are re-read on every show, so changes made to the record elsewhere take
         // effect here.
         this.fastMode = this.gameRecord.isClockHidden();
         this.undoAllowed = this.settings.hasSpecialSet && !this.gameRecord.isDoNotConfirmHintUse();
         this.fontName = this.gameRecord.getSelectedFont();
         if (this.hud != null) {
            this.hud.setBonusEnabled(!this.fastMode);
         }
      }

      // Once the record says not to ask again, the rate items in both menus are cleared.
      if (this.rateEnabled && !this.rateHidden && this.gameRecord.isDontShowAgain()) {
         this.rateHidden = true;
         this.rateMenu.setItemChecked(3, false);
         this.resumeMenu.setItemChecked(2, false);
      }

      if (this.hud != null) {
         this.hud.setFontName(this.fontName);
      }

      // Restarts the tick task for the current game, then updates the ad banner.
      this.scheduleRefresh();
      this.onInputEnd();
   }

   /**
    * The banner is enabled only without a tutorial and, with the special set, only when the game's
    * pack is absent or owned. A changed banner state calls refreshLayout; an unchanged one only
    * repaints.
    */
   private void onInputEnd() {
      if (this.currentGame != null) {
         boolean enabled = this.getTutorial() == null;
         if (enabled && this.settings.hasSpecialSet) {
            Product pack = this.currentGame.getProduct();
            if (pack != null && !pack.isOwned()) {
               enabled = false;
            }
         }

         AdBanner banner = AdBanner.attach(this);
         boolean wasEnabled = banner.isEnabled();
         banner.setEnabled(enabled);
         if (wasEnabled == enabled) {
            MainHolder.main.repaint(this);
         } else {
            MainHolder.main.refreshLayout();
         }
      }

   }

   /**
    * Restores the saved game only when not forced, a game id exists and whether the record came
    * from a pack matches the record's default-source flag. Example: forceNew false, gameId 12,
    * packId 3 and source default true restores; gameId 0 starts new with useSavedPack true.
    */
   protected void loadGameState(boolean forceNew) {
      NamedEntity saved = this.gameRecord.createGameState();
      int gameId = this.gameRecord.getGameId();
      boolean fromPack = this.gameRecord.getPackId() > 0;
      // saveFile is built after the saved state so it can depend on whether a tutorial is running.
      this.saveFile = this.gameRecord.createGameState(this.getTutorial() != null);
      if (!forceNew && gameId != 0 && fromPack == this.gameRecord.isGameSourceDefault()) {
         this.restoreGame(saved);
      } else {
         this.startNewGame(gameId == 0);
      }

   }

   /**
    * Returns null in this class, so setCurrentGame then clears the current game.
    */
   public TrainingItem createGame(NamedEntity state) {
      return null;
   }

   protected void setCurrentGame(TrainingItem game) {
      this.currentGame = game;
      if (this.hud != null) {
         this.hud.setGame(game);
      }

   }

   public NamedEntity createGameState() {
      return null;
   }

   /**
    * A pack id of 0 sets the source flag false, a positive one true; a negative id leaves it
    * unchanged.
    */
   public void resetRecordFlag() {
      int packId = this.gameRecord.getPackId();
      if (packId >= 0) {
         this.gameRecord.setGameSource(packId > 0);
      }

   }

   /**
    * With the special set and the default source, the game is requested from the session instead
    * of built here: useSavedPack picks the locale-matching owned pack or else the first catalog
    * pack, otherwise the store opens. Without it, the game is built at once with status 1.
    */
   private void startNewGame(boolean useSavedPack) {
      Theme.platform.getTracker().logEvent("Game", "New", this.saveFile.getCode(), null, null);
      this.saveFile.setLangCode(LanguageManager.getCurrentLangCode());
      if (AppRegistry.getCurrentProfile().hasSpecialSet && this.gameRecord.isGameSourceDefault()) {
         if (useSavedPack) {
            Product pack = this.findSavedGame();
            int baseNumber;
            if (pack != null) {
               baseNumber = pack.getProductId();
            } else {
               baseNumber = ((Product)this.gameList.getPacks().get(0)).getProductId();
            }

            this.saveFile.setStatus(3);
            // The pack's first product id is passed as both game number and pack id.
            this.session.logIntCount(this.settings.shortCode, null, baseNumber, baseNumber);
         } else {
            this.showStorePage(this);
         }
      } else {
         this.saveFile.setStatus(1);
         this.setCurrentGame(this.createGame(this.saveFile));
      }

   }

   /**
    * Any exception while building or resuming is printed and replaced by a new game, with
    * useSavedPack false.
    */
   private void restoreGame(NamedEntity file) {
      try {
         this.setCurrentGame(this.createGame(file));
         this.resumeGame();
      } catch (Exception e) {
         System.out.println("restoreGame: Exception restoring the game: " + e.getLocalizedMessage());
         e.printStackTrace();
         this.startNewGame(false);
      }

   }

   /**
    * An in-progress game is logged with its id and pack before being replaced; the layout is
    * refreshed only if this screen is the one shown.
    */
   public void finishGame(boolean forceNew) {
      if (this.currentGame != null && this.currentGame.isInProgress()) {
         this.session.logIntCount(this.settings.shortCode, null, this.currentGame.getGameId(), this.currentGame.getPackId());
      }

      this.loadGameState(forceNew);
      if (MainHolder.main.getCurrentScreen() == this) {
         MainHolder.main.refreshLayout();
      }

   }

   /**
    * A playable game whose hasEnded is false gets setEnded(true) before the refresh task is
    * rescheduled.
    */
   public void resumeGame() {
      if (this.currentGame != null && !this.currentGame.hasEnded() && this.currentGame.isPlayable()) {
         this.currentGame.setEnded(true);
      }

      this.scheduleRefresh();
   }

   /**
    * gameIds must be non-null. Wrapping the id in an Integer selects remove(Object), which removes
    * by value and not by index; ids not in the list are ignored and only the first match goes.
    */
   public void removeGameIds(int[] ids) {
      int[] values = ids;
      int count = ids.length;

      for(int i = 0; i < count; ++i) {
         int id = values[i];
         this.gameIds.remove(new Integer(id));
      }

   }

   /**
    * At most one refresh task exists: any old one is ended before a new one is scheduled, and none
    * is scheduled without a game or once it has ended.
    */
   protected final void scheduleRefresh() {
      if (this.refreshTask != null) {
         this.refreshTask.perform();
         this.refreshTask = null;
      }

      if (this.currentGame != null && !this.currentGame.hasEnded()) {
         this.refreshTask = Theme.platform.scheduleRepeating(new Task() {
            @Override
            public void execute() {
               if (GameScreen.this.currentGame != null) {
                  GameScreen.this.currentGame.tick();
                  // Idle ticks release the HUD's touch unless fastMode is on.
                  GameScreen.this.completeGame(!GameScreen.this.fastMode, GameScreen.this.hud);
               }

            }
         }, 1000, true);
      }

   }

   /**
    * Needs a non-null currentGame. Ends a playable game once: points are earned only with the
    * special set, the game advances, its new progress becomes its score, and the finish popup is
    * shown; otherwise it only releases touch on target or repaints.
    */
   public final void completeGame(boolean releaseWhenIdle, Component target) {
      if (!this.currentGame.hasEnded() && this.currentGame.isPlayable()) {
         int previousProgress = this.currentGame.getProgress();
         int earned = 0;
         this.currentGame.setEnded(true);
         if (this.settings.hasSpecialSet) {
            earned = this.currentGame.getScore();
            this.achievements.addPoints(earned, true, "EARN", null, true);
         }

         this.currentGame.setLastPlayed(System.currentTimeMillis());
         this.currentGame.advance();
         int rank = this.currentGame.getNextStep();
         int progress = this.currentGame.getProgress();
         this.currentGame.setScore(progress);
         boolean achievementUnlocked = false;
         int previousTime = 0;
         // A previous time is reported only when there was earlier progress and the new value is
         // lower. Example: 300 before and 240 now gives 240; 0 before gives no previous time.
         if (previousProgress != 0 && progress < previousProgress) {
            previousTime = progress;
         }

         if (this.pendingAchievements != null) {
            achievementUnlocked = this.awardAchievements(this.currentGame);
         }

         this.showFinished(rank, previousTime, achievementUnlocked, earned);
         MainHolder.main.repaint(this);
      } else if (releaseWhenIdle) {
         if (target != null) {
            MainHolder.main.releaseTouchNow(target);
         } else {
            MainHolder.main.repaint(this);
         }
      }

   }

   /**
    * Entries already at 10000 are skipped. The count is read again after checkAchievement, so only
    * an entry that reaches 10000 during this call makes the result true.
    */
   protected boolean awardAchievements(TrainingItem game) {
      boolean completed = false;
      if (this.pendingAchievements != null) {
         Iterator<NamedValue> iterator = this.pendingAchievements.iterator();

         while(iterator.hasNext()) {
            NamedValue achievement = iterator.next();
            if (achievement.count < 10000) {
               if (this.checkAchievement(achievement, game)) {
                  StatsHub.getSink().logValue(achievement.name, achievement.count);
               }

               if (achievement.count == 10000) {
                  completed = true;
               }
            }
         }
      }

      return completed;
   }

   /**
    * Returns false here, so nothing is logged or unlocked.
    */
   protected boolean checkAchievement(NamedValue achievement, TrainingItem game) {
      return false;
   }

   /**
    * Starting a tutorial always replaces the current game with a fresh one.
    */
   @Override
   public void startTutorial(Screen screen) {
      super.startTutorial(screen);
      this.finishGame(true);
   }

   /**
    * The saved game comes back only when one exists and the tutorial is closable; getTutorial is
    * read before super.endTutorial runs, and the record is marked loaded so onShow checks it
    * again.
    */
   @Override
   public void endTutorial(boolean closing) {
      NamedEntity saved = this.gameRecord.createGameState();
      if (this.gameRecord.getGameId() != 0 && this.getTutorial().isClosable()) {
         this.restoreGame(saved);
      } else {
         this.setCurrentGame((TrainingItem)null);
      }

      MainHolder.main.refresh();
      this.gameRecord.setLoaded(true);
      super.endTutorial(closing);
   }

   /**
    * An unfinished game needs confirmation; a yes logs the quit only if the game still has not
    * ended. Without a game nothing happens.
    */
   public void quitGame() {
      if (this.currentGame != null) {
         if (this.currentGame.isInProgress() && !this.currentGame.hasEnded()) {
            MainHolder.main.showConfirm(Theme.platform.getString(DisplayConstants.QUIT_UNFINISHED_QUESTION), Theme.platform.getString(DisplayConstants.NEW_GAME), Theme.platform.getString(DisplayConstants.NEW_GAME), Theme.platform.getString(DisplayConstants.NO), false, new ChangeListener() {
               @Override
               public void onChange(TriState answer) {
                  if (answer == TriState.YES) {
                     if (!GameScreen.this.currentGame.hasEnded()) {
                        Theme.platform.getTracker().logEvent("Game", "QuitUnfinished", null, null, null);
                     }

                     Theme.platform.getController().pushView(GameScreen.this);
                     GameScreen.this.gameRecord.setGameSource(false);
                     GameScreen.this.finishGame(true);
                  }

               }
            });
         } else {
            Theme.platform.getController().pushView(this);
            this.gameRecord.setGameSource(false);
            this.finishGame(true);
            if (this.wantsExitTask) {
               // Only when wantsExitTask is set does a TimerTick task start with interval 50.
               this.exitTask = Theme.platform.scheduleRepeating(new GameScreen.TimerTick(), 50, false);
            }
         }
      }

   }

   protected void goToNextGame() {
      this.navigateGame(true);
   }

   /**
    * Returns the first owned pack matching the normalised language, resolved country and screen
    * level (1 on large tablets, 0 otherwise), or null when none matches.
    */
   protected Product findSavedGame() {
      String language = LocaleCodes.normalizeLanguage(AppRegistry.languageCode);
      String country = LocaleCodes.resolveCountry(this.settings.profileId, language, AppRegistry.buildChannel);
      int level = Theme.platform.getScreenInfo().sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 1 : 0;
      Iterator<Product> iterator = this.gameList.getOwnedPacks().iterator();

      Product pack;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         pack = iterator.next();
      } while(!pack.getLanguage().equals(language) || !pack.getCountry().equals(country) || pack.getLevel() != level);

      return pack;
   }

   /**
    * Scans owned packs from the end and ignores level, so it returns the last one matching
    * language and country, or null.
    */
   private Product findLastGame() {
      String language = LocaleCodes.normalizeLanguage(AppRegistry.languageCode);
      String country = LocaleCodes.resolveCountry(this.settings.profileId, language, AppRegistry.buildChannel);

      for(int i = this.gameList.getOwnedPacks().size() - 1; i >= 0; --i) {
         Product pack = (Product)this.gameList.getOwnedPacks().get(i);
         if (pack.getLanguage().equals(language) && pack.getCountry().equals(country)) {
            return pack;
         }
      }

      return null;
   }

   /**
    * Without a game the store opens. A game without a pack steps through gameIds, then falls back
    * to a locale-matching owned pack. A game in a pack moves within the pack, then to the
    * neighbouring owned pack.
    */
   private void navigateGame(boolean forward) {
      Product target;
      int gameNumber;
      if (this.currentGame == null) {
         this.showStorePage(this);
      } else {
         Product pack = this.currentGame.getProduct();
         if (pack == null) {
            if (this.gameIds != null) {
               int position = this.gameIds.indexOf(this.currentGame.getGameId());
               if (position >= 0) {
                  // Example: gameIds [5, 9, 14], current id 9, forward gives position 2, so id 14
                  // is requested with pack 0; at either end the pack search below takes over.
                  gameNumber = position + (forward ? 1 : -1);
                  if (gameNumber >= 0 && this.gameIds.size() > gameNumber) {
                     this.session.logIntCount(this.settings.shortCode, null, this.gameIds.get(gameNumber).intValue(), 0);
                     return;
                  }
               }
            }

            if (this.settings.hasSpecialSet) {
               if (forward) {
                  target = this.findSavedGame();
               } else {
                  target = this.findLastGame();
               }

               if (target != null) {
                  int baseNumber = target.getProductId();
                  // Forward starts at the pack's first game, backward at its last. Example:
                  // product id 200 with 30 games gives 200 forward and 229 backward.
                  int offset = forward ? 0 : target.getNumber() - 1;
                  gameNumber = baseNumber + offset;
                  this.session.logIntCount(this.settings.shortCode, null, gameNumber, target.getProductId());
               } else {
                  this.showStorePage(this);
               }
            }
         } else {
            int round = this.currentGame.getLevel() + (forward ? 1 : -1);
            // Rounds run from 1 to the pack's number; leaving that range moves to the neighbouring
            // owned pack, found by identity.
            if (round < 1 || pack.getNumber() < round) {
               target = null;
               ArrayList<Product> packs = this.gameList.getOwnedPacks();

               for(int i = 0; i < packs.size(); ++i) {
                  if (pack == (Product)packs.get(i)) {
                     if (forward && i + 1 < packs.size()) {
                        target = packs.get(i + 1);
                        break;
                     }

                     if (!forward && i - 1 >= 0) {
                        target = packs.get(i - 1);
                        break;
                     }
                  }
               }

               // The neighbour is used only when it shares the current pack's language and
               // country; otherwise the store opens.
               if (target != null && target.getLanguage().equals(pack.getLanguage()) && target.getCountry().equals(pack.getCountry())) {
                  gameNumber = forward ? target.getProductId() : target.getProductId() + target.getNumber() - 1;
                  this.session.logIntCount(this.settings.shortCode, null, gameNumber, target.getProductId());
                  this.onInputEnd();
               } else {
                  this.showStorePage(this);
               }
            } else {
               // Example: level 4 forward in a pack with product id 200 gives round 5 and game
               // number 204.
               gameNumber = round + pack.getProductId() - 1;
               this.session.logIntCount(this.settings.shortCode, null, gameNumber, pack.getProductId());
            }
         }
      }

   }

   /**
    * While a tutorial is running it receives all touch input instead of the screen.
    */
   @Override
   public void onTouch(TouchEvent event) {
      AbstractScreen tutorial = this.getTutorial();
      if (tutorial != null) {
         tutorial.handleInput(event);
      } else {
         super.onTouch(event);
      }

   }

   /**
    * With the special set the text ends with the coins earned, using the singular for exactly 1.
    * Otherwise rank 0 reads as best with "!!", rank 2 as rank 3 out of the attempts; a negative
    * rank adds no line, and the unfinished note replaces the previous time.
    */
   private String buildStatusText(int rank, int previousTime, boolean unfinished, int earned) {
      StringBuffer text = new StringBuffer();
      text.append(Theme.platform.getString(DisplayConstants.FINISHED_PREFIX));
      text.append(' ');
      text.append(Theme.platform.getString(DisplayConstants.IN_TIME));
      text.append(' ');
      text.append(DateFormatter.formatDuration(this.currentGame.getElapsed()));
      if (this.settings.hasSpecialSet) {
         text.append(".\n");
         StringBuilder reward = new StringBuilder();
         reward.append("<B>");
         reward.append(Integer.toString(earned));
         reward.append(" ");
         reward.append(earned != 1 ? Theme.platform.getString(DisplayConstants.COINS) : Theme.platform.getString(DisplayConstants.COIN));
         reward.append("</B>");
         // The template's "%s" is replaced by the bold coin amount.
         text.append(Theme.platform.getString(DisplayConstants.EARNED_TEMPLATE).replace("%s", reward.toString()));
      } else {
         if (rank >= 0) {
            text.append('\n');
            if (rank == 0) {
               text.append(Theme.platform.getString(DisplayConstants.BEST));
            } else {
               text.append(Theme.platform.getString(DisplayConstants.RANK));
               text.append(' ');
               text.append(rank + 1);
            }

            text.append(' ');
            text.append(Theme.platform.getString(DisplayConstants.OUT_OF));
            text.append(' ');
            text.append(this.currentGame.getAttempts());
            if (rank == 0) {
               text.append(" !!");
            }
         }

         if (unfinished) {
            text.append('\n');
            text.append(Theme.platform.getString(DisplayConstants.UNFINISHED_NOTE));
         } else if (previousTime > 0) {
            text.append('\n');
            text.append(Theme.platform.getString(DisplayConstants.PREVIOUS_TIME));
            text.append(' ');
            text.append(DateFormatter.formatDuration(previousTime));
         }
      }

      return text.toString();
   }

   /**
    * The tick task ends before the popup so the finished game is not ticked again.
    */
   private void showFinished(int rank, int previousTime, boolean achievementUnlocked, int earned) {
      if (this.refreshTask != null) {
         this.refreshTask.perform();
         this.refreshTask = null;
      }

      String status = this.buildStatusText(rank, previousTime, !this.currentGame.isFinished(), earned);
      this.toolbar.setTitle(status);
      // Item flags follow the result: next depends on the game being finished, new game on ads,
      // store on the special set, and with the free version achievements and settings on the
      // unlock and finished state.
      this.toolbar.setItemChecked(0, this.currentGame.isFinished());
      this.toolbar.setItemValue(0, this.nextLabelId());
      this.toolbar.setItemChecked(1, this.settings.adsEnabled);
      this.toolbar.setItemChecked(2, this.settings.hasSpecialSet);
      if (this.settings.hasFreeVersion) {
         this.toolbar.setItemChecked(4, achievementUnlocked);
         this.toolbar.setItemChecked(5, !this.currentGame.isFinished());
      }

      MainHolder.main.showModal(this.toolbar);
      Theme.platform.getTracker().logEvent("Game", "Finished", this.currentGame.getEntry().getName(), null, null);
      // With the special set, the next toolbar choice also changes screen unless the game's pack
      // exists and is not owned.
      if (this.settings.hasSpecialSet) {
         Product pack = this.currentGame.getProduct();
         if (pack != null) {
            this.showFinishDialog = pack.isOwned();
         } else {
            this.showFinishDialog = true;
         }
      }

   }

   /**
    * Inserting at 0 twice puts next game first and new game second, with load game appended last;
    * the three lists must stay parallel by index.
    */
   @Override
   public void addMenuItems(ArrayList<Integer> labels, ArrayList<String> icons, ArrayList<ClickListener> actions) {
      super.addMenuItems(labels, icons, actions);
      if (this.settings.adsEnabled) {
         labels.add(0, Integer.valueOf(DisplayConstants.NEW_GAME));
         icons.add(0, "game/new_game.png");
         actions.add(0, new GameScreen.NewGameListener());
         labels.add(0, Integer.valueOf(DisplayConstants.NEXT_GAME));
         icons.add(0, "game/next_game.png");
         actions.add(0, new GameScreen.NextGameListener());
         labels.add(Integer.valueOf(DisplayConstants.LOAD_GAME));
         icons.add("game/load_game.png");
         actions.add(new GameScreen.ResumeListener());
      }

   }

   /**
    * Created once; later calls only change the parent and selected entry. The content cast holds
    * because the content is the HighScoreScreen created here.
    */
   public TitledScreen getHighScoreScreen(Screen parent, int entry) {
      if (this.highScores != null) {
         this.highScores.setParentScreen(parent);
         ((HighScoreScreen)this.highScores.getContent()).selectEntry(entry);
      } else {
         this.highScores = new TitledScreen("HighScores", parent, false);
         HighScoreScreen content = new HighScoreScreen(this.highScores, entry);
         this.highScores.setContent(content);
      }

      return this.highScores;
   }

   /**
    * Does nothing here; onItemAdded calls it with the start data before the game becomes current.
    */
   protected void onGameStarted(TrainingItem game, int index, ByteBuffer data, ByteBuffer extras, NamedEntity state, LanguageConverter language) {
   }

   /**
    * Needs a current game; its id is written to the record only while the game still has id -1.
    */
   @Override
   public void onScoreChanged(int gameId) {
      if (this.currentGame.getGameId() == -1) {
         this.gameRecord.setGameId(gameId);
      }

   }

   /**
    * Builds a game from session rows: status 2 with extra blocks, 3 without. Current data and
    * extras come from element 0, start data from element 1. Null blocks show the load error
    * without building anything.
    */
   @Override
   public void onItemAdded(Rows rows) {
      if (this.currentGame != null) {
         this.session.logIntCount(this.settings.shortCode, null, this.currentGame.getGameId(), this.currentGame.getPackId());
      }

      TrainingItem game = null;

      try {
         if (rows.blocks != null) {
            NamedEntity state = this.createGameState();
            if (rows.extraBlocks != null) {
               state.setStatus(2);
            } else {
               state.setStatus(3);
            }

            // blocks[0] holds the current state and blocks[1] the start state, so at least two
            // blocks are needed. When extras are present they need two elements as well.
            ByteBuffer data = new ByteBuffer(rows.blocks[0].data);
            state.setData(data);
            LanguageConverter language = LanguageManager.getInstance().getLanguage(state.getTitle());
            // If createGame returns null, the next call throws and the catch shows the load error.
            game = this.createGame(state);
            game.setLevel(rows.level);
            game.setPackId(rows.item);
            game.setData(data);
            if (rows.extraBlocks != null) {
               game.setExtra(new ByteBuffer(rows.extraBlocks[0].data));
            }

            game.setLanguageCode(state.getTitle());
            ByteBuffer startData = new ByteBuffer(rows.blocks[1].data);
            ByteBuffer startExtras = rows.extraBlocks == null ? null : new ByteBuffer(rows.extraBlocks[1].data);
            this.onGameStarted(game, rows.id, startData, startExtras, state, language);
            this.setCurrentGame(game);
            this.resumeGame();
            // Only a game that has not ended gets its last-played time stamped.
            if (!this.currentGame.hasEnded()) {
               game.setLastPlayed(System.currentTimeMillis());
            }
         } else {
            MainHolder.main.showMessage(Theme.platform.getString(DisplayConstants.LOAD_ERROR));
         }
      } catch (Exception e) {
         e.printStackTrace();
         // A game built before the failure is logged by id when getRemaining is above 0.
         if (game != null && game.getRemaining() > 0) {
            int[] ids = new int[]{game.getGameId()};
            this.session.logIntArray(this.settings.shortCode, null, ids);
         }

         MainHolder.main.showMessage(Theme.platform.getString(DisplayConstants.LOAD_ERROR));
      }

   }

   @Override
   public void onEvent(Message message) {
      Iterator<MessageListener> iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         MessageListener listener = iterator.next();
         listener.onEvent(message);
      }

   }

   /**
    * A reset is passed on to listeners as onConnected.
    */
   @Override
   public void onReset() {
      Iterator<MessageListener> iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         MessageListener listener = iterator.next();
         listener.onConnected();
      }

   }

   /**
    * A refresh is passed on to listeners as onDisconnected.
    */
   @Override
   public void onRefresh() {
      Iterator<MessageListener> iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         MessageListener listener = iterator.next();
         listener.onDisconnected();
      }

   }

   /**
    * Example: no details and no special set give first column, second column, difficulty initial,
    * percent; details with the special set give second column, percent, completion, coins. The
    * difficulty string must not be empty.
    */
   public ArrayList<String> getMenuLabels(boolean details) {
      ArrayList<String> labels = new ArrayList<>();
      if (!details) {
         labels.add(Theme.platform.getString(DisplayConstants.FIRST_COLUMN));
      }

      labels.add(Theme.platform.getString(DisplayConstants.SECOND_COLUMN));
      if (!details && !this.settings.hasSpecialSet) {
         labels.add(Theme.platform.getString(DisplayConstants.DIFFICULTY).substring(0, 1));
      }

      labels.add(Theme.platform.getString(DisplayConstants.PERCENT));
      if (details) {
         labels.add(Theme.platform.getString(DisplayConstants.COMPLETION));
      }

      if (this.settings.hasSpecialSet) {
         labels.add(Theme.platform.getString(DisplayConstants.COINS));
      }

      return labels;
   }

   /**
    * Five columns; the last is owned with the special set or the difficulty initial otherwise.
    * addGameRow appends four text/value pairs in the order of columns two to five.
    */
   public ArrayList<String> getHeaderLabels() {
      ArrayList<String> labels = new ArrayList<>();
      labels.add("#");
      labels.add(Theme.platform.getString(DisplayConstants.TITLE));
      labels.add(Theme.platform.getString(DisplayConstants.GAMES));
      labels.add(Theme.platform.getString(DisplayConstants.PERCENT));
      if (this.settings.hasSpecialSet) {
         labels.add(Theme.platform.getString(DisplayConstants.OWNED));
      } else {
         labels.add(Theme.platform.getString(DisplayConstants.DIFFICULTY).substring(0, 1));
      }

      return labels;
   }

   /**
    * texts hold display strings, values the sortable values. Example: weight 0.456 gives text
    * "46%" and value 45.6; ownership shows yes/no with values 1/0.
    */
   public void addGameRow(Product pack, ArrayList<String> texts, ArrayList<Object> values) {
      String title;
      if (pack.getTitle().length() > 0) {
         title = pack.getTitle();
      } else {
         title = Theme.platform.getString(DisplayConstants.UNTITLED);
      }

      texts.add(title);
      values.add(title);
      Integer number = new Integer(pack.getNumber());
      texts.add(number.toString());
      values.add(number);
      texts.add(Long.toString(Math.round(pack.getWeight() * 100.0D)) + "%");
      values.add(Double.valueOf(pack.getWeight() * 100.0D));
      if (this.settings.hasSpecialSet) {
         texts.add(Theme.platform.getString(pack.isOwned() ? DisplayConstants.YES : DisplayConstants.NO));
         values.add(Integer.valueOf(pack.isOwned() ? 1 : 0));
      } else {
         String difficulty = Integer.toString(pack.getDifficulty());
         texts.add(difficulty);
         values.add(difficulty);
      }

   }

   /**
    * A summary row for stored results: count of rows, a fixed 0%, and a blank last cell whose
    * value is 1 with the special set or a blank otherwise.
    */
   public void addGameRow(Rows[] rows, ArrayList<String> texts, ArrayList<Object> values) {
      texts.add(Theme.platform.getString(DisplayConstants.RESULTS));
      values.add(Theme.platform.getString(DisplayConstants.RESULTS));
      Integer count = new Integer(rows.length);
      texts.add(count.toString());
      values.add(count);
      texts.add("0%");
      values.add(Double.valueOf(0.0D));
      texts.add(" ");
      if (this.settings.hasSpecialSet) {
         values.add(Integer.valueOf(1));
      } else {
         values.add(" ");
      }

   }

   /**
    * The first field is passed false and every later field true.
    */
   protected StringBuilder buildGameDetails(Product pack) {
      StringBuilder details = new StringBuilder();
      TrainingItem.appendField(details, DisplayConstants.IDENTIFIER, pack.getProductNumber(), false);
      String title;
      if (pack.getTitle().length() > 0) {
         title = pack.getTitle();
      } else {
         title = Theme.platform.getString(DisplayConstants.UNTITLED);
      }

      TrainingItem.appendField(details, DisplayConstants.TITLE, title, true);
      TrainingItem.appendField(details, DisplayConstants.GAMES, pack.getNumber(), true);
      TrainingItem.appendField(details, DisplayConstants.DIFFICULTY, pack.getDifficulty(), true);
      LanguageConverter language = LanguageManager.getInstance().getLanguage(pack.getLanguage());
      String languageName = Theme.platform.getString(language.getNameId());
      TrainingItem.appendField(details, DisplayConstants.LANGUAGE, languageName, true);
      TrainingItem.appendField(details, DisplayConstants.COUNTRY, pack.getCountry(), true);
      String percent = Long.toString(Math.round(pack.getWeight() * 100.0D)) + "%";
      TrainingItem.appendField(details, DisplayConstants.COMPLETION, percent, true);
      TrainingItem.appendField(details, DisplayConstants.OWNED, Theme.platform.getString(pack.isOwned() ? DisplayConstants.YES : DisplayConstants.NO), true);
      return details;
   }

   public String buildResultDetails(Rows[] rows) {
      StringBuilder details = new StringBuilder();
      TrainingItem.appendField(details, DisplayConstants.IDENTIFIER, Theme.platform.getString(DisplayConstants.RESULTS), false);
      TrainingItem.appendField(details, DisplayConstants.GAMES, rows.length, true);
      return details.toString();
   }

   public String getGameDetails(Product pack) {
      return this.buildGameDetails(pack).toString();
   }

   /**
    * Next game is offered only when one follows: for id lists when the current id is not the last,
    * for packs when level differs from the pack's number. Example: level 30 of 30 gives select
    * game.
    */
   protected int nextLabelId() {
      int label;
      if (this.currentGame == null) {
         label = DisplayConstants.SELECT_GAME;
      } else {
         Product pack = this.currentGame.getProduct();
         if (pack == null) {
            label = this.gameIds != null && this.gameIds.size() != 0 && this.gameIds.get(this.gameIds.size() - 1).intValue() != this.currentGame.getGameId() ? DisplayConstants.NEXT_GAME : DisplayConstants.SELECT_GAME;
         } else {
            label = pack.getNumber() != this.currentGame.getLevel() ? DisplayConstants.NEXT_GAME : DisplayConstants.SELECT_GAME;
         }
      }

      return label;
   }

   /**
    * Offline shows a message at once. The insufficient-currency message shows only when account
    * validation fails and the controller declines the spend.
    */
   public void checkCurrency(Screen screen) {
      if (!Theme.platform.isNetworkAvailable()) {
         MainHolder.main.showMessage(DisplayConstants.OFFLINE);
      } else {
         if (!MainHolder.main.getRecordSink().isReady()) {
            SessionManager.getInstance().connect();
         }

         if (!SessionManager.getInstance().validateAccount() && !Theme.platform.getController().confirmSpend(this, "InsufficientCurrency")) {
            MainHolder.main.showMessage(DisplayConstants.INSUFFICIENT_CURRENCY);
         }
      }

   }

   /**
    * Needs the special set, since achievements is used. Grants 100 points, stores not asking again
    * and clears the rate items so onShow keeps them hidden.
    */
   public void rateApp() {
      this.rateHidden = true;
      this.achievements.addPoints(100, true, "RATE", null, true);
      this.gameRecord.setDontShowAgain(true);
      this.rateMenu.setItemChecked(3, false);
      this.resumeMenu.setItemChecked(2, false);
      Theme.platform.getTracker().logEvent("Intent", "RateApp", AppRegistry.getCurrentProfile().shortCode, null, null);
      Theme.platform.performAction(MainHolder.main.getContext(), MenuAction.RATE_APP, null);
   }

   public class NextGameListener implements ClickListener {
      @Override
      public void onClick(ActionWidget widget) {
         GameScreen.this.goToNextGame();
         MainHolder.main.showPopup(null);
      }
   }

   public class NewGameListener implements ClickListener {
      @Override
      public void onClick(ActionWidget widget) {
         // Returns to the game, then quits unless a restart question is already open.
         MainHolder.main.showPopup(null);
         MainHolder.main.showScreen(GameScreen.this);
         if (!GameScreen.this.confirmPending) {
            GameScreen.this.quitGame();
         }

      }
   }

   public class ResumeListener implements ClickListener {
      @Override
      public void onClick(ActionWidget widget) {
         MainHolder.main.showScreen(GameScreen.this);
         GameScreen.this.openScreen(false, 0, GameScreen.this);
         // The popup is closed only when the menu list is the active modal.
         if (MainHolder.main.getActiveModal() == GameScreen.this.getMenuList()) {
            MainHolder.main.showPopup(null);
         }

      }
   }

   // Restarts the game on every tick; the exit task is cancelled after 100 ticks.
   private class TimerTick implements Task {
      @Override
      public void execute() {
         ++GameScreen.this.tickCount;
         if (GameScreen.this.tickCount == 100) {
            // exitTask is set by quitGame when it schedules this task; the counter is reset so a
            // later task starts from 0.
            GameScreen.this.exitTask.perform();
            GameScreen.this.tickCount = 0;
         } else {
            GameScreen.this.finishGame(true);
         }

      }
   }

   private class ActionMenuListener implements DismissablePopup.SelectionCallback {
      @Override
      public void onSelected(int index) {
         // Indices follow rateMenu: 0 balance store, 1 currency check, 2 quit confirmation; 3 only
         // acts when rating is enabled.
         if (index == 0) {
            GameScreen.this.achievements.showStore(GameScreen.this);
         } else if (index == 1) {
            GameScreen.this.checkCurrency(GameScreen.this);
         } else if (index == 2) {
            MainHolder.main.closePopup();
            GameScreen.this.showConfirm();
         } else if (GameScreen.this.rateEnabled && index == 3) {
            GameScreen.this.rateApp();
         }

      }
   }

   private class RateOrContinueListener implements DismissablePopup.SelectionCallback {
      @Override
      public void onSelected(int index) {
         // Yes saves the don't-ask toggle, which also turns off undo, then applies the pending
         // index; no (1) does nothing.
         if (index == 0) {
            if (GameScreen.this.resumeMenu.isChecked()) {
               GameScreen.this.undoAllowed = false;
               GameScreen.this.gameRecord.setDoNotConfirmHintUse(true);
            }

            GameScreen.this.onIndexChanged(GameScreen.this.pendingIndex);
         } else if (index == 2) {
            GameScreen.this.rateApp();
         }

      }
   }

   private class QuitListener implements DismissablePopup.SelectionCallback {
      @Override
      public void onSelected(int index) {
         // New game (1) clears the record's source flag first; load game (0) opens the stored
         // games with the current screen as parent.
         if (index == 1) {
            MainHolder.main.showScreen(GameScreen.this);
            GameScreen.this.gameRecord.setGameSource(false);
            GameScreen.this.finishGame(true);
            if (MainHolder.main.getCurrentScreen() == GameScreen.this) {
               MainHolder.main.refreshLayout();
            }
         } else if (index == 0) {
            GameScreen.this.openScreen(false, 0, MainHolder.main.getCurrentScreen());
         }

      }
   }

   private class ToolbarListener implements DismissablePopup.SelectionCallback {
      /**
       * Indices 2, 3 and 5 map to the store, high scores and settings; every other index maps to
       * this screen.
       */
      private Screen screenForIndex(int index) {
         Screen screen;
         switch(index) {
         case 2:
            screen = GameScreen.this.storePage;
            break;
         case 3:
            screen = GameScreen.this.getHighScoreScreen(GameScreen.this, GameScreen.this.currentGame.getAttempts());
            break;
         case 5:
            screen = GameScreen.this.openSettings(GameScreen.this);
            break;
         default:
            screen = GameScreen.this;
         }

         return screen;
      }

      @Override
      public void onSelected(int index) {
         // On Swing the first choice after a finish switches the controller's screen and stops
         // here unless it is this screen; elsewhere the controller's screen is cleared and the
         // normal action follows.
         if (Theme.platform.getPlatform() == Platform.SWING) {
            if (GameScreen.this.showFinishDialog) {
               GameScreen.this.showFinishDialog = false;
               Screen screen = this.screenForIndex(index);
               Theme.platform.getController().setScreen(screen);
               if (screen != GameScreen.this) {
                  return;
               }
            }
         } else if (GameScreen.this.showFinishDialog) {
            GameScreen.this.showFinishDialog = false;
            Theme.platform.getController().setScreen(null);
         }

         if (index == 0) {
            GameScreen.this.goToNextGame();
         } else if (index == 1) {
            // Without the special set the view is pushed; with it the source flag is cleared
            // instead, before a fresh game starts.
            if (!GameScreen.this.settings.hasSpecialSet) {
               Theme.platform.getController().pushView(GameScreen.this);
            } else {
               GameScreen.this.gameRecord.setGameSource(false);
            }

            GameScreen.this.finishGame(true);
            if (MainHolder.main.getCurrentScreen() == GameScreen.this) {
               MainHolder.main.refreshLayout();
            }
         } else if (index == 2) {
            GameScreen.this.showStorePage(GameScreen.this);
         } else if (index == 3) {
            MainHolder.main.showScreen(GameScreen.this.getHighScoreScreen(GameScreen.this, GameScreen.this.currentGame.getAttempts()));
         } else if (index == 4) {
            // Logs the social achievements event with the profile's short code, then sends a null
            // event to the stats sink.
            Theme.platform.getTracker().logEvent(GameScreen.this.settings.shortCode + "_SocialAchievements");
            StatsHub.getSink().logEvent(null);
         } else if (index == 5) {
            Screen settingsScreen = GameScreen.this.openSettings(GameScreen.this);
            MainHolder.main.showScreen(settingsScreen);
         }

      }
   }
}
