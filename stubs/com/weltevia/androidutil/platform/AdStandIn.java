// Stand-in for the ad network behind AdsDelegate (banner provider and interstitial/offer-wall
// service). No ad is fetched: the banner is a plain grey box marked "Ad" that reports itself
// loaded once it is first shown, interstitials are only counted, and there is no app or offer wall.
package com.weltevia.androidutil.platform;

import com.weltevia.callback.ConnectionListener;
import com.weltevia.callback.MessageCallback;
import com.weltevia.core.Colors;
import com.weltevia.core.Theme;
import com.weltevia.game.ui.Screen;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TextStyle;

public class AdStandIn implements AdProvider, AdService {
	public String userId;
	public int interstitialsShown;
	public boolean running;
	private boolean interstitialCached;
	private boolean lastInterstitialFailed;

	@Override
	public ConnectionListener createBanner(MessageCallback callback) {
		return new Banner(callback);
	}

	@Override
	public void showAppWall() {
	}

	@Override
	public void detachBanner(ConnectionListener banner) {
		banner.setEnabled(false);
	}

	@Override
	public void attachBanner(ConnectionListener banner) {
		banner.setEnabled(true);
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void doPromptForAppWall() {
	}

	@Override
	public void initInterstitialAds() {
		interstitialCached = true;
	}

	@Override
	public void cacheInterstitialAds() {
		interstitialCached = true;
	}

	@Override
	public boolean lastInterstitialFailed() {
		return lastInterstitialFailed;
	}

	@Override
	public void showInterstitialAd(boolean inActivity) {
		lastInterstitialFailed = !interstitialCached;
		if (interstitialCached) {
			interstitialsShown++;
			interstitialCached = false;
		}
	}

	@Override
	public void onStop() {
		running = false;
	}

	@Override
	public void onStart() {
		running = true;
	}

	@Override
	public void onPause() {
		running = false;
	}

	@Override
	public void onResume() {
		running = true;
	}

	@Override
	public boolean showOfferwall(Screen parent, String message) {
		return false;
	}

	private static class Banner implements ConnectionListener {
		private MessageCallback callback;
		private boolean enabled;
		private boolean loaded;
		private int x, y, width, height;
		private TextStyle fill;
		private TextStyle label;

		Banner(MessageCallback callback) {
			this.callback = callback;
			height = Theme.platform.getScreenInfo().dpToPxY(50);
			fill = Theme.platform.createTextStyle();
			fill.setFillColor(Colors.colorLightGray);
			label = Theme.platform.createTextStyle();
			label.setFillColor(Colors.colorBlack);
			label.setHorizontalAlign(Alignment.CENTER);
			label.setVerticalAlign(Alignment.CENTER);
			label.setSize(height / 2);
		}

		@Override
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
			if (enabled && !loaded) {
				loaded = true;
				callback.deliverInt(null, height);
			}
		}

		@Override
		public void setSize(int width, int height) {
			this.width = width;
			if (height > 0) {
				this.height = height;
			}
		}

		@Override
		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public void onFrame(Canvas2 canvas) {
			if (enabled) {
				canvas.drawRect(x, y, width, height, fill);
				canvas.drawText("Ad", x + width / 2, y + height / 2, label);
			}
		}

		@Override
		public void onConnect() {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onReady() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onError() {
		}
	}
}
