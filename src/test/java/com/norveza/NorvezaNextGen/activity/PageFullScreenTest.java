package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.*;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.INorvezaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full-screen player, opened from the cover of the playback page. */
@RunWith(RobolectricTestRunner.class)
public class PageFullScreenTest {
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void controlsActTheBarHidesAndComesBackAndExitReturns() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt("MAIN_GENRE", 0).commit();
		Host.launch(null);
		MainTabPage main = Host.runUntilShown(MainTabPage.class, 60);
		Host.runUntil(() -> ((TextView) main.findViewById(R.id.playback_artist)).getText().length() > 0, 60);
		Host.click(main.findViewById(R.id.playback_coverView));
		PageFullScreen fs = Host.runUntilShown(PageFullScreen.class, 10);
		INorvezaService service = NorvezaApp.getInstance().getService();
		assertEquals(service.getCurrentArtist(), ((TextView) fs.findViewById(R.id.playback_artist)).getText().toString());

		Host.click(fs.findViewById(R.id.fs_playButton));
		assertTrue(service.isPaused());
		Host.click(fs.findViewById(R.id.fs_playButton));
		assertFalse(service.isPaused());
		Host.click(fs.findViewById(R.id.fs_loveButton));
		assertEquals("LOVED", service.getCurrentOpinion());
		assertFalse(fs.findViewById(R.id.fs_loveButton).isEnabled());
		int track = service.getCurrentTrackId();
		Host.click(fs.findViewById(R.id.fs_banButton));
		Host.runUntil(() -> { try { return service.getCurrentTrackId() != track && service.isPlaying(); } catch (Exception e) { return false; } }, 20);
		int next = service.getCurrentTrackId();
		Host.click(fs.findViewById(R.id.fs_skipButton));
		Host.runUntil(() -> { try { return service.getCurrentTrackId() != next; } catch (Exception e) { return false; } }, 20);

		SeekBar volume = fs.findViewById(R.id.fs_volume_seekBar);
		tap(volume, volume.getWidth() - 1, 5);
		AudioManager audio = (AudioManager) fs.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// the bar hides after 10 s: a tap on one of its buttons then only brings it back
		Host.run(11000);
		Host.click(fs.findViewById(R.id.fs_playButton));
		assertFalse(service.isPaused());
		// hidden again, a tap on the screen brings it back too
		Host.run(11000);
		tap(fs.getWindow().getDecorView(), 10, 10);
		Host.run(1000);
		Host.click(fs.findViewById(R.id.fs_playButton));
		assertTrue(service.isPaused());

		Host.click(fs.findViewById(R.id.fs_exitButton));
		assertSame(main, Host.top());
	}
}
