package com.norveza.NorvezaNextGen.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.androidsdk.IMAdView;
import com.norveza.Host;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;

import de.madvertise.android.sdk.MadvertiseView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Ads for a non-premium user (everyone: the server knows no premium user), by the phone's country. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	/** The advertisement holder of the playback page once the ad timer has run out. */
	private static ViewGroup adShownAfterThreeMinutes() {
		RuntimeEnvironment.getApplication().getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt("MAIN_GENRE", 0).commit();
		Host.launch(null);
		MainTabPage main = Host.runUntilShown(MainTabPage.class, 60);
		Host.runUntil(() -> ((TextView) main.findViewById(R.id.playback_artist)).getText().length() > 0, 60);
		ViewGroup holder = main.findViewById(R.id.advertisementHolder);
		assertNotEquals(View.VISIBLE, holder.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		Host.run(300);
		assertEquals(View.VISIBLE, holder.getVisibility());
		assertEquals(1, holder.getChildCount());
		return holder;
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void germanyGetsMadvertiseForTwentySeconds() {
		ViewGroup holder = adShownAfterThreeMinutes();
		assertTrue(holder.getChildAt(0) instanceof MadvertiseView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		Host.run(300);
		assertNotEquals(View.VISIBLE, holder.getVisibility());
		assertEquals(0, holder.getChildCount());
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void elsewhereInMobi() {
		assertTrue(adShownAfterThreeMinutes().getChildAt(0) instanceof IMAdView);
	}
}
