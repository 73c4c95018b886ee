/*
 * Holds one layout page for portrait and one for landscape, and sends sizing, positioning, drawing
 * and touch only to the page that matches the current shape; initPages must run before draw or
 * onTouch, which use activePage unchecked.
 */
package com.weltevia.game.ui;

import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.b.n.layout.LayoutPanel;

public class PagedScreen extends Screen {
	protected LayoutPanel activePage;
	protected LayoutPanel topPage;
	protected LayoutPanel bottomPage;
	
	public PagedScreen(String name) {
		super(name);
	}
	
	public void initPages() {
		topPage = new LayoutPanel(this, true);
		bottomPage = new LayoutPanel(this, true);
		activePage = topPage;
	}
	
	/**
	 * Goes through the LayoutPanel overload of attachView, which adds the ad banner to each page
	 * only in debug mode.
	 */
	protected void addPages() {
		attachView(topPage);
		attachView(bottomPage);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		if(activePage != null) {
			// Height at least width counts as portrait: 480x800 and 600x600 use topPage, 800x480
			// uses bottomPage.
			boolean portrait = (height >= width);
			activePage = portrait ? topPage : bottomPage;
			activePage.setSize(width, height);
		}
	}
	
	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);
		if(activePage != null)
			activePage.setPosition(left, top);
	}

	@Override
	public void draw(Canvas2 canvas) {
		activePage.draw(canvas);
	}
	
	@Override
	public void onTouch(TouchEvent event) {
		activePage.onTouch(event);
	}
}
