/*
 * Starts the app as a returning user under each device kind's qualifiers and checks the kind
 * CompatibilityHelper settles on, the main screen that opens and how resource names resolve. On
 * the tablets and the TV it then reaches the genre tuner and checks its tile layout.
 */
package com.norveza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.PageFullScreen;
import com.norveza.NorvezaNextGen.activity.PageGenreTuner;
import com.norveza.NorvezaNextGen.activity.Steps;
import com.norveza.NorvezaNextGen.activity.XRotaryPage;
import com.norveza.NorvezaNextGen.view.CSGenreButton;
import com.norveza.android.CompatibilityHelper.ApplicationType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The device kind the app decides as it starts, the main screen it opens for it, and the look-up by
 * name: the kind's prefix first (the res holds tv_ico_genre_N and x_rotary_page), then the plain name. On the
 * tablets and the TV, the genre tuner's tiles each hold their button (whose picture is drawn at its centre),
 * all on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CompatibilityHelperTest {
	private final NorvezaApp app = NorvezaApp.getInstance();

	private <T extends Activity> T startsAs(ApplicationType kind, Class<T> mainScreen) {
		// Every kind must resolve page_splash to the plain layout, so the fallback to the
		// unprefixed name is checked on each kind.
		T main = Steps.startAsReturningUser(mainScreen);
		assertEquals(kind, CompatibilityHelper.getAppType());
		assertEquals(R.layout.page_splash, CompatibilityHelper.getLayout("page_splash", app));
		return main;
	}

	/**
	 * Walks the tree depth-first; a CSGenreButton is collected without looking inside it.
	 */
	private static void collectTiles(View view, List<CSGenreButton> tiles) {
		if (view instanceof CSGenreButton) {
			tiles.add((CSGenreButton) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTiles(((ViewGroup) view).getChildAt(i), tiles);
			}
		}
	}

	private static void assertEveryTileHoldsItsButton(PageGenreTuner tuner) {
		View screen = tuner.getWindow().getDecorView();
		List<CSGenreButton> tiles = new ArrayList<>();
		// The list is cleared on each try so tiles from an earlier pass are not counted twice, and
		// the wait ends once exactly 12 are found.
		Host.runUntil(() -> {
			tiles.clear();
			collectTiles(screen, tiles);
			return tiles.size() == 12;
		}, 10);
		int[] at = new int[2];
		for (CSGenreButton tile : tiles) {
			View button = tile.getButton();
			assertTrue(button.getWidth() <= tile.getWidth() && button.getHeight() <= tile.getHeight());
			tile.getLocationInWindow(at);
			// The tile's window position plus its size must stay inside the decor view: a tile at
			// x 900 that is 100 wide needs a screen at least 1000 wide.
			assertTrue(at[0] + tile.getWidth() <= screen.getWidth() && at[1] + tile.getHeight() <= screen.getHeight());
		}
	}

	@Test
	public void aPhoneTakesNeitherTheTvNorTheTabletResources() {
		startsAs(ApplicationType.AT_SMARTPHONE, MainTabPage.class);
		// The two not-found answers differ: getDrawableId gives -1 and getLayout gives 0.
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
		// The page is as wide as the scroller and the scroll offset equals the page's left edge,
		// so after the tab click the DNA page alone fills the scroller.
		assertEquals(dna.getLeft(), scroller.getScrollX());
		// Steps.restart's result is the PageGenreTuner whose tiles are checked.
		assertEveryTileHoldsItsButton(Steps.restart(main));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void aTenInchTabletTakesTheXResources() {
		XRotaryPage main = startsAs(ApplicationType.AT_TABLET10, XRotaryPage.class);
		// On the 10-inch kind rotary_page resolves through the x_ prefix to x_rotary_page, yet
		// ico_genre_1 still finds nothing.
		assertEquals(R.layout.x_rotary_page, CompatibilityHelper.getLayout("rotary_page", app));
		assertEquals(-1, CompatibilityHelper.getDrawableId("ico_genre_1", app));
		assertEveryTileHoldsItsButton(Steps.restart(main));
	}

	@Test
	@Config(qualifiers = "w960dp-h540dp-land-television") // a TV's screen
	public void aTvTakesTheTvResources() {
		PageFullScreen main = startsAs(ApplicationType.AT_TV, PageFullScreen.class);
		// The TV kind maps ico_genre_1 to tv_ico_genre_1 through its tv_ prefix.
		assertEquals(R.drawable.tv_ico_genre_1, CompatibilityHelper.getDrawableId("ico_genre_1", app));
		assertEquals(0, CompatibilityHelper.getLayout("rotary_page", app));
		Host.click(main.findViewById(R.id.fs_restartButton));
		// On the TV the tuner opens from the full-screen page's restart button instead of through
		// Steps.restart.
		assertEveryTileHoldsItsButton(Host.runUntilShown(PageGenreTuner.class, 10));
	}
}
