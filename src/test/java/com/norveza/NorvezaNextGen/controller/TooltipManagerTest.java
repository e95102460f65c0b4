/*
 * Checks the fade in and fade out of the DNA page tooltips. visitTheDnaPage writes the
 * show_tooltips preference before playback starts, so the app reads the chosen value, and then
 * opens the DNA tab. shown measures a tooltip's current opacity by sampling its running animation
 * at the animation clock's present time. Each test steps Host.run forward and checks the fade at
 * that moment.
 */
package com.norveza.NorvezaNextGen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.norveza.Host;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tooltips of the DNA page's buttons, with the tooltip setting on and off. */
@RunWith(RobolectricTestRunner.class)
public class TooltipManagerTest {
	private MainTabPage visitTheDnaPage(boolean tooltips) {
		// commit writes synchronously, so the value is stored before the app starts.
		Steps.prefs().putBoolean("show_tooltips", tooltips).commit();
		MainTabPage main = Steps.startPlaying();
		Host.click(main.findViewById(R.id.main_tabbar_dna));
		return main;
	}

	/** How opaque the tooltip stands: hidden, or the alpha its fade animation left it at. */
	private static float shown(MainTabPage main, int tooltip) {
		View tip = main.findViewById(tooltip);
		Animation fade = tip.getAnimation();
		// Without an animation, a visible tooltip counts as 1 and a hidden one as 0. A hidden
		// tooltip counts as 0 even while it is animated.
		if (tip.getVisibility() != View.VISIBLE || fade == null) {
			return tip.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		Transformation t = new Transformation();
		// getTransformation fills t for that moment, and its alpha is the fade's opacity then,
		// from 0 to 1.
		fade.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		return t.getAlpha();
	}

	@Test
	public void tooltipsFadeInOneAfterAnotherAndOutAgain() {
		MainTabPage main = visitTheDnaPage(true);
		// After 1000 the first tooltip has fully faded in, and after another 1000 the restart
		// tooltip has too.
		Host.run(1000);
		assertNotNull(main.findViewById(R.id.dna_norvezaNowTooltip).getAnimation());
		assertEquals(1, shown(main, R.id.dna_norvezaNowTooltip), 0.01);
		Host.run(1000);
		assertNotNull(main.findViewById(R.id.dna_restartTooltip).getAnimation());
		assertEquals(1, shown(main, R.id.dna_restartTooltip), 0.01);
		// 5000 more and the first tooltip has faded back out to 0.
		Host.run(5000);
		assertEquals(0, shown(main, R.id.dna_norvezaNowTooltip), 0.01);
	}

	@Test
	public void noTooltipsWhenTheSettingIsOff() {
		MainTabPage main = visitTheDnaPage(false);
		Host.run(2000);
		// All four tooltips stay at 0 with the setting off.
		for (int tooltip : new int[] {R.id.dna_norvezaNowTooltip, R.id.dna_subGenreTooltip, R.id.dna_moodTooltip, R.id.dna_restartTooltip}) {
			assertEquals(0, shown(main, tooltip), 0.01);
		}
	}

	@Test
	public void tooltipsStillShowAfterThePageWasLeftAndOpenedAgainQuickly() {
		// Leaving and returning quickly, then again after 8000, must not leave the tooltips stuck:
		// the first one still fades fully in.
		MainTabPage main = visitTheDnaPage(true);
		Host.click(main.findViewById(R.id.main_tabbar_playback));
		Host.click(main.findViewById(R.id.main_tabbar_dna));
		Host.run(8000);
		Host.click(main.findViewById(R.id.main_tabbar_playback));
		Host.click(main.findViewById(R.id.main_tabbar_dna));
		Host.run(1000);
		assertEquals(1, shown(main, R.id.dna_norvezaNowTooltip), 0.01);
	}
}
