package com.norveza.NorvezaNextGen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.norveza.Constants;
import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.android.library_next_gen.service.AudioPlayer;
import com.norveza.android.library_next_gen.service.INorvezaService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerControllerTest {

	@Test
	public void atZeroTheSleepTimerStopsPlaybackAndEndsTheApp() throws Exception {
		NorvezaApp app = NorvezaApp.getInstance();
		app.getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt(NorvezaApp.MAIN_GENRE, 1).commit();
		Host.launch(null);
		Host.runUntil(() -> app.getService() != null && playing(app.getService()), 60);
		INorvezaService service = app.getService();

		service.startSellepTimer(0, 5); // as PageSleepTimer starts it for 0 h 5 min
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290)); // the clock jumps 4 min 50 s
		Host.run(1000);
		assertNull(Host.exitStatus);
		assertTrue(service.getSleepSeconds() > 0 && service.getSleepSeconds() <= 10);

		List<String> heard = new ArrayList<>(); // player states and the finish, in the order sent
		IntentFilter filter = new IntentFilter(Constants.NORVEZA_FINISH);
		filter.addAction(AudioPlayer.PLAYBACK_STATE_CHANGED);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction().equals(Constants.NORVEZA_FINISH) ? "finish" : intent.getStringExtra(AudioPlayer.PARAM_STATUS));
			}
		}, filter);
		Host.runUntil(() -> Host.exitStatus != null, 30);
		assertEquals(0, (int) Host.exitStatus);
		assertTrue(heard.toString(), String.join(",", heard).contains("IDLE,finish")); // stopped, then told to finish
		assertEquals(0, service.getSleepSeconds());
	}

	private static boolean playing(INorvezaService service) {
		try {
			return service.isPlaying();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
