/*
 * Each test reaches a Norveza Now page from a playing main screen, either through the menu (menu,
 * open) or by an intent naming the page (openByName). It then compares the list rows with what the
 * service reports and checks what a tap plays through Steps.runUntilStation on the main screen
 * kept in main. Some tests make one service call fail through Steps.failing and run the returned
 * restore in finally, so later tests see a working service. Rows are read with getChildAt, which
 * counts only the row views laid out.
 */
package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.norveza.Host;
import com.norveza.ResHelper;
import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.BroadcastGenreItem;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;
import com.norveza.android.library_next_gen.service.FeaturedArtist;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Norveza Now: its menu, the broadcast genres and stations with the premium gate, featured, edited artists, artist search. */
@RunWith(RobolectricTestRunner.class)
public class NorvezaNowTest {
	/**
	 * Set by menu() or by the test itself; runUntilStation and openByName use it, so it is
	 * assigned before they run.
	 */
	private MainTabPage main;

	/** Opens Norveza Now from the DNA page of a playing main screen. */
	private PageNorvezaNow menu() {
		main = Steps.startPlaying();
		Host.click(main.findViewById(R.id.dna_top));
		return Host.runUntilShown(PageNorvezaNow.class, 10);
	}

	/** Opens that row of Norveza Now. */
	private <T extends Activity> T open(int row, Class<T> page) {
		Steps.tapRow(menu(), row);
		return Host.runUntilShown(page, 10);
	}

	private static String text(ListView list, int row, int id) {
		// getChildAt counts from the first visible row, so row is a position on screen, equal to
		// the list position only while the list is scrolled to the top.
		return Steps.text(list.getChildAt(row).findViewById(id));
	}

	private static BroadcastGenreItem broadcastGenre(int index) throws Exception {
		// The index follows the service's order, which these tests take to match the row order of
		// the genre page.
		return (BroadcastGenreItem) Steps.service().getBroadcastGenres().get(index);
	}

	@Test
	public void menuShowsFeaturedBroadcastGenresAndEditedArtists() {
		PageNorvezaNow now = menu();
		ListView list = now.getListView();
		// open() relies on this order: row 0 is featured, 1 the broadcast genres, 2 the edited
		// artists.
		assertEquals(now.getString(R.string.LABEL_NORVEZA_NOW_FEATURED), text(list, 0, R.id.title));
		assertEquals(now.getString(R.string.LABEL_NORVEZA_NOW_CHANNELS), text(list, 1, R.id.title));
		assertEquals(now.getString(R.string.LABEL_NORVEZA_NOW_ARTISTS), text(list, 2, R.id.title));
	}

	@Test
	public void aBroadcastGenreShowsItsStationsAndATapPlaysOne() throws Exception {
		PageNorvezaNowStations genres = open(1, PageNorvezaNowStations.class);
		BroadcastGenreItem genre = broadcastGenre(0);
		assertEquals(genre.name, text(genres.getListView(), 0, R.id.list_view_title));
		Steps.tapRow(genres, 0);
		PageNorvezaNowSubStations stations = Host.runUntilShown(PageNorvezaNowSubStations.class, 10);
		assertTrue(Steps.text(stations.findViewById(R.id.list_title)).contains(genre.name));
		BroadcastStationItem free = genre.stations.get(0);
		// The first station of the first genre must be free, since the premium gate would stop the
		// tap below from playing.
		assertFalse(free.premium);
		Steps.tapRow(stations, 0);
		Steps.runUntilStation(main, free.name);
	}

