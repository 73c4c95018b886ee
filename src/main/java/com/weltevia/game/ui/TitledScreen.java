/*
 * Stacks a screen's parts in one vertical LayoutPanel: an optional header, a title row, a keyboard
 * toggle, the content, a bottom bar with a back button, and an on-screen keypad. The column is
 * built on the first setContent, so setHeader, setToggleEnabled and getKeyRouter only take effect
 * if called before it; later calls just swap the content. The title keeps a stack of earlier texts
 * for goBackText, which BACK clears before returning to the parent. Touch goes to an overlay when
 * one is set, otherwise to the column.
 */
package com.weltevia.game.ui;

import com.weltevia.config.AbstractScreen;
import com.weltevia.config.AppFlags;
import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.lang.KeyboardLayouts;
import com.weltevia.lang.LanguageManager;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.SoftKey;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.settings.SettingsRegistry;
import com.weltevia.about.SettingsListView;
import com.weltevia.about.SettingsPage;
import com.weltevia.keypad.KeyRouter;
import com.weltevia.keypad.KeypadWidget;
import com.weltevia.keypad.RouterCallback;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.FormattedContainer;
import com.weltevia.ui.widget.ScaledImage;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TextLabel;

import java.util.ArrayList;

public class TitledScreen extends SubScreen implements RouterCallback {
	protected FormattedContainer keyboardToggle;
	protected Component titleRow;
	protected Component header;
	protected Component content;
	protected TextLabel titleLabel;
	/**
	 * Owns the layout and drawing of every part; draw, setSize, setPosition and onTouch forward to
	 * it.
	 */
	private LayoutPanel contentBox = new LayoutPanel(this, true);
	private KeyRouter keyboardView;
	private KeypadWidget keyboardPanel;
	private AbstractScreen overlay;
	/**
	 * Earlier title texts, newest last; filled only when recordHistory is true.
	 */
	private ArrayList<String> textHistory = new ArrayList<String>();
	private TitleBar titleBar;
	private ScaledImage backIcon;
	private int titlePadding;
	private String currentText;
	private int headerHeight;
	private boolean recordHistory;
	
	public TitledScreen(String name, Screen parent, boolean header) {
		this(name, parent, header, true);
	}
	
	/**
	 * titleLabel exists only when header is true. recordHistory then picks the title row: either
	 * the bare label, or a light blue row with a back icon before the label.
	 */
	public TitledScreen(String name, Screen parent, boolean header, boolean recordHistory) {
		super(name, parent);
		this.recordHistory = recordHistory;
		if(header) {
	        this.titleLabel = new TextLabel(this);
	        if(recordHistory) {
	            this.titleRow = this.titleLabel;
	        } else {
	        	LayoutPanel topRow = new LayoutPanel(this, false);
	        	topRow.setFillColor(Colors.colorLightBlue);
		        ScreenInfo display = Theme.platform.getScreenInfo();
		        int titleSize = display.getTitleSize();
		        // The icon side is 1.3 times the title size on tablets, truncated, so 40 gives 52.
		        int smallIconSize = (int)(display.isTablet() ? titleSize * 1.3 : titleSize);
		    	backIcon = new ScaledImage(this, "base/back.png");
		    	backIcon.setFillColor(Colors.colorLightBlue);
		    	backIcon.setListener(new ClickListener() {
					@Override
					public void onClick(ActionWidget item) {
						goToParent();
					}
		    	});
		    	topRow.addChild(backIcon, smallIconSize, 2);
		    	topRow.addChild(titleLabel, 100, 1); 
		    	this.titleRow = topRow;
	        }
		}
        // The bottom bar is made when history is recorded or AppFlags is enabled.
        if(recordHistory || AppFlags.enabled)
            this.titleBar = new TitleBar(this);
        // 3 dp converted to vertical pixels, used as the bottom bar's side padding.
        titlePadding = Theme.platform.getScreenInfo().dpToPxY(3);
	}
    
    @Override
	public boolean handleKey(SoftKey key) {
		// BACK wipes the title and its history before SubScreen returns to the parent, so the next
		// visit starts blank.
		if(key == SoftKey.BACK) {
			clearText();
    	}
    	return super.handleKey(key);
	}
    
