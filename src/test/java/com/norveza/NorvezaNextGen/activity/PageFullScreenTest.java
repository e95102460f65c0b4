/*
 * Drives the full-screen player through clicks and taps, checking each against the service's state
 * and the system volume. The control bar's 10 s auto-hide is crossed with Host.run(11000), so the
 * timings rest on the looper's clock, not on wall time. The second test repeats the double tap on
 * PageFullScreen and FullScreenPage, undoing the pause and finishing each page so the next one
 * starts from a playing main screen.
 */
package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.norveza.Host;
import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.INorvezaService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full-screen player, opened from the cover of the playback page. */
@RunWith(RobolectricTestRunner.class)
public class PageFullScreenTest {
	@Test
	public void controlsActTheBarHidesAndComesBackAndExitReturns() throws Exception {
		MainTabPage main = Steps.startPlaying();
		Host.click(main.findViewById(R.id.playback_coverView));
		PageFullScreen fs = Host.runUntilShown(PageFullScreen.class, 10);
		INorvezaService service = Steps.service();
		assertEquals(service.getCurrentArtist(), Steps.text(fs.findViewById(R.id.playback_artist)));

		Host.click(fs.findViewById(R.id.fs_playButton));
		assertTrue(service.isPaused());
		Host.click(fs.findViewById(R.id.fs_playButton));
		assertFalse(service.isPaused());
		Host.click(fs.findViewById(R.id.fs_loveButton));
		assertEquals("LOVED", service.getCurrentOpinion());
		// A loved track's love button is disabled, so it cannot be loved twice.
		assertFalse(fs.findViewById(R.id.fs_loveButton).isEnabled());
		Steps.anotherTrackAfter(() -> Host.click(fs.findViewById(R.id.fs_banButton)));
		Steps.anotherTrackAfter(() -> Host.click(fs.findViewById(R.id.fs_skipButton)));

		SeekBar volume = fs.findViewById(R.id.fs_volume_seekBar);
		// A tap at the last pixel of the seek bar's width must raise the music stream to its
		// maximum volume.
		Steps.tap(volume, volume.getWidth() - 1, 5);
		AudioManager audio = (AudioManager) fs.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// the bar hides after 10 s: a tap on one of its buttons then only brings it back
		Host.run(11000);
		// Hidden after 11 s, so this first tap on play only brings the bar back and playback stays
		// unpaused.
		Host.click(fs.findViewById(R.id.fs_playButton));
		assertFalse(service.isPaused());
		// hidden again, a tap on the screen brings it back too
		Host.run(11000);
		Steps.tap(fs.getWindow().getDecorView(), 10, 10);
		// One second for the bar to appear before its play button accepts a tap, which now pauses.
		Host.run(1000);
		Host.click(fs.findViewById(R.id.fs_playButton));
		assertTrue(service.isPaused());

		Host.click(fs.findViewById(R.id.fs_exitButton));
		assertSame(main, Host.top());
	}

	/** Both full-screen pages: a double tap plays or pauses even while the bar is hidden. */
	@Test
	public void aDoubleTapPausesWhileTheBarIsHidden() throws Exception {
		MainTabPage main = Steps.startPlaying();
		for (Class<? extends Activity> page : List.of(PageFullScreen.class, FullScreenPage.class)) {
			main.startActivity(new Intent(main, page));
			View screen = Host.runUntilShown(page, 10).getWindow().getDecorView();
			Host.run(11000); // the bar hides
			Steps.tap(screen, 10, 10);
			// Only the looper's clock moves between the two taps, 100 ms, so they count as one
			// double tap and not as two single taps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Steps.tap(screen, 10, 10);
			Host.run(100);
			assertTrue(page.getSimpleName(), Steps.service().isPaused());
			// Undoes the pause so the next page starts from playing.
			Steps.service().togglePlayPause();
			Host.top().finish();
			Host.run(100);
		}
	}
}
