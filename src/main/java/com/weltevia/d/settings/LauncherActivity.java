package com.weltevia.d.settings;

import android.os.Bundle;

import com.weltevia.androidutil.activity.MainActivity;
import com.weltevia.androidutil.platform.AdStandIn;
import com.weltevia.androidutil.platform.AdsDelegate;
import com.weltevia.config.MarketStore;
import com.weltevia.d.loader.RecordLoader;
import com.weltevia.dictionary.lookup.WordLookupHandler;

/**
 * The app's launcher activity: the people browser, built for Google Play.
 */
public class LauncherActivity extends MainActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ad network's place: the banner and interstitials come from the stand-in in stubs/.
		AdStandIn ads = new AdStandIn();
		AdsDelegate.setProvider(ads);
		AdsDelegate.setAdService(ads);
		configure(new BackgroundScreen(new RecordLoader(), new WordLookupHandler(), true), MarketStore.GOOGLE);
		super.onCreate(savedInstanceState);
	}
}
