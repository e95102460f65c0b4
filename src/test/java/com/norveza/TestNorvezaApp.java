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
 * it takes the device kind the start names (-Ddevice); and it lets the simulated MediaPlayer play any stream (30 s each).
 */
public class TestNorvezaApp extends NorvezaApp {
	private final java.util.Set<ServiceConnection> connected = new java.util.HashSet<>();

	@Override
	public void onCreate() {
		Host.ensureServer();
		if (Start.device() != null) {
			RuntimeEnvironment.setQualifiers(Start.qualifiers());
		}
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 100));
		NorvezaService service = Robolectric.buildService(NorvezaService.class).create().get();
		shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, NorvezaService.class), service.onBind(null));
		shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false); // as Android: only a dying service disconnects
		super.onCreate();
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection connection, int flags) {
		return !connected.add(connection) || super.bindService(service, connection, flags);
	}

	@Override
	public void unbindService(ServiceConnection connection) {
		connected.remove(connection);
		super.unbindService(connection);
	}
}
