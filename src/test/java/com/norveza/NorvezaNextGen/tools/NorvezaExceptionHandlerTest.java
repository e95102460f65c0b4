/*
 * Checks what happens when a thread throws while a track plays and NorvezaExceptionHandler is the
 * default handler. A worker thread throws and is joined, so everything the handler does has
 * finished before the checks. The playing notification must be cancelled and the exception must
 * reach Host.crash. Exactly one .stacktrace file holding the exception must be written to the
 * files directory.
 */
package com.norveza.NorvezaNextGen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.belvifen.trace.ConciseTracer;
import com.norveza.Host;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.Steps;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A crash while a track plays: the handlers the app installs from Splash. */
@RunWith(RobolectricTestRunner.class)
public class NorvezaExceptionHandlerTest {
	@Test
	public void aCrashCancelsTheNotificationIsWrittenDownAndHandedOn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Steps.startPlaying();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The playing notification is looked up by the id it was posted under, which is a string
		// resource id.
		assertNotNull(shadowOf(nm).getNotification(R.string.ACC_LABEL_NORVEZA_NOW_BUTTON));
		// The handler is installed only after start-up, so the test waits until it is the default
		// before making a crash.
		Host.runUntil(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof NorvezaExceptionHandler, 10);

		ConciseTracer.setEnabled(true); // crash reports on, as in a developer's build
		Thread worker = new Thread(() -> { throw new IllegalStateException("crash on a worker"); });
		worker.start();
		// join returns only once the thread has ended, and that includes running the uncaught
		// exception handler on it.
		worker.join();

		assertNull(shadowOf(nm).getNotification(R.string.ACC_LABEL_NORVEZA_NOW_BUTTON));
		// The handler passed the exception on; Host.crash holds what arrived.
		assertEquals("crash on a worker", Host.crash.getMessage());
		File[] reports = app.getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
		// Exactly one report, so a single crash writes a single file.
		assertEquals(1, reports.length);
		assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("IllegalStateException: crash on a worker"));
	}
}
