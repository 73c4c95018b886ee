/*
 * Acts as the root screen that routes keys, touches, drawing and layout to one current screen at a
 * time, with an optional modal component drawn on top. The constructor publishes the instance
 * through MainHolder.main. initialize decides on the what's-new page and builds the dim paint and
 * three reusable popups. showHome and attachBoard then set the home screen and board, and
 * showScreen swaps screens with onHide before and onShow after. Modals are full-screen (mode 1) or
 * a centred dialog (mode 2); pushOverlay and closePanel keep covered modals on a stack. Layout is
 * deferred through flags that the next draw applies by rerunning setSize and setPosition.
 */
package com.weltevia.game.ui;

import com.weltevia.about.BackgroundSettings;
import com.weltevia.about.PromoManager;
import com.weltevia.about.StartScreen;
import com.weltevia.about.WhatsNewPage;
import com.weltevia.config.AppRegistry;
import com.weltevia.core.Ids;
import com.weltevia.core.Platform;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.PointerAction;
import com.weltevia.render.text.PointerEvent;
import com.weltevia.render.text.SoftKey;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.settings.SettingsBase;
import com.weltevia.settings.SettingsRegistry;
import com.weltevia.b.stats.RecordSink;
import com.weltevia.b.stats.SessionManager;
import com.weltevia.ui.ad.AdBanner;
import com.weltevia.ui.popup.DismissablePopup;
import com.weltevia.ui.popup.DismissablePopup.SelectionCallback;
import com.weltevia.ui.widget.ChangeListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.TriState;

import java.util.Stack;

public abstract class MainScreen extends Screen
{
	/**
	 * Set by showHome, which builds a new StartScreen on each call; attachBoard configures it, so
	 * showHome must run first.
	 */
	protected StartScreen homeScreen;
	/**
	 * Set by attachBoard; showTutorialIfNeeded and the tutorial prompt dereference it, so they
	 * need attachBoard to have run.
	 */
	protected MainScreen2 board;

	/**
	 * The screen that was current before the last showScreen to a non-null screen; going home
	 * through showScreen(null) leaves it unchanged.
	 */
	private Screen previousScreen;
	protected Screen currentScreen;
	/**
	 * lastTouchTime starts the window in which onTouch drops touches; enterScreen sets it from the
	 * last touch, and the first draw after entering resets it to the current time.
	 */
	private TouchEvent lastTouch;
	private long lastTouchTime;
	/**
	 * Set by enterScreen so the next draw restarts the touch-ignore window from the moment the new
	 * screen is first painted.
	 */
	private boolean justResumed;
	protected Object userData;
	private PromoManager animator;

	/**
	 * True when no version name was stored before initialize ran; showTutorialIfNeeded offers the
	 * tutorial only then.
	 */
	private boolean firstRun;
	/**
	 * When non-null and no layout is pending, draw paints only this component for one frame
	 * instead of the current screen, then clears it.
	 */
	protected Component touchOverlay;
	private boolean needsRelayout;
	/**
	 * pushOverlay saves the covered modal here. closePanel brings it back through showModal.
	 */
	private Stack<Component> modalStack = new Stack<Component>();
	/**
	 * The component drawn over the screen and given touches first; null when no modal is showing.
	 */
	protected Component activeModal;
	/**
	 * While true, every touch goes to the active modal, and a release outside it does not close
	 * it. setModalMode sets it; closePopup and closePanel clear it, but showPopup leaves it
	 * unchanged.
	 */
	private boolean inputBlocked;
	// 1: full-screen overlay, 2: centred dialog
	private int modalMode;
	/**
	 * Reusable popups built in initialize. Each show method reconfigures one of them, so text,
	 * header and callback from an earlier call are replaced.
	 */
	private DismissablePopup messageDialog;
	private DismissablePopup choiceDialog;
	private DismissablePopup tripleChoiceDialog;
	/**
	 * refresh checks this for null, but enterScreen, onTouch and isActiveTarget invalidate it
	 * directly, so setView must run before those paths are used.
	 */
	protected com.weltevia.render.text.Component display;
	/**
	 * Fill for the full-screen rectangle drawn behind any active modal; created in initialize.
	 */
	private TextStyle paint;

