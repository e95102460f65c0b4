package com.norveza.NorvezaNextGen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.android.library_next_gen.service.INorvezaService;

import java.time.Duration;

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

		Host.runUntil(() -> Host.exitStatus != null, 30);
		assertEquals(0, (int) Host.exitStatus);
		assertFalse(service.isPlaying());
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
