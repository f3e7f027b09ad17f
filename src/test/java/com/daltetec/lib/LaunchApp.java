package com.daltetec.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.daltetec.lib.ui.MapHomeFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapObjects;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as the phone's launcher does, hosted by Robolectric against the replacement
 * backend: launches the MAIN/LAUNCHER activity, agrees to the safety warning as a user does when
 * it shows, follows the start to the next activity, prints what the screen shows and saves a
 * screenshot of it. Run by AppMain (mvn -q test-compile exec:exec); surefire skips it.
 * With LAUNCH_LOG=1 in the environment it also prints the app's log; LAUNCH_LOCATION=lat,lng
 * moves the phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	/** Time a step of the start may take. */
	private static final long STEP_MILLIS = 30000;
	/** Time the shown screen gets to load what it asks the backend for. */
	private static final long SETTLE_MILLIS = 3000;

	@Test
	public void launch() throws Exception {
		PrintStream out = System.out;
		if (System.getenv("LAUNCH_LOG") != null) {
			ShadowLog.stream = out;
		}
		AppHost host = AppHost.start();
		try {
			out.println("Backend: " + host.backend.getBaseUrl());

			ActivityController<Activity> splash = host.launch();
			out.println("Launched " + describe(splash.get()));
			final Activity first = splash.get();

			// the start waits for the safety warning, a dialog of the config, or the next screen
			host.runUntil(() -> AppHost.showingDialog() != null || shadowOf(first).peekNextStartedActivity() != null || first.isFinishing(), STEP_MILLIS);
			Dialog dialog = AppHost.showingDialog();
			String title = dialog == null ? null : dialogTitle(dialog);
			if (dialog != null && shadowOf(first).peekNextStartedActivity() == null && host.clickDialogButton(StringResources.iagree)) {
				out.println("Dialog \"" + title + "\" shown; tapped \"" + host.app.getString(StringResources.iagree) + "\"");
				host.runUntil(() -> shadowOf(first).peekNextStartedActivity() != null || first.isFinishing() || otherDialog(dialog), STEP_MILLIS);
			}

			Intent next = shadowOf(first).getNextStartedActivity();
			Activity shown = first;
			if (next != null) {
				splash.pause();
				ActivityController<Activity> main = host.start(next);
				splash.stop().destroy();
				shown = main.get();
				out.println("Started " + describe(shown));
				host.runUntil(() -> false, SETTLE_MILLIS);
			} else {
				out.println("No next activity; " + first.getClass().getSimpleName() + (first.isFinishing() ? " finished" : " still shown"));
			}
			out.println("Services running: " + host.runningServices());

			out.println();
			out.println("Screen of " + shown.getClass().getName() + ":");
			AppHost.printViewTree(shown.getWindow().getDecorView(), out);
			Fragment content = shown instanceof FragmentActivity ? ((FragmentActivity) shown).getSupportFragmentManager().findFragmentById(ViewIds.content_frame) : null;
			if (content instanceof MapHomeFragment) {
				// the map draws nothing: its visible markers, by kind
				Map<String, Integer> kinds = new TreeMap<String, Integer>();
				for (Marker marker : ReflectionHelpers.<List<Marker>>getField(((SupportMapFragment) content.getChildFragmentManager().findFragmentById(ViewIds.map_frame)).getMap(), "markers")) {
					if (MapObjects.isVisible(marker)) {
						kinds.merge(String.valueOf(marker.getTitle()), 1, Integer::sum);
					}
				}
				out.println("Map markers: " + kinds);
			}
			Dialog onTop = AppHost.showingDialog();
			if (onTop != null) {
				out.println("Dialog on top:");
				AppHost.printViewTree(onTop.getWindow().getDecorView(), out);
			}
			File png = new File("target/screenshots/launch.png");
			AppHost.saveScreenshot(shown.getWindow().getDecorView(), png);
			out.println("Screenshot: " + png.getPath());
		} finally {
			host.stop();
		}
	}

	private static String dialogTitle(Dialog dialog) {
		View title = dialog.findViewById(dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
		return title instanceof TextView ? ((TextView) title).getText().toString() : "";
	}

	private static boolean otherDialog(Dialog seen) {
		Dialog now = AppHost.showingDialog();
		return now != null && now != seen;
	}

	private static String describe(Activity activity) throws PackageManager.NameNotFoundException {
		ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
		return activity.getClass().getName() + " (" + info.loadLabel(activity.getPackageManager()) + ")";
	}
}
