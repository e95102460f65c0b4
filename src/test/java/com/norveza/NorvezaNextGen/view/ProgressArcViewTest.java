/*
 * Checks that the playback page's progress arc grows with the track: it starts playback, finds the
 * arc among the progress view's direct children, and at two playback positions draws the arc into
 * a bitmap and reads the alpha of one pixel at the right of its ring.
 */
package com.norveza.NorvezaNextGen.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.norveza.Host;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.Steps;
import com.norveza.android.CompatibilityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The progress arc around the cover of the phone's playback page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressArcViewTest {
	/** The arc's alpha at the right of its ring, which it reaches at a quarter of the track (it runs clockwise from the top). */
	private static int alphaAtTheRight(View arc) {
		// A new ARGB_8888 bitmap starts fully transparent, so alpha 0 at the sampled point means
		// the arc drew nothing there.
		Bitmap drawn = Bitmap.createBitmap(arc.getWidth(), arc.getHeight(), Bitmap.Config.ARGB_8888);
		arc.draw(new Canvas(drawn));
		float margin = CompatibilityHelper.getDimension("progress_margin", arc.getContext());
		// Example: a 300-pixel-wide view with a 10-pixel margin is sampled at x 290, half-way
		// down.
		return Color.alpha(drawn.getPixel(Math.round(arc.getWidth() - margin), arc.getHeight() / 2));
	}

	/**
	 * Looks only at direct children, so an arc nested any deeper ends in the AssertionError.
	 */
	private static View arc(ViewGroup holder) {
		for (int i = 0; i < holder.getChildCount(); i++) {
			if (holder.getChildAt(i) instanceof ProgressArcView) {
				return holder.getChildAt(i);
			}
		}
		throw new AssertionError("no ProgressArcView");
	}

	@Test
	public void theArcFollowsThePlayback() {
		MainTabPage main = Steps.startPlaying();
		View arc = arc(main.findViewById(R.id.playbackProgressView));
		Host.runUntil(() -> Steps.service().getPlaybackPosition() >= 5000, 30);
		// The simulated track lasts 60000 ms (see TestNorvezaApp), so a quarter is 15000 ms: at
		// 5000 ms the arc has not reached the right yet, and at 20000 ms it has.
		assertEquals(0, alphaAtTheRight(arc));
		Host.runUntil(() -> Steps.service().getPlaybackPosition() >= 20000, 30);
		Host.run(1000);
		assertEquals(255, alphaAtTheRight(arc));
	}
}
