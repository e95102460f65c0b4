// Stand-in for the InMobi ad SDK's IMAdRequest, which can't be had: the request settings of an
// ad view, which the stand-in IMAdView never sends.
package com.inmobi.androidsdk;

public class IMAdRequest {

	/**
	 * Why a request failed. The stand-in never fails a request, so it names no codes.
	 */
	public enum ErrorCode {
	}

	public void setTestMode(boolean testMode) {
	}
}
