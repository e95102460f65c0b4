/*
 * Checks the notifications feed of MainTabPage end to end, and the NotificationsManager queue on
 * its own. The first test goes from a fresh launch through the genre tuner and the tutorial until
 * a track plays, loves the track, and then follows the blinking tab into the feed. From there it
 * follows a feed row back to the playback page. row() finds a feed row by its title text. The
 * second test logs skips straight into a new manager and drains its queue with popNotification
 * until it returns null.
 */
package com.norveza.NorvezaNextGen.adpter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.PageGenreTuner;
import com.norveza.NorvezaNextGen.activity.PageTutorial;
import com.norveza.NorvezaNextGen.activity.Steps;
import com.norveza.NorvezaNextGen.controller.NotificationsManager;
import com.norveza.NorvezaNextGen.controller.NotificationsManager.Notification;
import com.norveza.NorvezaNextGen.controller.NotificationsManager.NotificationsEvent;
import com.norveza.android.CompatibilityHelper;
import com.norveza.ui.PagedHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The notifications feed (MainTabPage page 2), filled by what the user does. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsAdapterTest {
	/** The feed's row showing that text, or null. */
	private static View row(ListView feed, String text) {
		// Only the rows laid out as children right now are searched, so a row scrolled out of view
		// is not found and gives null.
		for (int i = 0; i < feed.getChildCount(); i++) {
			if (Steps.text(feed.getChildAt(i).findViewById(R.id.title)).equals(text)) {
				return feed.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void notificationsAppearTheTabBlinksAndATapShowsItsPageAndBlinksItsButton() throws Exception {
		// animations run with the clock, as on a phone, not to their end at once
		ShadowChoreographer.setPaused(true);
		// A launch with no extras is a first start: the genre tuner comes up, tile 0 leads into
		// the tutorial, and back from the tutorial returns to the main tabs.
		Host.launch(null);
		PageGenreTuner tuner = Host.runUntilShown(PageGenreTuner.class, 60);
		// The first activity on the stack is the main tab page, and it is kept for the rest of the
		// test.
		MainTabPage main = (MainTabPage) Host.activities().get(0);
		Steps.tapTile(tuner, 0);
		Host.runUntilShown(PageTutorial.class, 10);
		Host.back();
		// Playback counts as started once the artist label holds text.
		Host.runUntil(() -> Steps.text(main.findViewById(R.id.playback_artist)).length() > 0, 60);

		Host.click(main.findViewById(R.id.playback_heartButton));
		// Loving the track puts the love notification text in the title bar at once.
		assertEquals(main.getString(R.string.NOTIFICATION_LOVE_BUTTON), Steps.text(main.findViewById(R.id.title_text)));
		ImageButton tab = main.findViewById(R.id.main_tabbar_notification);
		// The tab's icon is compared by the resource id its drawable was created from, which must
		// be the blinking one, and an animation must be attached.
		assertEquals(CompatibilityHelper.getDrawableId("tab_notification_blink", main), shadowOf(tab.getDrawable()).getCreatedFromResId());
		assertNotNull(tab.getAnimation());

		Host.click(tab);
		// Lets the page change finish before the feed is read.
		Host.run(300);
		ListView feed = main.findViewById(R.id.notification_list);
		String genre = NorvezaApp.getInstance().getCurrentGenre().name;
		// Picking a genre in the tuner also left a feed entry that names that genre.
		assertNotNull(row(feed, main.getString(R.string.NOTIFICATION_MAIN_GENRE_SELECTED, genre)));

		View loveIntro = row(feed, main.getString(R.string.NOTIFICATION_INTRO_LOVE));
		// performItemClick with the row's position goes through the list's item click listener, as
		// a tap would.
		feed.performItemClick(loveIntro, feed.getPositionForView(loveIntro), 0);
		Host.run(300);
		// Page index 1 is the playback page, and the love overlay is animated to point at it.
		assertEquals(1, ((PagedHorizontalScrollView) main.findViewById(R.id.main_horiz_scroll_view)).mCurrentPage);
		assertNotNull(main.findViewById(R.id.playback_love_ovl).getAnimation());
	}

	@Test
	public void theTwentyFifthSkipOfASessionIsNamed() {
		NotificationsManager notifications = new NotificationsManager();
		// 25 skips in one session, so the 25th must queue its own named text.
		for (int i = 0; i < 25; i++) {
			notifications.logEvent(NotificationsEvent.S_SKIP_CLICKED);
		}
		List<String> texts = new ArrayList<>();
		// popNotification removes entries until it gives null, so every queued text is collected
		// whatever its order.
		for (Notification n = notifications.popNotification(); n != null; n = notifications.popNotification()) {
			texts.add(n.text);
		}
		assertTrue(texts.contains(NorvezaApp.getInstance().getString(R.string.NOTIFICATION_SESSION_25TH_SKIP)));
	}
}
