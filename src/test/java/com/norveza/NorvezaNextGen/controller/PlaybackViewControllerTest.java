/*
 * Checks the playback page of a returning user against the service, and for love and ban against
 * the server itself. @Before starts playback and keeps the page and the service for every test.
 * serverHolds looks the artist up by name, takes the first numeric id in the search reply, fetches
 * that artist's station and checks the track's loves element. get signs each request with the
 * service's consumer before it runs. The skip tests rest on limits of 6 per hour and 24 per day,
 * and the daily test writes the skip history that SkipManager reads.
 */
package com.norveza.NorvezaNextGen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ImageView;

import com.norveza.Host;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.Steps;
import com.norveza.android.ConstantsHelper;
import com.norveza.android.library_next_gen.service.INorvezaService;
import com.norveza.android.library_next_gen.service.NorvezaService;

import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The playback page (MainTabPage page 1) as a returning user plays with it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackViewControllerTest {
	private MainTabPage page;
	private INorvezaService service;

	@Before
	public void startPlaying() {
		page = Steps.startPlaying();
		service = Steps.service();
	}

	/** Whether the server holds this user's opinion of the track: "1" loved, "0" banned. */
	private static boolean serverHolds(String artist, int trackId, String loves) throws Exception {
		String base = ConstantsHelper.getInstance().getBaseUrl();
		String found = get(base + "/api/artists/search?query=" + URLEncoder.encode(artist, "UTF-8"));
		// Keeps only the digits of the first id element. If none matches, replaceFirst gives back
		// the whole reply unchanged, and it goes into the next URL as it is.
		String artistId = found.replaceFirst("(?s).*?<id>(\\d+)</id>.*", "$1");
		String tracks = get(base + "/api/artists/" + artistId + "/station");
		// (?s) lets .* cross line breaks, and ((?!</track>).)* keeps the loves match inside the
		// same track element, so another track's loves cannot satisfy it. Example: for trackId 7
		// and loves "1", <track><id>7</id><name>x</name><loves>1</loves> matches.
		return tracks.matches("(?s).*<track><id>" + trackId + "</id>((?!</track>).)*<loves>" + loves + "</loves>.*");
	}

	private static String get(String url) throws Exception {
		HttpGet request = new HttpGet(url);
		// The request is signed before it is executed, so the server accepts it as this user's.
		NorvezaService.getConsumer().sign(request);
		return EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity());
	}

	@Test
	public void showsTheTrackAndItsControlsAct() throws Exception {
		assertEquals(service.getCurrentArtist(), Steps.text(page.findViewById(R.id.playback_artist)));
		String track = Steps.text(page.findViewById(R.id.playback_track));
		// The track label carries both the track and the album, so both must appear in it.
		assertTrue(track.contains(service.getCurrentTrack()) && track.contains(service.getCurrentAlbum()));
		// The cover arrives later than the text, so the test waits until the image view has a
		// drawable.
		Host.runUntil(() -> ((ImageView) page.findViewById(R.id.playback_coverView)).getDrawable() != null, 30);
		// The page routes the volume keys to the music stream.
		assertEquals(AudioManager.STREAM_MUSIC, page.getVolumeControlStream());

		// The play button toggles pause, so two clicks return to playing.
		Host.click(page.findViewById(R.id.playback_playButton));
		assertTrue(service.isPaused());
		Host.click(page.findViewById(R.id.playback_playButton));
		assertFalse(service.isPaused());

		int loved = service.getCurrentTrackId();
		String artist = service.getCurrentArtist();
		Host.click(page.findViewById(R.id.playback_heartButton));
		// The heart button turns disabled after the love. The server is then polled until it
		// records loves 1 for the track read before the click.
		Host.runUntil(() -> !page.findViewById(R.id.playback_heartButton).isEnabled(), 10);
		Host.runUntil(() -> serverHolds(artist, loved, "1"), 10);
	}

	@Test
	public void banSkipsAndSkipsStopAtTheLimit() throws Exception {
		// Id and artist are read before the ban, since the ban moves on to another track.
		int banned = service.getCurrentTrackId();
		String artist = service.getCurrentArtist();
		Steps.anotherTrackAfter(() -> Host.click(page.findViewById(R.id.playback_banButton)));
		Host.runUntil(() -> serverHolds(artist, banned, "0"), 10);
		// the hourly limit of the user info is 6: the ban was one skip, five more go through
		for (int i = 0; i < 5; i++) {
			Steps.anotherTrackAfter(() -> Host.click(page.findViewById(R.id.playback_skipButton)));
		}
		// The track before the refused skip: after the alert and 2000 more, the current id must
		// still be this one.
		int last = service.getCurrentTrackId();
		Host.click(page.findViewById(R.id.playback_skipButton));
		Steps.runUntilAlert(R.string.MSG_HOURLY_SKIP_LIMIT_REACHED_PREMIUM);
		Host.run(2000);
		assertEquals(last, service.getCurrentTrackId());
	}

	@Test
	public void theDailySkipLimitIsNamedAsSuch() throws Exception {
		// 24 skips two hours ago, saved on an earlier start: the daily limit (24) is reached, the hourly (6) not
		ArrayList<Calendar> skips = new ArrayList<>();
		// All 24 timestamps are two hours old, inside the last day but outside the last hour.
		for (int i = 0; i < 24; i++) {
			Calendar twoHoursAgo = Calendar.getInstance();
			twoHoursAgo.add(Calendar.HOUR, -2);
			skips.add(twoHoursAgo);
		}
		// The list is serialized into the app's private skips_file. A SkipManager created after
		// that sees those 24 skips, so getLimit(true) reports the daily message rather than the
		// hourly one.
		try (ObjectOutputStream out = new ObjectOutputStream(page.openFileOutput("skips_file", Context.MODE_PRIVATE))) {
			out.writeObject(skips);
		}
		assertEquals(R.string.MSG_DAILY_SKIP_LIMIT_REACHED, new SkipManager().getLimit(true));
	}
}
