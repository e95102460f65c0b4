/*
 * Holds, in plain static fields, the snapshot that ConciseTracer.register writes, alongside the
 * constant key name used for each value in a report. The fields keep their defaults of null, false
 * or 0 until register runs, and a later register overwrites them.
 */
package com.belvifen.trace;

/**
 * Snapshot of the app and the device, filled by ConciseTracer.register and written into every
 * report, with the JSON names the reports use.
 */
public class G
{
	public static String APP_VERSION = null;
	/**
	 * Absolute path of the app's files directory.
	 */
	public static String FILES_PATH = null;
	public static String APP_NAME = null;
	/**
	 * versionName followed by versionCode in parentheses.
	 */
	public static String APP_FULL_VERSION = null;
	public static String DEVICE_MODEL = null;
	public static String LANGUAGE = null;
	public static String SYSTEM_VERSION = null;
	public static boolean BLUETOOTH_ON = false;
	public static boolean WIFI_ON = false;
	public static boolean MOBILE_NET_ON = false;
	public static boolean GPS_ON = false;
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static int SCREEN_DPI = 0;
	
	/**
	 * TAG_TIMESTAMP, TAG_LOG and TAG_STACK_TRACE have no snapshot field here, while FILES_PATH and
	 * APP_VERSION have no key.
	 */
	public static final String TAG_TIMESTAMP = "timestamp";
	public static final String TAG_APP_NAME = "app_name";
	public static final String TAG_APP_FULL_VERSION = "app_full_version";
	public static final String TAG_DEVICE_MODEL = "device_model";
	public static final String TAG_LANGUAGE = "language";
	public static final String TAG_BLUETOOTH_ON = "bluetooth_on";
	public static final String TAG_WIFI_ON = "wifi_on";
	public static final String TAG_MOBILE_NET_ON = "mobile_net_on";
	public static final String TAG_GPS_ON = "gps_on";
	public static final String TAG_SCREEN_WIDTH = "screen_width";
	public static final String TAG_SCREEN_HEIGHT = "screen_height";
	public static final String TAG_SCREEN_DPI = "screen_dpi";
	public static final String TAG_SYSTEM_VERSION = "system_version";
	public static final String TAG_LOG = "log";
	public static final String TAG_STACK_TRACE = "stack_trace";
}
