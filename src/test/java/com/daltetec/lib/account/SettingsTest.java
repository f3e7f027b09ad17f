/*
 * Opens the drawer's Settings row and picks an incident severity in the choice dialog by its
 * visible text. It then checks that the value is stored under pref_incidents_severity in the
 * default preferences and shown as the row's summary. Rows are found by walking their text views
 * rather than by position, so a change in row order does not break the test.
 */
package com.daltetec.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.SeveritySettingsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The drawer's Settings row shows the preferences; the incident severity chosen there is kept in
 * the default preferences, where the map and the incident list read it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Drawer position of the Settings row that openDrawerRow opens.
	 */
	private static final int SETTINGS_ROW = 8;

	@Test
	public void severityChosenInSettingsIsKeptForTheMap() throws Exception {
		AppHost host = AppHost.start();
		try {
			MainActivity main = host.startMain();
			host.openDrawerRow(main, SETTINGS_ROW);
			Fragment settings = main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
			assertTrue("settings row shows " + settings, settings instanceof SeveritySettingsFragment);

			ListView preferences = (ListView) settings.getView().findViewById(android.R.id.list);
			clickRow(preferences, "Incidents to show");
			host.runUntil(() -> true, 0);
			AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue("no choices shown", choices != null && choices.isShowing());
			clickRow(choices.getListView(), "Major only");
			host.runUntil(() -> true, 0);

			// Choosing "Major only" must store the string "8", not the label.
			assertEquals("8", PreferenceManager.getDefaultSharedPreferences(host.app).getString("pref_incidents_severity", null));
			assertTrue("summary not updated", texts(rowWith(preferences, "Incidents to show")).contains("Major only"));
		} finally {
			host.stop();
		}
	}

	/** The row of the list showing the text (in any of its text views). */
	private static View rowWith(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// Only rows laid out as children are searched, so a row scrolled out of view counts as
		// missing.
		throw new AssertionError("no row " + text);
	}

	private static void clickRow(ListView list, String text) {
		View row = rowWith(list, text);
		// indexOfChild counts from the first visible row, so the first visible position is added
		// to get the adapter position performItemClick needs.
		int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/**
	 * Collects text depth-first through nested groups; a view that is neither a TextView nor a
	 * ViewGroup adds nothing.
	 */
	private static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		if (view instanceof TextView) {
			found.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}
}
