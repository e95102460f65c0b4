package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.INorvezaService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The user menu (MainTabPage page 0): its rows 20000..20003 and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class UserMenuTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private MainTabPage main;
	private INorvezaService service;

	@Before
	public void openTheUserMenu() {
		app.getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt("MAIN_GENRE", 0).commit();
		Host.launch(null);
		main = Host.runUntilShown(MainTabPage.class, 60);
		Host.runUntil(() -> ((TextView) main.findViewById(R.id.playback_artist)).getText().length() > 0, 60);
		service = NorvezaApp.getInstance().getService();
		shadowOf(main).clickMenuItem(R.id.settings);
		Host.run(300);
	}

	/** Scrolls the menu to the row (settings, upgrade, tutorial, sleep timer) and taps it. */
	private <T extends android.app.Activity> T openRow(int position, int id, Class<T> page) {
		ListView menu = main.findViewById(R.id.user_menu_list);
		menu.setSelection(position);
		Host.run(100);
		Host.click(menu.findViewById(id));
		return Host.runUntilShown(page, 10);
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void upgradeAsksAGuestToLogInAndOpensThePaymentPageForAUser() throws Exception {
		Host.click(main.findViewById(R.id.user_menu_list).findViewById(20000));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.INFO_ACCOUNT_NEEDED), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(300);
		// the login part of the menu is highlighted (and its buttons blink)
		assertTrue(main.findViewById(R.id.user_manu_top).isSelected());

		Host.click(main.findViewById(R.id.button_signup));
		PageRegister register = Host.runUntilShown(PageRegister.class, 10);
		String login = "buyer" + System.nanoTime();
		type(register, R.id.register_login, login);
		type(register, R.id.register_password, "secret1");
		type(register, R.id.register_email, login + "@mail.example");
		type(register, R.id.register_confirm_email, login + "@mail.example");
		Host.click(register.findViewById(R.id.register_register_button));
		PageRegisterReady ready = Host.runUntilShown(PageRegisterReady.class, 30);
		Host.click(ready.findViewById(R.id.register_ready_readyButton));
		assertSame(main, Host.top());

		PageUpgrade upgrade = openRow(1, 20000, PageUpgrade.class);
		ListView plans = upgrade.getListView();
		plans.performItemClick(plans.getChildAt(0), 0, 0);
		Intent payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, payment.getAction());
		assertEquals(service.getPaymentUrl(), payment.getDataString());
		assertTrue(payment.getDataString().contains("/payment?user="));
	}

	private static void tap(View view, float x) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void settingsAreKeptAndTheVolumeReductionApplies() throws Exception {
		PageSettings settings = openRow(0, 20001, PageSettings.class);
		Host.click(settings.findViewById(R.id.checkNotifications));
		Host.click(settings.findViewById(R.id.checkAutostart));
		Host.click(settings.findViewById(R.id.checkTooltips));
		SeekBar reduce = settings.findViewById(R.id.seekReduceVolume);
		tap(reduce, reduce.getWidth() / 2f);
		int kept = reduce.getProgress();
		assertTrue(kept > 0 && kept < 100);
		// the service's player volume (its binder answers it, though no caller asks through the interface)
		java.lang.reflect.Method volume = service.getClass().getMethod("getVolume");
		volume.setAccessible(true);
		assertEquals(kept / 100f, (Float) volume.invoke(service), 0.001f);
		Host.back();

		settings = openRow(0, 20001, PageSettings.class);
		assertTrue(((CheckBox) settings.findViewById(R.id.checkNotifications)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.checkAutostart)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.checkTooltips)).isChecked());
		assertEquals(kept, ((SeekBar) settings.findViewById(R.id.seekReduceVolume)).getProgress());
	}

	@Test
	public void tutorialFlipsItsFourPagesAndFollowsOnlyTheFirstGenrePick() {
		PageTutorial tutorial = openRow(2, 20002, PageTutorial.class);
		TextView counter = tutorial.findViewById(R.id.textViewCounter);
		assertEquals(tutorial.getString(R.string.FORMAT_TUTORIAL_PAGE, 1, 4), counter.getText().toString());
		for (int i = 0; i < 3; i++) {
			Host.click(tutorial.findViewById(R.id.upgradeButtonRight));
		}
		assertEquals(tutorial.getString(R.string.FORMAT_TUTORIAL_PAGE, 4, 4), counter.getText().toString());
		assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.upgradeButtonRight).getVisibility());
		Host.click(tutorial.findViewById(R.id.upgradeButtonLeft));
		assertEquals(tutorial.getString(R.string.FORMAT_TUTORIAL_PAGE, 3, 4), counter.getText().toString());
		Host.back();

		for (int pick = 0; pick < 2; pick++) {
			Host.click(main.findViewById(R.id.dna_restart));
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			PageGenreTuner tuner = Host.runUntilShown(PageGenreTuner.class, 10);
			Host.runUntil(() -> tuner.findViewById(1001) != null, 10);
			Host.click(tuner.findViewById(1001));
			Host.run(500);
			assertEquals(pick == 0, Host.top() instanceof PageTutorial);
			if (pick == 0) {
				Host.back();
			}
		}
	}

	@Test
	public void sleepTimerCountsDownCancelsAndStopsPlaybackAtZero() throws Exception {
		PageSleepTimer timer = openRow(3, 20003, PageSleepTimer.class);
		// the minute wheel turned one step: five minutes
		((TimePicker) timer.findViewById(R.id.timePicker)).setCurrentMinute(1);
		Button start = timer.findViewById(R.id.startTimer);
		TextView left = timer.findViewById(R.id.time_tv);
		Host.click(start);
		assertEquals(View.VISIBLE, left.getVisibility());
		Host.run(2000);
		assertEquals("04:58", left.getText().toString());
		Host.click(start);
		assertEquals(0, service.getSleepSeconds());
		assertEquals(View.GONE, left.getVisibility());

		Host.click(start);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertFalse(service.isPlaying());
		assertEquals(Integer.valueOf(0), Host.exitStatus);
	}
}
