package com.weltevia.f.preferences;

import com.weltevia.callback.Channel;
import com.weltevia.callback.EventHandler;
import com.weltevia.core.Platform;
import com.weltevia.core.Theme;
import com.weltevia.ui.ad.WikiPage;

/**
 * Handles link events sent from wiki pages.
 * 
 */
public class LinkHandler extends EventHandler {
	private WikiPage bridge;
	
	public LinkHandler(WikiPage bridge) {
		this.bridge = bridge;
	}
	
	@Override
	public boolean accept (Channel ch, String url) {
		// On iOS, non-wikipedia links are not opened as pages
		if (Theme.platform.getPlatform() == Platform.IOS && url.indexOf("wikipedia") == -1) {
			return true;
		}

		String title;
		// The title is the text after the last slash: ".../wiki/Foo" gives "Foo". With no slash,
		// the whole URL is used. A trailing slash gives an empty title.
		int indexOfTitleStart = url.lastIndexOf('/');
		if (indexOfTitleStart < 0) {
			title = url;
		} else {
			title = url.substring(indexOfTitleStart + 1);
		}
		
		bridge.openPage(title, url);

		return true;
	}

	/** Passes the URL whose load finished to the page.
	 */
	@Override
	public void onEvent (Channel ch, String data) {
		bridge.onPageFinished(data);
	}
}
