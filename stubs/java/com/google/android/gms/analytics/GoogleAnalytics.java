// Stand-in for Google Play services analytics (com.google.android.gms.analytics, not on Maven
// Central): only the members the app calls; each hit is only logged by Tracker.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
