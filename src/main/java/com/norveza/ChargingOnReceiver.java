/*
 * Writes the action of every broadcast it receives to Logger at debug level and does nothing else;
 * the action string tells connected from disconnected.
 */
package com.norveza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvifen.Logger.Logger;

/**
 * Registered for power connected and disconnected; it only logs them.
 */
public class ChargingOnReceiver extends BroadcastReceiver {

	private static final String TAG = "ChargingOnReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d(TAG, "onReceive " + intent.getAction());
	}
}
