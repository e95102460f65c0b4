/*
 * Checks the DNA page: a banned track and a fully played track drawn in the right cells, and the
 * buttons that open the tuners. The drawing test renders the DnaView into a bitmap with native
 * graphics and samples pixels at cell positions. over blends an entry's colour, with its alpha,
 * onto the background, and assertNear allows 2 per channel for rounding.
 */
package com.norveza.NorvezaNextGen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.PageMoodTuner;
import com.norveza.NorvezaNextGen.activity.PageNorvezaNow;
import com.norveza.NorvezaNextGen.activity.PageSubgenreTuner;
import com.norveza.NorvezaNextGen.activity.Steps;
import com.norveza.NorvezaNextGen.controller.DnaManager;
import com.norveza.android.CompatibilityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The DNA page (MainTabPage page 3): the history of what was heard and banned, drawn, and its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DnaViewTest {
	private MainTabPage main;

	@Before
	public void startPlaying() {
		main = Steps.startPlaying();
	}

	@Test
	public void aBannedAndAPlayedTrackAreDrawn() throws Exception {
		Steps.anotherTrackAfter(() -> Host.click(main.findViewById(R.id.playback_banButton)));
		Host.run(32000); // the next track counts once it has played 30 s
		Host.click(main.findViewById(R.id.main_tabbar_dna));

		DnaManager dna = NorvezaApp.getInstance().getDnaManager();
		// One entry for the banned track and one for the played track.
		assertEquals(2, dna.mDnaList.size());
		DnaView view = (DnaView) ((ViewGroup) main.findViewById(R.id.dna_view)).getChildAt(0);
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		// A cell's side is a tenth of the view's height. Example: a height of 400 gives 40 px
		// cells.
		float cell = view.getHeight() / 10f;
		// Samples 0.1 of a cell below the top of the first entry's row, so the point lies inside
		// that row's cells.
		int y = (int) ((dna.mDnaList.get(0).row + 0.1f) * cell);
		// Column 3 holds no entry, so its pixel shows the background.
		int background = drawn.getPixel((int) (3.5f * cell), y); // no entry in column 3
		int banIcon = ((BitmapDrawable) CompatibilityHelper.getDrawable("ico_dna_ban", main)).getBitmap().getPixel(1, 1);
		// Column 0 of the row shows the ban icon, so its pixel must match a pixel near the icon's
		// corner.
		assertEquals(banIcon, drawn.getPixel((int) (0.1f * cell), y));
		// Column 1 shows the second entry's colour blended over the background. Example: red at
		// alpha 128 over white gives about (255, 127, 127).
		assertNear(over(dna.mDnaList.get(1).color, background), drawn.getPixel((int) (1.1f * cell), y));
	}

	/** The colour of src (with its alpha) drawn over the opaque dst. */
	private static int over(int src, int dst) {
		// Each channel is src * a + dst * (1 - a), rounded, and the result is opaque. Example: red
		// 255 at a = 0.5 over red 0 gives 128.
		float a = Color.alpha(src) / 255f;
		return Color.rgb(Math.round(Color.red(src) * a + Color.red(dst) * (1 - a)),
				Math.round(Color.green(src) * a + Color.green(dst) * (1 - a)),
				Math.round(Color.blue(src) * a + Color.blue(dst) * (1 - a)));
	}

	private static void assertNear(int expected, int actual) {
		// Alpha is left out, so only the three colour channels must lie within 2 of each other.
		assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
				Math.abs(Color.red(expected) - Color.red(actual)) <= 2
						&& Math.abs(Color.green(expected) - Color.green(actual)) <= 2
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
	}

	@Test
	public void itsButtonsOpenTheTunersAndRestartAsksFirst() {
		Host.click(main.findViewById(R.id.main_tabbar_dna));
		// Each button opens its own tuner, and back returns to main before the next button is
		// pressed.
		Host.click(main.findViewById(R.id.dna_top));
		Host.runUntilShown(PageNorvezaNow.class, 10);
		Host.back();
		Host.click(main.findViewById(R.id.dna_sub_genre));
		Host.runUntilShown(PageSubgenreTuner.class, 10);
		Host.back();
		Host.click(main.findViewById(R.id.dna_mood));
		Host.runUntilShown(PageMoodTuner.class, 10);
		Host.back();
		// After the three returns, main is on top again.
		assertSame(main, Host.top());
		Steps.restart(main);
	}
}
