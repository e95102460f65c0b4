/*
 * Runs on a large-screen configuration: starts playback through Steps, then reads the track
 * notification by inflating its layout into a throwaway FrameLayout and clicking its buttons,
 * checking the service's state after each click. The notification is looked up under the id
 * R.string.ACC_LABEL_NORVEZA_NOW_BUTTON. The last click ends the app, which Host records in
 * exitStatus.
 */
package com.norveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.Steps;
import com.norveza.android.library_next_gen.service.INorvezaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The status-bar notification of the playing track, with its buttons (7-inch tablet). */
@RunWith(RobolectricTestRunner.class)
public class NorvezaAppTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The notification as the status bar shows it now. */
	private View balloon() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// apply() inflates a new view tree on each call, so every lookup reflects the notification
		// as most recently posted, not a view kept from earlier.
		return shadowOf(nm).getNotification(R.string.ACC_LABEL_NORVEZA_NOW_BUTTON).contentView.apply(app, new FrameLayout(app));
	}

	private void press(int button) {
		balloon().findViewById(button).performClick();
		// Three Host steps, 300 ms of looper time, for the app to act on the click and update the
		// notification before the next check.
		Host.run(300);
	}

	@Test
	@Config(qualifiers = "large")
	public void showsTheTrackAndItsButtonsAct() throws Exception {
		Steps.startPlaying();
		INorvezaService service = Steps.service();
		assertEquals(service.getCurrentArtist(), Steps.text(balloon().findViewById(R.id.title)));
		assertEquals(service.getCurrentTrack(), Steps.text(balloon().findViewById(R.id.subtitle)).trim());

		press(R.id.pause);
		assertTrue(service.isPaused());
		assertEquals(View.VISIBLE, balloon().findViewById(R.id.play).getVisibility());
		press(R.id.play);
		assertFalse(service.isPaused());
		press(R.id.love);
		assertEquals("LOVED", service.getCurrentOpinion());
		// Up to 10 s of wall time for ban_disabled to become visible before next and ban are
		// pressed.
		Host.runUntil(() -> balloon().findViewById(R.id.ban_disabled).getVisibility() == View.VISIBLE, 10);
		Steps.anotherTrackAfter(() -> press(R.id.next));
		Steps.anotherTrackAfter(() -> press(R.id.ban));

		press(R.id.exit);
		// Exit ends the process with status 0; NoExit turns that into an exception and the status,
		// and Host's steps have dropped every activity.
		assertEquals(Integer.valueOf(0), Host.exitStatus);
		assertTrue(Host.activities().isEmpty());
	}
}
