// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): one instance
// per process that hands out trackers and keeps the settings it is given. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public final List<Tracker> trackers = new ArrayList<Tracker>();
	public int localDispatchPeriod = 1800;
	public Application autoActivityReports;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		Tracker tracker = new Tracker(trackingId);
		trackers.add(tracker);
		return tracker;
	}

	public void setLocalDispatchPeriod(int seconds) {
		localDispatchPeriod = seconds;
	}

	public void enableAutoActivityReports(Application application) {
		autoActivityReports = application;
	}
}
