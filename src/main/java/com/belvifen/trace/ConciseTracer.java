/*
 * Collects a snapshot of the app and the device into G's static fields. It also puts
 * ConciseExceptionHandler in front of the default uncaught-exception handler that was in place,
 * and hands it that previous handler. register must run before a crash for the report to carry the
 * snapshot; calling it again refreshes the snapshot but installs no second handler. enabled and
 * setEnabled share one process-wide switch, and log hands a message straight to
 * ConciseExceptionHandler.
 */
package com.belvifen.trace;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

/**
 * Switch for Logger and the crash reports; register fills G and installs the handler that writes a
 * report of each uncaught exception.
 */
public class ConciseTracer
{
	private static final String TAG = "ConciseTracer";
	
	/**
	 * On until setEnabled(false) is called.
	 */
	private static boolean mEnabled = true;
	private static boolean mHandlerInstalled = false;
	
	public static boolean enabled()
	{
		return mEnabled;
	}
	
	public static void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}
	
	/**
	 * Takes the snapshot of the app and the device into G, and installs ConciseExceptionHandler
	 * in front of the current default handler, once per process.
	 */
	public static void register(Context context)
	{
		// The application context is used so the snapshot does not depend on which activity or
		// service called register.
		Context app = context.getApplicationContext();
		
		G.FILES_PATH = app.getFilesDir().getAbsolutePath();
		G.APP_NAME = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
		try
		{
			// When the package lookup fails, APP_VERSION and APP_FULL_VERSION keep their previous
			// values, null on the first call. Example: versionName "x" with versionCode 7 gives "x
			// (7)".
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			G.APP_VERSION = info.versionName;
			G.APP_FULL_VERSION = info.versionName + " (" + info.versionCode + ")";
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.w(TAG, e.toString());
		}
		G.DEVICE_MODEL = Build.MODEL;
		G.SYSTEM_VERSION = Build.VERSION.RELEASE;
		G.LANGUAGE = Locale.getDefault().getLanguage();
		
		// Each radio reads as off when its service or adapter is absent, as on a device without
		// Bluetooth.
		BluetoothManager bm = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bt = (bm != null) ? bm.getAdapter() : null;
		G.BLUETOOTH_ON = (bt != null) && bt.isEnabled();
		
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		G.WIFI_ON = (wm != null) && wm.isWifiEnabled();
		
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		G.MOBILE_NET_ON = (mobile != null) && mobile.isConnected();
		
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		G.GPS_ON = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		G.SCREEN_WIDTH = dm.widthPixels;
		G.SCREEN_HEIGHT = dm.heightPixels;
		G.SCREEN_DPI = dm.densityDpi;
		
		// The flag keeps a repeated register from chaining a second ConciseExceptionHandler in
		// front of the first.
		if (!mHandlerInstalled)
		{
			Thread.setDefaultUncaughtExceptionHandler(
					new ConciseExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
			mHandlerInstalled = true;
		}
	}
	
	/**
	 * Writes the message as a report of its own.
	 */
	public static void log(String msg)
	{
		ConciseExceptionHandler.log(msg);
	}
}
