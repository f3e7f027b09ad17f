package com.daltetec.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.MainActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapObjects;
import com.google.android.gms.maps.model.Marker;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.DurationInMillis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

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
		PhoneGeocoder.url = host.backend.getBaseUrl() + "/maps/api/geocode/json";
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
	 * The phone's geocoding service, registered for every run in robolectric.properties: it asks
	 * the replacement backend's geocoding endpoint and gives its results as the phone's Addresses
	 * (street; city, province and postal code; country).
	 */
	@Implements(Geocoder.class)
	public static class PhoneGeocoder {

		static volatile String url;

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
			return geocode("address=" + URLEncoder.encode(name, "UTF-8"), maxResults);
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			return geocode("latlng=" + latitude + "," + longitude, maxResults);
		}

		private static List<Address> geocode(String query, int maxResults) throws IOException {
			JsonNode results = JSON.readTree(new URL(url + "?" + query)).path("results");
			List<Address> found = new ArrayList<Address>();
			for (int i = 0; i < results.size() && found.size() < maxResults; i++) {
				Map<String, JsonNode> parts = new LinkedHashMap<String, JsonNode>();
				for (JsonNode component : results.get(i).path("address_components")) {
					parts.put(component.path("types").path(0).asText(), component);
				}
				Address address = new Address(Locale.getDefault());
				address.setLatitude(results.get(i).path("geometry").path("location").path("lat").asDouble());
				address.setLongitude(results.get(i).path("geometry").path("location").path("lng").asDouble());
				address.setLocality(parts.get("locality").path("long_name").asText());
				address.setAdminArea(parts.get("administrative_area_level_1").path("long_name").asText());
				address.setPostalCode(parts.get("postal_code").path("long_name").asText());
				address.setCountryCode(parts.get("country").path("short_name").asText());
				address.setCountryName(parts.get("country").path("long_name").asText());
				address.setAddressLine(0, parts.get("street_number").path("long_name").asText() + " " + parts.get("route").path("long_name").asText());
				address.setAddressLine(1, address.getLocality() + ", " + parts.get("administrative_area_level_1").path("short_name").asText() + " " + address.getPostalCode());
				address.setAddressLine(2, address.getCountryName());
				found.add(address);
			}
			return found;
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
	 * Whether the cache of the RoboSpice service holds data of the class under the key, however
	 * old; looks at the entry without reading it, so an entry being removed answers either way.
	 */
	public boolean cached(Class<?> type, Object cacheKey) {
		try {
			return ((SpiceService) services.get(TNSpiceService.class.getName()).get()).isDataInCache(type, cacheKey, DurationInMillis.ALWAYS_RETURNED);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
	 * As on a phone, the services that an earlier screen asked to stop are gone first: a stopped
	 * service's SpiceManager clears the RoboSpice service's queued notifications when it stops with
	 * a request of no cache key under way, and that must not take the new start's notifications.
	 */
	@SuppressWarnings("unchecked")
	public ActivityController<Activity> launch() throws ClassNotFoundException {
		runServices();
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
	 * The intent of the next activity of the given class the app started, passing over others it
	 * started before it (such as a flyout the map home opens on its own); null if there is none.
	 */
	public Intent nextStarted(Class<? extends Activity> cls) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	/** The intent of the next activity of this class the app starts, waiting up to 10 s. */
	public Intent started(Class<? extends Activity> cls) {
		Intent[] found = new Intent[1];
		runUntil(() -> (found[0] = nextStarted(cls)) != null, 10000);
		if (found[0] == null) {
			throw new AssertionError("no " + cls.getSimpleName() + " started");
		}
		return found[0];
	}

	/** The position of the list's row showing the text, or -1. */
	public static int rowWithText(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (hasText(list.getChildAt(i), text)) {
				return list.getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}

	/** Whether the view or one of its children shows the text. */
	public static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (hasText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Sends one touch event of a gesture that began at downTime. */
	public static void touch(View view, long downTime, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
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
	 * Stops the services still running and the backend. The process ends with them: the requests
	 * the RoboSpice service still runs are let finish first, so that none reaches into the app's
	 * singletons once the next test has started afresh.
	 */
	public void stop() {
		Service spice = services.get(TNSpiceService.class.getName()).get();
		List<ServiceController<? extends Service>> running = new ArrayList<ServiceController<? extends Service>>(services.values());
		services.clear();
		for (int i = running.size() - 1; i >= 0; i--) {
			try {
				running.get(i).destroy();
			} catch (RuntimeException e) {
				System.out.println("Stopping " + running.get(i).get().getClass().getName() + ": " + e);
			}
		}
		ExecutorService requests = ReflectionHelpers.getField(ReflectionHelpers.getField(
				ReflectionHelpers.getField(spice, "requestProcessor"), "requestRunner"), "executorService");
		try {
			requests.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		backend.stop();
	}

	// ---- the user's side: set-up through the backend's REST API, and the way in ----

	private static final ObjectMapper JSON = new ObjectMapper();

	/** The token of the user signUp signed in; rest sends it. */
	public String token;

	/**
	 * Signs up the user (a JSON object of User fields, e.g. {"email":...,"password":...}) through
	 * the backend's REST API and leaves the phone signed in as that user, the way the app keeps a
	 * sign-in. Call before launch. Returns the backend's user.
	 */
	public JsonNode signUp(String userJson) throws IOException {
		JsonNode data = rest("POST", "/users/signup", userJson);
		token = data.get("token").asText();
		app.getSharedPreferences("travelers_user_sp", Context.MODE_PRIVATE).edit()
				.putString("token", token)
				.putLong("token_expiration", data.get("expirationDate").asLong())
				.putLong("token_genrated", data.get("generatedDate").asLong())
				.putString("user", JSON.writeValueAsString(data.get("user"))).commit();
		return data.get("user");
	}

	/**
	 * One call to the backend's REST API (path under /rest), as the signed-up user if any; returns
	 * the answer's data, or throws with the server's message when it turns the call down.
	 */
	public JsonNode rest(String method, String path, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + "/rest" + path
				+ (token != null ? (path.contains("?") ? "&" : "?") + "oauth_token=" + token : "")).openConnection();
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		}
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		JsonNode answer;
		try {
			answer = JSON.readTree(in);
		} finally {
			in.close();
		}
		if (!answer.path("success").asBoolean()) {
			throw new IOException(method + " " + path + ": " + answer.path("message").asText());
		}
		return answer.get("data");
	}

	/**
	 * Launches the app, agrees to the safety warning and takes the MainActivity it starts to
	 * resumed.
	 */
	public MainActivity startMain() throws ClassNotFoundException {
		return (MainActivity) startMainScreen().get();
	}

	/**
	 * The same, keeping MainActivity's controller, to pause and resume it the way the system does
	 * around another screen.
	 */
	public ActivityController<Activity> startMainScreen() throws ClassNotFoundException {
		final Activity splash = launch().get();
		if (!runUntil(() -> showingDialog() != null, 20000) || !clickDialogButton(StringResources.iagree)) {
			throw new IllegalStateException("No safety warning to agree to");
		}
		if (!runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000)) {
			throw new IllegalStateException("The start reached no next screen");
		}
		return start(shadowOf(splash).getNextStartedActivity());
	}

	/**
	 * Opens the drawer and taps its row (0 home, 1 my trips, ... 6 notifications, ...).
	 */
	public void openDrawerRow(MainActivity main, final int row) {
		main.getSlidingMenu().showMenu();
		final ListView menu = (ListView) main.findViewById(ViewIds.menu_frame).findViewById(android.R.id.list);
		runUntil(() -> menu.getChildCount() > row, 5000);
		menu.performItemClick(menu.getChildAt(row), row, menu.getItemIdAtPosition(row));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Long-presses the view (a list row) and taps the item of the context menu it opens whose text
	 * is the given string resource. Returns false when the menu shows no such item.
	 */
	public boolean chooseFromContextMenu(View row, int textRes) {
		row.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog menu = showingDialog();
		ListView items = menu == null ? null : listIn(menu.getWindow().getDecorView());
		for (int i = 0; items != null && i < items.getCount(); i++) {
			if (app.getString(textRes).contentEquals(String.valueOf(items.getItemAtPosition(i)))) {
				items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
				shadowOf(Looper.getMainLooper()).idle();
				return true;
			}
		}
		return false;
	}

	/**
	 * The first visible marker on the map that the condition picks, or null.
	 */
	public static Marker marker(GoogleMap map, Predicate<Marker> which) {
		for (Marker marker : ReflectionHelpers.<List<Marker>>getField(map, "markers")) {
			if (MapObjects.isVisible(marker) && which.test(marker)) {
				return marker;
			}
		}
		return null;
	}

	/**
	 * Taps the middle of the marker's icon on the map's view, as a finger does.
	 */
	public static void tapMarker(View mapView, GoogleMap map, Marker marker) {
		Rect icon = MapObjects.iconBounds(marker, map.getProjection().toScreenLocation(marker.getPosition()), mapView.getContext(),
				Math.round(40 * mapView.getResources().getDisplayMetrics().density));
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, icon.centerX(), icon.centerY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// ---- the phone's shared storage and the camera app ----

	private PhoneMedia media;

	/**
	 * Mounts the phone's shared storage and puts in its media provider as far as handing a file to
	 * the camera app uses it (on SDK 35 the file is scanned into a content URI that stands for it).
	 */
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		media = Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
	}

	/**
	 * The file behind the media provider's content URI, where the camera app saves the photo.
	 */
	public File mediaFile(Uri uri) {
		return media.fileOf(uri);
	}

	/** The media provider of mountStorage: scan_file gives each file a content URI. */
	public static final class PhoneMedia extends ContentProvider {

		private final List<File> files = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public synchronized Bundle call(String method, String arg, Bundle extras) {
			if (!"scan_file".equals(method)) {
				return null;
			}
			files.add(new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
			return out;
		}

		synchronized File fileOf(Uri uri) {
			return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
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
