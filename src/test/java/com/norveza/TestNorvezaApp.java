/*
 * Stands in for the app class under Robolectric and makes each run start like a new process.
 * onCreate wires in the server, the qualifiers, the media stub, the crash hook and a live service
 * binder before super.onCreate runs the app's own start. bindService and unbindService share one
 * set of connections, and onTerminate holds the end back while app work is still on an AsyncTask
 * thread.
 */
package com.norveza;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.norveza.android.library_next_gen.service.NorvezaService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of the start, which Robolectric does not do itself (Robolectric picks this class for
 * the manifest's NorvezaApp by its name): it creates the real NorvezaService and hands its binder to
 * NorvezaApp's bindService, connecting a connection once however often it is bound, as Android does;
 * it takes the device kind the start names (-Ddevice); and it lets the simulated MediaPlayer play any stream
 * (60 s each: past the 30 s after which the app counts a track as heard).
 */
public class TestNorvezaApp extends NorvezaApp {
	/**
	 * Connections bound and not yet unbound; only the first bind of each one reaches Robolectric.
	 */
	private final java.util.Set<ServiceConnection> connected = new java.util.HashSet<>();

	@Override
	public void onCreate() {
		Host.ensureServer();
		if (Start.device() != null) {
			// Set before super.onCreate, so the app's start already sees this device's resources.
			RuntimeEnvironment.setQualifiers(Start.qualifiers());
		}
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 100));
		// a new process: only the platform's crash handler, none of the app's yet (the JVM keeps its handler
		// between runs, and Robolectric the app's classes with ConciseTracer's once-per-process mark)
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> Host.crash = e);
		try {
			java.lang.reflect.Field installed = com.belvifen.trace.ConciseTracer.class.getDeclaredField("mHandlerInstalled");
			installed.setAccessible(true);
			installed.setBoolean(null, false);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the start outright rather than leaving the old mark set.
			throw new AssertionError(e);
		}
		NorvezaService service = Robolectric.buildService(NorvezaService.class).create().get();
		shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, NorvezaService.class), service.onBind(null));
		shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false); // as Android: only a dying service disconnects
		super.onCreate();
		// a new process has no ad timer yet: Robolectric keeps the app's classes, and so an earlier run's AdManager
		com.norveza.NorvezaNextGen.controller.AdManager.getInstance().destroy();
	}

	/**
	 * Robolectric's end of a run: the app's background tasks still under way (a cover or track download)
	 * end first, so what they post is dropped with this run's looper instead of reaching the next run's
	 * set-up, where the old service's broadcast would fail.
	 */
	@Override
	public void onTerminate() {
		long end = System.currentTimeMillis() + 3000;
		// Polls every 10 ms for at most 3000 ms; an interrupt ends the wait early, but
		// super.onTerminate still runs.
		while (appTaskRunning() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		super.onTerminate();
	}

	private static boolean appTaskRunning() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// An AsyncTask pool thread counts only while a frame of the app's own package is on
			// its stack, so idle pool threads never delay the end.
			if (thread.getKey().getName().startsWith("AsyncTask")) {
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getClassName().startsWith("com.norveza.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection connection, int flags) {
		// Example: the first bind of a connection adds it and returns super's answer, while a
		// second bind finds it already present and returns true without binding again.
		return !connected.add(connection) || super.bindService(service, connection, flags);
	}

	@Override
	public void unbindService(ServiceConnection connection) {
		// Android calls onServiceDisconnected only when the service's process dies; Robolectric's unbind would call it
		connected.remove(connection);
	}
}
