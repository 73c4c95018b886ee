/*
 * Keeps one shared banner component that wraps a platform view opened through the platform
 * controller, with an inner callback that reports either a loaded height (int) or a failure code
 * (string). attach builds the single instance on the first call, and on later calls reloads it and
 * moves it to the new parent. Visibility, size, position and drawing are passed on to the wrapped
 * view, gated by the enabled flag and by whether content has loaded or the network is available.
 * On iOS the component's height follows the height the view reports, and each change requests a
 * fresh layout.
 */
package com.weltevia.ui.ad;

import com.weltevia.callback.ClientHandle;
import com.weltevia.callback.ConnectionListener;
import com.weltevia.callback.MessageCallback;
import com.weltevia.core.Colors;
import com.weltevia.core.Platform;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.ui.widget.Component;

public class AdBanner extends Component {
	private boolean enabled = true;
	/**
	 * Replaced by reloadAd when the controller reports no current view, so other methods must not
	 * cache it.
	 */
	private ConnectionListener adView;
	/**
	 * Set true only by a successful delivery on iOS, and cleared on failure or reload; it lets the
	 * banner stay shown offline once content exists.
	 */
	private boolean adLoaded;

	/**
	 * Null until the first attach; getInstance returns null before then.
	 */
	private static AdBanner instance;
	
	private AdBanner(Component parent) {
		super(parent);
		adView = Theme.platform.getController().open(new AdListener());
		setFillColor(Colors.colorBlack);
	}

	public static AdBanner getInstance() {
		return instance;
	}

	public static AdBanner attach(Component parent) {
		if (instance == null) {
			instance = new AdBanner(parent);
		} else {
			// Reload comes before reparenting, so a freshly opened view receives the position and
			// size that the new parent applies next.
			instance.reloadAd();
			instance.setParent(parent);
		}
		return instance;
	}

	private void reloadAd() {
		// Opens a new view only when the controller has none current, and marks it not yet loaded.
		if (Theme.platform.getController().current() == null) {
			adView = Theme.platform.getController().open(new AdListener());
			adLoaded = false;
		} 
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean d1) {
		enabled = d1;
		// The overridden setVisible also ANDs in enabled, so disabling always hides the banner.
		setVisible(d1 && (adLoaded || Theme.platform.isNetworkAvailable()));
	}  
	
	@Override
	public void setSize(int width, int height) {
		// Only the width is stored here; the height is taken from the view on iOS or left to the
		// caller.
		this.width = width;
		if (enabled && (adLoaded || Theme.platform.isNetworkAvailable())) {
			if (Theme.platform.getPlatform() == Platform.IOS) {
				if (adView != null) {
					// A height of -1 lets the view choose its own height; a positive, changed
					// result is adopted and a relayout is requested.
					adView.setSize(width, -1);
					int h = adView.getHeight();
					if (h > 0 && h != this.height) {
						this.height = h;
						MainHolder.main.requestLayout(AdBanner.this);
					}
				}
			} else {
				adView.setSize(width, height);
			}
		}
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		if (adView != null) {
			adView.setPosition(x, y);
		}
	}

	@Override
	public void draw(Canvas2 canvas) {
		if (enabled && isVisible()) {
			super.draw(canvas);
			if (adView != null) {
				adView.onFrame(canvas);
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible && enabled);
		if (adView != null) {
			this.adView.setEnabled(visible && enabled);
		}		
	}
	
	@Override
	public final int getPreferredHeight() {
		// A disabled banner reserves no space; otherwise the view's positive height wins over the
		// stored one.
		if (!enabled) {
			return 0;
		}
		if (adView != null) {
			int h = adView.getHeight();
			if (h > 0) {
				return h;
			}
		}
		return height;
	}

	private class AdListener implements MessageCallback {
		/**
		 * Starts at -10, so the first reported height triggers a layout unless it is exactly -10.
		 */
		int lastHeight = -10;
		
		@Override
		public void deliverInt(ClientHandle to, int x) {
			System.out.println("Admob mediation: onReceiveAd called with height: " + x);
			if (Theme.platform.getPlatform() == Platform.IOS) {
				adLoaded = true;
				// A load on iOS while a non-top-level screen is showing keeps the banner hidden.
				if (!MainHolder.main.getCurrentScreen().isTopLevel()) {
					setVisible(false);
				}
				int h = x;
				if (height != h && h > 0) {
					height = h;
					MainHolder.main.requestLayout(AdBanner.this);
				}
			} else {
				if (lastHeight != x) {
					// Forces a relayout any time the ad height changes.
					MainHolder.main.requestLayout(AdBanner.this);
					lastHeight = x;
				}
			}
		}

		@Override
		public void deliverString(ClientHandle to, String errorCode) {
			System.out.println("onFailedToReceiveAd: " + errorCode);
			if (Theme.platform.getPlatform() == Platform.IOS) {
				MainHolder.main.requestLayout(AdBanner.this);
			}
			// Failure clears the loaded flag on every platform, but only iOS requests a new
			// layout.
			adLoaded = false;
		}
	}
}
