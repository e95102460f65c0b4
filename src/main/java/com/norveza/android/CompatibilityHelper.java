/*
 * Keeps the device kind and its resource prefix in static fields that initAppType sets and every
 * lookup reads. getLayout, getDrawable, getDrawableId and getDimensionId all go through getId, so
 * a prefixed resource overrides the plain one for that kind only. Before initAppType the prefix is
 * empty, and lookups use plain names.
 */
package com.norveza.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Decides which kind of device the app runs on and looks resources up by name for that kind:
 * the kind's prefix first (tv_, vii_, x_, r720_1280_ or r540_960_), then the plain name.
 */
public class CompatibilityHelper {

	public enum ApplicationType {
		AT_UNDEFINED, AT_SMARTPHONE, AT_TABLET7, AT_TABLET10, AT_TV
	}

	private static ApplicationType mApplicationType = ApplicationType.AT_UNDEFINED;
	private static String mPrefix = "";

	/**
	 * The kind decided by the last initAppType, AT_UNDEFINED before it.
	 */
	public static ApplicationType getAppType() {
		return mApplicationType;
	}

	/**
	 * Decides the kind from the configuration and keeps it with its resource prefix. Phones get
	 * r720_1280_ when the screen's short side has at least 720 px, else r540_960_.
	 */
	public static ApplicationType initAppType(Context context) {
		Configuration config = context.getResources().getConfiguration();
		int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		// Television is checked first, so a TV with an extra-large screen layout is still AT_TV; a
		// normal or small screen layout falls to the phone branch.
		if ((config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
			mApplicationType = ApplicationType.AT_TV;
			mPrefix = "tv_";
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			mApplicationType = ApplicationType.AT_TABLET10;
			mPrefix = "x_";
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			mApplicationType = ApplicationType.AT_TABLET7;
			mPrefix = "vii_";
		} else {
			mApplicationType = ApplicationType.AT_SMARTPHONE;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Example: 1080 x 1920 has a short side of 1080 and gets r720_1280_, while 480 x 800
			// gets r540_960_.
			mPrefix = Math.min(dm.widthPixels, dm.heightPixels) >= 720 ? "r720_1280_" : "r540_960_";
		}
		return mApplicationType;
	}

	public static boolean isTablet7() {
		return mApplicationType == ApplicationType.AT_TABLET7;
	}

	/**
	 * Id of the resource of this type under the kind's prefix, else under the plain name; 0 when
	 * neither exists.
	 */
	private static int getId(String name, String type, Context context) {
		Resources res = context.getResources();
		// Example: on a 7-inch tablet, "list_element_upgrade" is looked up as
		// vii_list_element_upgrade first. getIdentifier returns 0 for a missing name, which drives
		// the fallback.
		int id = res.getIdentifier(mPrefix + name, type, context.getPackageName());
		if (id == 0) {
			id = res.getIdentifier(name, type, context.getPackageName());
		}
		return id;
	}

	public static void setContentView(Activity activity, String layout) {
		activity.setContentView(getLayout(layout, activity));
	}

	public static int getLayout(String name, Context context) {
		return getId(name, "layout", context);
	}

	/**
	 * Null when no drawable of that name exists.
	 */
	public static Drawable getDrawable(String name, Context context) {
		int id = getId(name, "drawable", context);
		// getDrawable and getDrawableId signal a missing drawable differently, with null and -1,
		// so callers must test for the right one.
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/**
	 * -1 when no drawable of that name exists.
	 */
	public static int getDrawableId(String name, Context context) {
		int id = getId(name, "drawable", context);
		return id == 0 ? -1 : id;
	}

	/**
	 * The dimension in pixels.
	 */
	public static float getDimension(String name, Context context) {
		// A missing dimension gives id 0, for which Resources.getDimension throws
		// NotFoundException.
		return context.getResources().getDimension(getDimensionId(name, context));
	}

	public static int getDimensionId(String name, Context context) {
		return getId(name, "dimen", context);
	}
}
