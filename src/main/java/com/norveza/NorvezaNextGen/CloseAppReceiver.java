package com.norveza.NorvezaNextGen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvifen.Logger.Logger;

/**
 * Any broadcast delivered here ends the whole process; the action is only logged, never checked.
 */
public class CloseAppReceiver extends BroadcastReceiver {

	private static final String TAG = "CloseAppReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Logger.d(TAG, "Receive Action: " + intent.getAction());
		
		
		/**
		 * Close(exit) the app immediately, whatever stage of the app lifecycle it is in.
		 */
		System.exit(0);
		
	}

}
