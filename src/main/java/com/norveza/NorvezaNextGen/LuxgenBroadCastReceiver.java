/*
 * Reacts to two layout broadcasts. The horizontal one turns landscape mode on, rebroadcasts a
 * connected intent and sets a dedicated application profile, while the standard one reverses each
 * step. Any other action is only logged.
 */
package com.norveza.NorvezaNextGen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norveza.NorvezaApp;
import com.norveza.Constants;
import com.belvifen.Logger.Logger;
import com.belvifen.trace.ConciseTracer;

public class LuxgenBroadCastReceiver extends BroadcastReceiver {

	public final static String TAG = "BroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Logger.d(TAG, "onReceive: " + action);
		// concise tracer logging
		ConciseTracer.log(TAG + " onReceive: " + action);

		if (action.equals("com.norveza.NorvezaNextGen.HorizontalLayout")) {
			// Switch the application to landscape mode
			NorvezaApp.getInstance().setLandscapeMode(true);
			
			// Sent before the profile update, so listeners are told of the switch even if that
			// update throws.
			NorvezaApp.getInstance().sendBroadcast(new Intent("PIONEER_CONNECTED"));
			// set application profile
			try {
				// Any failure reaching the service is ignored, leaving the mode change and
				// broadcast in place.
				NorvezaApp.getInstance().getService().updateApplicattionProfile("luxgen.htc.1");
			} catch (Exception ex) {
				
			}
		} else if (action.equals("com.norveza.NorvezaNextGen.StandardLayout")) {
			// Application start at portrait or from landscape to standard mode
			NorvezaApp.getInstance().setLandscapeMode(false);
			
			NorvezaApp.getInstance().sendBroadcast(new Intent("PIONEER_DISCONNECTED"));
			// set application profile
			try {
				// Restores the normal profile, with failures ignored as in the landscape branch.
				NorvezaApp.getInstance().getService().updateApplicattionProfile(Constants.APPLICATION_PROFILE_NORMAL);
			} catch (Exception ex) {
				
			}
		}

	}

}
