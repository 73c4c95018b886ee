package com.weltevia.androidgraphics.impl;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.weltevia.callback.Channel;
import com.weltevia.callback.EventHandler;

/**
 * A WebView laid over the main view at the place and size the browser screen gives it. send loads
 * a URL, receive shows the given HTML. The handler decides which links it opens itself (accept) and
 * hears of each page that finished loading (onEvent).
 */
public class AndroidGraphicsView implements Channel {
	private WebView webView;
	private FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(0, 0);

	public AndroidGraphicsView(Activity activity) {
		webView = new WebView(activity);
		webView.setVisibility(View.GONE);
		activity.addContentView(webView, layout);
	}

	@Override
	public void send(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void receive(String html) {
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	@Override
	public void setHandler(final EventHandler handler) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handler.accept(AndroidGraphicsView.this, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				handler.onEvent(AndroidGraphicsView.this, url);
			}
		});
	}

	@Override
	public void setEnabled(boolean enabled) {
		webView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setSize(int width, int height) {
		layout.width = width;
		layout.height = height;
		webView.setLayoutParams(layout);
	}

	@Override
	public void setPosition(int x, int y) {
		layout.leftMargin = x;
		layout.topMargin = y;
		webView.setLayoutParams(layout);
	}

	@Override
	public int getHeight() {
		return layout.height;
	}
}
