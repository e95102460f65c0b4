package com.norveza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.PageFullScreen;
import com.norveza.NorvezaNextGen.activity.Steps;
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

	private <T extends Activity> T startsAs(ApplicationType kind, Class<T> mainScreen) {
		T main = Steps.startAsReturningUser(mainScreen);
		assertEquals(kind, CompatibilityHelper.getAppType());
		assertEquals(R.layout.page_splash, CompatibilityHelper.getLayout("page_splash", app));
		return main;
	}

	@Test
	public void aPhoneTakesNeitherTheTvNorTheTabletResources() {
		startsAs(ApplicationType.AT_SMARTPHONE, MainTabPage.class);
		assertEquals(-1, CompatibilityHelper.getDrawableId("ico_genre_1", app));
		assertEquals(0, CompatibilityHelper.getLayout("rotary_page", app));
	}

	@Test
	@Config(qualifiers = "large")
	public void aSevenInchTabletStartsOnThePhonesMainScreenWithPagesAsWideAsTheScreen() {
		MainTabPage main = startsAs(ApplicationType.AT_TABLET7, MainTabPage.class);
		assertTrue(NorvezaApp.isTablet7());
		assertEquals(0, CompatibilityHelper.getLayout("rotary_page", app));
		View scroller = main.findViewById(R.id.main_horiz_scroll_view);
		View dna = main.findViewById(R.id.dna_page);
		Host.click(main.findViewById(R.id.main_tabbar_dna));
		Host.run(500);
		assertEquals(scroller.getWidth(), dna.getWidth());
		assertEquals(dna.getLeft(), scroller.getScrollX());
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
