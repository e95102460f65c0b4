/*
 * Gives list screens the same receiver handling as TemplateActivity. onCreate gets the receiver
 * from TemplateActivity.onCreate using this activity's filter, onResume passes both back to
 * TemplateActivity.onResume, and onPause unregisters the receiver. Subclasses fill the filter
 * through addAction and handle actions in actionReceived. onStop ends the analytics session, and
 * onDestroy removes the activity from NorvezaApp.
 */
package com.norveza.NorvezaNextGen.activity.template;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;

/**
 * List counterpart of TemplateActivity, with the same lifecycle through its static helpers.
 */
public abstract class TemplateListActivity extends ListActivity {

	/**
	 * The runtime class name, so each subclass logs under its own name.
	 */
	public final String TAG = this.getClass().getName();

	protected abstract void actionReceived(String action, Intent i);
	protected IntentFilter mIntentFilter = new IntentFilter();
	protected BroadcastReceiver mStatusListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStatusListener = TemplateActivity.onCreate(this, mIntentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TemplateActivity.onResume(this, mStatusListener, mIntentFilter);
	}

	@Override
	protected void onPause() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException;
		// catching it lets onPause still reach super.onPause.
		try {
			unregisterReceiver(mStatusListener);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsManager.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		NorvezaApp.getInstance().removeActivity(this);
		super.onDestroy();
		AnalyticsManager.onActivityDestroy();
	}

	public void addAction(String action) {
		mIntentFilter.addAction(action);
	}
}
