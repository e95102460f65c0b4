/*
 * Turns a stream URL into the address it finally lands on by requesting each hop itself and
 * following Location headers. It gives up on error codes, on too many hops and on exceptions.
 * TrackCacher downloads from the address it returns.
 */
package com.norveza.android.library_next_gen.service;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds where a stream URL finally points, so the player and the cacher open that address.
 */
public class RedirectResolver {
	private static final String TAG = "RedirectResolver";
	private static final int MAX_REDIRECTS = 10;
	private static final int TIMEOUT = 10000;

	/**
	 * Follows 3xx replies (at most MAX_REDIRECTS) and returns the URL that answers without a
	 * redirect. Returns null when that answer is an error (400 and up), on too many redirects and
	 * on any exception. Blocks on the network, so it runs off the main thread.
	 */
	public static String resolveUrl(String urlString) {
		try {
			URL url = new URL(urlString);
			// redirects runs from 0 through 10, so up to 11 requests go out. Ten redirects are
			// followed, and an eleventh 3xx ends the loop at the too-many warning.
			for (int redirects = 0; redirects <= MAX_REDIRECTS; redirects++) {
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// The connection does not follow redirects itself, so each 3xx and its Location
				// header are seen here.
				connection.setInstanceFollowRedirects(false);
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				int status = connection.getResponseCode();
				String location = connection.getHeaderField("Location");
				// Status and header are read before disconnecting; the body is never used.
				connection.disconnect();
				// A 3xx without a Location falls to the last branch, so its URL counts as final,
				// as does any status below 300.
				if (status >= 300 && status < 400 && location != null) {
					// a relative Location is resolved against the URL that sent it
					url = new URL(url, location);
				} else if (status >= 400) {
					Log.w(TAG, "resolveUrl: " + status + " for " + url);
					return null;
				} else {
					return url.toString();
				}
			}
			Log.w(TAG, "resolveUrl: too many redirects for " + urlString);
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return null;
	}
}