	/**
	 * Once set it is never cleared here, so setSize calls onShow itself at most once over the
	 * object's life; after that, only enterScreen shows screens.
	 */
	private boolean started = false;

	/**
	 * When true, the next draw reruns setSize and setPosition(0,0) before painting; setSize clears
	 * it whenever it gets a non-zero size.
	 */
	private boolean needsLayout = false;

	private RecordSink gameHost;

	/**
	 * Registers all app components and stores the debug flag globally before publishing this
	 * instance, which showTutorialPrompt later reaches through MainHolder.main.
	 */
	public MainScreen(RecordSink gameHost, boolean debug)
	{
		super("Main");
		this.gameHost = gameHost;

		AppRegistry.registerAll();
		AppRegistry.debugMode = debug;

		MainHolder.main = this;
	}
	
	public boolean isNull(String s) {
		return s == null;
	}
	
	public RecordSink getRecordSink() {
		return gameHost;
	}
	/**
	 * Decides whether to open the what's-new page. With no stored version name it is a first run:
	 * the name is stored and the page is not shown. When the stored name differs from the current
	 * one, the page is shown if there is text, and premiumUnlocked is set. When the name matches,
	 * the stored showAgain flag decides, defaulting to true.
	 */
	public void initialize()
	{
		String lastSeenText = Theme.platform.getString(Ids.DisplayConstants.whatsNewKey);
		String versionName = AppRegistry.getCurrentProfile().versionName;
		String lastSeenVersion = SettingsRegistry.getInstance().getDefaultStore().getString("newMessage.versionName", null);
		firstRun = isNull(lastSeenVersion);

		// An empty string is turned into null, so the later branches only need a null check.
		if (lastSeenText == null || lastSeenText.length() <= 0)
		{
			lastSeenText = null;
		}

		boolean showMessage;
		if (lastSeenVersion == null)
		{
			showMessage = false;
			SettingsRegistry.getInstance().getDefaultStore().putString("newMessage.versionName", versionName);
			SettingsRegistry.getInstance().getDefaultStore().putBoolean("newMessage.showAgain", showMessage);
		}
		else if (!versionName.equals(lastSeenVersion))
		{
			showMessage = lastSeenText != null;
			AppRegistry.premiumUnlocked = true;
			SettingsRegistry.getInstance().getDefaultStore().putString("newMessage.versionName", versionName);
			SettingsRegistry.getInstance().getDefaultStore().putBoolean("newMessage.showAgain", showMessage);
		}
		else if (lastSeenText != null)
		{
			showMessage = SettingsRegistry.getInstance().getDefaultStore().getBoolean("newMessage.showAgain", true);
		}
		else
		{
			showMessage = false;
		}

		animator = new PromoManager();
		
		// The static prompt flag stops the page from being created again after it has been shown;
		// attachBoard also skips the promo while it is set.
		if (showMessage && !WhatsNewPage.getPromptShown())
		{
			currentScreen = new WhatsNewPage(this, lastSeenText, versionName);
			Theme.platform.getTracker().logEvent(AppRegistry.getCurrentProfile().shortCode + "_WhatsNew");
			WhatsNewPage.setPromptShown(true);
		}

		String langCode = Theme.platform.getLanguageCode();
		String countryCode = Theme.platform.getDefaultCountry();
		System.out.println("Device LangCode: " + langCode + " & CountryCode: " + countryCode);

		paint  = Theme.platform.createTextStyle();
		paint.setFillColor(Theme.platform.createColor(75, 0, 0, 0));
		paint.setPaintStyle(PaintStyle.FILL);

		messageDialog = new DismissablePopup(this, 0, true, false, null);
		choiceDialog = new DismissablePopup(this, 2, false, true, null);
		tripleChoiceDialog = new DismissablePopup(this, 3, false, true, null);
	}

