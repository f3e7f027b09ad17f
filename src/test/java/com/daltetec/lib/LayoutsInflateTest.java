/*
 * Checks by reflection that the int constants of Layouts and of four id holders still point at the
 * resources they are named after, and that each layout in Layouts inflates under Robolectric. The
 * first test gathers the layouts into a sorted map and inflates each one in its own short-lived
 * activity. It collects the failures instead of stopping at the first one, so one run reports them
 * all. The second test reads each held number back from the resources as a type and entry name and
 * compares that with the holder's type and the field's name.
 */
package com.daltetec.lib;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Inflates every layout that Layouts names. Each layout gets a fresh FragmentActivity, whose
 * inflater handles the map fragment tags; the inflater is themed with the application theme so
 * that widgets.Switch finds its switchStyle.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

	@Test
	public void everyLayoutInflates() throws IllegalAccessException {
		// A TreeMap keeps the layouts sorted by name, so failures are reported in the same
		// alphabetical order on every run.
		Map<String, Integer> layouts = new TreeMap<String, Integer>();
		for (Field field : Layouts.class.getFields()) {
			// Only static int fields count as layouts; any other public member of Layouts is
			// skipped.
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
				layouts.put(field.getName(), field.getInt(null));
			}
		}
		// Without this check, a Layouts class in which reflection finds nothing would let the test
		// pass without inflating anything.
		assertTrue("Layouts holds no layout", !layouts.isEmpty());

		List<String> failures = new ArrayList<String>();
		for (Map.Entry<String, Integer> layout : layouts.entrySet()) {
			// Each layout gets a new activity, so fragments or state left by one inflation cannot
			// affect the next.
			ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
			try {
				LayoutInflater inflater = controller.get().getLayoutInflater()
						.cloneInContext(new ContextThemeWrapper(controller.get(), R.style.CustomTheme));
				// The inflated view has no parent, so it is only built and never attached.
				if (inflater.inflate(layout.getValue(), null) == null) {
					failures.add(layout.getKey() + ": inflate returned null");
				} else if (!RuntimeEnvironment.getApplication().getResources()
						.getResourceEntryName(layout.getValue()).equals(layout.getKey())) {
					// Reported when the number behind a field resolves to a layout of another
					// name, for example field main resolving to layout/other.
					failures.add(layout.getKey() + ": the id names layout/"
							+ RuntimeEnvironment.getApplication().getResources().getResourceEntryName(layout.getValue()));
				}
			} catch (RuntimeException | Error e) {
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				// Errors are caught as well as runtime exceptions, so one broken layout cannot end
				// the loop; the whole stack trace goes into the report.
				failures.add(layout.getKey() + ": " + trace);
			} finally {
				// Runs in finally, so the activity is torn down even when inflation throws.
				controller.pause().stop().destroy();
			}
		}
		if (!failures.isEmpty()) {
			// Gives a count such as "2 of 40 layouts do not inflate:" followed by one line per
			// failure.
			fail(failures.size() + " of " + layouts.size() + " layouts do not inflate:\n" + String.join("\n", failures));
		}
	}

	/**
	 * The holders give resource ids as numbers; public.xml pins them, so each must still name the
	 * resource of its own name and type.
	 */
	@Test
	public void everyHeldIdNamesItsResource() throws IllegalAccessException {
		android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
		List<String> failures = new ArrayList<String>();
		// Holders and types are parallel arrays: index i pairs a holder class with the resource
		// type its fields must name.
		Class<?>[] holders = {ViewIds.class, DrawableIds.class, Styles.class, Dimens.class};
		String[] types = {"id", "drawable", "style", "dimen"};
		for (int i = 0; i < holders.length; i++) {
			for (Field field : holders[i].getFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
					int id = field.getInt(null);
					try {
						String name = resources.getResourceTypeName(id) + "/"
								+ resources.getResourceEntryName(id).replace('.', '_');
						if (!name.equals(types[i] + "/" + field.getName())) {
							failures.add(holders[i].getSimpleName() + "." + field.getName() + " names " + name);
						}
					} catch (android.content.res.Resources.NotFoundException e) {
						// getResourceTypeName throws NotFoundException when the number names no
						// resource in this app.
						failures.add(holders[i].getSimpleName() + "." + field.getName() + " names nothing");
					}
				}
			}
		}
		assertTrue(String.join("\n", failures), failures.isEmpty());
	}
}
