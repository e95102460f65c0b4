package com.norveza.NorvezaNextGen.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.PageGenreTuner;
import com.norveza.NorvezaNextGen.activity.PageMoodTuner;
import com.norveza.NorvezaNextGen.activity.PageNorvezaNow;
import com.norveza.NorvezaNextGen.activity.PageSubgenreTuner;
import com.norveza.android.CompatibilityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The DNA page (MainTabPage page 3): the history of what was heard, loved and banned, and its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DnaViewTest {
	private MainTabPage main;

	@Before
	public void startPlaying() {
		RuntimeEnvironment.getApplication().getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt("MAIN_GENRE", 0).commit();
		Host.launch(null);
		main = Host.runUntilShown(MainTabPage.class, 60);
		Host.runUntil(() -> ((TextView) main.findViewById(R.id.playback_artist)).getText().length() > 0, 60);
		Host.click(main.findViewById(R.id.main_tabbar_dna));
	}

	/** How many pixels of the DNA view have that colour. */
	private int pixels(int color) {
		View dna = ((ViewGroup) main.findViewById(R.id.dna_view)).getChildAt(0);
		Bitmap shown = Bitmap.createBitmap(dna.getWidth(), dna.getHeight(), Bitmap.Config.ARGB_8888);
		dna.draw(new Canvas(shown));
		int n = 0;
		for (int x = 0; x < shown.getWidth(); x++) {
			for (int y = 0; y < shown.getHeight(); y++) {
				n += shown.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void aHeardTrackAndALoveAppear() throws Exception {
		Bitmap bg = BitmapFactory.decodeResource(main.getResources(), CompatibilityHelper.getDrawableId("bg_dna", main));
		int background = bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2);
		Bitmap love = BitmapFactory.decodeResource(main.getResources(), CompatibilityHelper.getDrawableId("ico_dna_love", main));
		int loveColor = love.getPixel(love.getWidth() / 2, love.getHeight() / 2);
		int empty = pixels(background);
		assertEquals(0, pixels(loveColor));

		// a track heard for more than 30 s takes a cell
		Host.runUntil(() -> { try { return NorvezaApp.getInstance().getService().getPlaybackPosition() > 31000; } catch (Exception e) { return false; } }, 60);
		Host.run(1000);
		int heard = pixels(background);
		assertTrue(heard < empty);

		// the next track, loved
		Host.click(main.findViewById(R.id.main_tabbar_playback));
		Host.click(main.findViewById(R.id.playback_skipButton));
		Host.runUntil(() -> main.findViewById(R.id.playback_heartButton).isEnabled(), 20);
		Host.click(main.findViewById(R.id.playback_heartButton));
		Host.run(300);
		assertTrue(pixels(loveColor) > 0);
		assertTrue(pixels(background) < heard);
	}

	@Test
	public void itsButtonsOpenTheTunersAndRestartAsksFirst() {
		Host.click(main.findViewById(R.id.dna_top));
		Host.runUntilShown(PageNorvezaNow.class, 10);
		Host.back();
		Host.click(main.findViewById(R.id.dna_sub_genre));
		Host.runUntilShown(PageSubgenreTuner.class, 10);
		Host.back();
		Host.click(main.findViewById(R.id.dna_mood));
		Host.runUntilShown(PageMoodTuner.class, 10);
		Host.back();
		assertSame(main, Host.top());

		Host.click(main.findViewById(R.id.dna_restart));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.QUERY_RESET), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runUntilShown(PageGenreTuner.class, 10);
	}
}