	/**
	 * Connects the session only when the current profile asks for auto connect; showScreen(null)
	 * calls this after returning home.
	 */
	public void flushPrefs()
	{
		if (AppRegistry.getCurrentProfile().autoConnect)
		{
			SessionManager.getInstance().connect();
		}
	}

	/**
	 * Does not call onHide or onShow itself; showScreen wraps it with exitScreen and enterScreen.
	 */
	public void showHome()
	{
		currentScreen = homeScreen = new StartScreen();
		needsLayout = true;
	}

	/**
	 * Shows a non-dismissable question with the game name replacing the XXX placeholder. On yes,
	 * the board is given the full screen size at the origin and starts its tutorial with the
	 * current screen passed in. Either answer is logged.
	 */
	private void showTutorialPrompt()
	{
		String gameName = Theme.platform.getString(Ids.DisplayConstants.gameNameKey);
		String prompt = Theme.platform.getString(Ids.DisplayConstants.tutorialPromptKey).replace("XXX", gameName);
		String yes = Theme.platform.getString(Ids.DisplayConstants.yesKey);
		String no = Theme.platform.getString(Ids.DisplayConstants.noKey);
		MainHolder.main.showConfirm(prompt, null, yes, no, false, new ChangeListener()
		{
			@Override
			public void onChange(TriState value)
			{
				if (value == TriState.YES)
				{
					board.setSize(width, height);
					board.setPosition(0,0);
					board.startTutorial(currentScreen);
				}
				String result = value == TriState.YES ? "Yes" : "No";
				Theme.platform.getTracker().logEvent("Tutorial_Prompt", result, null, null, null);
			}
		});
	}

	/**
	 * On the web, when the board is in the main window, it replaces the current screen directly,
	 * without onHide or onShow. Afterwards the current screen's name is logged, so currentScreen
	 * must not be null here.
	 */
	public void attachBoard(MainScreen2 board, BackgroundSettings settings)
	{
		this.board = board;
		homeScreen.configure(board, settings);

		if (Theme.platform.getPlatform() == Platform.WEB && board.isInMainWindow())
		{
			currentScreen = board;
		}

		if (!WhatsNewPage.getPromptShown())
		{
			animator.maybeShow();
		}
		Theme.platform.getTracker().logEvent(currentScreen.getName());
	}
	
	public void showTutorialIfNeeded() 
	{
		if (firstRun && board.isHelpEnabled())
		{
			showTutorialPrompt();
		}
	}
	
	/**
	 * Keys go to the current screen even while a modal is shown.
	 */
	@Override
	public boolean handleKey(SoftKey key)
	{
		return currentScreen.handleKey(key);
	}

	public SettingsBase getState()
	{
		return null;
	}

	/**
	 * Always uses the centred dialog mode.
	 */
	public void showModal(Component overlay)
	{
		setModalMode(overlay, 2);
	}

	/**
	 * Mode 1 fills the screen. Mode 2 sizes before positioning, because positionModal centres
	 * using the height that layoutModal sets.
	 */
	public void setModalMode(Component overlay, int type)
	{
		// Any modal shown this way keeps outside releases from closing it until closePopup or
		// closePanel.
		inputBlocked = true;
		modalMode = type;
		activeModal = overlay;

		// Any type other than 1 or 2 only records the mode and component, without sizing,
		// positioning or refreshing.
		if (type == 1)
		{
			showPopup(overlay);
		}
		else if (type == 2)
		{
			layoutModal();
			positionModal();
			refresh();
		}
	}

	/**
	 * Removes the active modal without restoring anything from modalStack.
	 */
	public void closePopup()
	{
		inputBlocked = false;
		showPopup(null);
	}

	/**
	 * Acts only when the given component is the active modal, so closing a modal that is not on
	 * top does nothing. A restored modal always comes back as a centred dialog (mode 2), whatever
	 * mode it had before.
	 */
	public void closePanel(Component overlay)
	{
		if (activeModal == overlay)
		{
			if (modalStack.size() > 0)
			{
				showModal(modalStack.pop());
			}
			else
			{
				inputBlocked = false;
				showPopup(null);
			}
		}
	}