    /**
     * Only read by the first setContent; a header set later is never added to the column.
     */
    public void setHeader(Component header, int headerHeight) {
    	this.header = header;
    	this.headerHeight = headerHeight;
    }
    
    public Component getContent() {
    	return content;
    }
    
    /**
     * Title row and bottom bar heights by size class: large tablet 50 and 60, small tablet 40 and
     * 50, others 30 and 40.
     */
    public void setContent(Component content) {
    	int adPadding = 50;
    	ScreenInfo display = Theme.platform.getScreenInfo();
    	int titleHeight = display.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 50
    			: display.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET ? 40 : 30;
    	if(display.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET)
    		adPadding = 60;
    	else if(display.sizeClass != ScreenInfo.SizeClass.SMALL_TABLET)
    		adPadding = 40;
    	// Replacing keeps the old content's slot in the column and detaches the old content from
    	// this screen.
    	if(this.content != null) {
    		contentBox.replaceChild(this.content, content);
    		this.content.setParent(null);
    	} else {
    		// The first call fixes the order: header, title row, keyboard toggle (only when a
    		// header or title row exists), content, bottom bar, keypad.
    		if(header != null)
    			contentBox.addChild(header, this.headerHeight, 2);
    		if(titleRow != null)
	    		contentBox.addChild(titleRow, titleHeight, 2);
    		if(header != null || titleRow != null) {
    			if(keyboardToggle != null) 
    				contentBox.addChild(keyboardToggle, 1, 2);
    		}
	   		contentBox.addChild(content, 100, 1);
	   		if(titleBar != null)
	        	contentBox.addChild(titleBar, adPadding, 2);
	        if(keyboardPanel != null)
	        	contentBox.addChild(keyboardPanel, (display.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 100 : 70), 1);
    	}
    	this.content = content;
    	// The content is reparented to this screen in both branches.
    	this.content.setParent(this);
    }
    
    public AbstractScreen getOverlay() {
    	return overlay;
    }
    
    @Override
    public void onShow() {
    	super.onShow();
    	if(content != null)
    		content.onShow();
    }
    
    @Override
	public void onHide() {
    	super.onHide();
		if(content != null)
    		content.onHide();
		// Settings views drop their caches whenever the screen is hidden.
		if(content instanceof SettingsPage)
			((SettingsPage)content).clearCache();
		if(content instanceof SettingsListView)
			((SettingsListView)content).clearCache();
	}

    /**
     * Each call makes a new router and keypad. The keypad starts hidden and is only placed in the
     * column if this runs before the first setContent.
     */
    public KeyRouter getKeyRouter() {
    	keyboardView = new KeyRouter(this);
		keyboardPanel = new KeypadWidget(this);
		String keyboardType = SettingsRegistry.getInstance().getDefaultStore().getString("preferences.keyboardType", "AtoZ");
		// The default AtoZ uses the current language's layout; any other stored value is passed to
		// KeyboardLayouts by name.
		if(keyboardType.equals("AtoZ")) {
			keyboardPanel.setLayout(LanguageManager.getInstance().getCurrentLanguage().getKeyboardLayout());
		} else {
			keyboardPanel.setLayout(KeyboardLayouts.createLayout(keyboardType));
		}
		keyboardPanel.setKeyHandler(keyboardView);
    	keyboardPanel.setVisible(false);
    	keyboardPanel.setFillColor(Colors.colorGray);
    	return keyboardView;
    }
    
    /**
     * Sets the resumed flag and, in debug mode, appends the ad banner to the column.
     */
    public void showKeyboard() {
    	activate();
    	attachView(contentBox);
    }
    
    public final void setToggleEnabled(boolean enabled) {
    	if(enabled) {
    		keyboardToggle = new FormattedContainer(this);
      		keyboardToggle.setFillColor(Colors.colorBlack);
    	} else {
    		keyboardToggle = null;
    	}
    }
    
    @Override
	public void draw(Canvas2 canvas) {
		contentBox.draw(canvas);
		if(overlay != null)
			overlay.drawAll(canvas);
	}
    
