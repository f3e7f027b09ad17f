package com.daltetec.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ui.InformationFragment;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.MapHomeFragment;
import com.daltetec.lib.ui.SignInOrSignUpFragment;
import com.daltetec.lib.ui.SlidingMenuFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A link of the app's own scheme opens the main screen at the drawer row its "p" parameter names.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

	@Test
	public void deepLinkOpensTheNamedRow() throws Exception {
		AppHost host = AppHost.start();
		try {
			Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("daltetec://traffic?p=my_account")).addCategory(Intent.CATEGORY_BROWSABLE);
			List<ResolveInfo> handlers = host.app.getPackageManager().queryIntentActivities(link, 0);
			assertEquals("link handlers", 1, handlers.size());
			link.setClassName(host.app, handlers.get(0).activityInfo.name);

			MainActivity main = (MainActivity) host.start(link).get();
			host.runUntil(() -> true, 0);

			Fragment shown = main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
			assertTrue("signed-out account row shows " + shown, shown instanceof SignInOrSignUpFragment);
			SlidingMenuFragment drawer = (SlidingMenuFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.menu_frame);
			assertEquals("drawer row selected", 7, drawer.getSelectedItem());

			// the drawer's last row, laid out on the phone's screen; Back returns home
			main = (MainActivity) host.start(new Intent(link).setData(Uri.parse("daltetec://traffic?p=information"))).get();
			host.runUntil(() -> true, 0);
			assertTrue(main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame) instanceof InformationFragment);
			main.onBackPressed();
			host.runUntil(() -> true, 0);
			assertTrue(main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame) instanceof MapHomeFragment);
		} finally {
			host.stop();
		}
	}
}
