/*
 * Drives one playing session through interruptions from outside the app and checks the service's
 * paused and playing flags after each one. The audio focus listener is taken from the last focus
 * request the shadow AudioManager saw, and headset plugs go out as broadcasts. Media keys are
 * handed straight to a new PhoneStateReceiver. Each step is followed by Host.run so that queued
 * work reaches the service before the checks. The steps build on each other: every assertion
 * starts from the state the step before left.
 */
package com.norveza.NorvezaNextGen.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.norveza.Host;
import com.norveza.PhoneStateReceiver;
import com.norveza.NorvezaNextGen.activity.Steps;
import com.norveza.android.library_next_gen.service.INorvezaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What pauses playback from outside the app (a call, the headset unplugged, the audio focus lost), and the media buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackManagerTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The system hands a media key to the receiver the app registered for them (an explicit broadcast). */
	private void mediaKey(int code) {
		new PhoneStateReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
		Host.run(300);
	}

	private void headset(int state) {
		// Sent as an ordinary broadcast, so every receiver the running app registered sees it.
		// State 1 means plugged in and 0 unplugged.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		Host.run(300);
	}

	@Test
	public void callsUnplugAndFocusLossPauseAndMediaButtonsAct() throws Exception {
		Steps.startPlaying();
		INorvezaService service = Steps.service();

		// a call rings: the phone takes the audio focus for the call and gives it back at its end
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getLastAudioFocusRequest().listener;
		// The ringing broadcast comes first, as on a phone, then the transient focus loss.
		// Playback must pause on the loss and resume when focus is regained.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		Host.run(300);
		assertTrue(service.isPaused());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		Host.run(300);
		assertFalse(service.isPaused());

		// Plugging in leaves playback as it is; only the unplug pauses it.
		headset(1);
		assertTrue(service.isPlaying());
		headset(0);
		assertTrue(service.isPaused());
		assertFalse(service.isPlaying());

		// PLAY_PAUSE toggles. It resumes here, the headset hook pauses, and the next PLAY_PAUSE
		// resumes again, so MEDIA_NEXT is tried while playing and must move to another track.
		mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertFalse(service.isPaused());
		mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
		assertTrue(service.isPaused());
		mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		Steps.anotherTrackAfter(() -> mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT));

		// the media-button receiver pauses on an unplug too
		new PhoneStateReceiver().onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		Host.run(300);
		assertTrue(service.isPaused());
		// Resumed again so that the final permanent focus loss starts from playing.
		mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertFalse(service.isPaused());

		// another player takes the focus for good: playback pauses and stays so
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		Host.run(300);
		assertTrue(service.isPaused());
	}
}
