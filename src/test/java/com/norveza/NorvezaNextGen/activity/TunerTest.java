/*
 * Runs the app from launch through the genre, subgenre and mood tuners. The tests check that a
 * tapped tile starts the station it names, and that a grid cell recycled from an empty position
 * becomes tappable again. Each test starts its own app through Steps or Host, then waits on the
 * service or on the screens in front.
 */
package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.view.CSGenreButton;
import com.norveza.android.library_next_gen.service.MoodItem;
import com.norveza.android.library_next_gen.service.SubgenreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and the tuners, from Splash as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class TunerTest {
	@Test
	public void firstStartShowsTheGenreTunerOverTheMainScreenAndATapPlays() {
		Host.launch(null);
		// With no main genre saved this is a first run, so the genre tuner opens above the main
		// screen, which stays at the bottom of the stack.
		PageGenreTuner tuner = Host.runUntilShown(PageGenreTuner.class, 60);
		assertTrue(Host.activities().get(0) instanceof MainTabPage);
		Steps.tapTile(tuner, NorvezaApp.mBtnMap[1]);
		Host.runUntil(Steps::playing, 60);
		assertTrue(Host.top() instanceof PageTutorial); // first run
		// The main screen under the tutorial ends on its mCurentPage 1.
		assertEquals(1, ((MainTabPage) Host.activities().get(0)).mCurentPage);
	}

	@Test
	public void subgenreTileStartsThatStation() {
		MainTabPage main = Steps.startPlaying();
		Host.click(main.findViewById(R.id.dna_sub_genre));
		PageSubgenreTuner tuner = Host.runUntilShown(PageSubgenreTuner.class, 10);
		// Read after the tuner opens but before the tap, from the genre the app reports as
		// current, so tile 0 must be that genre's first subgenre.
		SubgenreItem first = (SubgenreItem) NorvezaApp.getInstance().getCurrentGenre().getSubgenres().get(0);
		Steps.tapTile(tuner, 0);
		Steps.runUntilStation(main, first.name);
	}

	@Test
	public void moodTileStartsThatStation() {
		MainTabPage main = Steps.startPlaying();
		Host.click(main.findViewById(R.id.dna_mood));
		PageMoodTuner tuner = Host.runUntilShown(PageMoodTuner.class, 10);
		Steps.tapTile(tuner, 2);
		MoodItem third = (MoodItem) NorvezaApp.getInstance().getCurrentGenre().moodList.getItems().get(2);
		Steps.runUntilStation(main, third.name);
	}

	/** The tuner's cell 0 (item mBtnMap[0], 10: past the end of every list here) is empty; reused for cell 4 (the first item), as a scrolled grid reuses cells, it takes taps. */
	private static void assertAnEmptyCellReusedForAnItemIsEnabled(Activity tuner) {
		GridView grid = tuner.findViewById(R.id.gridview);
		// Cell 0 is adapter position 0 only while the grid is scrolled to the top, and more than
		// four children means position 4 is laid out too.
		Host.runUntil(() -> grid.getChildCount() > 4 && grid.getFirstVisiblePosition() == 0, 30);
		View empty = grid.getChildAt(0);
		assertFalse(((CSGenreButton) empty).getButton().isEnabled());
		// Passing the empty cell as the convert view is what the grid does when it recycles that
		// cell during a scroll.
		grid.getAdapter().getView(4, empty, grid);
		assertTrue(((CSGenreButton) empty).getButton().isEnabled());
	}

	@Test
	public void aReusedEmptyCellOfEachTunerTakesTapsForItsItem() {
		MainTabPage main = Steps.startPlaying();
		Host.click(main.findViewById(R.id.dna_sub_genre));
		assertAnEmptyCellReusedForAnItemIsEnabled(Host.runUntilShown(PageSubgenreTuner.class, 10));
		Host.back();
		Host.click(main.findViewById(R.id.dna_mood));
		assertAnEmptyCellReusedForAnItemIsEnabled(Host.runUntilShown(PageMoodTuner.class, 10));
		Host.back();
		// The genre tuner is reached through Restart, which confirms the reset first.
		assertAnEmptyCellReusedForAnItemIsEnabled(Steps.restart(main));
	}
}