	/**
	 * Shows a full-screen modal at the screen's origin and size; null removes the modal.
	 * inputBlocked is left as it was.
	 */
	public void showPopup(Component overlay)
	{
		activeModal = overlay;
		modalMode = 1;
		if (overlay != null)
		{
			overlay.setSize(width, height);
			overlay.setPosition(left, top);
		}
		refresh();
	}

	/**
	 * The covered modal is kept on modalStack so closePanel can restore it; when no modal is
	 * showing, nothing is pushed.
	 */
	public void pushOverlay(Component overlay)
	{
		if (activeModal != null)
		{
			modalStack.push(activeModal);
		}
		showPopup(overlay);
	}

	/**
	 * Like showPopup(Component), but with a caller-given size; the parameters shadow the screen's
	 * width and height fields.
	 */
	public void showPopup(Component overlay, int width, int height)
	{
		activeModal = overlay;
		modalMode = 1;
		if (overlay != null)
		{
			overlay.setSize(width, height);
			overlay.setPosition(left, top);
		}
		refresh();
	}

	public final Component getActiveModal()
	{
		return activeModal;
	}
	
	public void refresh()
	{
		if (display != null)
		{
			display.invalidate();
		}
	}
	
	/**
	 * Drops any touch overlay and forces a full layout on the next draw, whichever screen asked.
	 */
	public void refreshLayout()
	{
		refresh();
		touchOverlay = null;
		needsRelayout = true;
		needsLayout = true;
	}

	/**
	 * Walks up from the anchor to the nearest enclosing Screen. The anchor counts as active when
	 * it is the current screen, lies inside it, or has no Screen ancestor at all, and an active
	 * anchor also invalidates the view. For example, a widget inside a hidden screen returns false
	 * and triggers no redraw.
	 */
	private boolean isActiveTarget(Component anchor)
	{
		boolean isActive = false;
		if (currentScreen == anchor)
		{
			isActive = true;
			display.invalidate();
		}
		else
		{
			// A Screen anchor is its own owner, so a non-current screen is never treated as nested
			// in the current one.
			Component parent = anchor instanceof Screen ? anchor : anchor.getParent();
			while(parent != null && !(parent instanceof Screen))
			{
				parent = parent.getParent();
			}
			
			// active when detached from any screen or part of the current one
			isActive = parent == null || currentScreen == parent;
			if (isActive)
			{
				display.invalidate();
			}
		}
	
		return isActive;
	}
	
	/**
	 * Discards the touch overlay so the next draw paints the whole current screen, but only for
	 * anchors isActiveTarget accepts.
	 */
	public void repaint(Component anchor)
	{
		if (isActiveTarget(anchor))
		{
			touchOverlay = null;
			needsRelayout = true;
		}
	}
	
	public void releaseTouchNow(Component anchor)
	{
		repaint(anchor);
	}
	
	/**
	 * Like repaint, but also schedules a full setSize and setPosition pass on the next draw.
	 */
	public void requestLayout(Component anchor)
	{
		if (isActiveTarget(anchor))
		{
			needsLayout = true;
			touchOverlay = null;
			needsRelayout = true;
		}		
	}
	
	/**
	 * Does nothing when asked for the screen that is already current. exitScreen runs before the
	 * switch so onHide reaches the old screen, and enterScreen runs after it so onShow reaches the
	 * new one. Null means return home, which builds a fresh StartScreen.
	 */
	public void showScreen(Screen screen)
	{
		if (screen != currentScreen)
		{
			exitScreen();
			if (screen == null)
			{
				showHome();
				flushPrefs();
			}
			else
			{
				previousScreen = currentScreen;
				currentScreen = screen;
				Theme.platform.getTracker().logEvent(currentScreen.getName());
			}
			needsLayout = true;
			enterScreen();
		}
	}

	public void exitScreen()
	{
		if (currentScreen != null)
		{
			currentScreen.onHide();
		}
	}