    @Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		contentBox.setSize(width, height);
	}
	
	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);
		contentBox.setPosition(left, top);
	}
	
	/**
	 * The old text is pushed only when history is on and a text exists, so the first text leaves
	 * the stack empty.
	 */
	private void pushText(String text) {
		if(recordHistory && currentText != null)
			textHistory.add(currentText);
		currentText = text;
	}
	
	public void setTitleText(int resId) {
		titleLabel.setStringId(resId);
	}
	
	/**
	 * Underscores become spaces and the extra part goes in brackets, so New_Game with 2 shows New
	 * Game (2). This needs titleLabel, so the screen must have a header.
	 */
	public void showText(String text, String additional) {
		pushText(text);
		text = text.replace("_", " ");
		if(additional != null)
			text += " (" + additional + ")";
		titleLabel.setText(text);
		MainHolder.main.repaint(this);
	}
	
	/**
	 * Does nothing when the history is empty; otherwise it shows the most recently pushed text as
	 * stored.
	 */
	public void goBackText() {
		if(textHistory.size() == 0) return;
		this.currentText = textHistory.remove(textHistory.size() - 1);
		titleLabel.setText(currentText);
		MainHolder.main.repaint(this);
	}
	
	/**
	 * Works without a header because titleLabel is checked before use.
	 */
	public void clearText() {
		if(titleLabel != null)
			titleLabel.setText(null);
		currentText = null;
		textHistory.clear();
	}
	
	private class BackClickListener implements ClickListener {
		@Override
		public void onClick(ActionWidget item) {
			goToParent();
		}
	}
	
	/**
	 * Bottom bar whose label and buttons are created with the screen, not the bar, as their
	 * parent; the bar itself sizes, positions, draws and routes touches to them.
	 */
	private class TitleBar extends Component {
		TextButton rightButton;
		TextLabel label;
		TextButton backButton;
		
		public TitleBar(Component parent) {
			super(parent);
			label = new TextLabel(parent);
	        backButton = new TextButton(parent, DisplayConstants.BACK_BUTTON, new BackClickListener());
	        backButton.setWrapContent(true);
		}

		@Override
		public void setSize(int width, int height) {
			super.setSize(width, height);
			// The back button takes 90% of the bar height and at least a third of its width, or an
			// eighth with a right button; a 480 by 40 bar gives height 36 and minimum width 160.
			backButton.setHeight((int)(height * 0.9));
			backButton.setMinWidth(width / (rightButton != null ? 8 : 3));
			backButton.fitWidth();
			if(rightButton != null) {
				rightButton.setHeight((int)(height * 0.9));
				rightButton.setMinWidth(width / 8);
				rightButton.fitWidth();
				label.setSize(width - rightButton.getWidth() - backButton.getWidth() - titlePadding * 2, height);
			}
			else
				label.setSize(width, height);
		}

		@Override
		public void setPosition(int left, int top) {
			super.setPosition(left, top);
			if(rightButton != null) {
				label.setPosition(titlePadding + left + rightButton.getWidth(), top);
				rightButton.setPosition(titlePadding + left, height / 20 + top);
				backButton.setPosition(width + left - titlePadding - backButton.getWidth(), height / 20 + top);
			} else {
				label.setPosition(left, top);
				// Without a right button the back button is centred horizontally and moved down
				// height/20, e.g. 2 px on a 40 px bar, which centres the 36 px button vertically.
				backButton.setPosition((width - backButton.getWidth())/ 2 + left, height / 20 + top);
			}
		}

		@Override
		public void draw(Canvas2 canvas) {
			if(rightButton != null) {
				canvas.drawRect(left, top, width, height, label.getFillPaint());
				label.draw(canvas);
				rightButton.draw(canvas);
			}
			else {
				label.draw(canvas);
			}
			backButton.draw(canvas);
		}

		@Override
		public void onTouch(TouchEvent event) {
			if(rightButton != null)
				rightButton.onTouch(event);
			backButton.onTouch(event);
		}
	}

	@Override
	public void onTouch(TouchEvent event) {
		// While an overlay is present it takes every touch and the column receives none.
		if(getOverlay() != null)
			getOverlay().handleInput(event);
		else
			contentBox.onTouch(event);
	}

	@Override
	public void onInputStart() {
		// getKeyRouter must have created the keypad; showing or hiding it requests a new layout.
		keyboardPanel.setVisible(true);
		MainHolder.main.requestLayout(this);
	}

	@Override
	public void onInputEnd() {
		keyboardPanel.setVisible(false);
		MainHolder.main.requestLayout(this);
	}
}
