/*
 * Passes the name straight to CSImageButton.getButtonDrawabe, so tab buttons and image buttons
 * build their state images the same way.
 */
package com.norveza.NorvezaNextGen.view;

import android.graphics.drawable.StateListDrawable;

/**
 * The main tab bar's buttons.
 */
public class MainTabbar {

	/**
	 * The image of a tab button, built from name_normal, name_selected and name_disabled as
	 * CSImageButton builds its own.
	 */
	public static StateListDrawable getButtonDrawabe(String name) {
		return CSImageButton.getButtonDrawabe(name);
	}
}
