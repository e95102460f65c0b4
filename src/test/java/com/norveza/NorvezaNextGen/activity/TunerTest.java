package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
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
		PageGenreTuner tuner = Host.runUntilShown(PageGenreTuner.class, 60);
		assertTrue(Host.activities().get(0) instanceof MainTabPage);
		Steps.tapTile(tuner, NorvezaApp.mBtnMap[1]);
		Host.runUntil(Steps::playing, 60);
		assertTrue(Host.top() instanceof PageTutorial); // first run
		assertEquals(1, ((MainTabPage) Host.activities().get(0)).mCurentPage);
	}

	@Test
	public void subgenreTileStartsThatStation() {
		MainTabPage main = Steps.startPlaying();
		Host.click(main.findViewById(R.id.dna_sub_genre));
		PageSubgenreTuner tuner = Host.runUntilShown(PageSubgenreTuner.class, 10);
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
}
