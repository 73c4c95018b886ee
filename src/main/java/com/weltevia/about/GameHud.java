/*
 * Draws a one-row game HUD as a strip of sections: buttons, a coin balance with animated change,
 * progress count, level, timer, bonus and message text. The constructor creates widgets and rows
 * according to the current AppProfile; setSize then picks the font size, chooses which rows fit
 * and sizes them, and setPosition spreads the spare width between them. Rows read the shared
 * TrainingItem set through setGame, and most rows stay hidden while it is null. Two PulseTask
 * instances and a CoinAnimationTask run on platform timers and repaint the HUD on each tick; draw
 * and onTouch then forward to the visible rows in priority order.
 */
package com.weltevia.about;

import com.weltevia.b.stats.BalanceManager;
import com.weltevia.b.stats.DateFormatter;
import com.weltevia.b.stats.TrainingItem;
import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.core.Action;
import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Task;
import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.game.ui.GameScreen;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.SoftKey;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.ui.popup.PopupSelector;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.OptionGroup;
import com.weltevia.ui.widget.ScaledImage;
import com.weltevia.ui.widget.TextLabel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Every row uses the HUD's own top and height, so all sections share one band and button rows come
 * out square.
 */
public class GameHud extends Component {

	/**
	 * Left-most section, since its priority of -2 is the lowest; it hosts the back image and is as
	 * wide as the HUD is high.
	 */
	private class BackButtonRow extends Row {

		BackButtonRow() {
			rowView = backButton;
		}

		@Override
		public int priority() {
			return -2;
		}

		@Override
		public int measureWidth() {
			return height;
		}

	}

	/**
	 * Turns a tap on the back image into the same BACK soft key the main holder handles elsewhere.
	 */
	private class BackListener implements ClickListener {

		@Override
		public void onClick(ActionWidget widget) {
			MainHolder.main.handleKey(SoftKey.BACK);
		}

	}

	/**
	 * One horizontal section of the HUD: an optional child widget, optional centred text, or both.
	 * Rows sort by priority(), so ascending priority is the left-to-right order on screen.
	 */
	private abstract class Row implements Comparable<Row> {
		protected int padLeft;
		protected Component rowView;
		protected String text;
		protected Color textStyle;
		protected Alignment textAlign = Alignment.CENTER;

		@Override
		public int compareTo(Row other) {
			return compareByPriority(other);
		}

		/**
		 * The widget is drawn first and the text on top of it, vertically centred in the HUD band.
		 */
		void draw(Canvas2 canvas) {
			if (rowView != null) {
				rowView.draw(canvas);
			}

			if (text != null) {
				mainFont.setFillColor(textStyle);
				mainFont.setHorizontalAlign(textAlign);
				// The x anchor follows the alignment: for a row 80 wide placed at 100, LEFT draws
				// at 100, CENTER at 140 and RIGHT at 180.
				int alignX = 0;
				if (textAlign == Alignment.LEFT) {
					alignX = 0;
				} else if (textAlign == Alignment.CENTER) {
					alignX = measureWidth() / 2;
				} else {
					alignX = measureWidth();
				}
				canvas.drawText(text, padLeft + alignX, top + height / 2,
						mainFont);
			}
		}

		/**
		 * Forwards the touch event to the child widget; rows with only text ignore it.
		 */
		void drawOverlay(TouchEvent event) {
			if (rowView != null) {
				rowView.onTouch(event);
			}
		}

		/**
		 * Default rule: a row shows only once a game has been set; subclasses override this.
		 */
		boolean isVisible() {
			return game != null;
		}

		abstract public int measureWidth();

		/**
		 * The offset passed in already includes the HUD's left edge; the child widget is inset by
		 * padding on the left and the top.
		 */
		void place(int padLeft) {
			this.padLeft = padLeft;
			if (rowView != null) {
				rowView.setPosition(padding + padLeft, top + padding);
			}
		}

		/**
		 * Plain three-way comparison, so rows with equal priority keep their relative order under
		 * Collections.sort.
		 */
		public int compareByPriority(Row other) {
			return priority() < other.priority() ? -1 : priority() > other
					.priority() ? 1 : 0;
		}

		abstract public int priority();

		/**
		 * Shrinks the child by padding on every side. It must run after setSize has fixed the HUD
		 * height, because measureWidth depends on it.
		 */
		void resize() {
			if (rowView != null) {
				rowView.setSize(measureWidth() - 2 * padding, height - 2
						* padding);
			}
		}

	}

