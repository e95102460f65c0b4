// Stand-in for the TV-remote library's RcController, which can't be had: showing or hiding the
// remote's pointer does nothing.
package com.rc;

import android.app.Activity;

public class RcController {

	public static void displayCursor(Activity activity, boolean show) {
	}
}
