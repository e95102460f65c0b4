package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying the playing track: the cart opens PageBuyTrack, whose button has the shop page opened. */
@RunWith(RobolectricTestRunner.class)
public class PageBuyTrackTest {
	@Test
	public void buyOpensTheShopPageOfTheTrackWhenPlaybackShowsAgain() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt("MAIN_GENRE", 0).commit();
		Host.launch(null);
		MainTabPage main = Host.runUntilShown(MainTabPage.class, 60);
		Host.runUntil(() -> ((TextView) main.findViewById(R.id.playback_artist)).getText().length() > 0, 60);
		int track = NorvezaApp.getInstance().getService().getCurrentTrackId();

		Host.click(main.findViewById(R.id.playback_cartButton));
		PageBuyTrack buy = Host.runUntilShown(PageBuyTrack.class, 10);
		Host.click(buy.findViewById(R.id.buy_track_button));
		assertSame(main, Host.top());
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.norveza.com/purchases/product_info/" + track + "?locale=" + Locale.getDefault().getLanguage(),
				browser.getDataString());
	}
}