	/**
	 * A short blink: ticks every 500 ms and stops after nine ticks, while the owner draws a
	 * highlight each frame as long as task is non-null.
	 */
	class PulseTask implements Task {

		Action task;
		int ticks;

		/**
		 * Calling restart while a pulse is running performs the old Action, then schedules a fresh
		 * one, so the count starts again from zero.
		 */
		void restart() {
			if (task != null)
				task.perform();
			task = Theme.platform.scheduleRepeating(this, 500, true);
			ticks = 0;

		}

		public void drawBonus(Canvas2 canvas, String bonusString,
				TextStyle target, int width, int padLeft) {

			// The red rectangle is skipped on ticks 1 and 3, so it flashes twice and then stays
			// solid until the pulse ends.
			if (ticks == 1 || ticks == 3) {
				// Nothing
			} else {

				canvas.drawRect(padLeft, top, width, height, numberFont);
			}

		}

		@Override
		public void execute() {
			ticks++;
			MainHolder.main.repaint(GameHud.this);

			// On the ninth tick the Action is performed and task cleared; rows test task for null
			// to know the pulse is over.
			if (ticks > 8) {
				task.perform();
				task = null;
			}
		}

	}

	/**
	 * Two phases: a 100 ms frame loop that spins the coin icon, then a single 5000 ms wait, after
	 * which the "+n" delta label is cleared.
	 */
	class CoinAnimationTask implements BalanceManager.ChangeListener, Task {
		Action task;
		int frame;
		boolean animating;
		int pendingDelta;

		/**
		 * Registers with the BalanceManager singleton as soon as it is built; only profiles with
		 * the special set build one.
		 */
		CoinAnimationTask() {
			BalanceManager.getInstance().addListener(this);
		}

		void restart() {
			if (task != null)
				task.perform();
			animating = true;
			task = Theme.platform.scheduleRepeating(this, 100, true);
			frame = 0;
			// The three spin frames are scaled to the coin icon's current width and reloaded only
			// when none are loaded yet or that width has changed.
			int coinSize = coinWidget.getSelectedIcon().getWidth();
			if (coinFrames[0] == null
					|| coinFrames[0].getWidth() != coinSize) {
				coinFrames[0] = Theme.platform.loadBitmap("shop/coin_circle_1.png",
						coinSize, coinSize);
				coinFrames[1] = Theme.platform.loadBitmap("shop/coin_circle_2.png",
						coinSize, coinSize);
				coinFrames[2] = Theme.platform.loadBitmap("shop/coin_circle_3.png",
						coinSize, coinSize);
			}
			coinWidget.setSelectedIcon(coinFrames[0]);
		}

		@Override
		public void execute() {
			if (animating) {
				frame++;

				// Cycles through frames 0, 1, 2 in turn; for example frame 7 shows coinFrames[1].
				int i = frame % 3;
				coinWidget.setSelectedIcon(coinFrames[i]);

				// After 21 frames, about 2.1 seconds, the spin stops and the accumulated delta is
				// reset, while the label keeps its text until the 5000 ms call.
				if (frame > 20) {
					animating = false;
					coinWidget.resetSelectedIcon();

					task.perform();
					task = Theme.platform.schedule(this, 5000, true);
					pendingDelta = 0;
				}
			} else {
				// Reached only by the one-shot call; with animating false this clears the delta
				// label and ends the cycle.
				coinWidget.setDelta(0);

				task = null;
			}
			MainHolder.main.repaint(GameHud.this);
		}

		/**
		 * A real change adds to the running delta, so two gains of 5 and 3 in one cycle show "+8".
		 * A balance report without change updates no label but still restarts the spin.
		 */
		@Override
		public void onBalanceChanged(int delta, boolean changed) {
			if (changed) {
				System.out
						.println("CoinAnimationTask: Currency change of " + 
								delta);
				pendingDelta += delta;
				coinWidget.setDelta(pendingDelta);
			} else {
				System.out
						.println("CoinAnimationTask: New currency balance of " + 
								delta);
			}

			// height stays 0 until setSize runs, so no animation is started before layout.
			if (height > 0) {
				coinAnimation.restart();
				MainHolder.main.repaint(GameHud.this);
			} else {
				System.out
						.println("CoinAnimationTask: setSize() not called yet, so not triggering animation");
			}

		}

	}

	/**
	 * Coin section, priority 3; draw refreshes the count from the balance each frame.
	 */
	private class CoinRow extends Row {