	public void enterScreen()
	{
		// onShow runs only once the screen has a size. Otherwise setSize calls it on the first
		// non-zero size.
		lastTouchTime = lastTouch != null ? lastTouch.getTime() : 0;
		// With no size yet, started stays as it was so the first non-zero setSize can call onShow.
		if (currentScreen != null && width > 0 && height > 0)
		{
			started  = true;
			currentScreen.onShow();
			justResumed = true;
			display.invalidate();
		}
	}

	/**
	 * Clears any callback a previous showPrompt left on the shared message dialog.
	 */
	public void showMessage(String message)
	{
		messageDialog.setTitle(message);
		messageDialog.setCallback(null);
		showModal(messageDialog);
	}

	public void showMessage(int msgId)
	{
		messageDialog.setTitleResId(msgId);
		messageDialog.setCallback(null);
		showModal(messageDialog);
	}

	/**
	 * Any selection reports YES, whatever index was chosen.
	 */
	public void showPrompt(String message, final ChangeListener callback)
	{
		messageDialog.setTitle(message);
		messageDialog.setCallback(new SelectionCallback()
		{
			@Override
			public void onSelected(int selection)
			{
				callback.onChange(TriState.YES);
			}
		});
		showModal(messageDialog);
	}

	/**
	 * Index 0 is yes and index 1 is no, which ModalListener reports as YES and NO; any earlier
	 * header is cleared and the dialog can't be dismissed.
	 */
	public void showDialog(String message, ChangeListener callback)
	{
		choiceDialog.setItemValue(0, Ids.DisplayConstants.yesKey);
		choiceDialog.setItemValue(1, Ids.DisplayConstants.noKey);
		choiceDialog.setDismissable(false);
		choiceDialog.setCallback(new ModalListener(callback));
		choiceDialog.setHeaderText(null);
		choiceDialog.setTitle(message);
		showModal(choiceDialog);
	}

	/**
	 * Same as showDialog(String, ChangeListener), but the title comes from a resource id.
	 */
	public void showConfirm(int msgId, ChangeListener callback)
	{
		choiceDialog.setItemValue(0, Ids.DisplayConstants.yesKey);
		choiceDialog.setItemValue(1, Ids.DisplayConstants.noKey);
		choiceDialog.setDismissable(false);
		choiceDialog.setCallback(new ModalListener(callback));
		choiceDialog.setHeaderText(null);
		choiceDialog.setTitleResId(msgId);
		showModal(choiceDialog);
	}

	/**
	 * The first label reports YES and the second NO; a null header clears any earlier one.
	 */
	public void showConfirm(String message, String header, String item1, String item2, boolean dismissable, ChangeListener callback)
	{
		choiceDialog.setItemText(0, item1);
		choiceDialog.setItemText(1, item2);
		choiceDialog.setDismissable(dismissable);
		choiceDialog.setCallback(new ModalListener(callback));
		choiceDialog.setHeaderText(header);
		choiceDialog.setTitle(message);
		showModal(choiceDialog);
	}

	/**
	 * The third label reports THIRD through ModalListener.
	 */
	public void showDialog(String message, String header, String item1, String item2, String item3, boolean dismissable, ChangeListener callback)
	{
		tripleChoiceDialog.setItemText(0, item1);
		tripleChoiceDialog.setItemText(1, item2);
		tripleChoiceDialog.setItemText(2, item3);
		tripleChoiceDialog.setDismissable(dismissable);
		tripleChoiceDialog.setCallback(new ModalListener(callback));
		tripleChoiceDialog.setHeaderText(header);
		tripleChoiceDialog.setTitle(message);
		showModal(tripleChoiceDialog);
	}
	
