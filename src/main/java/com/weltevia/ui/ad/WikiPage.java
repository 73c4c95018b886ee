/*
 * A titled screen whose content is a BrowserView. openPage navigates to a URL and loadWithTitle
 * shows an HTML string, while back navigation walks the browser history before leaving the screen.
 * onPageFinished stops the spinner only when the finished URL, after localization, matches the
 * expected one, or when it is called with null, as onHide does.
 */
package com.weltevia.ui.ad;

import com.weltevia.callback.EventHandler;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import com.weltevia.game.ui.TitledScreen;

public class WikiPage extends TitledScreen {
	private String currentUrl;
	private String currentTitle;
	private BrowserView browser;

	public WikiPage(Screen parent) {
		this("WikiPage", parent, true);
	}
	
	public WikiPage(String id, Screen parent, boolean hasKeys) {
		super(id, parent, true, false);		
		browser = new BrowserView(this);
		setContent(browser);
		if (hasKeys) {
			showKeyboard();
		}
	}
		
	public void openPage(String title, String wikiUrl) {
		if (wikiUrl.startsWith("//")) {
			wikiUrl = "http:" + wikiUrl;
		}
		showText(title, currentTitle);
		currentUrl = wikiUrl;
		browser.setUrl(wikiUrl);
		MainHolder.main.repaint(this);
	}
	
	@Override
	public void onHide() {
		super.onHide();
		onPageFinished(null);
	}

	public void loadWithTitle(String title, String html, String reloadTitle) {
		currentTitle = reloadTitle;
		showText(title, reloadTitle);
		// Loading the HTML directly stops the spinner at once, since no page load is awaited.
		loadHtml(html);
	}
	
	private void loadHtml(String html) {
		// The HTML string is recorded in history as a non-user entry and replayed through receive
		// on back.
		browser.loadUrl(html);
		browser.stopSpinner();
		MainHolder.main.repaint(this);
	}
	
	public void startSpinner() {
		browser.startSpinner();
	}

	public void onPageFinished(String url) {
		String localized = (url == null) ? null : Theme.platform.localize(url);
		// A mismatched finish is only logged and the spinner keeps running; with currentUrl null,
		// any non-null url counts as a mismatch.
		if (url != null && (currentUrl == null || !currentUrl.equals(localized))) {
			System.out.println(url + " " + currentUrl);
		} else {
			browser.stopSpinner();
			MainHolder.main.repaint(this);
			currentUrl = null;
		}		
	}
	
	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		browser.drawSpinner(canvas, titleLabel.getLeft(), titleLabel.getTop(), 
				titleLabel.getHeight(), titleLabel.getFillPaint());
	}
	
	@Override
	public void clearText() {
		super.clearText();
		// The empty document pushed here is then wiped by clearHistory, leaving the stack empty.
		browser.loadUrl("<html></html>");
		browser.clearHistory();
	}
	
	@Override
	protected void goToParent() {
		// Leaves the screen only when the browser has no earlier entry.
		if (!browser.goBack()) {
			super.goToParent();
		} else {
			goBackText();
		}
	}

	public void setListener(EventHandler handler) {
		browser.setWebViewClient(handler);
	}

}
