/*
 * Forwards sessions and events to both Flurry and Google Analytics. The constructor fills the
 * static keys and the tracker, so getInatance must run once before any static method is called, or
 * mTracker is null.
 */
package com.norveza.NorvezaNextGen.controller;

import android.content.Context;

import com.norveza.android.ConstantsHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Map;

public class AnalyticsManager
{
	private static AnalyticsManager mInstance = null;
	private static String mFlurryKey = null;
	private static String mGAKey = null;
	private static GoogleAnalyticsTracker mTracker;
	
	public static AnalyticsManager getInatance()
	{
		if (mInstance == null)
			mInstance = new AnalyticsManager();
		return mInstance;
	}
	
	public AnalyticsManager()
	{
		mFlurryKey = ConstantsHelper.getInstance().getFlurryKey();
		mGAKey = ConstantsHelper.getInstance().getGoogleAnayticsId();
		mTracker = GoogleAnalyticsTracker.getInstance();
	}

	public static void onStartSession(Context context)
	{
		FlurryAgent.onStartSession(context, mFlurryKey);
		mTracker.startNewSession(mGAKey, 20, context);
	}
	
	public static void onEndSession(Context context)
	{
		// Ends only the Flurry session. The Google tracker session is stopped in
		// onActivityDestroy.
		FlurryAgent.onEndSession(context);
	}

	public static void logEvent(String event)
	{
		FlurryAgent.logEvent(event);
		mTracker.trackEvent(event, "", "", 0);		
	}
	
	public static void logEvent(String event, Map<String, String> mp)
	{
		FlurryAgent.logEvent(event, mp);
		
		//get first element from the map
		String key = mp.keySet().toArray()[0].toString();
		String value = mp.get(key).toString();
		
		mTracker.trackEvent(event, key, value, 0);  
	}
	
	public static void onActivityDestroy()
	{
		  // Stop the tracker when it is no longer needed.
		mTracker.stopSession();
	}
}
