/*
 * Checks the Pioneer car pages after a landscape start: the playback page and the genre, subgenre,
 * mood and NorvezaNow lists. @Before stores main genre 0, launches with LANDSCAPE_MODE and waits
 * until the service plays. pick drives a list page the way the car's keys do, moving the selection
 * down and pressing go, and it returns the selected row's title. tune opens a list from the
 * playback page, picks a row and waits until playback is on top with that title in the station
 * description. showsNoRows checks that an empty list ignores down and go, and that back returns.
 */
package com.norveza.NorvezaNextGen.pioneer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.ListView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.Steps;
import com.norveza.NorvezaNextGen.controller.ProgressController;
import com.norveza.NorvezaNextGen.pioneer.activity.template.PioneerPageList;
import com.norveza.NorvezaNextGen.pioneer.adapter.SelectableAdapter;
import com.norveza.android.library_next_gen.service.INorvezaService;
import com.norveza.android.library_next_gen.service.MoodGenreItem;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Landscape (car) mode: Splash started with LANDSCAPE_MODE opens the Pioneer playback page and its lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PioneerLandscapeTest {
	private PioneerPagePlayback playback;
	private INorvezaService service;

	@Before
	public void startInLandscapeMode() {
		// Stored before launch so that the first station is fixed; the genre test expects its
		// description to read Rock.
		Steps.prefs().putInt(NorvezaApp.MAIN_GENRE, 0).commit();
		Host.launch(new Intent().putExtra("LANDSCAPE_MODE", true));
		playback = Host.runUntilShown(PioneerPagePlayback.class, 60);
		service = Steps.service();
		// Polled until a track plays, so every test starts from playing.
		Host.runUntil(Steps::playing, 30);
	}

	private boolean plays(String station) throws Exception {
		// contains rather than equals, since the description may hold more than the row title.
		return service.isPlaying() && service.getCurrentStationDescription().contains(station);
	}

	/** On the list page shown, moves the cursor down, picks the row with go, and gives the row's title. */
	private String pick(Class<? extends PioneerPageList> type, int downs) {
		PioneerPageList page = Host.runUntilShown(type, 10);
		ListView list = page.findViewById(R.id.listView);
		// The adapter is set only once the page has loaded its rows, so the test waits for it
		// before moving the selection.
		Host.runUntil(() -> list.getAdapter() != null, 10);
		for (int i = 0; i < downs; i++) {
			Host.click(page.findViewById(R.id.down));
		}
		// The selection lives in the SelectableAdapter, not in the ListView, so the row is built
		// from the adapter's selected position.
		SelectableAdapter rows = (SelectableAdapter) list.getAdapter();
		// With a null convertView, getView builds a fresh row for that position.
		String title = Steps.text(rows.getView(rows.getSelected(), null, list)); // a row is its title
		Host.click(page.findViewById(R.id.go));
		return title;
	}

	/** Opens a list from the playback page and picks a row; the station picked plays. */
	private void tune(int button, Class<? extends PioneerPageList> type, int downs) {
		Host.click(Host.runUntilShown(PioneerPagePlayback.class, 10).findViewById(button));
		String picked = pick(type, downs);
		// Waits for two things: the list page closed back to the playback page kept from @Before,
		// and the picked station playing.
		Host.runUntil(() -> Host.top() == playback && plays(picked), 30);
	}

	@Test
	public void playbackShowsTrackClockAndProgressAndItsControlsAct() throws Exception {
		// 3000 gives the clock, the labels and the progress time to update.
		Host.run(3000);
		assertEquals(service.getCurrentArtist(), Steps.text(playback.findViewById(R.id.playback_artist)));
		// The clock label shows the current time in 24-hour kk:mm form.
		assertEquals(DateFormat.format("kk:mm", new Date()).toString(), Steps.text(playback.findViewById(R.id.textTime)));
		// Progress must have moved past 0 while playing.
		assertTrue(ProgressController.getInstance().mPlaybackProgress > 0);

		Host.click(playback.findViewById(R.id.fs_loveButton));
		// Love sets the opinion to LOVED at once.
		assertEquals("LOVED", service.getCurrentOpinion());
		Steps.anotherTrackAfter(() -> Host.click(playback.findViewById(R.id.fs_skipButton)));
		Steps.anotherTrackAfter(() -> Host.click(playback.findViewById(R.id.fs_banButton)));
		// After the skip and the ban each moved to another track, the play button pauses.
		Host.click(playback.findViewById(R.id.fs_playButton));
		assertTrue(service.isPaused());
	}

	@Test
	public void genreSubgenreAndMoodListsPlayWhatIsPicked() throws Exception {
		Host.click(playback.findViewById(R.id.fs_NewGenreButton));
		Host.click(Host.runUntilShown(PioneerPageGenre.class, 10).findViewById(R.id.back)); // back leaves the station as it is
		assertEquals(playback, Host.top());
		assertEquals("Rock", service.getCurrentStationDescription());

		// Each tune starts from the playback page: the third genre (two downs), the first
		// subgenre, then the second mood.
		tune(R.id.fs_NewGenreButton, PioneerPageGenre.class, 2);
		tune(R.id.fs_subGenreButton, PioneerPageSubGenre.class, 0);
		tune(R.id.fs_moodButton, PioneerPageMood.class, 1);
	}

	@Test
	public void norvezaNowListsPlayTheFeaturedArtistStationAndSubStationPicked() {
		// The NorvezaNow rows lead to different lists: row 0 to featured artists, row 1 to
		// featured stations, row 2 to broadcast genres and then their substations. Only the last
		// pick's title is checked against playback.
		Host.click(playback.findViewById(R.id.norvezaNow));
		pick(PioneerPageNorvezaNow.class, 0);
		String artist = pick(PioneerPageFeaturedArtists.class, 1);
		Host.runUntil(() -> Host.top() == playback && plays(artist), 30);

		Host.click(playback.findViewById(R.id.norvezaNow));
		pick(PioneerPageNorvezaNow.class, 1);
		String featured = pick(PioneerPageFeaturedStations.class, 1);
		Host.runUntil(() -> Host.top() == playback && plays(featured), 30);

		Host.click(playback.findViewById(R.id.norvezaNow));
		pick(PioneerPageNorvezaNow.class, 2); // broadcast genres
		pick(PioneerPageStations.class, 1);
		String station = pick(PioneerPageSubStations.class, 1);
		Host.runUntil(() -> Host.top() == playback && plays(station), 30); // that station, not the genre's
	}

	/** With keys only (no touch screen) the cursor moves over the rows, and only go plays the row. */
	@Test
	@Config(qualifiers = "+notouch")
	public void withKeysOnlyTheCursorBrowsesAndGoPlays() {
		// The same picks made by cursor alone, under the no-touch configuration.
		tune(R.id.fs_NewGenreButton, PioneerPageGenre.class, 2);
		tune(R.id.fs_moodButton, PioneerPageMood.class, 1);
	}

	/** On the list page shown, with no rows, down and go do nothing and back returns. */
	private void showsNoRows(Class<? extends PioneerPageList> type) {
		PioneerPageList page = Host.runUntilShown(type, 10);
		ListView list = page.findViewById(R.id.listView);
		Host.runUntil(() -> list.getAdapter() != null, 10);
		// With no rows, down and go must not open anything, so this page stays on top.
		Host.click(page.findViewById(R.id.down));
		Host.click(page.findViewById(R.id.go));
		assertSame(page, Host.top());
		assertEquals(0, list.getCount());
		Host.click(page.findViewById(R.id.back));
		assertSame(playback, Host.top());
	}

	@Test
	public void listsWithNothingToShowStayOpenAndEmpty() {
		NorvezaApp.getInstance().setCurrentGenre(new MoodGenreItem("Spoken", 99, 99)); // a genre with no subgenres
		Host.click(playback.findViewById(R.id.fs_subGenreButton));
		showsNoRows(PioneerPageSubGenre.class);
		// With no genre at all, both the mood list and the subgenre list must open empty.
		NorvezaApp.getInstance().setCurrentGenre(null); // no genre chosen
		Host.click(playback.findViewById(R.id.fs_moodButton));
		showsNoRows(PioneerPageMood.class);
		Host.click(playback.findViewById(R.id.fs_subGenreButton));
		showsNoRows(PioneerPageSubGenre.class);
		// Opened straight from playback with GENRE 99, so back must still return to playback.
		playback.startActivity(new Intent(playback, PioneerPageSubStations.class).putExtra("GENRE", 99)); // a broadcast genre not in the list
		showsNoRows(PioneerPageSubStations.class);
	}
}
