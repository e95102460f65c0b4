package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.BroadcastGenreItem;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;
import com.norveza.android.library_next_gen.service.FeaturedArtist;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Norveza Now: its menu, the broadcast genres and stations with the premium gate, featured, edited artists. */
@RunWith(RobolectricTestRunner.class)
public class NorvezaNowTest {
	private MainTabPage main;

	/** Opens Norveza Now from the DNA page of a playing main screen. */
	private PageNorvezaNow menu() {
		main = Steps.startPlaying();
		Host.click(main.findViewById(R.id.dna_top));
		return Host.runUntilShown(PageNorvezaNow.class, 10);
	}

	/** Opens that row of Norveza Now. */
	private <T extends android.app.Activity> T open(int row, Class<T> page) {
		Steps.tapRow(menu(), row);
		return Host.runUntilShown(page, 10);
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static List<?> broadcastGenres() throws Exception {
		return NorvezaApp.getInstance().getService().getBroadcastGenres();
	}

	@Test
	public void menuOpensFeaturedBroadcastGenresAndEditedArtists() {
		PageNorvezaNow now = menu();
		ListView list = now.getListView();
		assertEquals(now.getString(R.string.LABEL_NORVEZA_NOW_FEATURED), text(list, 0, R.id.title));
		assertEquals(now.getString(R.string.LABEL_NORVEZA_NOW_CHANNELS), text(list, 1, R.id.title));
		assertEquals(now.getString(R.string.LABEL_NORVEZA_NOW_ARTISTS), text(list, 2, R.id.title));
		Class<?>[] pages = { PageNorvezaNowFeatured.class, PageNorvezaNowStations.class, PageNorvezaNowEditedArtists.class };
		for (int row = 0; row < 3; row++) {
			Steps.tapRow(Host.runUntilShown(PageNorvezaNow.class, 10), row);
			assertTrue(pages[row].isInstance(Host.top()));
			Host.back(); // back to the menu
		}
	}

	@Test
	public void aBroadcastGenreShowsItsStationsAndATapPlaysOne() throws Exception {
		PageNorvezaNowStations genres = open(1, PageNorvezaNowStations.class);
		BroadcastGenreItem genre = (BroadcastGenreItem) broadcastGenres().get(0);
		assertEquals(genre.name, text(genres.getListView(), 0, R.id.list_view_title));
		Steps.tapRow(genres, 0);
		PageNorvezaNowSubStations stations = Host.runUntilShown(PageNorvezaNowSubStations.class, 10);
		BroadcastStationItem free = genre.stations.get(0);
		assertTrue(!free.premium && ((TextView) stations.findViewById(R.id.list_title)).getText().toString().contains(genre.name));
		Steps.tapRow(stations, 0);
		Steps.runUntilStation(main, free.name);
	}

	@Test
	public void aPremiumStationIsMarkedAndRefusedToANonPremiumUser() throws Exception {
		PageNorvezaNowStations genres = open(1, PageNorvezaNowStations.class);
		int genre = 0;
		while (!((BroadcastGenreItem) broadcastGenres().get(genre)).stations.stream().anyMatch(s -> s.premium)) {
			genre++;
		}
		List<BroadcastStationItem> list = ((BroadcastGenreItem) broadcastGenres().get(genre)).stations;
		Steps.tapRow(genres, genre);
		PageNorvezaNowSubStations stations = Host.runUntilShown(PageNorvezaNowSubStations.class, 10);
		int premium = list.indexOf(list.stream().filter(s -> s.premium).findFirst().get());
		String playing = NorvezaApp.getInstance().getService().getCurrentStationDescription();
		Steps.tapRow(stations, premium);
		assertEquals(View.VISIBLE, stations.getListView().getChildAt(premium - stations.getListView().getFirstVisiblePosition())
				.findViewById(R.id.right_icon).getVisibility());
		Host.run(2000);
		assertTrue(Host.top() == stations);
		assertEquals(playing, NorvezaApp.getInstance().getService().getCurrentStationDescription());
	}

	@Test
	public void featuredListsStationsThenArtistsAndATappedArtistPlays() throws Exception {
		PageNorvezaNowFeatured featured = open(0, PageNorvezaNowFeatured.class);
		List<?> stations = NorvezaApp.getInstance().getService().getFeaturedStations();
		List<?> artists = NorvezaApp.getInstance().getService().getFeaturedArtists();
		assertEquals(stations.size() + artists.size(), featured.getListView().getCount());
		FeaturedArtist last = (FeaturedArtist) artists.get(artists.size() - 1);
		Steps.tapRow(featured, stations.size() + artists.size() - 1);
		Steps.runUntilStation(main, last.name);
	}

	@Test
	public void editedArtistsFilterByNameAndATapPlaysTheArtist() throws Exception {
		PageNorvezaNowEditedArtists edited = open(2, PageNorvezaNowEditedArtists.class);
		ListView list = edited.getListView();
		Host.runUntil(() -> list.getCount() > 1, 30);
		FeaturedArtist some = (FeaturedArtist) NorvezaApp.getInstance().getService().getEditedArtists().get(1);
		String part = some.name.substring(1, 4).toLowerCase();
		Steps.type(edited, R.id.artist_search_edit_text, part);
		Host.run(100);
		assertTrue(list.getCount() >= 1 && list.getCount() < NorvezaApp.getInstance().getService().getEditedArtists().size());
		for (int row = 0; row < list.getCount(); row++) {
			assertTrue(text(list, row, android.R.id.text1).toLowerCase().contains(part));
		}
		String first = text(list, 0, android.R.id.text1);
		Steps.tapRow(edited, 0);
		Steps.runUntilStation(main, first);
	}
}
