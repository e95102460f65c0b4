/*
 * Reads the secure setting ANDROID_ID through the given context's content resolver on every call
 * and returns it unchanged, with nothing cached.
 */
package com.norveza.android;

import android.content.Context;
import android.provider.Settings;

/**
 * The id the app sends to its server to tell devices apart.
 */
public class DeviceIdHelper {

	/**
	 * The device's ANDROID_ID; may be null.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
