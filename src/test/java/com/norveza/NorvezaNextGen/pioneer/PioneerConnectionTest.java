/*
 * Checks that car mode opens and closes the Pioneer pages over a returning user's MainTabPage.
 * There are two triggers: the kit's ExtRequiredListener callbacks that start and stop advanced
 * mode, and the HorizontalLayout and StandardLayout broadcasts. In both cases, ending car mode
 * must bring back main as the only activity.
 */
package com.norveza.NorvezaNextGen.pioneer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.Steps;
import com.norveza.NorvezaNextGen.pioneer.activity.PioneerPageGenre;
import com.norveza.NorvezaNextGen.pioneer.activity.PioneerPagePlayback;

import jp.selvedex.mbg.pioneerkit.ExtDeviceSpecInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A phone joined to a car: the Pioneer pages open when the car connects and close when it goes. */
@RunWith(RobolectricTestRunner.class)
public class PioneerConnectionTest {
	private MainTabPage main;

	@Before
	public void startAsReturningUser() {
		main = Steps.startAsReturningUser(MainTabPage.class);
	}

	@Test
	public void advancedModeSwitchesToThePioneerPagesAndDisconnectClosesThem() {
		ExtRequiredListener.getInstance().onStartAdvancedAppMode(new ExtDeviceSpecInfo()); // as the kit does when the head unit connects
		// The new-genre button opens the genre list on top of the Pioneer playback page, so
		// closing has to clear more than one Pioneer page.
		Host.click(Host.runUntilShown(PioneerPagePlayback.class, 10).findViewById(R.id.fs_NewGenreButton));
		Host.runUntilShown(PioneerPageGenre.class, 10);
		ExtRequiredListener.getInstance().onStopAdvancedAppMode();
		Host.runUntil(() -> Host.top() == main, 10);
		// Only MainTabPage is left: every Pioneer page was finished, not just covered.
		assertEquals(1, Host.activities().size());
	}

	@Test
	public void horizontalLayoutBroadcastOpensThePioneerPagesAndStandardLayoutUndoesIt() {
		NorvezaApp.getInstance().sendBroadcast(new Intent("com.norveza.NorvezaNextGen.HorizontalLayout"));
		Host.runUntilShown(PioneerPagePlayback.class, 10);
		// The broadcast also switches the app into landscape mode.
		assertTrue(NorvezaApp.getInstance().isLandscapeMode());
		NorvezaApp.getInstance().sendBroadcast(new Intent("com.norveza.NorvezaNextGen.StandardLayout"));
		Host.runUntil(() -> Host.top() == main, 10);
		assertEquals(1, Host.activities().size());
	}
}
