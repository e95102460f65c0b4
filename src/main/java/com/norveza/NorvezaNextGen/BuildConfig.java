package com.norveza.NorvezaNextGen;

/**
 * This should only be used to show the applications build type.
 */
public final class BuildConfig {
	public static final boolean DEBUG = true;
}
