/*
 * Holds app-wide flags, timings and string keys as static fields; the final primitive and String
 * fields set from literals are compile-time constants, so the compiler copies them into every
 * caller and changing one means rebuilding those callers.
 */
package com.norveza;

public final class Constants {

	/**
	 * helper const allowing us to display all skip-buttons 
	 * */
	public static final boolean UNLIMITED_SKIPS = false;
	
	
	public static final boolean ADS_TEST_MODE = false;
	
	//how long an ad is shown (seconds)
	public static final int SECONDS_OF_SHOWING_AD = 20;
	/**
	 * Not final, so this is shared state any code can reassign at run time, and callers read its
	 * current value instead of a copied constant.
	 */
	public static int SECONDS_BEFORE_SHOW_AD = 180;
	
	public static final boolean LOG_MEMORY_USAGE = false;
	public static final boolean DEBUGLOG_ENABLED = false;
	
	public static final String PIONEER_PACKAGE_NAME = "com.norveza.NorvezaNextGen";
	public static final String PIONEER_COMPANY_NAME = "Norveza!";
	public static final String PIONEER_SECRET_KEY = "YOUR_PIONEER_SECRET_KEY";
	public static final String PIONEER_CONNECTED = "PIONEER_CONNECTED";
	public static final String PIONEER_DISCONNECTED = "PIONEER_DISCONNECTED";
	
	public static final boolean ENABLE_PIONEER = true;
	/**
	 * Null rather than a string, so comparing a profile against it needs a null-tolerant check;
	 * calling equals on this field throws.
	 */
	public static final String APPLICATION_PROFILE_NORMAL = null;
	public static final String APPLICATION_PROFILE_PIONEER = "pioneer.appradio.1";
	
	public static final String HORIZONTAL_LAYOUT = "com.norveza.NorvezaNextGen.HorizontalLayout";
	public static final String STANDARD_LAYOUT = "com.norveza.NorvezaNextGen.StandardLayout";
	
	public static final String APPLICATION_PROFILE_LUXGEN = "luxgen.htc.1";
	public static final String NORVEZA_FINISH = "com.norveza.FINISH_APPLICATION";
	
	public static final String called_from_main_tab = "called_from_main_tab";
	public static final String called_from_genres = "called_from_genres";
	public static final String show_login = "show_login";
}
