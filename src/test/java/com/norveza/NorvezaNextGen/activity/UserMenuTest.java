/*
 * Drives the phone's user menu on MainTabPage and the pages its rows open: upgrade for a guest and
 * for a logged-in user, settings that persist, the tutorial and the sleep timer. The last test
 * logs out from both tablet menu pages. openTheUserMenu must run first in a test, since it stores
 * the main screen that openRow searches. Tests that need an account register a fresh one at the
 * server, with a login made unique by System.nanoTime. The logout test swaps in a failing service,
 * or removes the network, so that the logout's new login fails.
 */
package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norveza.Host;
import com.norveza.NorvezaNextGen.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The user menu (MainTabPage page 0): its rows 20000..20003 and the pages they open; logging out from the tablet's menu pages. */
@RunWith(RobolectricTestRunner.class)
public class UserMenuTest {
	/**
	 * Set by openTheUserMenu; openRow and the tests read it.
	 */
	private MainTabPage main;

	private void openTheUserMenu(MainTabPage playing) {
		main = playing;
		// Picks the settings item of the options menu through the Robolectric shadow, then runs
		// the loop so the menu page is laid out.
		shadowOf(main).clickMenuItem(R.id.settings);
		Host.run(300);
	}

	/** Scrolls the menu to the row (settings, upgrade, tutorial, sleep timer) and taps it. */
	private <T extends Activity> T openRow(int position, int id, Class<T> page) {
		ListView menu = main.findViewById(R.id.user_menu_list);
		// Rows are not in id order: position 0 is 20001 (settings), 1 is 20000 (upgrade), 2 is
		// 20002 (tutorial) and 3 is 20003 (sleep timer), as the tests pass them.
		menu.setSelection(position);
		// Lets the list lay out the selected row before the row is found by id.
		Host.run(100);
		Host.click(menu.findViewById(id));
		return Host.runUntilShown(page, 10);
	}

	@Test
	public void upgradeAsksAGuestToLogInFirst() {
		openTheUserMenu(Steps.startPlaying());
		// The user comes from startPlaying with no saved login, so is a guest.
		Host.click(main.findViewById(R.id.user_menu_list).findViewById(20000));
		Steps.confirmAlert(R.string.INFO_ACCOUNT_NEEDED);
		assertTrue(main.findViewById(R.id.user_manu_top).isSelected()); // the login part of the menu, its buttons blinking
	}

