/*
 * Hands out fixed configuration values from a lazily made singleton. Only the base URL can change,
 * through a JVM system property, and the payment domain follows it.
 */
package com.norveza.android;

/**
 * The app's settings: the server's base URL and the keys and ids the app sends to its server and
 * to the analytics and ad SDKs. Needs no Context, so it can be used while classes load.
 */
public class ConstantsHelper {

	/**
	 * System property that points the app at another server.
	 */
	private static final String BASE_URL_PROPERTY = "norveza.base_url";
	private static final String DEFAULT_BASE_URL = "http://localhost:8089";

	private static ConstantsHelper mInstance = null;

	/**
	 * Synchronized so that threads calling it first share one instance.
	 */
	public static synchronized ConstantsHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ConstantsHelper();
		}
		return mInstance;
	}

	/**
	 * Read each time it is asked for, without a trailing slash.
	 */
	public String getBaseUrl() {
		// Read on every call, so setting the property later takes effect at once; when it is
		// unset, the built-in default is used.
		return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
	}

	public String getConsumerKey() {
		return "norveza-consumer";
	}

	public String getConsumerSecret() {
		return "norveza-consumer-secret";
	}

	/**
	 * The payment page is served by the app's own server.
	 */
	public String getPaymentDomain() {
		return getBaseUrl();
	}

	/**
	 * "" when the app has no brand.
	 */
	public String getBrandId() {
		return "";
	}

	public String getFlurryKey() {
		return "norveza-flurry";
	}

	public String getGoogleAnayticsId() {
		return "norveza-analytics";
	}

	public String getInMobiAppId() {
		return "norveza-inmobi-app";
	}

	public String getInMobiAdvertiserId() {
		return "norveza-inmobi-advertiser";
	}
}
