package com.norveza.NorvezaNextGen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.controller.DnaManager;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.INorvezaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the DNA view and the progress arc draw on the phone's main screen while a station plays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DnaAndProgressArcViewTest {
	private NorvezaApp app;
	private MainTabPage page;
	private INorvezaService service;

	@Before
	public void startPlaying() {
		app = NorvezaApp.getInstance();
		app.getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt(NorvezaApp.MAIN_GENRE, 1).commit();
		Host.launch(null);
		page = Host.runUntilShown(MainTabPage.class, 60);
		Host.runUntil(() -> page.findViewById(R.id.playback_banButton).isEnabled() && position() > 0, 60);
		service = app.getService();
	}

	private int position() {
		try {
			return app.getService().getPlaybackPosition();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static View child(ViewGroup parent, Class<?> type) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (type.isInstance(parent.getChildAt(i))) {
				return parent.getChildAt(i);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void theDnaViewShowsABannedAndAPlayedTrack() throws Exception {
		int banned = service.getCurrentTrackId();
		Host.click(page.findViewById(R.id.playback_banButton));
		Host.runUntil(() -> position() > 0 && currentTrack() != banned, 30);
		Host.run(32000); // the next track counts once it has played 30 s
		Host.click(page.findViewById(R.id.main_tabbar_dna));

		DnaManager dna = app.getDnaManager();
		assertEquals(2, dna.mDnaList.size());
		View view = child((ViewGroup) page.findViewById(R.id.dna_view), DnaView.class);
		Bitmap drawn = draw(view);
		float cell = view.getHeight() / 10f;
		int row = dna.mDnaList.get(0).row;
		int y = (int) ((row + 0.1f) * cell);
		int background = drawn.getPixel((int) (3.5f * cell), y); // no entry in column 3
		int banIcon = ((BitmapDrawable) CompatibilityHelper.getDrawable("ico_dna_ban", app)).getBitmap().getPixel(1, 1);
		assertEquals(banIcon, drawn.getPixel((int) (0.1f * cell), y));
		assertNear(over(dna.mDnaList.get(1).color, background), drawn.getPixel((int) (1.1f * cell), y));
	}

	private int currentTrack() {
		try {
			return service.getCurrentTrackId();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The colour of src (with its alpha) drawn over the opaque dst. */
	private static int over(int src, int dst) {
		float a = Color.alpha(src) / 255f;
		return Color.rgb(Math.round(Color.red(src) * a + Color.red(dst) * (1 - a)),
				Math.round(Color.green(src) * a + Color.green(dst) * (1 - a)),
				Math.round(Color.blue(src) * a + Color.blue(dst) * (1 - a)));
	}

	private static void assertNear(int expected, int actual) {
		assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
				Math.abs(Color.red(expected) - Color.red(actual)) <= 2
						&& Math.abs(Color.green(expected) - Color.green(actual)) <= 2
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
	}

	@Test
	public void theProgressArcFollowsThePlayback() throws Exception {
		View arc = child((ViewGroup) page.findViewById(R.id.playbackProgressView), ProgressArcView.class);
		float margin = CompatibilityHelper.getDimension("progress_margin", app);
		// the arc runs clockwise from the top: it reaches the right of the ring at a quarter of the track
		int rightX = Math.round(arc.getWidth() - margin);
		int rightY = arc.getHeight() / 2;
		Host.runUntil(() -> position() >= 5000, 30);
		assertEquals(0, Color.alpha(draw(arc).getPixel(rightX, rightY)));
		Host.runUntil(() -> position() >= 20000, 30);
		Host.run(1000);
		assertEquals(255, Color.alpha(draw(arc).getPixel(rightX, rightY)));
	}
}