		CoinRow() {
			rowView = coinWidget;
		}

		@Override
		public int priority() {
			return 3;
		}

		@Override
		public int measureWidth() {
			// Wider when the HUD spans the whole parent: with height 40 it is 112 pixels,
			// otherwise 80.
			float factor = width == getParent().width ? 2.8f : 2f;
			return (int) (factor * height);
		}

		@Override
		void draw(Canvas2 canvas) {
			coinWidget.setCoins(BalanceManager.getInstance().getPoints());
			super.draw(canvas);
		}
	}

	/**
	 * A tap on the coin widget opens the balance store over the parent screen.
	 */
	private class CoinShopClickListener implements OptionGroup.SelectionListener {

		@Override
		public void onSelectionChanged(OptionGroup optionGroup) {
			BalanceManager.getInstance().showStore((Screen) getParent());
		}

	}

	/**
	 * An icon button with two stacked labels to the right of the icon: the coin total above and a
	 * signed change below.
	 */
	private class CoinWidget extends OptionGroup {

		protected TextLabel label2 = new TextLabel(this);

		public CoinWidget(Component owner, String icon) {
			super(owner, icon);
			label2.setAlignment(Alignment.RIGHT);
			label2.setFillColor(null);
			label2.setAutoSize(true);
			label2.setHeightRatio(1.);
			label.setHeightRatio(1.);
		}

		public void setCoins(int coins) {
			label.setText(Integer.toString(coins));
		}

		/**
		 * Zero clears the label; positive values get an explicit plus, and negatives already carry
		 * their minus, so 5 shows "+5" and -3 shows "-3".
		 */
		public void setDelta(int delta) {
			if (delta == 0) {
				label2.setText("");
			} else {
				label2.setText((delta > 0 ? "+" : "") + Integer.toString(delta));
			}
		}

		@Override
		public void setSize(int width, int height) {
			super.setSize(width, height);
			// The label area keeps clear twice the padding above and below; with height 48 and
			// padding 2 that leaves 40, split 26 for the total and 14 for the delta.
			int maxHeight = height - 2 * 2 * padding;
			label.setSize(width - height, (int) (maxHeight * 0.65));
			label2.setSize(width - height, (int) (maxHeight * 0.35));
		}

		@Override
		public void setPosition(int left, int top) {
			super.setPosition(left, top);
			top += padding * 2;
			// Labels start to the right of the square icon and two paddings down; the delta label
			// sits directly under the total.
			left = left + height - padding * 2;
			label.setPosition(left, top);
			label2.setPosition(left, top + label.getHeight());
		}

		@Override
		public void draw(Canvas2 canvas) {
			super.draw(canvas);
			label2.draw(canvas);
		}

	}

	/**
	 * Progress count in light green, priority 2.
	 */
	private class CountRow extends Row {

		CountRow() {
			textStyle = Colors.colorLightGreen;
		}

		@Override
		public int priority() {
			return 2;
		}

		@Override
		public int measureWidth() {
			int count = game.getTotal();
			// Sample digit strings reserve a fixed width, wider once the total reaches 100, so the
			// row does not change width as the count changes.
			return mainFont.measureWidth(count < 100 ? "88/88" : "888/888");
		}

		@Override
		public void draw(Canvas2 canvas) {
			text = game.getProgressText();
			super.draw(canvas);
		}

	}

	/**
	 * Uses the game-info option button when the profile built one, else the plain image button.
	 */
	private class GameInfoButtonRow extends Row {

		GameInfoButtonRow() {
			rowView = gameInfoButton != null ? gameInfoButton
					: gameInfoFallbackButton;
		}

		@Override
		public int priority() {
			return 0;
		}

		@Override
		public int measureWidth() {
			return height;
		}

	}

	/**
	 * Both listeners open the game screen's own screen through openScreen(true, 0, screen).
	 */
	private class GameInfoListener implements ClickListener {

		@Override
		public void onClick(ActionWidget widget) {
			GameScreen screen = (GameScreen) getParent();
			screen.openScreen(true, 0, screen);

		}
	}

	/**
	 * Level text such as "D8", made from the first character of the LEVEL_PREFIX string and the
	 * level number.
	 */
	private class LevelRow extends Row {

		LevelRow() {
			textStyle = Colors.colorBlack;
		}

		@Override
		public int priority() {
			return 1;
		}

		@Override
		public int measureWidth() {
			return mainFont.measureWidth("D8");
		}

