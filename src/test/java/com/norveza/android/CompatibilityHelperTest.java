package com.norveza.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.PageFullScreen;
import com.norveza.NorvezaNextGen.activity.XRotaryPage;
import com.norveza.android.CompatibilityHelper.ApplicationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The device kind the app decides as it starts, the main screen it opens for it, and the look-up by
 * name: the kind's prefix first (the res holds tv_ico_genre_N and x_rotary_page), then the plain name.
 */
@RunWith(RobolectricTestRunner.class)
public class CompatibilityHelperTest {
	private final NorvezaApp app = NorvezaApp.getInstance();

	private void startsAs(ApplicationType kind, Class<? extends Activity> mainScreen) {
		app.getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt(NorvezaApp.MAIN_GENRE, 1).commit();
		Host.launch(null);
		Host.runUntilShown(mainScreen, 60);
		assertEquals(kind, CompatibilityHelper.getAppType());
		assertEquals(R.layout.page_splash, CompatibilityHelper.getLayout("page_splash", app));
	}

	@Test
	public void aPhoneTakesNeitherTheTvNorTheTabletResources() {
		startsAs(ApplicationType.AT_SMARTPHONE, MainTabPage.class);
		assertEquals(-1, CompatibilityHelper.getDrawableId("ico_genre_1", app));
		assertEquals(0, CompatibilityHelper.getLayout("rotary_page", app));
	}

	@Test
	@Config(qualifiers = "large")
	public void aSevenInchTabletIsNoTenInchOne() {
		startsAs(ApplicationType.AT_TABLET7, MainTabPage.class);
		assertEquals(true, NorvezaApp.isTablet7());
		assertEquals(0, CompatibilityHelper.getLayout("rotary_page", app));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void aTenInchTabletTakesTheXResources() {
		startsAs(ApplicationType.AT_TABLET10, XRotaryPage.class);
		assertEquals(R.layout.x_rotary_page, CompatibilityHelper.getLayout("rotary_page", app));
		assertEquals(-1, CompatibilityHelper.getDrawableId("ico_genre_1", app));
	}

	@Test
	@Config(qualifiers = "land-television")
	public void aTvTakesTheTvResources() {
		startsAs(ApplicationType.AT_TV, PageFullScreen.class);
		assertEquals(R.drawable.tv_ico_genre_1, CompatibilityHelper.getDrawableId("ico_genre_1", app));
		assertEquals(0, CompatibilityHelper.getLayout("rotary_page", app));
	}
}
