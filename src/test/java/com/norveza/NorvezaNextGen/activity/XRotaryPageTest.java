/*
 * Exercises the tablet's rotary main screen after a returning-user start. It covers the
 * three-frame carousel turned by arrows, side taps and swipes, featured stations and artists, key
 * shortcuts, notifications, the tablet user menu, and sign-up with logout and login. The @Before
 * step waits until the service plays a track with a nonzero id, so every test begins with playback
 * in front. The tests then read the service and the front frame to check each effect.
 */
package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.norveza.Host;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.tablet.XLoginOrRegisterPage;
import com.norveza.NorvezaNextGen.activity.tablet.XPurchasePage;
import com.norveza.NorvezaNextGen.activity.tablet.XUpgradePage;
import com.norveza.NorvezaNextGen.activity.tablet.XUserMenuPage;
import com.norveza.NorvezaNextGen.adpter.NotificationsAdapter;
import com.norveza.android.library_next_gen.service.INorvezaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The 10-inch tablet's main screen, XRotaryPage, as a returning user has it from Splash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class XRotaryPageTest {
	private XRotaryPage page;
	private INorvezaService service;

	@Before
	public void startPlaying() {
		page = Steps.startAsReturningUser(XRotaryPage.class);
		service = Steps.service();
		// The wait also requires a nonzero track id, so the key and menu tests act on a loaded
		// track.
		Host.runUntil(() -> service.isPlaying() && service.getCurrentTrackId() != 0, 30);
	}

	/** The frame drawn on top, the one the carousel has turned to the front. */
	private int front() {
		ViewGroup rotation = page.findViewById(R.id.rotationLayout);
		// Children draw in order, so the last child is on top; its id is one of fragmentLayout1 to
		// fragmentLayout3.
		return rotation.getChildAt(rotation.getChildCount() - 1).getId();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the page receives each event through
		// dispatchTouchEvent as the window would deliver it.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void key(int keyCode) {
		// Only a key-down event is sent; the loop then runs for 100 so the shortcut's effect
		// shows.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		Host.run(100);
	}

	@Test
	public void carouselTurnsByArrowsSideTapAndSwipe() {
		assertEquals(R.id.fragmentLayout2, front()); // playback
		Host.click(page.findViewById(R.id.buttonRotateRight));
		assertEquals(R.id.fragmentLayout3, front()); // DNA
		Host.click(page.findViewById(R.id.buttonRotateLeft));
		assertEquals(R.id.fragmentLayout2, front());

		View center = page.findViewById(R.id.fragmentLayout2);
		// The vertical middle of the centre frame, used by both the side tap and the swipe.
		float y = (center.getTop() + center.getBottom()) / 2f;
		touch(MotionEvent.ACTION_DOWN, center.getLeft() - 100, y); // the left frame, beside the centre
		touch(MotionEvent.ACTION_UP, center.getLeft() - 100, y);
		assertEquals(R.id.fragmentLayout1, front()); // notifications

		touch(MotionEvent.ACTION_DOWN, center.getRight() - 50, y); // a swipe to the left
		touch(MotionEvent.ACTION_MOVE, center.getRight() - 200, y);
		touch(MotionEvent.ACTION_UP, center.getRight() - 200, y);
		// The finger travels 150 px to the left, from 50 to 200 px inside the right edge, which
		// turns the carousel from notifications back to playback.
		assertEquals(R.id.fragmentLayout2, front());
	}

	@Test
	public void featuredMenuPlaysTheTappedStationAndArtist() {
		// Turns to the DNA frame before tapping its featured entries.
		Host.click(page.findViewById(R.id.buttonRotateRight));
		View station = page.findViewById(R.id.f_station2);
		// The tile's title is read before the tap; it is what the service must then report as the
		// station description.
		String name = Steps.text(station.findViewById(R.id.title));
		Host.click(station);
		assertEquals(R.id.fragmentLayout2, front());
		Host.runUntil(() -> name.equals(service.getCurrentStationDescription()) && service.isPlaying(), 30);

		View artist = page.findViewById(R.id.f_artist6);
		String artistName = Steps.text(artist.findViewById(R.id.title));
		Host.click(artist);
		// An artist station's description only has to contain the artist's name.
		Host.runUntil(() -> service.getCurrentStationDescription().contains(artistName) && service.isPlaying(), 30);
	}

	@Test
	public void keyShortcutsLoveBanSkipPlayCartAndCover() throws Exception {
		key(KeyEvent.KEYCODE_1);
		assertEquals("LOVED", service.getCurrentOpinion());
		// Key 2 and the right arrow must each lead to another playing track, checked by track id.
		Steps.anotherTrackAfter(() -> key(KeyEvent.KEYCODE_2));
		Steps.anotherTrackAfter(() -> key(KeyEvent.KEYCODE_DPAD_RIGHT));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(service.isPaused());

		key(KeyEvent.KEYCODE_3);
		assertTrue(Host.top() instanceof PageBuyTrack);
		assertEquals(2, Host.activities().size()); // the cart only, not the cover's full-screen page too
		Host.back();
		// Back closes the cart so that key 4 acts on the rotary page.
		key(KeyEvent.KEYCODE_4);
		assertTrue(Host.top() instanceof PageFullScreen);
	}

	@Test
	public void aTappedNotificationTurnsToItsPageAndBlinksItsButton() {
		Host.click(page.findViewById(R.id.buttonRotateLeft));
		assertEquals(R.id.fragmentLayout1, front()); // notifications
		ListView list = page.findViewById(R.id.notification_list);
		View row = list.getChildAt(0);
		// The row's tag is the adapter's view holder, which gives the id of the button the
		// notification points to.
		NotificationsAdapter.NotificationViewHolder note = (NotificationsAdapter.NotificationViewHolder) row.getTag();
		list.performItemClick(row, 0, 0);
		assertEquals(R.id.fragmentLayout2, front()); // playback, the notification's page
		assertNotNull(page.findViewById(note.blinkButtonId).getAnimation()); // its button blinks
	}

	@Test
	public void userMenuRowsOpenUpgradeSettingsTutorialAndSleepTimer() {
		Host.click(page.findViewById(R.id.button_settings));
		Activity menu = Host.runUntilShown(XUserMenuPage.class, 10);
		Host.click(menu.findViewById(20000));
		Host.click(Host.runUntilShown(XUpgradePage.class, 10).findViewById(R.id.buttonUpgradeNow));
		Host.runUntilShown(XLoginOrRegisterPage.class, 10); // a guest is asked to log in or sign up first
		Host.back();
		Class<?>[] pages = { PageSettings.class, PageTutorial.class, PageSleepTimer.class };
		for (int row = 1; row <= 3; row++) {
			// The menu is waited for on each round, since back from the opened page returns to it;
			// row ids are 20000 plus the row, so row 2 is 20002 and opens PageTutorial.
			Host.click(Host.runUntilShown(XUserMenuPage.class, 10).findViewById(20000 + row));
			assertTrue(pages[row - 1].isInstance(Host.top()));
			Host.back();
		}
	}

	@Test
	public void signUpLogOutAndLogIn() throws Exception {
		// The login is unique per run because the account is created at the server.
		String name = "x" + System.nanoTime();
		Host.click(page.findViewById(R.id.button_signup));
		PageRegister register = Host.runUntilShown(PageRegister.class, 10);
		Steps.fillRegister(register, name, "secret1", name + "@mail.example", name + "@mail.example");
		Host.click(register.findViewById(R.id.register_register_button));
		Host.click(Host.runUntilShown(PageRegisterReady.class, 30).findViewById(R.id.register_ready_readyButton));
		Host.runUntilShown(XRotaryPage.class, 10);
		assertEquals(name, Steps.text(page.findViewById(R.id.login_title)));
		Button login = page.findViewById(R.id.button_login);
		assertEquals(page.getString(R.string.BUTTON_LOGOUT), login.getText().toString());

		// a user who upgrades is sent to the purchase page
		Host.click(page.findViewById(R.id.button_settings));
		Host.click(Host.runUntilShown(XUserMenuPage.class, 10).findViewById(20000));
		// Now that the user has signed up, the same Upgrade now button goes to the purchase page
		// instead of the login-or-register page.
		Host.click(Host.runUntilShown(XUpgradePage.class, 10).findViewById(R.id.buttonUpgradeNow));
		Host.runUntilShown(XPurchasePage.class, 10);
		Host.back();
		Host.back();

		// The same button, now labelled as logout, logs out; its label changes to login once the
		// service reports no logged-in user.
		Host.click(login); // logs out
		Host.runUntil(() -> !service.isLoggedInAsUser() && page.getString(R.string.BUTTON_LOGIN).equals(login.getText().toString()), 30);
		Host.click(login);
		// The second tap opens the login page, where the new account logs in again.
		Steps.logIn(Host.runUntilShown(PageLogin.class, 10), name, "secret1");
		Host.runUntilShown(XRotaryPage.class, 30);
		Host.runUntil(() -> name.equals(Steps.text(page.findViewById(R.id.login_title))), 30);
	}
}