		@Override
		public void draw(Canvas2 canvas) {
			int lv = game.getLevel();
			char diff = Theme.platform
					.getString(DisplayConstants.LEVEL_PREFIX).charAt(0);
			// lastValue of -1 means no level seen yet, so the first level is taken without a
			// pulse.
			if (lastValue == -1) {
				lastValue = lv;
			} else if (lastValue == lv) {

			} else {
				// While frozen the row keeps showing the old level and does not pulse; otherwise a
				// new level restarts the move pulse.
				if (!frozen) {
					lastValue = lv;
					moveIndicator.restart();
				}

			}

			if (moveIndicator.task != null && !frozen) {
				moveIndicator.drawBonus(canvas, diff
						+ Integer.toString(lastValue), mainFont, measureWidth(),
						padLeft);
			}
			text = diff + Integer.toString(lastValue);

			super.draw(canvas);
		}

	}

	/**
	 * Menu section, priority 8, so it is the right-most row.
	 */
	private class MenuButtonRow extends Row {

		MenuButtonRow() {
			rowView = menuButton;
		}

		@Override
		public int priority() {
			return 8;
		}

		@Override
		public int measureWidth() {
			return height;
		}

	}

	/**
	 * Free text in brown, priority 4, shown whenever message is non-null even without a game.
	 */
	private class MessageRow extends Row {

		MessageRow() {
			textStyle = Colors.colorBrown;
		}

		@Override
		public int priority() {
			return 4;
		}

		@Override
		public int measureWidth() {
			return mainFont.measureWidth("XXXXXXXXXXXX");
		}

		@Override
		boolean isVisible() {
			return message != null;
		}

		@Override
		public void draw(Canvas2 canvas) {
			text = message;

			super.draw(canvas);
		}

	}

	/**
	 * Shop section, priority 7; it is shown with or without a game.
	 */
	private class ShopButtonRow extends Row {

		ShopButtonRow() {
			rowView = shopButton;
		}

		@Override
		public int priority() {
			return 7;
		}

		@Override
		boolean isVisible() {
			return true;
		}

		@Override
		public int measureWidth() {
			return height;
		}

	}

	/**
	 * Opens the host screen's store page.
	 */
	private class ShopClickListener implements OptionGroup.SelectionListener {

		@Override
		public void onSelectionChanged(OptionGroup optionGroup) {
			host.showStorePage(host);
		}

	}

	private class StartGameClickListener implements OptionGroup.SelectionListener {

		@Override
		public void onSelectionChanged(OptionGroup optionGroup) {
			GameScreen screen = (GameScreen) getParent();
			screen.openScreen(true, 0, screen);
		}

	}

	/**
	 * Timer text in dark green, priority 5, width reserved from a fixed sample string.
	 */
	private class TimerRow extends Row {

		TimerRow() {
			textStyle = Colors.colorDarkGreen;
		}

		@Override
		public int priority() {
			return 5;
		}

		@Override
		public int measureWidth() {
			return mainFont.measureWidth("88#8");
		}

		@Override
		public void draw(Canvas2 canvas) {
			text = game.getTimerText();
			super.draw(canvas);
		}

	}

	private TrainingItem game;	
	private int coinSize;	
	/**
	 * Checked by the level and bonus rows to hold their displayed values and skip pulses.
	 */
	private boolean frozen;
	private boolean bonusEnabled;
	private int spareSpace;
	private PulseTask moveIndicator = new PulseTask();
	private PulseTask bonusIndicator = new PulseTask();
	/**
	 * Level shown by LevelRow, -1 until the first draw with a game.
	 */
	private int lastValue = -1;
	/**
	 * Every row the profile allows, in the order that layoutRows tries to fit them.
	 */
	private ArrayList<Row> allRows = new ArrayList<Row>();
	private GameScreen host;
	/**
	 * Rows that fit the current width, sorted by priority; rebuilt on each setSize.
	 */
	private ArrayList<Row> visibleRows = new ArrayList<Row>();	
	private TextStyle labelFont;
	private TextStyle numberFont;
	private int rowSpacing;
	private int padding;
	private OptionGroup gameInfoButton;
	private CoinWidget coinWidget;
	private boolean shopEnabled;
	private OptionGroup shopButton;
	private ScaledImage backButton;
	private ScaledImage menuButton;
	private ScaledImage gameInfoFallbackButton;
	private TextStyle mainFont;
	private Bitmap2[] coinFrames = new Bitmap2[3];
	private String message;
	private int bonusValue;
	private CoinAnimationTask coinAnimation;