	@Test
	public void upgradeOpensThePaymentPageForAnUnpaidUser() throws Exception {
		openTheUserMenu(Steps.startPlayingAs("payer" + System.nanoTime()));
		ListView plans = openRow(1, 20000, PageUpgrade.class).getListView();
		// Taps plan 0 with item id 0; the page starts a view intent for the payment URL, so the
		// intent is read from the shadow application rather than from a shown page.
		plans.performItemClick(plans.getChildAt(0), 0, 0); // monthly
		Intent payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, payment.getAction());
		assertEquals(Steps.service().getPaymentUrl(), payment.getDataString());
		assertTrue(payment.getDataString().contains("/payment?user="));
	}

	@Test
	public void settingsAreKeptAndTheVolumeReductionApplies() throws Exception {
		openTheUserMenu(Steps.startPlaying());
		PageSettings settings = openRow(0, 20001, PageSettings.class);
		Host.click(settings.findViewById(R.id.checkNotifications));
		Host.click(settings.findViewById(R.id.checkAutostart));
		// Each tap flips a box; the reopened page must show notifications on and both autostart
		// and tooltips off.
		Host.click(settings.findViewById(R.id.checkTooltips));
		SeekBar reduce = settings.findViewById(R.id.seekReduceVolume);
		// A tap at half the width sets the bar near its middle, so the kept value lies strictly
		// between 0 and 100.
		Steps.tap(reduce, reduce.getWidth() / 2f, 5);
		int kept = reduce.getProgress();
		assertTrue(kept > 0 && kept < 100);
		// the service's player volume (its binder answers it, though no caller asks through the interface)
		java.lang.reflect.Method volume = Steps.service().getClass().getMethod("getVolume");
		volume.setAccessible(true);
		// Progress is a percentage of the player volume, so a progress of 50 expects 0.5, within
		// 0.001.
		assertEquals(kept / 100f, (Float) volume.invoke(Steps.service()), 0.001f);
		Host.back();

		// A new page instance shows what was saved, not what the old page held.
		settings = openRow(0, 20001, PageSettings.class);
		assertTrue(((CheckBox) settings.findViewById(R.id.checkNotifications)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.checkAutostart)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.checkTooltips)).isChecked());
		assertEquals(kept, ((SeekBar) settings.findViewById(R.id.seekReduceVolume)).getProgress());
	}

	@Test
	public void tutorialFlipsItsFourPagesAndFollowsOnlyTheFirstGenrePick() {
		openTheUserMenu(Steps.startPlaying());
		PageTutorial tutorial = openRow(2, 20002, PageTutorial.class);
		TextView counter = tutorial.findViewById(R.id.textViewCounter);
		assertEquals(tutorial.getString(R.string.FORMAT_TUTORIAL_PAGE, 1, 4), counter.getText().toString());
		// Three taps on the right button go from page 1 to page 4, where that button is hidden.
		for (int i = 0; i < 3; i++) {
			Host.click(tutorial.findViewById(R.id.upgradeButtonRight));
		}
		assertEquals(tutorial.getString(R.string.FORMAT_TUTORIAL_PAGE, 4, 4), counter.getText().toString());
		assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.upgradeButtonRight).getVisibility());
		Host.click(tutorial.findViewById(R.id.upgradeButtonLeft));
		assertEquals(tutorial.getString(R.string.FORMAT_TUTORIAL_PAGE, 3, 4), counter.getText().toString());
		Host.back();

		// Each round restarts to the genre tuner and taps tile 1; only the first pick opens the
		// tutorial, which back closes before the second round.
		for (int pick = 0; pick < 2; pick++) {
			Steps.tapTile(Steps.restart(main), 1);
			Host.run(500);
			assertEquals(pick == 0, Host.top() instanceof PageTutorial);
			if (pick == 0) {
				Host.back();
			}
		}
	}

	@Test
	public void sleepTimerCountsDownAndCancels() throws Exception {
		openTheUserMenu(Steps.startPlaying());
		PageSleepTimer timer = openRow(3, 20003, PageSleepTimer.class);
		((TimePicker) timer.findViewById(R.id.timePicker)).setCurrentMinute(1); // the minute wheel one step on: five minutes
		Button start = timer.findViewById(R.id.startTimer);
		TextView left = timer.findViewById(R.id.time_tv);
		Host.click(start);
		assertEquals(View.VISIBLE, left.getVisibility());
		// Two seconds taken off five minutes leave 04:58.
		Host.run(2000);
		assertEquals("04:58", left.getText().toString());
		// The same button cancels a running timer, setting the service's sleep seconds back to 0.
		Host.click(start);
		assertEquals(0, Steps.service().getSleepSeconds());
		assertEquals(View.GONE, left.getVisibility());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void logOutFromTheTabletsPagesEndsItsDialogWhenTheServiceOrTheNewLoginFails() throws Exception {
		String login = "menu" + System.nanoTime();
		Steps.registerAtServer(login, "secret1", login + "@mail.example");
		Steps.prefs().putString("USER_NAME", login).putString("PASSWORD", "secret1").commit();
		XRotaryPage rotary = Steps.startAsReturningUser(XRotaryPage.class);
		// Waits until the service has logged in with the saved credentials before the menu is
		// opened.
		Host.runUntil(() -> Steps.service().isLoggedInAsUser(), 60);
		Host.click(rotary.findViewById(R.id.button_settings));
		// Named in full because the unqualified XUserMenuPage in this package is the older page.
		Activity menu = Host.runUntilShown(com.norveza.NorvezaNextGen.activity.tablet.XUserMenuPage.class, 10);
		menu.startActivity(new Intent(menu, XUserMenuPage.class)); // the older menu page, which nothing opens
		Activity older = Host.runUntilShown(XUserMenuPage.class, 10);
		// From here the service's login calls throw DeadObjectException, so each page's logout
		// meets a dead service.
		Runnable restore = Steps.failing("login");
		try {
			for (Activity page : List.of(older, menu)) {
				Host.click(page.findViewById(R.id.button_signup)); // "Log out"
				// The page must dismiss its dialog when the service call fails, not leave it
				// showing.
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			// Restored in finally so a failed assertion does not leave the proxy in place for the
			// steps below.
			restore.run();
		}
		older.finish();
		Host.run(100); // the tablet's menu page in front again
		Steps.logOutWhoseNewLoginFails(menu.findViewById(R.id.button_signup));
		// The credentials are written again and a login is requested, so the rotary page's own
		// logout starts from a logged-in user.
		Steps.prefs().putString("USER_NAME", login).putString("PASSWORD", "secret1").commit();
		Steps.service().login(false);
		Host.runUntil(() -> Steps.service().isLoggedInAsUser(), 60);
		menu.finish();
		Host.run(100); // XRotaryPage in front again: its own logout, whose new login fails too
		Steps.logOutWhoseNewLoginFails(rotary.findViewById(R.id.button_login));
	}
}
