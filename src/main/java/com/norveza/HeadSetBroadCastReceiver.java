/*
 * Reacts to a broadcast carrying a "state" int extra by asking the app's service to pause playback
 * when the state is 0.
 */
package com.norveza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Pauses playback when the headset is unplugged.
 */
public class HeadSetBroadCastReceiver extends BroadcastReceiver {

	private static final String TAG = "HeadSetBroadCastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// State 0 means the headset was unplugged; a missing extra reads as -1 and does nothing.
		if (intent.getIntExtra("state", -1) == 0) {
			// Any exception from reaching the service or pausing is dropped, and the log line is
			// then skipped.
			try {
				NorvezaApp.getInstance().getService().pausePlayback();
				Log.d(TAG, "pausePlayback");
			} catch (Exception e) {}
		}
	}
}
