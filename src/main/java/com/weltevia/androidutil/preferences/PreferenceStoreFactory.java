/*
 * Creates PreferenceStore objects backed by Android SharedPreferences for one activity: a named
 * file opened in private mode, or the app's default preferences. Only the default store is built
 * with its background flusher enabled. Each call returns a new store, so each getStore() call also
 * starts a new flusher thread.
 */
package com.weltevia.androidutil.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weltevia.settings.PreferenceStore;
import com.weltevia.settings.PreferenceStoreProvider;

public class PreferenceStoreFactory implements PreferenceStoreProvider {
	private Activity activity;
	
	public PreferenceStoreFactory(Activity activity) {
		this.activity = activity;
	}

	@Override
	public PreferenceStore getStore(String name) {		
	    // A named store has no flusher thread, so its dirty changes are written only by commit()
	    // or by a later read.
	    SharedPreferences prefs = activity.getSharedPreferences(name, Context.MODE_PRIVATE);		
		return new SharedPreferencesStore(prefs, false);
	}

	@Override
	public PreferenceStore getStore() {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		return new SharedPreferencesStore(prefs, true);		
	}
	
	
}
