package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The 7-inch tablet starts on the phone's main screen, MainTabPage, with its resources. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class Tablet7Test {

	@Test
	public void startsOnMainTabPageWithPagesAsWideAsTheScreen() {
		NorvezaApp.getInstance().getSharedPreferences("NORVEZA_PREFS_2", 0).edit().putInt("MAIN_GENRE", 0).commit();
		Host.launch(null);
		MainTabPage page = Host.runUntilShown(MainTabPage.class, 60);
		View scroller = page.findViewById(R.id.main_horiz_scroll_view);
		View dna = page.findViewById(R.id.dna_page);
		Host.click(page.findViewById(R.id.main_tabbar_dna));
		Host.run(500);
		assertEquals(scroller.getWidth(), dna.getWidth());
		assertEquals(dna.getLeft(), scroller.getScrollX()); // the DNA page fills the screen, aligned
	}
}