	/**
	 * Two-pointer events are turned into zoom events that come back into this method. Other
	 * touches are stamped with the platform clock and dropped if they arrive within 350 ms of
	 * lastTouchTime; otherwise they go to the active modal or the current screen. Example: window
	 * start 1000, touch at 1200 gives age 200 and is dropped; a touch at 1400 gives age 400 and is
	 * handled.
	 */
	@Override
	public void onTouch(TouchEvent event)
	{
		if (event.getPointerCount() == 2)
		{
			handlePinch(event);
		}
		else
		{
			event.setTime(Theme.platform.currentTimeMillis());
			lastTouch = event;
			// A negative age, with the touch before the window start, is not dropped.
			long age = event.getTime() - lastTouchTime;
			// ignore touches arriving shortly after the screen was shown
			if (age >= 0 && age < 350)
			{
				if (AppRegistry.useTestServers)
				{
					System.out.println("onTouchEvent too soon after resume so ignored: " + event.toString());
				}
			}
			else
			{
				if (activeModal != null)
				{
					// Outside a non-blocking modal, only a release closes it, through
					// showPopup(null); presses and moves there are consumed without effect.
					if (inputBlocked || activeModal.hitTest(event))
					{
						activeModal.onTouch(event);
					}
					else if (!inputBlocked && event.isRelease())
					{
						showPopup(null);
					}
				}
				else
				{
					currentScreen.onTouch(event);
				}
	
				display.invalidate();
			}
		}
	}
	
	/**
	 * Compares squared distances between the two pointers before and after a move; zoomDelta is
	 * the change in actual distance. Example: previous span 100, now 80, gives squared values
	 * 10000 and 6400, so the span shrank, zoomDelta is 20, and the first constructor argument is
	 * true.
	 */
	private void handlePinch(TouchEvent event)
	{
		if (event.getAction() == PointerAction.MOVE)
		{
			PointerEvent event2 = event.getPointer();
			if (event2.getAction() == PointerAction.MOVE)
			{
				int startDist = (int) (Math.pow(event.getPreviousX() - event2.getPreviousX(), 2)
						+ Math.pow(event.getPreviousY() - event2.getPreviousY(), 2));
				int endDist = (int) (Math.pow(event.getX() - event2.getX(), 2)
						+ Math.pow(event.getY() - event2.getY(), 2));
				
				if (startDist != endDist)
				{
					int zoomDelta = Math.abs((int) (Math.sqrt(endDist) - Math.sqrt(startDist)));
					if (startDist > endDist)
					{
						onTouch(new TouchEvent(true, zoomDelta, event.getX(), event.getY()));
					}
					else
					{
						onTouch(new TouchEvent(false, zoomDelta, event.getX(), event.getY()));
					}
				}
			}
		}
	}
	
	/**
	 * Maps index 0 to YES, 1 to NO, and any other index to THIRD.
	 */
	private class ModalListener implements SelectionCallback
	{
		private ChangeListener callback;
	
		ModalListener(ChangeListener callback)
		{
			this.callback = callback;
		}
	
		@Override
		public void onSelected(int value)
		{
			callback.onChange(value == 0 ? TriState.YES : value == 1 ? TriState.NO : TriState.THIRD);
		}
	}

	/**
	 * A zero width or height is ignored entirely. The first non-zero size shows the current screen
	 * if enterScreen could not. The size then goes to the screen and to the modal: full size in
	 * mode 1, a recomputed dialog size in mode 2.
	 */
	@Override
	public void setSize(int width, int height)
	{
		if (width != 0 && height != 0)
		{
			if (!started && currentScreen != null)
			{
				started = true;
				currentScreen.onShow();
			}
			
			super.setSize(width, height);
			if (currentScreen != null)
			{
				currentScreen.setSize(width, height);
			}
	
			if (activeModal != null && modalMode == 1)
			{
				activeModal.setSize(width, height);
			}
	
			if (activeModal != null && modalMode == 2)
			{
				layoutModal();
			}
			
			needsLayout = false;
		}
	}

