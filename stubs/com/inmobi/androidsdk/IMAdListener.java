// Stand-in for the InMobi ad SDK's IMAdListener, which can't be had. The stand-in IMAdView never
// calls it.
package com.inmobi.androidsdk;

public interface IMAdListener {

	void onShowAdScreen(IMAdView adView);

	void onDismissAdScreen(IMAdView adView);

	void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode);

	void onAdRequestCompleted(IMAdView adView);
}
