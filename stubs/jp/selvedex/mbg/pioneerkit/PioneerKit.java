// Stand-in for the Pioneer AppRadio kit's PioneerKit, which can't be had: the link to the head
// unit. Start keeps the listener and stop drops it; with no head unit nothing ever calls it.
package jp.selvedex.mbg.pioneerkit;

import android.content.Context;

public class PioneerKit {

	private static IExtRequiredListener mListener = null;

	public static void pStartPioneerKit(Context context, IExtRequiredListener listener) {
		mListener = listener;
	}

	public static void pStopPioneerKit(Context context, IExtRequiredListener listener) {
		mListener = null;
	}
}
