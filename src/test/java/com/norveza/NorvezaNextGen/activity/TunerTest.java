package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.MoodItem;
import com.norveza.android.library_next_gen.service.SubgenreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start and the tuners, from Splash as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class TunerTest {
	static boolean playing() {
		try {
			return NorvezaApp.getInstance().getService().isPlaying();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Starts as a returning user (a main genre saved) and waits for the main screen to play. */
	static MainTabPage startPlaying() {
		RuntimeEnvironment.getApplication().getSharedPreferences("NORVEZA_PREFS_2", Context.MODE_PRIVATE)
				.edit().putInt("MAIN_GENRE", 0).commit();
		Host.launch(null);
		MainTabPage main = Host.runUntilShown(MainTabPage.class, 60);
		Host.runUntil(TunerTest::playing, 60);
		return main;
	}

	/** Waits until the player shows the station of that name. */
	static void runUntilStation(MainTabPage main, String name) {
		TextView track = (TextView) main.findViewById(R.id.playback_track);
		Host.runUntil(() -> Host.top() == main && track.getText().toString().endsWith(name), 60);
	}

	static void tapTile(Activity tuner, int index) {
		Host.click(tuner.findViewById(R.id.gridview).findViewById(1000 + index));
	}

	@Test
	public void firstStartShowsTheGenreTunerOverTheMainScreenAndATapPlays() {
		Host.launch(null);
		PageGenreTuner tuner = Host.runUntilShown(PageGenreTuner.class, 60);
		assertTrue(Host.activities().get(0) instanceof MainTabPage);
		tapTile(tuner, NorvezaApp.mBtnMap[1]);
		Host.runUntil(TunerTest::playing, 60);
		assertTrue(Host.top() instanceof PageTutorial); // first run
		assertEquals(1, ((MainTabPage) Host.activities().get(0)).mCurentPage);
	}

	@Test
	public void subgenreTileStartsThatStation() {
		MainTabPage main = startPlaying();
		Host.click(main.findViewById(R.id.dna_sub_genre));
		PageSubgenreTuner tuner = Host.runUntilShown(PageSubgenreTuner.class, 10);
		SubgenreItem first = (SubgenreItem) NorvezaApp.getInstance().getCurrentGenre().getSubgenres().get(0);
		tapTile(tuner, 0);
		runUntilStation(main, first.name);
	}

	@Test
	public void moodTileStartsThatStation() {
		MainTabPage main = startPlaying();
		Host.click(main.findViewById(R.id.dna_mood));
		PageMoodTuner tuner = Host.runUntilShown(PageMoodTuner.class, 10);
		Host.runUntil(() -> tuner.findViewById(R.id.gridview).findViewById(1002) != null, 30);
		MoodItem third = (MoodItem) NorvezaApp.getInstance().getCurrentGenre().moodList.getItems().get(2);
		tapTile(tuner, 2);
		runUntilStation(main, third.name);
	}
}
