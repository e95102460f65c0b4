/*
 * Runs the service's sleep timer to its end. Playback must stop before the app is told to finish,
 * and the app must exit with status 0. The clock is advanced to just before the end and checked,
 * then run on, while the finish and playback-state broadcasts are collected in the order they were
 * sent.
 */
package com.norveza.NorvezaNextGen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norveza.Constants;
import com.norveza.Host;
import com.norveza.NorvezaNextGen.activity.Steps;
import com.norveza.android.library_next_gen.service.AudioPlayer;
import com.norveza.android.library_next_gen.service.INorvezaService;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sleep timer of the service, as the sleep-timer page starts it. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerControllerTest {
	@Test
	public void atZeroTheSleepTimerStopsPlaybackAndEndsTheApp() throws Exception {
		Steps.startPlaying();
		INorvezaService service = Steps.service();
		// The timer must end near 300 seconds: after 290 s of clock the remaining seconds lie
		// between 1 and 10, and nothing has exited yet.
		service.startSellepTimer(0, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290));
		Host.run(1000);
		assertNull(Host.exitStatus);
		assertTrue(service.getSleepSeconds() > 0 && service.getSleepSeconds() <= 10);

		// Collecting starts before the end, so both the stop and the finish are recorded.
		List<Intent> sent = Steps.received(Constants.NORVEZA_FINISH, AudioPlayer.PLAYBACK_STATE_CHANGED);
		Host.runUntil(() -> Host.exitStatus != null, 30);
		assertEquals(0, (int) Host.exitStatus);
		// Each broadcast becomes "finish" or its playback status. Example: ...,IDLE,finish when
		// the stop came just before the finish.
		String order = sent.stream().map(i -> i.getAction().equals(Constants.NORVEZA_FINISH) ? "finish" : i.getStringExtra(AudioPlayer.PARAM_STATUS))
				.collect(Collectors.joining(","));
		assertTrue(order, order.contains("IDLE,finish")); // stopped, then told to finish
		// Once the timer has finished, the remaining seconds read 0.
		assertEquals(0, service.getSleepSeconds());
	}
}
