package com.weltevia.d.settings;

import android.os.Bundle;

import com.weltevia.androidutil.activity.MainActivity;
import com.weltevia.config.MarketStore;
import com.weltevia.d.loader.RecordLoader;
import com.weltevia.dictionary.lookup.WordLookupHandler;

/**
 * The app's launcher activity: the famous people browser, built for Google Play.
 */
public class LauncherActivity extends MainActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		configure(new BackgroundScreen(new RecordLoader(), new WordLookupHandler(), true), MarketStore.GOOGLE);
		super.onCreate(savedInstanceState);
	}
}
