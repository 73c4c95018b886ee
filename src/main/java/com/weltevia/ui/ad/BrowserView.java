/*
 * Hosts a platform channel created from a default string, keeps a back stack of what was loaded,
 * and draws a rotating progress indicator. loadUrl and setUrl push the previous entry onto the
 * stack and hand the new string to the channel through receive or send; goBack pops an entry and
 * replays it through the same method it originally used. The spinner is a repeating task every 50
 * ms whose execute only requests a repaint, and each drawSpinner call advances the angle. Sizing,
 * positioning and enabling of the channel come from ViewportBase through getContent.
 */
package com.weltevia.ui.ad;

import com.weltevia.callback.Bounded;
import com.weltevia.callback.Channel;
import com.weltevia.callback.EventHandler;
import com.weltevia.core.Action;
import com.weltevia.core.Colors;
import com.weltevia.core.Task;
import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.ui.widget.Component;

import java.util.ArrayList;

public class BrowserView extends ViewportBase implements Task {
	private class HistoryEntry {
		String url;
		/**
		 * True for setUrl entries (sent) and false for loadUrl entries (received), so goBack
		 * replays each one the same way.
		 */
		boolean fromUser;
		HistoryEntry(String url, boolean fromUser) {
			this.url = url;
			this.fromUser = fromUser;
		}
	}
	
	/**
	 * Holds only earlier entries; the entry being shown lives in currentEntry and is not in the
	 * list.
	 */
	private ArrayList<HistoryEntry> history = new ArrayList<HistoryEntry>();
	private HistoryEntry currentEntry;
	private Action spinner;
	private Channel webView;
	/**
	 * Degrees, advanced by 5 on each drawn frame, so a full turn takes 72 draws.
	 */
	private int spinAngle;
	private TextStyle backPaint;
	private boolean historyEnabled = true;
	private TextStyle strokePaint;
	private TextStyle fillPaint;
	
	public BrowserView(Component parent) {
		super(parent);
		
		webView = Theme.platform.newChannel(Theme.platform.getString(DisplayConstants.DEFAULT_VALUE));
		backPaint = Theme.platform.createTextStyle();
		backPaint.setFillColor(Colors.colorWhite);

		strokePaint = Theme.platform.createTextStyle();
		strokePaint.setPaintStyle(PaintStyle.STROKE);
		int strokeWidth = Theme.platform.getScreenInfo().dpToPxY(2);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setFillColor(Colors.colorBlue);

		fillPaint = Theme.platform.createTextStyle();
		fillPaint.setPaintStyle(PaintStyle.FILL);
		fillPaint.setFillColor(Colors.colorBlack);

		setFillColor(Colors.colorWhite);
	}

	@Override
	public Bounded getContent() {
		return webView;
	}
	
	public void startSpinner() {
		// The null check prevents a second repeating task; each start resets the arc to 0 degrees.
		if (spinner == null) {
			spinAngle = 0;
			spinner = Theme.platform.scheduleRepeating(this, 50, true);
		}
	}
	
	public void stopSpinner() {
		if (spinner != null) {
			// Dropping the action also makes drawSpinner draw nothing and lets startSpinner
			// schedule again.
			spinner.perform();
			spinner = null;
		}
	}
	
	public void drawSpinner(Canvas2 canvas, int x, int y, int size, TextStyle style) {
		if (spinner != null) {
			// Paints a background square in the caller's style, then a stroked circle and a
			// 30-degree filled arc; after three frames the arc starts at 15 degrees.
			canvas.drawRect(x, y, size, size, style);
			spinAngle = (spinAngle + 5) % 360;
			
			canvas.drawOval(x, y, size, size, strokePaint);
			canvas.drawArc(x, y, size, size, spinAngle, 30.0F, fillPaint);
		}
	}

	private void pushHistory(String url, boolean fromUser) {
		// While historyEnabled is false, neither the stack nor currentEntry changes.
		if (historyEnabled) {
			if (currentEntry != null) {
				// The first push finds no current entry, so the stack stays empty and goBack
				// returns false until a second page loads.
				history.add(currentEntry);
			}
			currentEntry = new HistoryEntry(url, fromUser);			
		}
	}
	
	/**
	 * Sets the contents without affecting the browsers current URL.
	 */
	public void loadUrl(String url) {
		pushHistory(url, false);
		webView.receive(url);
	}
	
	/**
	 * Sets the contents and adjusts the current URL in the browser.
	 */
	public void setUrl(String url) {
		pushHistory(url, true);
		System.out.println("Setting URL to: " + url);
		webView.send(url);
	}
	
	public boolean goBack() {
		if (history.size() > 0) {
			// The popped entry becomes current and the page being left is discarded, so there is
			// no forward step.
			currentEntry = history.remove(history.size() - 1);
			if (currentEntry.fromUser) {
				webView.send(currentEntry.url);
			} else {
				webView.receive(currentEntry.url);
			}
			return true;
		}
		return false;
	}

	public void setWebViewClient(EventHandler webViewClient) {
		webView.setHandler(webViewClient);
	}
	
	public void clearHistory() {
		// Besides emptying history, this stops the spinner so a cleared view shows no pending
		// load.
		currentEntry = null;
		history.clear();
		stopSpinner();
	}

	@Override
	public void execute() {
		// Runs on every 50 ms tick while the spinner is scheduled; the repaint calls draw, which
		// advances the angle.
		MainHolder.main.repaint(this);
	}

}
