/*
 * Drives the app end to end under Robolectric through an AppHost. It opens the drawer and waits
 * for the Traffic Reports row to get its video icon, then taps the row. It waits for the video
 * list fragment to fill and checks the row count and the first title. Then it taps play and
 * follows the started intent into the player screen. The host is stopped in the finally block, so
 * its backend is released even when an assertion fails.
 */
package com.daltetec.lib.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.TrafficVideosFragment;
import com.daltetec.lib.ui.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Traffic Reports lists the backend's videos near the phone, and a tapped one plays.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficVideosTest {

	@Test
	public void trafficReportsListsNearbyVideosAndPlaysTappedOne() throws Exception {
		AppHost host = AppHost.start();
		try {
			final MainActivity main = host.startMain();
			// the drawer's Traffic Reports row turns on once the backend has videos near the phone
			main.getSlidingMenu().showMenu();
			final ListView menu = (ListView) main.findViewById(ViewIds.menu_frame).findViewById(android.R.id.list);
			// Row 3 counts as enabled once its icon was created from the video drawable. The
			// assertion relies on runUntil returning true when the condition holds within 10000
			// ms.
			assertTrue("row not enabled", host.runUntil(() -> shadowOf(((ImageView) menu.getChildAt(3).findViewById(ViewIds.imageViewIcon))
					.getDrawable()).getCreatedFromResId() == DrawableIds.ic_drawer_video, 10000));
			menu.performItemClick(menu.getChildAt(3), 3, menu.getItemIdAtPosition(3));

			// All three conditions must hold at once: the content frame holds the video fragment,
			// the list is shown, and at least one row is laid out. That last one lets
			// getChildAt(0) below find a view.
			assertTrue("no videos", host.runUntil(() -> main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame) instanceof TrafficVideosFragment
					&& main.findViewById(ViewIds.listViewVideos).isShown() && ((ListView) main.findViewById(ViewIds.listViewVideos)).getChildCount() > 0, 10000));
			ListView videos = (ListView) main.findViewById(ViewIds.listViewVideos);
			// the four seed videos within reach of the phone, nearest first
			assertEquals(4, videos.getCount());
			assertEquals("Downtown core eastbound", ((TextView) videos.getChildAt(0).findViewById(ViewIds.textViewVideoTitle)).getText().toString());

			videos.getChildAt(0).findViewById(ViewIds.imageButtonPlayVideo).performClick();
			// Takes the intent started for the player class, which the next assertion requires to
			// be present.
			Intent play = host.nextStarted(VideoPlayerActivity.class);
			assertNotNull("player not opened", play);
			// The expected URL is the backend's base URL joined with the first video's path. Both
			// the intent data and the VideoView must carry exactly this string.
			String url = host.backend.getBaseUrl() + "/media/videos/1001.mp4";
			assertEquals(url, play.getDataString());
			Activity player = host.start(play).get();
			assertEquals(url, shadowOf((VideoView) player.findViewById(ViewIds.videoPlayer)).getVideoURIString());
		} finally {
			host.stop();
		}
	}
}
