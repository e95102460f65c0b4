package com.norveza;

import android.app.Activity;

import com.norveza.NorvezaNextGen.R;
import com.norveza.android.CompatibilityHelper;

/**
 * Wraps Activity.overridePendingTransition, which only takes effect when called right after
 * startActivity or finish.
 */
public final class AnimHelper {

	/**
	 * Open anim from left to right
	 */
	public static final void leftRightAnim(final Activity activity) {
		activity.overridePendingTransition(R.anim.activity_come_from_left, R.anim.activity_go_right);
	}
	
	/**
	 * Open anim from left to right, only for smartphones
	 */
	public static final void phoneLeftRightAnim(final Activity activity) {
		// On any other application type this does nothing, so the platform's default transition
		// stays.
		if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE)
			activity.overridePendingTransition(R.anim.activity_come_from_left, R.anim.activity_go_right);
	}
	
	/**
	 * Just fade anim
	 */
	public static final void fadeAnim(final Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
