package com.norveza;

import android.app.Activity;
import android.content.Intent;

import com.norveza.NorvezaNextGen.activity.Splash;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=Start -Ddevice=phone|tablet7|tablet10|tv|landscape` starts the app from
 * Splash as the launcher does, runs it until it has opened the screen it goes to on its own, prints that
 * activity and writes target/start-DEVICE.png.
 */
@RunWith(Start.Device.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/** Takes the device kind from -Ddevice as Robolectric qualifiers. */
	public static class Device extends RobolectricTestRunner {
		public Device(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected Config buildGlobalConfig() {
			return new Config.Builder(super.buildGlobalConfig()).setQualifiers(qualifiers()).build();
		}
	}

	static String device() {
		return System.getProperty("device", "phone");
	}

	static String qualifiers() {
		switch (device()) {
		case "tablet7": return "large";
		case "tablet10": return "xlarge-land";
		case "tv": return "television";
		case "landscape": return "land";
		default: return "";
		}
	}

	@Test
	public void start() throws Exception {
		Intent extras = new Intent();
		if (device().equals("landscape")) {
			extras.putExtra("LANDSCAPE_MODE", true);
		}
		Host.launch(extras);
		Host.runUntil(() -> Host.top() != null && !(Host.top() instanceof Splash), 60);
		Host.run(3000);
		Activity shown = Host.top();
		File png = new File("target/start-" + device() + ".png");
		Host.screenshot(shown, png);
		System.out.println("Showing: " + shown.getClass().getName() + " (" + png + ")");
	}
}