	/**
	 * The owner must be a GameScreen, since it is cast and kept as host; the popup is anchored to
	 * the menu button when there is one.
	 */
	public GameHud(Component owner, PopupSelector popup) {
		super(owner);
		host = (GameScreen) owner;

		mainFont = Theme.platform.createTextStyle();
		mainFont.setHorizontalAlign(Alignment.CENTER);
		mainFont.setVerticalAlign(Alignment.CENTER);
		labelFont = Theme.platform.createTextStyle();
		labelFont.setFillColor(Colors.colorWhite);
		numberFont = Theme.platform.createTextStyle();
		numberFont.setFillColor(Colors.colorRed);

		ScreenInfo info = Theme.platform.getScreenInfo();
		// Spacing and padding are converted with dpToPxY, so both scale with screen density.
		rowSpacing = info.dpToPxY(3);
		padding = info.dpToPxY(2);

		AppProfile cp = AppRegistry.getCurrentProfile();

		// Profiles with the special set get the coin, shop and game-info option buttons and the
		// coin animation; others get only a plain game-info image.
		if (cp.hasSpecialSet) {
			gameInfoButton = new OptionGroup(this, "game/game_info.png");
			gameInfoButton.setFillColor2(null);
			gameInfoButton.setListener(new StartGameClickListener());
			gameInfoButton.setAllowCompact(false);

			coinAnimation = new CoinAnimationTask();

			coinWidget = new CoinWidget(getParent(), "shop/coin.png");
			coinWidget.setFillColor2(null);
			coinWidget.setListener(new CoinShopClickListener());
			coinWidget.setAllowCompact(false);

			shopEnabled = true;

			shopButton = new OptionGroup(this, "shop/shopping_trolley.png");
			shopButton.setFillColor2(null);
			shopButton.setListener(new ShopClickListener());
			shopButton.setAllowCompact(false);
		} else {
			gameInfoFallbackButton = new ScaledImage(owner,
					"game/game_info.png");
			gameInfoFallbackButton.setListener(new GameInfoListener());
		}

		// Back and menu buttons appear when ads are off, and for profile 31 in any case.
		if (!cp.adsEnabled || cp.profileId == 31) {
			backButton = new ScaledImage(owner, "base/back.png");
			backButton.setListener(new BackListener());

			menuButton = new ScaledImage(this, "base/menu.png");
			popup.setAnchor(menuButton, 0, 3);
			popup.setAnchorSide(Alignment.BOTTOM);

			menuButton.setListener(new ClickListener() {

				@Override
				public void onClick(ActionWidget widget) {
					Theme.platform.getTracker().logEvent("Navigation", "Menu",
							(String) null, null, null);
					MainHolder.main.showPopup(popup);
				}
			});
		}

		buildRows(cp);
	}

	/**
	 * The add order is the fitting order: layoutRows stops at the first visible row that no longer
	 * fits, so rows added later are dropped first on narrow screens.
	 */
	private void buildRows(AppProfile cp) {

		if (!cp.adsEnabled || cp.profileId == 31) {
			allRows.add(new BackButtonRow());
			allRows.add(new MenuButtonRow());
		}

		if (cp.hasSpecialSet) {

			allRows.add(new ShopButtonRow());
			allRows.add(new CoinRow());
		}

		if (cp.adsEnabled) {
			allRows.add(new GameInfoButtonRow());
		}

		allRows.add(new CountRow());

		// Profile 31 gets back and menu rows instead of the bonus row.
		if (cp.adsEnabled && cp.profileId != 31) {
			allRows.add(new BonusRow());
		}

		if (cp.profileId == 9 || cp.profileId == 31) {
			allRows.add(new MessageRow());
		}

		if (cp.adsEnabled) {
			allRows.add(new TimerRow());
		}

		if (!cp.hasSpecialSet) {
			allRows.add(new LevelRow());
		}
	}

	/**
	 * Elapsed time, or a pending bonus while its pulse runs, priority 6.
	 */
	private class BonusRow extends Row {
		BonusRow() {
			textStyle = Colors.colorBlack;
			// Without the shop the wider "+ 888:88" sample is used, with right alignment.
			if (!shopEnabled) {
				textAlign = Alignment.RIGHT;
			}
		}

		@Override
		public int priority() {
			return 6;
		}

		@Override
		boolean isVisible() {
			return bonusEnabled && game != null;
		}

