package com.norveza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norveza.android.library_next_gen.service.INorvezaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadSetBroadCastReceiverTest {

	@Test
	public void unpluggingTheHeadsetPausesPlayback() throws Exception {
		NorvezaApp app = NorvezaApp.getInstance();
		app.getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt(NorvezaApp.MAIN_GENRE, 1).commit();
		Host.launch(null);
		Host.runUntil(() -> isPlaying(app.getService()), 60);

		app.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
		Host.run(500);
		assertTrue(app.getService().isPlaying());

		app.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
		Host.run(500);
		assertTrue(app.getService().isPaused());
		assertFalse(app.getService().isPlaying());
	}

	private static boolean isPlaying(INorvezaService service) {
		try {
			return service != null && service.isPlaying();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
