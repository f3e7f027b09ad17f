package com.daltetec.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.services.TNSpiceService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import backend.BackendServer;

/**
 * The phone around the app, under Robolectric: the replacement backend of stubs/backend on a free
 * loopback port (the app finds it through the "app_config" preferences, key url_base), a location
 * provider with a fix, the RoboSpice service bound the way the system binds it, the services the
 * app starts created and started, and a main looper that runs while the background threads work.
 */
public final class AppHost {

	/** Where the host's location provider says the phone is, unless LAUNCH_LOCATION=lat,lng in the environment says otherwise. */
	private static final double[] DEFAULT_LOCATION = { 43.6532, -79.3832 };

	public final BackendServer backend;
	public final Application app;

	/** Running services by class name: the bound TNSpiceService and every one the app started. */
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
	private int startId = 0;

	private AppHost(BackendServer backend) {
		this.backend = backend;
		this.app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the backend and sets up the phone; launch the app afterwards.
	 */
	public static AppHost start() throws IOException {
		AppHost host = new AppHost(new BackendServer().start(0));
		host.freshProcess();
		host.app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
				.putString("url_base", host.backend.getBaseUrl())
				.putString("url_s3", host.backend.getS3Url()).commit();
		host.giveLocation();
		host.bindSpiceService();
		return host;
	}

	/**
	 * The app starts in a new process: its singletons left by an earlier test in this JVM, which
	 * hold that test's application, are dropped the way the app drops them itself.
	 */
	private void freshProcess() {
		if (!StartupManager.isInstanceNull()) {
			StartupManager.getInstance().stopServices(app);
		} else {
			LocationHelper.resetInstance();
			UserSession.reset();
			AppConfig.resetInstance();
		}
	}

	private void giveLocation() {
		double[] latLng = DEFAULT_LOCATION;
		String property = System.getenv("LAUNCH_LOCATION");
		if (property != null && property.contains(",")) {
			String[] parts = property.split(",");
			latLng = new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		}
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadowManager = shadowOf(locationManager);
		shadowManager.setLocationEnabled(true);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowManager.setProviderEnabled(provider, true);
			Location fix = new Location(provider);
			fix.setLatitude(latLng[0]);
			fix.setLongitude(latLng[1]);
			fix.setAccuracy(LocationManager.GPS_PROVIDER.equals(provider) ? 10f : 50f);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowManager.setLastKnownLocation(provider, fix);
		}
	}

	/**
	 * Creates TNSpiceService and answers every bindService for it with its binder, as the system
	 * does for a service declared in the manifest.
	 */
	private void bindSpiceService() {
		Intent intent = new Intent(app, TNSpiceService.class);
		ServiceController<TNSpiceService> controller = Robolectric.buildService(TNSpiceService.class, intent).create();
		services.put(TNSpiceService.class.getName(), controller);
		// on a phone unbindService calls no onServiceDisconnected (that tells of a crashed service)
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, TNSpiceService.class),
				controller.get().onBind(intent));
	}

	/**
	 * Creates (once) and starts each service the app asked to start, and destroys the ones it
	 * asked to stop.
	 */
	@SuppressWarnings("unchecked")
	public void runServices() {
		ShadowApplication shadowApp = shadowOf(app);
		Intent intent;
		while ((intent = shadowApp.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				try {
					controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException("No service class " + name, e);
				}
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, ++startId);
		}
		while ((intent = shadowApp.getNextStoppedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.remove(name);
			if (controller != null) {
				controller.destroy();
			}
		}
	}

	/**
	 * The services running now, by class name.
	 */
	public List<String> runningServices() {
		return new ArrayList<String>(services.keySet());
	}

	/**
	 * Runs the main looper (its clock kept with the wall clock) and the started services until the
	 * condition holds or the time is up; returns whether it holds.
	 */
	public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			runServices();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return condition.getAsBoolean();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
	}

	/**
	 * Builds the activity that the package manager names for MAIN/LAUNCHER and takes it to resumed.
	 */
	@SuppressWarnings("unchecked")
	public ActivityController<Activity> launch() throws ClassNotFoundException {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("No MAIN/LAUNCHER activity in the manifest");
		}
		String name = found.get(0).activityInfo.name;
		intent.setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup();
	}

	/**
	 * Takes a started activity to resumed from the intent it was started with.
	 */
	@SuppressWarnings("unchecked")
	public ActivityController<Activity> start(Intent intent) throws ClassNotFoundException {
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * The dialog the user sees now, if any.
	 */
	public static Dialog showingDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Clicks the button of the alert dialog shown now whose text is the given string resource, as
	 * the user taps it. Returns false when no shown alert has such a button.
	 */
	public boolean clickDialogButton(int textRes) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return false;
		}
		String text = app.getString(textRes);
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
			android.widget.Button button = dialog.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
				button.performClick();
				// the dialog hands the click to its listener through the main looper
				shadowOf(Looper.getMainLooper()).idle();
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops the services still running and the backend.
	 */
	public void stop() {
		List<ServiceController<? extends Service>> running = new ArrayList<ServiceController<? extends Service>>(services.values());
		services.clear();
		for (int i = running.size() - 1; i >= 0; i--) {
			try {
				running.get(i).destroy();
			} catch (RuntimeException e) {
				System.out.println("Stopping " + running.get(i).get().getClass().getName() + ": " + e);
			}
		}
		backend.stop();
	}

	// ---- what the screen shows ----

	/**
	 * Prints each view that is not gone: class, id and its name, bounds on the screen, text; an
	 * invisible one (the closed sliding menu) is marked hidden.
	 */
	public static void printViewTree(View view, PrintStream out) {
		printView(view, "", out);
	}

	private static void printView(View view, String indent, PrintStream out) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName().isEmpty() ? view.getClass().getName() : view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			line.append(" id=0x").append(Integer.toHexString(view.getId()));
			String name = idName(view.getResources(), view.getId());
			if (name != null) {
				line.append(" (").append(name).append(')');
			}
		}
		line.append(" [").append(at[0]).append(',').append(at[1]).append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append(']');
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				line.append(" text=\"").append(text.toString().replace("\n", "\\n")).append('"');
			}
		}
		if (view.getVisibility() == View.INVISIBLE) {
			line.append(" (hidden)");
		}
		out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printView(group.getChildAt(i), indent + "  ", out);
			}
		}
	}

	private static String idName(Resources resources, int id) {
		try {
			return resources.getResourceName(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/**
	 * Draws the view (a window's decor view) into a PNG file.
	 */
	public static void saveScreenshot(View root, File file) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