		@Override
		public int measureWidth() {
			return mainFont.measureWidth(shopEnabled ? "88:88" : "+ 888:88");
		}

		@Override
		public void draw(Canvas2 canvas) {
			// A pending bonus is taken once and set back to zero on the game, so each bonus starts
			// only one pulse.
			if (game != null && game.getPendingBonus() > 0 && !frozen) {
				bonusValue = game.getPendingBonus();
				game.setPendingBonus(0);
				bonusIndicator.restart();
			}
			if (bonusIndicator.task != null && !frozen) {
				text = "+ " + DateFormatter.formatDuration(bonusValue);
				bonusIndicator
						.drawBonus(canvas, text, mainFont, measureWidth(), padLeft);

			} else {
				// With no game the row shows the format of zero elapsed time.
				text = DateFormatter.formatDuration(game == null ? 0 : game.getElapsed());
			}
			super.draw(canvas);
		}

	}

	public void setBonusEnabled(boolean bonusEnabled) {
		this.bonusEnabled = bonusEnabled;
	}

	public void setGame(TrainingItem game) {
		// Most rows are hidden while game is null. On the first assignment the layout is redone,
		// but only if setSize has already given the HUD a height.
		boolean firstTime = this.game == null;
		this.game = game;
		if (firstTime) {

			if (height > 0) {
				setSize(width, height);
				setPosition(left, top);
			}
		}
		MainHolder.main.refresh();
	}

	public void setFontName(String fontName) {
		mainFont.setFontName(fontName);

	}

	/**
	 * Order matters: the font size is set before layoutRows because text rows measure their widths
	 * with mainFont.
	 */
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		// The text size is a fraction of the HUD height: 0.5 when narrower than the parent, else
		// 0.65 with the shop or 0.8 without. For example height 60 across the full width with the
		// shop gives 39.
		coinSize = (int) (height * (width != getParent().width ? 0.5f
				: shopEnabled ? 0.65f : 0.8f));

		mainFont.setSize(coinSize);

		layoutRows();

		for (Row row : visibleRows) {
			row.resize();
		}

	}

	/**
	 * Greedy fit in add order: each row takes its width plus rowSpacing from the budget, but
	 * spareSpace only subtracts the row widths.
	 */
	private void layoutRows() {

		int maxWidth = width;
		visibleRows.clear();
		int widthUsed = 0;
		for (Row row : allRows) {
			if (!row.isVisible()) {
				continue;
			}
			int w = row.measureWidth();
			// The spacing after a row is not checked here, so the last row that fits may leave
			// less than rowSpacing to spare.
			if (maxWidth >= w) {
				maxWidth -= w + rowSpacing;
				widthUsed += w;

				visibleRows.add(row);
			} else {
				break;
			}
		}
		// Sorting happens after fitting, so screen order follows priority() rather than add order.
		Collections.sort(visibleRows);
		spareSpace = width - widthUsed;
	}

	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);

		// Spread the unused width between the visible rows
		int rowCount = visibleRows.size() <= 2 ? visibleRows.size() + 1
				: visibleRows.size() - 1;

		// With width 300, row widths 200 and four rows there are three gaps: spacing 33 and a
		// remainder of 1, which goes one pixel at a time to the first gaps.
		int spacing = spareSpace / rowCount;
		int pad = spareSpace - spacing * rowCount;

		// Up to two rows get a gap before the first row as well, centring them; with more rows the
		// first row sits at the left edge.
		int padLeft = left + (visibleRows.size() > 2 ? 0 : spacing);

		if (padLeft > 0 && pad > 0) {
			padLeft++;
			pad--;
		}
		for (Row row : visibleRows) {
			row.place(padLeft);
			padLeft += row.measureWidth() + spacing;
			// Each remainder pixel widens one gap, so the total gaps add up exactly to spareSpace.
			if (pad > 0) {
				padLeft++;
				pad--;
			}
		}

	}

	/**
	 * Fills the HUD band with labelFont's white fill, then draws the rows left to right.
	 */
	@Override
	public void draw(Canvas2 canvas) {
		canvas.drawRect(left, top, width, height, labelFont);

		for (Row row : visibleRows) {
			row.draw(canvas);
		}
	}

	/**
	 * Touch events go to every visible row; each passes them to its widget.
	 */
	@Override
	public void onTouch(TouchEvent event) {
		for (Row r : visibleRows) {
			r.drawOverlay(event);
		}
	}

}
