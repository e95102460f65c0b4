package com.norveza.NorvezaNextGen.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.PhoneStateReceiver;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.android.library_next_gen.service.INorvezaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What pauses playback from outside the app, and the media buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackManagerTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The system hands a media key to the receiver the app registered for them (an explicit broadcast). */
	private void mediaKey(int code) {
		new PhoneStateReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
		Host.run(300);
	}

	@Test
	public void callsUnplugAndFocusLossPauseAndMediaButtonsAct() throws Exception {
		app.getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt("MAIN_GENRE", 0).commit();
		Host.launch(null);
		MainTabPage main = Host.runUntilShown(MainTabPage.class, 60);
		Host.runUntil(() -> ((TextView) main.findViewById(R.id.playback_artist)).getText().length() > 0, 60);
		INorvezaService service = NorvezaApp.getInstance().getService();

		// a call rings: the phone takes the audio focus for the call and gives it back at its end
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getLastAudioFocusRequest().listener;
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		Host.run(300);
		assertTrue(service.isPaused());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		Host.run(300);
		assertFalse(service.isPaused());

		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		Host.run(300);
		assertTrue(service.isPaused());

		mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertFalse(service.isPaused());
		mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
		assertTrue(service.isPaused());
		mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		int track = service.getCurrentTrackId();
		mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
		Host.runUntil(() -> { try { return service.getCurrentTrackId() != track; } catch (Exception e) { return false; } }, 20);
	}
}
