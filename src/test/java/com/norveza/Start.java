/*
 * Starts the app from Splash for the device kind named on the command line, waits until another
 * activity is on top, then prints every activity shown and saves a screenshot of each.
 */
package com.norveza;

import android.app.Activity;
import android.content.Intent;

import com.norveza.NorvezaNextGen.activity.Splash;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=Start -Ddevice=phone|tablet7|tablet10|tv|landscape` starts the app from
 * Splash as the launcher does, runs it until it has opened the screen it goes to on its own, prints the
 * activities shown (bottom to top; on a first run the genre tuner stands over the main screen) and writes a
 * PNG of each: target/start-DEVICE-N-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/** The device kind that -Ddevice names, or null. */
	static String device() {
		return System.getProperty("device");
	}

	/** Robolectric's qualifiers for that kind. */
	static String qualifiers() {
		// String.valueOf turns a missing property into "null", which falls to the default empty
		// string, just as "phone" does.
		switch (String.valueOf(device())) {
		case "tablet7": return "large";
		case "tablet10": return "xlarge-land";
		case "tv": return "w960dp-h540dp-land-television"; // a TV's screen, 1280x720 or 1920x1080
		case "landscape": return "land";
		default: return "";
		}
	}

	@Test
	public void start() throws Exception {
		Intent extras = new Intent();
		if ("landscape".equals(device())) {
			extras.putExtra("LANDSCAPE_MODE", true);
		}
		Host.launch(extras);
		Host.runUntil(() -> Host.top() != null && !(Host.top() instanceof Splash), 60);
		Host.run(3000);
		int n = 0;
		for (Activity shown : Host.activities()) {
			// The pre-increment numbers the files from 1 in the order Host.activities gives them,
			// e.g. target/start-tv-1-PageFullScreen.png; without -Ddevice the name reads
			// start-null-1-….
			File png = new File("target/start-" + device() + "-" + ++n + "-" + shown.getClass().getSimpleName() + ".png");
			Host.screenshot(shown, png);
			System.out.println("Showing: " + shown.getClass().getName() + " (" + png + ")");
		}
	}
}
