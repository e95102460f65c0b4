/*
 * Runs on a 960 by 540 dp landscape television configuration, where a returning user starts
 * directly on PageFullScreen. PointerCalls shadows RcController's static displayCursor and records
 * each show flag in a static list cleared before every test; instrumentedPackages lets Robolectric
 * apply that shadow to the com.rc classes. The tests walk the tuner buttons, the exit to the genre
 * tuner and the confirmation before Back exits.
 */
package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.view.CSGenreButton;
import com.norveza.android.library_next_gen.service.MoodGenreItem;
import com.rc.RcController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** The TV (a TV's screen) starts on the full-screen player, PageFullScreen, with its tuner buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", shadows = PageFullScreenTvTest.PointerCalls.class, instrumentedPackages = "com.rc")
public class PageFullScreenTvTest {
	private PageFullScreen page;

	/** Notes the app's calls to the TV remote's pointer. */
	@Implements(RcController.class)
	public static class PointerCalls {
		static final List<Boolean> shown = new ArrayList<>();

		@Implementation
		protected static void displayCursor(Activity activity, boolean show) {
			shown.add(show);
		}
	}

	@Before
	public void startAsReturningUser() {
		PointerCalls.shown.clear();
		page = Steps.startAsReturningUser(PageFullScreen.class);
	}

	@Test
	public void tunerButtonsOpenTheTunersAndExitGoesToTheGenreTunerWhereAGenrePlays() throws Exception {
		assertTrue(PointerCalls.shown.contains(false)); // the remote's pointer is hidden
		// Parallel arrays: the button at index i must open the page class at the same index.
		int[] buttons = { R.id.fs_moodButton, R.id.fs_sub_genreButton, R.id.fs_restartButton, R.id.fs_norveza_nowButton };
		Class<?>[] opened = { PageMoodTuner.class, PageSubgenreTuner.class, PageGenreTuner.class, PageNorvezaNow.class };
		for (int i = 0; i < buttons.length; i++) {
			Host.click(page.findViewById(buttons[i]));
			// Checked right after the click's step; Back then has to bring PageFullScreen to the
			// front again before the next button.
			assertTrue(opened[i].isInstance(Host.top()));
			Host.back();
			Host.runUntilShown(PageFullScreen.class, 10);
		}
		// Exit must replace the player with the genre tuner, finishing the player.
		Host.click(page.findViewById(R.id.fs_exitButton));
		PageGenreTuner tuner = (PageGenreTuner) Host.top();
		assertFalse(Host.activities().contains(page));
		// the tile in the first slot: its genre plays on a new full-screen player
		View genre = ((CSGenreButton) ((ViewGroup) tuner.findViewById(R.id.button1)).getChildAt(0)).getButton();
		Steps.anotherTrackAfter(() -> Host.click(genre));
		assertTrue(Host.top() instanceof PageFullScreen);
		// The tuner must finish once the new player starts.
		assertFalse(Host.activities().contains(tuner));
		// The button's id is 1000 plus the genre's index in getGenreList, so id 1003 reads genre
		// 3; that genre must become the current one.
		MoodGenreItem picked = (MoodGenreItem) Steps.service().getGenreList().get(genre.getId() - 1000);
		assertEquals(picked.genreId, NorvezaApp.getInstance().getCurrentGenre().genreId);
	}

	@Test
	public void backAsksBeforeExiting() {
		// Only the key going down is sent, so the confirmation must appear on the down event
		// alone.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.run(100);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(page, Host.top());
		// Confirming ends the app with status 0, and Host's steps drop every activity.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(100);
		assertEquals(Integer.valueOf(0), Host.exitStatus);
		assertTrue(Host.activities().isEmpty());
	}
}
