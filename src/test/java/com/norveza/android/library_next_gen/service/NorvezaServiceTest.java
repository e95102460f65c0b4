/*
 * Drives the bound service directly (login, catalog loading, station starts, caching) and watches
 * the broadcasts it sends. Each test first waits for the binding and for the login that runs at
 * start, then collects four broadcast actions into received; login and last read that list, and
 * login clears it first so only its own answers count. The fetch tests point the norveza.base_url
 * property at a local socket for the length of one start call.
 */
package com.norveza.android.library_next_gen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.activity.Steps;
import com.norveza.android.library_next_gen.service.utils.CacheManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * NorvezaService as NorvezaApp binds it, against the replacement server (catalog: stubs/server/catalog.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class NorvezaServiceTest {
	private NorvezaApp app;
	private INorvezaService service;
	private List<Intent> received;

	@Before
	public void bindAndLetTheStartLoginFinish() {
		app = NorvezaApp.getInstance();
		// Waits until the binding exists and the start's own login has ended (loggedIn set,
		// loggingIn clear) before collecting begins.
		Host.runUntil(() -> app.getService() != null && NorvezaService.loggedIn && !NorvezaService.loggingIn, 30);
		service = app.getService();
		received = Steps.received(NorvezaService.LOGIN_FINISHED, NorvezaService.LOGIN_FAILED, NorvezaService.USER_INFO_RETRIEVED,
				NorvezaService.TRACK_INFO_CHANGED);
	}

	/** Logs in with what the prefs hold (as the UI stores it) and gives login_finshed or login_failed. */
	private Intent login(boolean createNewUser, String... userPassNameEmail) throws Exception {
		String[] keys = { "USER_NAME", "PASSWORD", "FULL_NAME", "EMAIL" };
		SharedPreferences.Editor prefs = Steps.prefs();
		// Values fill the keys in order and the rest stay as stored: two values set only USER_NAME
		// and PASSWORD, and none leaves all four.
		for (int i = 0; i < userPassNameEmail.length; i++) {
			prefs.putString(keys[i], userPassNameEmail[i]);
		}
		prefs.commit();
		received.clear();
		service.login(createNewUser);
		// Takes whichever answer comes first; if both have arrived, the finished login wins.
		Host.runUntil(() -> last(NorvezaService.LOGIN_FINISHED) != null || last(NorvezaService.LOGIN_FAILED) != null, 30);
		return last(NorvezaService.LOGIN_FINISHED) != null ? last(NorvezaService.LOGIN_FINISHED) : last(NorvezaService.LOGIN_FAILED);
	}

	private Intent last(String action) {
		// Searches from the end, so the latest broadcast of that action is returned; null when
		// none has arrived.
		for (int i = received.size() - 1; i >= 0; i--) {
			if (received.get(i).getAction().equals(action)) {
				return received.get(i);
			}
		}
		return null;
	}

	@Test
	public void logsInAsAGuest() throws Exception {
		assertEquals(NorvezaService.LOGIN_FINISHED, login(false).getAction());
		assertTrue(service.isLoggedIn());
		assertFalse(service.isLoggedInAsUser());
	}

	@Test
	public void registersANewUserWhoLogsInAgainLater() throws Exception {
		// nanoTime gives a new name on each run, so the registration never meets a name taken
		// earlier.
		String name = "u" + System.nanoTime();
		assertEquals(NorvezaService.LOGIN_FINISHED, login(true, name, "secret1", name, name + "@mail.example").getAction());
		assertTrue(service.isLoggedInAsUser());
		assertEquals(name, service.getUserName());
		service.clearCredentials();
		assertEquals(NorvezaService.LOGIN_FINISHED, login(false, name, "secret1").getAction());
		assertTrue(service.isLoggedInAsUser());
		assertEquals(name, service.getUserName());
	}

	@Test
	public void failedLoginsTellWhy() throws Exception {
		String name = "u" + System.nanoTime();
		assertEquals(NorvezaService.LOGIN_FINISHED, login(true, name, "secret1", name, name + "@mail.example").getAction());
		service.clearCredentials();
		// Traced from the inputs: a wrong password gives 2, a taken user name with a new email
		// gives 3, and a new name with a taken email gives 4.
		assertEquals(2, login(false, name, "wrong12").getIntExtra(NorvezaService.PARAM_LOGIN_FAIL_REASON, -1));
		assertEquals(3, login(true, name, "secret1", name, "other" + name + "@mail.example")
				.getIntExtra(NorvezaService.PARAM_LOGIN_FAIL_REASON, -1));
		assertEquals(4, login(true, "other" + name, "secret1", name, name + "@mail.example")
				.getIntExtra(NorvezaService.PARAM_LOGIN_FAIL_REASON, -1));
		assertFalse(service.isLoggedIn());
	}

	@Test
	public void loadsTheCatalogAndTheUserInfo() throws Exception {
		login(false);
		Host.runUntil(() -> last(NorvezaService.USER_INFO_RETRIEVED) != null, 30);
		// A guest login reports "0" premium days as a string extra.
		assertEquals("0", last(NorvezaService.USER_INFO_RETRIEVED).getStringExtra(NorvezaService.PARAM_PREMIUM_DAYS));
		assertEquals(2, service.getSkipLimits().size());
		assertEquals("Rock", ((MoodGenreItem) service.getGenreList().get(0)).name);
		assertEquals(3, ((MoodGenreItem) service.getGenreList().get(0)).getSubgenres().size());
		// the catalog's broadcast stations fall in 10 genres; 4 featured stations, 8 featured artists
		Host.runUntil(() -> service.getBroadcastGenres().size() == 10 && service.getFeaturedStations().size() == 4
				&& service.getFeaturedArtists().size() == 8, 30);
	}

	/** Checks the track the station started plays is one of the ids given (the catalog's tracks of it). */
	private void assertPlaysOneOf(Integer... trackIds) throws Exception {
		Host.runUntil(() -> last(NorvezaService.TRACK_INFO_CHANGED) != null, 30);
		assertTrue("" + service.getCurrentTrackId(), Arrays.asList(trackIds).contains(service.getCurrentTrackId()));
	}

	@Test
	public void startsAGenre() throws Exception {
		service.startMoodStation(0, "All", 7, "Jazz");
		assertPlaysOneOf(13, 14, 15, 16, 17, 18);
	}

	@Test
	public void startsAMood() throws Exception {
		service.startMoodStation(3, "Energetic", 2, "Rock");
		assertPlaysOneOf(1);
	}

	@Test
	public void startsASubgenre() throws Exception {
		service.startSubgenreStation(1, "Classic Rock");
		assertPlaysOneOf(1, 4);
	}

	@Test
	public void startsAnArtist() throws Exception {
		service.startArtistStation(5, "The Blue Hour Quartet");
		assertPlaysOneOf(13, 14, 15);
		assertEquals("The Blue Hour Quartet", service.getCurrentArtist());
	}

	@Test
	public void startsABroadcastStation() throws Exception {
		// station 10, Blues Bar: genre 8
		service.startBroadcastStation(10, "Blues Bar");
		assertPlaysOneOf(43, 44, 45, 46, 47, 48);
	}

	@Test
	public void genresLoadedAgainAreTheCatalogsOnceAndSavedWhole() {
		GenreList genres = new GenreList();
		// Loading twice must not add a second copy: 10 items, not 20.
		genres.load(true);
		genres.load(true);
		assertEquals(10, genres.getItems().size());
		GenreList saved = new GenreList();
		// A new list read from the file also has all 10, so load saved the whole list.
		saved.loadFromFile();
		assertEquals(10, saved.getItems().size());
	}

	/** An artist station that keeps the status its fetch ends with. */
	private static ArtistStation station(int[] status) {
		// The one-element array lets the anonymous observer pass its status out, since a captured
		// local must be effectively final.
		return new ArtistStation(new TrackList.TrackListObserver() {
			public void coverDownloaded() {
			}

			public void trackListReceived(int statusCode) {
				status[0] = statusCode;
			}
		}, 5, "The Blue Hour Quartet");
	}

	/** Starts the station's fetch at the given server instead of the replacement server. */
	private static void startAt(ServerSocket server, TrackList station) {
		String base = System.getProperty("norveza.base_url");
		// start picks up the swapped address, and finally restores it even if start throws.
		System.setProperty("norveza.base_url", "http://localhost:" + server.getLocalPort());
		try {
			station.start();
		} finally {
			System.setProperty("norveza.base_url", base);
		}
	}

	@Test
	public void aStationFetchWaitingForItsReplyHoldsUpNoOtherStart() throws Exception {
		ArtistStation station = station(new int[1]);
		try (ServerSocket slow = new ServerSocket(0)) {
			// With this timeout, accept fails after 30000 ms instead of hanging if the fetch never
			// connects.
			slow.setSoTimeout(30000);
			startAt(slow, station);
			// The accepted socket is never answered, so the first fetch keeps waiting while a
			// second start runs on its own thread and must return within 5000 ms.
			try (Socket unanswered = slow.accept()) {
				Thread again = new Thread(station::start);
				again.start();
				again.join(5000);
				assertFalse(again.isAlive());
			}
		}
	}

	@Test
	public void aTrackListCutOffMidReplyIsAFailureWithNoTracks() throws Exception {
		int[] status = { 0 };
		ArtistStation station = station(status);
		try (ServerSocket server = new ServerSocket(0)) {
			server.setSoTimeout(30000);
			startAt(server, station);
			try (Socket reply = server.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(reply.getInputStream()));
				// Reads the request's header lines up to the blank line that ends them, so the
				// reply goes out only after the full request.
				while (!request.readLine().isEmpty()) {
				}
				// A 200 status followed by XML that stops inside the second track; closing the
				// socket ends the body there.
				reply.getOutputStream().write(("HTTP/1.1 200 OK\r\n\r\n<tracks><track><id>1</id><source>"
						+ System.getProperty("norveza.base_url") + "/stream/1</source></track><track><id>2").getBytes());
			}
			Host.runUntil(() -> status[0] != 0, 30);
		}
		// Despite the 200 status line, the cut reply is reported as 500, and no track is left to
		// cache.
		assertEquals(500, status[0]);
		assertNull(station.getNextTrackUrlForCaching());
	}

	/** Two tracks cached right after each other (as a quick skip does): the second replaces the first. */
	@Test
	public void cachingTwoTracksInARowCrashesNothing() throws Exception {
		// Cleared first, so a crash recorded by an earlier test cannot fail this one.
		Host.crash = null;
		TrackItem first = new TrackItem();
		TrackItem second = new TrackItem();
		first.uri = System.getProperty("norveza.base_url") + "/stream/1";
		second.uri = System.getProperty("norveza.base_url") + "/stream/2";
		first.cacheTrack();
		second.cacheTrack();
		Host.runUntil(() -> second.cachedTrack() != null || Host.crash != null, 30);
		assertNull(Host.crash);

		int[] status = { 0 };
		ArtistStation station = station(status);
		station.start();
		Host.runUntil(() -> status[0] == 200, 30);
		// Second half: the same back-to-back case through CacheManager, starting from a reset
		// cache and a station whose list arrived with status 200.
		CacheManager.resetCache();
		CacheManager.getInstance().cacheNextTrack(station);
		CacheManager.getInstance().cacheNextTrack(station);
		Host.runUntil(() -> CacheManager.mTrackCached || Host.crash != null, 30);
		assertNull(Host.crash);
	}

	@Test
	public void aPasswordRequestThatCannotReachTheServerFails() throws Exception {
		String base = System.getProperty("norveza.base_url");
		int closedPort;
		// Binding port 0 and closing at once gives a port that has no listener left.
		try (ServerSocket closed = new ServerSocket(0)) {
			closedPort = closed.getLocalPort();
		}
		System.setProperty("norveza.base_url", "http://localhost:" + closedPort);
		try {
			// Any result but 0 passes.
			assertNotEquals(0, NorvezaService.getInstance().doRequestPassword("anna@mail.example"));
		} finally {
			System.setProperty("norveza.base_url", base);
		}
	}
}