	/**
	 * Width is half the screen on a large tablet, otherwise three quarters; height starts at 80%.
	 * On iOS and Swing the height is limited by the room left after twice the banner height.
	 * Example: screen height 1000 and banner 150 give a remaining space of 700; since 800 > 300,
	 * the cap is 700, and min gives 700.
	 */
	private void layoutModal()
	{
		int bannerHeight = 0;
		int modalWidth = Theme.platform.getScreenInfo().sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? width/2 : width*3/4;
		int modalHeight = height*8/10;
		if (Theme.platform.getPlatform() == Platform.IOS || Theme.platform.getPlatform() == Platform.SWING)
		{
			AdBanner banner = AdBanner.getInstance();
			bannerHeight = banner == null ? 0 : banner.getPreferredHeight();
			int remainingSpace = height-bannerHeight*2;
			int cappedHeight = modalHeight;
			if (cappedHeight > height-remainingSpace)
			{
				cappedHeight = remainingSpace;
			}
			modalHeight = Math.min(cappedHeight, modalHeight);
		}

		activeModal.setSize(modalWidth, modalHeight);
	}

	private void positionModal()
	{
		ScreenInfo screenInfo = Theme.platform.getScreenInfo();
		int x = left;
		// The offset matches the width chosen in layoutModal, which centres the modal
		// horizontally.
		if (screenInfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET)
		{
			x += width/4;
		}
		else
		{
			x += width/8;
		}
		// Vertical centring reads the height layoutModal set, so layoutModal must run first.
		// Example: screen 1000, modal 800 gives y = 100.
		int y = (height-activeModal.getHeight())/2;

		activeModal.setPosition(x, y);
	}

	@Override
	public void setPosition(int left, int top)
	{
		// Positions are ignored until setSize has given a non-zero size.
		if (width != 0 && height != 0)
		{
			super.setPosition(left, top);
			if (currentScreen != null)
			{
				currentScreen.setPosition(left, top);
			}
	
			// Mode 1 follows the screen origin, while mode 2 is recentred from the current size.
			if (activeModal != null && modalMode == 1)
			{
				activeModal.setPosition(left, top);
			}
	
			if (activeModal != null && modalMode == 2)
			{
				positionModal();
			}
		}
	}

	/**
	 * With a touch overlay and no pending layout, only that overlay is painted this frame.
	 * Otherwise any pending layout is applied and the current screen is drawn. An active modal is
	 * drawn last, over a full-size rectangle in the dim paint.
	 */
	@Override
	public void draw(Canvas2 g)
	{
		if (currentScreen != null)
		{
			if (touchOverlay != null && !needsLayout)
			{
				touchOverlay.draw(g);
				touchOverlay = null;
			}
			else
			{
				touchOverlay = null;
				needsRelayout = false;
				
				if (needsLayout)
				{
					needsLayout = false;
					// setSize and setPosition(0,0) rerun here, so a pending layout is applied
					// before the screen draws.
					setSize(width, height);
					setPosition(0,0);					
				}
				currentScreen.draw(g);
			}
		}

		if (activeModal != null)
		{
			g.drawRect(0, 0, width, height, paint);
			activeModal.draw(g);
		}
		
		// The first draw after a screen is entered restarts the 350 ms touch-ignore window from
		// now.
		if (justResumed)
		{
			justResumed = false;
			lastTouchTime = Theme.platform.currentTimeMillis();
		}
	}

	public void drawView()
	{
		draw(display);
	}

	/**
	 * Registers this screen as the view's pointer listener; setView must be called before any path
	 * that invalidates display.
	 */
	public final void setView(com.weltevia.render.text.Component display)
	{
		this.display = display;
		display.addPointerListener(this);
	}

	public final com.weltevia.render.text.Component getView()
	{
		return display;
	}

	public Object getContext()
	{
		return userData;
	}

	public void setUserData(Object userData)
	{
		this.userData = userData;
	}

	public Screen getCurrentScreen()
	{
		return currentScreen;
	}

	public Screen getPreviousScreen()
	{
		return previousScreen;
	}

	/**
	 * Returns the board set by attachBoard.
	 */
	public MainScreen2 getTopScreen()
	{
		return board;
	}

	public PromoManager getAnimator()
	{
		return animator;
	}

	/**
	 * Returns the StartScreen built by the latest showHome.
	 */
	public Screen getMainScreen()
	{
		return homeScreen;
	}
}
