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

	private final String mConsumerKey;
	private final String mConsumerSecret;
	private final String mBrandId;
	private final String mFlurryKey;
	private final String mGoogleAnalyticsId;
	private final String mInMobiAppId;
	private final String mInMobiAdvertiserId;

	private ConstantsHelper() {
		mConsumerKey = "norveza-consumer";
		mConsumerSecret = "norveza-consumer-secret";
		mBrandId = "";
		mFlurryKey = "norveza-flurry";
		mGoogleAnalyticsId = "norveza-analytics";
		mInMobiAppId = "norveza-inmobi-app";
		mInMobiAdvertiserId = "norveza-inmobi-advertiser";
	}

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
		return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
	}

	public String getConsumerKey() {
		return mConsumerKey;
	}

	public String getConsumerSecret() {
		return mConsumerSecret;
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
		return mBrandId;
	}

	public String getFlurryKey() {
		return mFlurryKey;
	}

	public String getGoogleAnayticsId() {
		return mGoogleAnalyticsId;
	}

	public String getInMobiAppId() {
		return mInMobiAppId;
	}

	public String getInMobiAdvertiserId() {
		return mInMobiAdvertiserId;
	}
}
