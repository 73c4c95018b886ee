/*
 * Shows a shop screen where the player buys one of four coin packs and sees their current coin
 * balance. The screen is a vertical layout: a title, a balance line, two rows of two CurrencyRow
 * tiles, and a bar of buttons. When the screen is shown it sends the four product ids to the
 * platform EventDispatcher. onItems then stores the returned price texts or sets an error flag. A
 * tap on a tile sends that tile's product id, and a completed onAction adds the pack's coins
 * through purchaseHandler and refreshes the balance. setPurchaseHandler must be called before
 * setSize or onShow, because both of those call refreshLabels, which reads purchaseHandler. The
 * fields iapError, prices, portrait, margin and paint are shared with the inner tiles.
 */
package com.weltevia.about;

import com.weltevia.b.stats.BalanceManager;
import com.weltevia.b.stats.SessionManager;
import com.weltevia.config.AppRegistry;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.core.Colors;
import com.weltevia.core.EventDispatcher;
import com.weltevia.core.Ids;
import com.weltevia.core.MenuAction;
import com.weltevia.core.ResultListener;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.TextProvider;
import com.weltevia.core.Theme;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.game.ui.GameScreen;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.SubScreen;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.FormattedContainer;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.TextListener;

import java.util.ArrayList;

public class CurrencyBuyScreen extends SubScreen implements BalanceManager.ChangeListener,
		ResultListener, ClickListener, TextListener {
	/**
	 * Stroke-only paint that every tile uses to outline its rounded rectangle; setSize sets its
	 * stroke width to margin.
	 */
	private TextStyle paint;
	private TextButton coinsButton, cancelButton, backButton, rateButton;
	private TextLabel titleLabel, messageLabel;
	private CurrencyRow[] rows;
	private LayoutPanel topRow, bottomRow, rootLayout;
	private SelectableListPanel rowsGroup;
	private BalanceManager purchaseHandler;
	private int margin;
	/**
	 * showCoinsButton is false in debug builds, which removes coinsButton from the button bar;
	 * showRateButton starts false, so rateButton is only created and handled when it is switched
	 * on.
	 */
	private boolean iapError, portrait, showRateButton = false, showCoinsButton = !AppRegistry.debugBuild;
	
	public static int defaultSpacing = 200;
	
	private EventDispatcher adBanner;
	private ArrayList<TextProvider> prices;
	
	/**
	 * The four arrays below are parallel and are indexed by tier 0 to 3. They must keep the same
	 * length, because the constructor always builds exactly four rows and each row indexes every
	 * array with its tier.
	 */
	public static final String[] levelProductIds = new String[] { "currency_level_1",
		"currency_level_2", "currency_level_3", "currency_level_4" };
	public static final int[] levelTitleIds = new int[] { Ids.DisplayConstants.currencyLevel1Title, Ids.DisplayConstants.currencyLevel2Title, 
		Ids.DisplayConstants.currencyLevel3Title, Ids.DisplayConstants.currencyLevel4Title }; 
	/**
	 * These are coin amounts, not money: onAction credits levelPrices[tier] to the balance, and
	 * each tile shows it as "N coins".
	 */
	public static final int[] levelPrices = new int[] { 1300, 3000, 8000, 20000 };
	public static final String[] coinIconPaths = new String[] { "shop/coins_level_1.png",
		"shop/coins_level_2.png", "shop/coins_level_3.png", "shop/coins_level_4.png" };

	public CurrencyBuyScreen() {
		super("CurrencyBuy", null);
		
		paint = Theme.platform.createTextStyle();
		paint.setPaintStyle(PaintStyle.STROKE);
		paint.setFillColor(Colors.colorBrown);
		
		if (showCoinsButton) {
			coinsButton = new TextButton(this, Ids.DisplayConstants.coinsButtonText, this);
			coinsButton.setAutoFit(true);
		}
		cancelButton = new TextButton(this, Ids.DisplayConstants.cancelButtonText, this);
		backButton = new TextButton(this, Ids.DisplayConstants.backButtonText, this);
		cancelButton.setAutoFit(true);
		backButton.setAutoFit(true);
		
		// The order of this array is the left-to-right order of the button bar, so coinsButton,
		// when it exists, always comes first.
		TextButton[] buttonList;
		if (showRateButton) {
			rateButton = new TextButton(this, "BA.string.TODO", this);
			rateButton.setAutoFit(true);
			buttonList = new TextButton[] { coinsButton, cancelButton, rateButton, backButton };
		} else if (showCoinsButton) {
			buttonList = new TextButton[] {coinsButton, cancelButton, backButton };
		} else {
			buttonList = new TextButton[] { cancelButton, backButton };
		}
		rowsGroup = new SelectableListPanel(this, buttonList);
		
		titleLabel = new TextLabel(this);
		titleLabel.setStringId(Ids.DisplayConstants.currencyBuyTitle);
		titleLabel.setFillColor(null);
		titleLabel.setAutoSize(true);
		titleLabel.setHeightRatio(1.0);
		
		messageLabel = new TextLabel(this);
		messageLabel.setAutoSize(true);
		messageLabel.setFillColor(null);
		messageLabel.setHeightRatio(1.0);
		
		// Tiers 0 and 1 go in the top row and tiers 2 and 3 in the bottom row; both rows give
		// their two tiles equal values.
		rows = new CurrencyRow[4];
		for (int level=0;level<4;level++) {
			rows[level] = new CurrencyRow(this, level);
		}
		topRow = new LayoutPanel(this, false);
		bottomRow = new LayoutPanel(this, false);
		topRow.addChild(rows[0], 50, 1);
		topRow.addChild(rows[1], 50, 1);
		bottomRow.addChild(rows[2], 50, 1);
		bottomRow.addChild(rows[3], 50, 1);
		
		// setSize later replaces the title, message and button-bar values given here with values
		// that depend on the screen shape.
		rootLayout = new LayoutPanel(this, true);
		
		rootLayout.setFillColor(Colors.colorWhite);
		rootLayout.addChild(titleLabel, 80, 2);
		rootLayout.addChild(messageLabel, 40, 2);
		rootLayout.addChild(topRow, 50, 1);
		rootLayout.addChild(bottomRow, 50, 1);
		rootLayout.addChild(rowsGroup, 80, 2);
		
		// The dispatcher may be null. Every later use checks for null, and without a dispatcher
		// the screen never requests prices or sends purchases.
		adBanner = Theme.platform.getEventDispatcher();
		if (adBanner != null) {
			adBanner.addListener(this);
		}
	}

	public void setPurchaseHandler(BalanceManager handler) {
		this.purchaseHandler = handler;
	}

	/**
	 * Builds "<balance label>: <points> <coin word>". The singular string is used only when the
	 * points are exactly 1, so 0 or 5 points take the plural. A redraw is requested only while
	 * this screen is current.
	 */
	public void refreshLabels() {
		String numPoints = Integer.toString (purchaseHandler.getPoints()) + " ";
		String coinString = (purchaseHandler.getPoints() != 1 ? Theme.platform.getString(Ids.DisplayConstants.coinsText) : Theme.platform.getString(Ids.DisplayConstants.coinText));
		numPoints += coinString;

		String msg = Theme.platform.getString(Ids.DisplayConstants.balanceText) + ": " + numPoints;
		messageLabel.setText(msg);
		if (MainHolder.main.getCurrentScreen() == this) {
			MainHolder.main.refresh();
		}
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// A square area counts as portrait. The tiles read this flag to choose between a separate
		// price label and a single combined title.
		portrait = (width <= height);
		
		ScreenInfo di = Theme.platform.getScreenInfo();
		// The roomier branch, with a 7dp gap and larger child values, runs when the width is
		// strictly less than the height, or on a large tablet. Every other case uses a 5dp gap and
		// smaller values.
		boolean landscape = (width < height);
		margin = di.dpToPxY(3);
		paint.setStrokeWidth(margin);
		int spacing;
		if (landscape || di.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET) {
			spacing = di.dpToPxY(7);
			rootLayout.setGap(spacing);
			rootLayout.setChildValueByView(titleLabel, 60, 2);
			rootLayout.setChildValueByView(messageLabel, 30, 2);
			rootLayout.setChildValueByView(rowsGroup, 80, 2);
		} else {
			spacing = di.dpToPxY(5);
			rootLayout.setGap(spacing);
			rootLayout.setChildValueByView(titleLabel, 40, 2);
			rootLayout.setChildValueByView(messageLabel, 24, 2);
			rootLayout.setChildValueByView(rowsGroup, 50, 2);
		}
		topRow.setGap(spacing);
		topRow.setLeadingMargin(spacing);
		bottomRow.setGap(spacing);
		bottomRow.setLeadingMargin(spacing);
		// The balance text is set before rootLayout is sized, so the layout sizes its children
		// with the new text already in place.
		refreshLabels();
		rootLayout.setSize(width, height);
		
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		rootLayout.setPosition(x, y);
	}

	@Override
	public void draw(Canvas2 canvas) {
		rootLayout.draw(canvas);
	}

	@Override
	public void onTouch(TouchEvent event) {
		rootLayout.onTouch(event);
	}
	
	/**
	 * The coins and cancel branches cast the top screen to GameScreen, so they require that screen
	 * to be a GameScreen.
	 */
	@Override
	public void onClick(ActionWidget widget) {
		if (widget == backButton) {
			goToParent();
		} else if (widget == coinsButton) {
			GameScreen gameScreen = (GameScreen) MainHolder.main.getTopScreen();
			gameScreen.checkCurrency(this);
		} else if (widget == cancelButton) {
			GameScreen gameScreen = (GameScreen) MainHolder.main.getTopScreen();
			gameScreen.showConfirm();
		} else if (showRateButton && widget == rateButton) {
			// The rate button credits 100 coins with the source "RATE" and marks the record so
			// that onShow keeps the button hidden later. It also hides and disables the button at
			// once, so it cannot be pressed twice on this screen.
			purchaseHandler.addPoints(100, true, "RATE", null, true);
			((GameScreen)MainHolder.main.getTopScreen()).getGameRecord().setDontShowAgain(true);
			rateButton.setVisible(false);
			rateButton.setEnabled(false);
			Theme.platform.getTracker().logEvent("Intent", "RateApp", AppRegistry.getCurrentProfile().shortCode, null, null);
			Theme.platform.performAction(MainHolder.main.getContext(), MenuAction.RATE_APP, null);
		}
	}

	/**
	 * Status 2 only shows the message and credits nothing. Any other status looks up the product's
	 * tier and adds that tier's coins, so "currency_level_3" matches tier 2 and adds 8000. An
	 * extra value that starts with "UNDERGROUND" is credited with the source "UNDER" and a null
	 * id; any other value is credited with the source "IAP" and the extra as its id. A product
	 * that matches no tier credits nothing but still refreshes the labels.
	 */
	@Override
	public void onAction(String product, String extra, int status, String message) {
		if (status == 2) {
			MainHolder.main.showMessage(message);
		} else {
			for (int level=0;level<levelProductIds.length;level++) {
				if (levelProductIds[level].equals(product)) {
					// extra must be non-null here, because startsWith is called on it.
					String gameId, gameName = extra;
					if (gameName.startsWith("UNDERGROUND")) {
						gameId = null;
						gameName = "UNDER";
					} else {
						gameId = extra;
						gameName = "IAP";
					}
					purchaseHandler.addPoints(levelPrices[level], true, gameName, gameId, true);
					break;
				}
			}
			refreshLabels();
		}
	}

	@Override
	public void onItems(ArrayList<TextProvider> items, String message) {
		if (message != null) {
			iapError = true;
			System.out.println("Error from IAP handler: " + message);
			MainHolder.main.showMessage(Ids.DisplayConstants.purchaseErrorText);
		} else {
			iapError = false;
			if (items != null && items.size() == 4) {
				prices = items;
			}
		}
		// Tiles set their buy-button text only inside CurrencyRow.setSize, so new prices or the
		// error state show up on the next layout pass.
		MainHolder.main.refreshLayout();
	}
	
	@Override
	public void onTextChanged(String text, boolean hasFocus) {}

	@Override
	public void onBalanceChanged(int amount, boolean purchased) {
		if (MainHolder.main.getCurrentScreen() == this) {
			refreshLabels();
			MainHolder.main.refresh();
		}
	}

	@Override
	public void onShow() {
		super.onShow();
	
		if (showRateButton && ((GameScreen)MainHolder.main.getTopScreen()).getGameRecord().isDontShowAgain()) {
			rateButton.setVisible(false);
		}
		
		// If the record sink is not ready yet, the session connection is started before the
		// balance is shown.
		if (!MainHolder.main.getRecordSink().isReady()) {
			SessionManager.getInstance().connect();
		}
		refreshLabels();

		if (adBanner != null) {
			// Asks the dispatcher for all four products, whose answer comes back through onItems.
			adBanner.sendMessages(levelProductIds);
		}
	}

	/**
	 * One tile per tier: a coin image, a title and, in portrait only, a price label, plus a buy
	 * button. All of them sit inside a rounded outline. The tile reads the outer screen's
	 * portrait, iapError, prices, margin and paint.
	 */
	private class CurrencyRow extends Component {
		private TextLabel titleLabel, priceLabel;
		private TextButton buyButton;
		private FormattedContainer coinIcon;
		private int tier, gap;

		public CurrencyRow(Component parent, int level) {
			super(parent);
			tier = level;
			titleLabel = new TextLabel(this);
			titleLabel.setAutoSize(true);
			titleLabel.setFillColor(null);
			titleLabel.setAlignment(Alignment.CENTER);
			titleLabel.setTextColor(Colors.colorBlue);
			priceLabel = new TextLabel(this);
			priceLabel.setAutoSize(true);
			priceLabel.setFillColor(null);
			priceLabel.setAlignment(Alignment.CENTER);
			priceLabel.setTextColor(Colors.colorBlue);
			buyButton = new TextButton(this);
			buyButton.setAutoFit(true);
			coinIcon = new FormattedContainer(this);
			coinIcon.setImagePath(coinIconPaths[level]);
			// The tier indexes coinIconPaths directly, so it must be between 0 and 3.
			coinIcon.setTileMode(2);
		}

		@Override
		public void setSize(int width, int height) {
			super.setSize(width, height);
			
			ScreenInfo di = Theme.platform.getScreenInfo();
			double widthIn = di.pxToInchesY(width);
			double heightIn = di.pxToInchesY(height);
			
			// A tile counts as small when either side is under 0.7 inch. Both sides are converted
			// with the Y-axis density.
			boolean small = (widthIn < 0.7 || heightIn < 0.7);
			// gap is a tenth of the tile width. It is the corner radius of the outline and sets
			// the icon's inset.
			gap = width / 10;
			// This writes the outer screen's margin and stroke width, so every tile and the screen
			// share the same values.
			margin = di.dpToPxY(3);
			paint.setStrokeWidth(margin);
			int textWidth = width - margin*10;
			int iconWidth = width - gap/2;
			int harea = (height - margin*2);
			
			// In portrait, the title and price each take 20% of the height inside the margins and
			// the icon takes 58%. Otherwise a single "Title: N coins" label takes 25% and the icon
			// takes 72%.
			if (portrait) {
				titleLabel.setSize(textWidth, (int)(harea*0.2));
				priceLabel.setSize(textWidth, (int)(harea*0.2));
				coinIcon.setSize(iconWidth, (int)(harea*0.58));
				
				String msg = Theme.platform.getString(levelTitleIds[tier]);
				titleLabel.setText(msg);
				msg = levelPrices[tier] + " " + Theme.platform.getString(Ids.DisplayConstants.coinsText);
				priceLabel.setText(msg);
			} else {
				titleLabel.setSize(textWidth, (int)(harea*0.25));
				coinIcon.setSize(iconWidth, (int)(harea*0.72));
				
				String msg = Theme.platform.getString(levelTitleIds[tier]) + ": ";
					msg += levelPrices[tier] + " " + Theme.platform.getString(Ids.DisplayConstants.coinsText);
				titleLabel.setText(msg);
			}
			
			// A small tile gets a relatively larger button. For example, a 300x200 tile that is
			// not small gets a button of 120x50.
			buyButton.setSize((int)(width*(small ? 0.6 : 0.4)), (int)(height*(small ? 0.4 : 0.25)));
			
			buyButton.setUnderlined(false);
			// The button text is chosen by priority: the error text first, then the loaded price
			// for this tier, then a loading text while prices is still null.
			if (iapError) {
				buyButton.setTextResId(Ids.DisplayConstants.purchaseUnavailableText);
			} else if (prices != null && prices.size() >= tier) {
				String msg = prices.get(tier).getText();
				// In debug builds the button is underlined, and the first character of the price
				// is appended with "0.00". For example, "$0.99" becomes "$0.99 $0.00".
				if (AppRegistry.debugBuild) {
					buyButton.setUnderlined(true);
					String currency = msg.substring(0, 1);
					msg += " " + currency + "0.00";
				}
				buyButton.setText(msg);
			} else {
				String msg = Theme.platform.getString(Ids.DisplayConstants.loadingText) + " ...";
				buyButton.setText(msg);
			}
		}

		@Override
		public void setPosition(int x, int y) {
			super.setPosition(x, y);
			
			// Text is indented by six margins. The icon sits a quarter of gap in from the left,
			// and its top is at 40% of the tile height in portrait or 25% in landscape, which
			// places it below the labels.
			int textOffset = margin*6;
			int iconOffset = gap/4;
			titleLabel.setPosition(x + textOffset, y + margin);
			
			if (portrait) {
				priceLabel.setPosition(x + textOffset, y + titleLabel.getHeight() + margin);
				coinIcon.setPosition(x + iconOffset, y + ((int)(height*0.4)) + margin);
			} else {
				coinIcon.setPosition(x + iconOffset, y + ((int)(height*0.25)) + margin);
			}
			// The buy button is anchored to the bottom-right corner, inset by an eighth of its
			// width and a third of its height. On a 300x200 tile with a 120x50 button, it lands at
			// x+165, y+134.
			buyButton.setPosition(x + width - buyButton.getWidth() - buyButton.getWidth()/8, y + height - buyButton.getHeight() - buyButton.getHeight()/3);
		}

		@Override
		public void draw(Canvas2 canvas) {
			super.draw(canvas);
			
			// The icon is drawn before the outline, and the labels and button after it, so the
			// outline lies over the image but under the text.
			coinIcon.draw(canvas);
			canvas.drawRoundRect(left, top, width, height, gap, gap, paint);
			titleLabel.draw(canvas);
			if (portrait) {
				priceLabel.draw(canvas);
			}
			buyButton.draw(canvas);
		}

		@Override
		public void onTouch(TouchEvent event) {
			if (event.isConsumed()) {
				return;
			}
			
			// While iapError is set, any unconsumed event that reaches a tile is consumed and
			// shows the error. Otherwise only a click inside the tile, after prices have loaded,
			// sends this tier's product id. That event is left unconsumed.
			if (iapError) {
				event.setConsumed(true);
				MainHolder.main.showMessage(Ids.DisplayConstants.purchaseErrorText);
			}
			else if (prices != null && event.isClick() && hitTest(event)) {
				if (adBanner != null) {
					adBanner.sendMessage(levelProductIds[tier]);
				}
			}
		}
	}
}
