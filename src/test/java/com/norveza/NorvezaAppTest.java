package com.norveza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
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
		return shadowOf(nm).getNotification(R.string.ACC_LABEL_NORVEZA_NOW_BUTTON).contentView.apply(app, new FrameLayout(app));
	}

	private void press(int button) {
		balloon().findViewById(button).performClick();
		Host.run(300);
	}

	@Test
	@Config(qualifiers = "large")
	public void showsTheTrackAndItsButtonsAct() throws Exception {
		app.getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt("MAIN_GENRE", 0).commit();
		Host.launch(null);
		MainTabPage main = Host.runUntilShown(MainTabPage.class, 60);
		Host.runUntil(() -> ((TextView) main.findViewById(R.id.playback_artist)).getText().length() > 0, 60);
		INorvezaService service = NorvezaApp.getInstance().getService();
		assertEquals(service.getCurrentArtist(), ((TextView) balloon().findViewById(R.id.title)).getText().toString());
		assertEquals(service.getCurrentTrack(), ((TextView) balloon().findViewById(R.id.subtitle)).getText().toString().trim());

		press(R.id.pause);
		assertTrue(service.isPaused());
		assertEquals(View.VISIBLE, balloon().findViewById(R.id.play).getVisibility());
		press(R.id.play);
		assertFalse(service.isPaused());
		press(R.id.love);
		assertEquals("LOVED", service.getCurrentOpinion());
		Host.runUntil(() -> balloon().findViewById(R.id.ban_disabled).getVisibility() == View.VISIBLE, 10);
		int track = service.getCurrentTrackId();
		press(R.id.next);
		Host.runUntil(() -> { try { return service.getCurrentTrackId() != track && service.isPlaying(); } catch (Exception e) { return false; } }, 20);
		int skipped = service.getCurrentTrackId();
		press(R.id.ban);
		Host.runUntil(() -> { try { return service.getCurrentTrackId() != skipped; } catch (Exception e) { return false; } }, 20);

		press(R.id.exit);
		assertEquals(Integer.valueOf(0), Host.exitStatus);
		assertTrue(Host.activities().isEmpty());
	}
}
