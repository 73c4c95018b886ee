/*
 * Application subclass that installs MultiDex when the base context is attached and reports screen
 * views and events to Google Analytics. Trackers are built lazily for each TrackerType and cached
 * in a map. initTracking stores the APP_TRACKER in the tracker field, which both logEvent methods
 * use, so it must run before either of them. Event categories and actions are prefixed with the
 * current profile's shortCode.
 */
package com.weltevia.androidutil.activity;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltevia.config.AppRegistry;
import com.weltevia.core.ServiceCallback;

import java.util.HashMap;

public class AndroidAnalytics extends Application implements ServiceCallback {
	public static int instanceCount = 0;
	public enum TrackerType { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER }
	
	@Override
	protected void attachBaseContext(Context base) {
	    super.attachBaseContext(base);
	    // Runs right after the base context is attached, so classes in the secondary dex files can
	    // be loaded by the rest of the app.
	    MultiDex.install(this);
	}
	
	private GoogleAnalytics analytics;
	private Tracker tracker;
	HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();
	
	/**
	 * Must be called before either logEvent, because both use tracker.
	 */
	public void initTracking() {
		analytics = GoogleAnalytics.getInstance(getBaseContext());
		tracker = getTracker(TrackerType.APP_TRACKER);
		// The local dispatch period is in seconds, so queued hits are sent every five minutes.
		analytics.setLocalDispatchPeriod(300);
		analytics.enableAutoActivityReports(this);
		tracker.enableAutoActivityTracking(true);
        tracker.enableAdvertisingIdCollection(true);		
	}
	
	/**
	 * Synchronized so that two callers cannot both miss the cache and build separate trackers for
	 * one type. The APP_TRACKER id is read from AppRegistry.lastShortCode only on the first call,
	 * and later calls return the cached tracker.
	 */
	synchronized public Tracker getTracker(TrackerType trackerId) {
		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);			
			Tracker tracker;
			if (trackerId == TrackerType.APP_TRACKER) {
				tracker = analytics.newTracker(AppRegistry.lastShortCode);
			} else if (trackerId == TrackerType.GLOBAL_TRACKER) {
				tracker = analytics.newTracker("UA-00000000-1");
			} else {
				tracker = analytics.newTracker("UA-TOBESET-1");
			}
			trackers.put(trackerId, tracker);
		}
		return trackers.get(trackerId);
	}
	
	@Override  
	public void logEvent(String msg){		   
		tracker.setScreenName(msg);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void logEvent(String category, String action, String data, String[] dimensions, String[] metrics) {
		// With shortCode "ab" and category "menu", the category sent is "ab_menu". The action is
		// prefixed the same way.
		category = AppRegistry.getCurrentProfile().shortCode + "_" + category;
		action = AppRegistry.getCurrentProfile().shortCode + "_" + action;
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
		eventBuilder.setCategory(category);
		eventBuilder.setAction(action);
		if (data != null) {
			eventBuilder.setLabel(data);
		}
		if (dimensions != null) {
			// Analytics custom dimension indices start at 1, so array slot c maps to index c + 1.
			// Null slots are skipped but keep their place: {null, "x"} sets only dimension 2.
			for (int c = 0; c < dimensions.length; c++) {
				if (dimensions[c] != null) {
					eventBuilder.setCustomDimension(c + 1, dimensions[c]);	
				}
			}
		}
		if (metrics != null) {
			for (int c = 0; c < metrics.length; c++) {
				if (metrics[c] != null) {
					// Metrics arrive as strings and are parsed as floats. A value that isn't a
					// number throws NumberFormatException and no hit is sent.
					eventBuilder.setCustomMetric(c + 1, Float.parseFloat(metrics[c]));
				}
			}
		}
		tracker.send(eventBuilder.build());	
	}
	
}
