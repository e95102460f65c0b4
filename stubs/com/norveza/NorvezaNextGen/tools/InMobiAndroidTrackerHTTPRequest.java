// Stand-in for the InMobi ad network's install tracker, which can't be had: it reports no
// campaign, so Splash tries again on the next start.
package com.norveza.NorvezaNextGen.tools;

import android.content.Context;

public class InMobiAndroidTrackerHTTPRequest {

	public InMobiAndroidTrackerHTTPRequest(Context context, String advertiserId) {
	}

	/**
	 * True when the install was reported to an ad campaign; the stand-in has none.
	 */
	public boolean setupConnection() {
		return false;
	}
}
