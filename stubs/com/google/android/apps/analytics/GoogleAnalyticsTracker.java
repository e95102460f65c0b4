// Stand-in for the Google Analytics SDK's GoogleAnalyticsTracker, which can't be had: sessions
// and events are accepted and logged, nothing is sent.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";

	private static GoogleAnalyticsTracker mInstance = null;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (mInstance == null)
			mInstance = new GoogleAnalyticsTracker();
		return mInstance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		Log.d(TAG, "startNewSession " + accountId + " dispatch every " + dispatchPeriod + " s");
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
	}

	public void stopSession() {
		Log.d(TAG, "stopSession");
	}
}