	/** A station's background: its genre's colour when pressed, none for a genre id the app has no colour for. */
	@Test
	public void aStationBackgroundTakesItsGenresColourOrNone() {
		// getStateDrawable(0) is the first state of the StateListDrawable, the pressed one that
		// the javadoc refers to; genre id 2 must take R.color.genre_rock.
		ColorDrawable rock = (ColorDrawable) ResHelper.getStationBackgroundDrawable(2).getStateDrawable(0);
		assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.genre_rock), rock.getColor());
		ColorDrawable unknown = (ColorDrawable) ResHelper.getStationBackgroundDrawable(11).getStateDrawable(0);
		assertEquals(Color.TRANSPARENT, unknown.getColor());
	}

	@Test
	public void aPremiumStationIsMarkedAndRefusedToANonPremiumUser() throws Exception {
		PageNorvezaNowStations genres = open(1, PageNorvezaNowStations.class);
		int genre = 0;
		// Finds the first genre in service order that has a premium station; the test needs one,
		// since with none get runs past the list and throws.
		while (broadcastGenre(genre).stations.stream().noneMatch(s -> s.premium)) {
			genre++;
		}
		List<BroadcastStationItem> list = broadcastGenre(genre).stations;
		// The position of the first premium station, taken to be its row in the station list.
		int premium = list.indexOf(list.stream().filter(s -> s.premium).findFirst().get());
		Steps.tapRow(genres, genre);
		PageNorvezaNowSubStations stations = Host.runUntilShown(PageNorvezaNowSubStations.class, 10);
		// Recorded before the tap so that the check afterwards can show the playing station did
		// not change.
		String playing = Steps.service().getCurrentStationDescription();
		Steps.tapRow(stations, premium);
		// The visible child index subtracts the first visible position in case the list scrolled;
		// premium 7 with first visible 3 reads child 4.
		assertEquals(View.VISIBLE, stations.getListView().getChildAt(premium - stations.getListView().getFirstVisiblePosition())
				.findViewById(R.id.right_icon).getVisibility());
		// Twenty steps, 2 s of looper time, for any refusal or page change to happen; the page
		// must still be in front and the station unchanged.
		Host.run(2000);
		assertSame(stations, Host.top());
		assertEquals(playing, Steps.service().getCurrentStationDescription());
	}

	@Test
	public void featuredListsStationsThenArtistsAndATappedArtistPlays() throws Exception {
		PageNorvezaNowFeatured featured = open(0, PageNorvezaNowFeatured.class);
		List<?> stations = Steps.service().getFeaturedStations();
		List<?> artists = Steps.service().getFeaturedArtists();
		// Stations come first and artists after, so the last row is the last featured artist.
		assertEquals(stations.size() + artists.size(), featured.getListView().getCount());
		FeaturedArtist last = (FeaturedArtist) artists.get(artists.size() - 1);
		Steps.tapRow(featured, stations.size() + artists.size() - 1);
		Steps.runUntilStation(main, last.name);
	}

	@Test
	public void editedArtistsFilterByNameAndATapPlaysTheArtist() throws Exception {
		PageNorvezaNowEditedArtists edited = open(2, PageNorvezaNowEditedArtists.class);
		ListView list = edited.getListView();
		// Up to 30 s of wall time for more than one artist to load; at least two are needed
		// because all.get(1) is read next.
		Host.runUntil(() -> list.getCount() > 1, 30);
		List<?> all = Steps.service().getEditedArtists();
		// Characters 1 to 3 of the second artist's name, in lower case; a name "Abcdef" gives
		// "bcd". The name must be at least four characters long.
		String part = ((FeaturedArtist) all.get(1)).name.substring(1, 4).toLowerCase();
		Steps.type(edited, R.id.artist_search_edit_text, part);
		Host.run(100);
		// The filter must keep at least one artist and drop some; every remaining row must contain
		// the fragment, compared in lower case.
		assertTrue(list.getCount() >= 1 && list.getCount() < all.size());
		for (int row = 0; row < list.getCount(); row++) {
			assertTrue(text(list, row, android.R.id.text1).toLowerCase().contains(part));
		}
		// The name shown in row 0 is the artist the tap must play.
		String first = text(list, 0, android.R.id.text1);
		Steps.tapRow(edited, 0);
		Steps.runUntilStation(main, first);
	}

	/** Opens that page from the main screen with an intent that names it (nothing in the app opens the older pages or the artist search). */
	private <T extends Activity> T openByName(Class<T> page) {
		// Started from main's context; Host launches the page on top at the next step.
		main.startActivity(new Intent(main, page));
		return Host.runUntilShown(page, 10);
	}

	@Test
	public void editedArtistsListNoneWhenTheServiceFailsAsThePageOpensOrFilters() throws Exception {
		main = Steps.startPlaying();
		// The newer page and the older one must behave the same when the call fails.
		for (Class<? extends ListActivity> type : List.of(PageNorvezaNowEditedArtists.class, NorvezaNowEditedArtists.class)) {
			ListActivity page = openByName(type);
			// Loaded before the failure is switched on, so an empty list afterwards comes from the
			// failed filter call.
			Host.runUntil(() -> page.getListView().getCount() > 1, 30);
			// getEditedArtists fails from here until restore runs; the finally block restores it
			// even when an assertion fails.
			Runnable restore = Steps.failing("getEditedArtists");
			try {
				// Filtering through the failing call must leave the list empty.
				Steps.type(page, R.id.artist_search_edit_text, "ab");
				assertEquals(0, page.getListView().getCount());
				// Finished and stepped so Host drops it, then reopened: a page that opens while
				// the call fails must also list none.
				page.finish();
				Host.run(100);
				assertEquals(0, openByName(type).getListView().getCount());
			} finally {
				restore.run();
			}
			// Closes the reopened page so that the next class opens directly over main.
			Host.top().finish();
			Host.run(100);
		}
	}

	@Test
	public void olderFeaturedPageOpensWhenTheStationsCallFails() throws Exception {
		main = Steps.startPlaying();
		Runnable restore = Steps.failing("getFeaturedStations");
		try {
			// The older featured page must still open, with an empty list, while
			// getFeaturedStations fails.
			assertEquals(0, openByName(NorvezaNowFeatured.class).getListView().getCount());
		} finally {
			restore.run();
		}
	}

	@Test
	public void artistSearchShowsNoAnswerToASearchClearedMeanwhile() {
		main = Steps.startPlaying();
		PageNorvezaNowArtists search = openByName(PageNorvezaNowArtists.class);
		Steps.type(search, R.id.artist_search_searchbox, "lan");
		// The one-letter search replaces the earlier one; the answer to "lan", arriving later,
		// must not fill the list.
		Steps.type(search, R.id.artist_search_searchbox, "l"); // one letter empties the list
		// Two seconds of wall time, stepped by runUntil, for the answer to the earlier search to
		// arrive and be posted.
		long answered = System.currentTimeMillis() + 2000;
		Host.runUntil(() -> System.currentTimeMillis() > answered, 10);
		assertEquals(0, search.getListView().getCount());
	}

	@Test
	public void aTappedSearchResultPlaysTheArtistShownWhileANewerSearchRuns() throws Exception {
		main = Steps.startPlaying();
		PageNorvezaNowArtists search = openByName(PageNorvezaNowArtists.class);
		ListView list = search.getListView();
		Steps.type(search, R.id.artist_search_searchbox, "lan");
		Host.runUntil(() -> list.getChildCount() > 0, 30);
		String shown = text(list, 0, R.id.list_view_title);
		Steps.type(search, R.id.artist_search_searchbox, "lanx"); // no artist has it
		Thread.sleep(1000); // the newer search is answered meanwhile; the list shows the older one until the main thread runs
		// The tap runs without a step, so the list still shows the rows of the "lan" search, and
		// the tapped row's artist must be the one that plays.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Steps.runUntilStation(main, shown);
	}
}
