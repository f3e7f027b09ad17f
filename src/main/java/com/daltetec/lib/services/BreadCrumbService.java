/*
 * Runs as a started service that collects accurate GPS fixes while the device moves and uploads
 * them in batches. onCreate starts the Robospice manager, seeds lastLocation from LocationHelper
 * and subscribes to GPS updates. onLocationChanged filters each fix, appends accepted ones to
 * positions as comma-separated text and, once a batch is due, posts them with
 * BreadcrumbPostRequest. lastSampleTime, lastSendTime and positions carry state between updates.
 * onDestroy undoes the subscription and the manager start, and StartupManager's breadcrumb flag
 * follows the service lifecycle.
 */
package com.daltetec.lib.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.LocationUtils;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.location.LabeledValue;
import com.daltetec.lib.requests.BreadcrumbPostRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class BreadCrumbService extends Service implements LocationListener {

	private Location lastLocation;
	private Date lastSampleTime;
	private Date lastSendTime;
	private ArrayList<String> positions;
	private String appVersion;
	private LocationManager locationManager;

	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		// The manager must be started before onLocationChanged can submit; until then, batches are
		// held back.
		spiceManager.start(this);

		positions = new ArrayList<String>();

		// Both times start at creation, so the first sample needs 10 seconds after start and the
		// first timed send needs 50 seconds.
		lastSendTime = new Date();
		lastSampleTime = new Date();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Seeding gives isBetterLocation a reference fix to compare the first update against;
		// otherwise lastLocation stays null.
		if (LocationHelper.getInstance() != null
				&& LocationHelper.getInstance().getBestLastKnownLocation() != null) {
			lastLocation = LocationHelper.getInstance()
					.getBestLastKnownLocation();
		}

		// GPS only, with a 20000 ms minimum interval and a minimum distance of 0, so updates are
		// paced by time, not distance.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				20000, 0, this);
		
		// "X" stays as the version sent if the package lookup throws.
		appVersion = "X";
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (Exception e) {
			TNLog.info(e.getMessage());
		}

		StartupManager.getInstance().setBreadCrumbEnabled(true);
	}

	@Override
	public void onDestroy() {
		TNLog.info("BreadCrumbService.onDestroy");

		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}

		locationManager.removeUpdates(this);

		StartupManager.getInstance().setBreadCrumbEnabled(false);

		super.onDestroy();
	}

	@Override
    public void onLocationChanged(Location location) {
		// lastLocation advances for every better fix, even one that the accuracy, speed and
		// interval checks below then skip.
		if (location != null && LocationUtils.isBetterLocation(location, this.lastLocation)) {
            this.lastLocation = location;

            // Only GPS fixes that report an accuracy of 25 metres or less are sampled.
            if (location.getProvider().equals(LocationManager.GPS_PROVIDER)
                    && location.hasAccuracy() && location.getAccuracy() <= 25) {

                float speed = location.getSpeed();

				try {
					if (speed > 0) {
						Date now = new Date();
						// 10000 ms between samples; a moving fix that arrives sooner is not
						// recorded.
						long sampleInterval = 1000 * 10;
						if (now.getTime() - lastSampleTime.getTime() >= sampleInterval) {
							lastSampleTime = now;
							// Eleven comma-separated fields: latitude, longitude, speed, bearing,
							// four empty fields, provider, fix time in milliseconds and accuracy,
							// e.g. "45.1,-73.5,12.0,90.0,,,,,gps,123456,8.0".
							String positionElement = location.getLatitude() + ","
									+ location.getLongitude() + ","
									+ location.getSpeed() + ","
									+ location.getBearing() + ",,,,,"
									+ location.getProvider() + ","
									+ location.getTime() + ","
									+ location.getAccuracy();
							positions.add(positionElement);

							TNLog.info("BreadCrumb Service positions:"
									+ positionElement);

							// send after 5 samples or 50 seconds since the last send
							int minPositionsToSend = 5;
							int millisecondsToSend = 50000;
							if (positions.size() >= minPositionsToSend
									|| now.getTime()
											- lastSendTime.getTime() >= millisecondsToSend) {
								// If the manager is not started, nothing is sent and lastSendTime
								// stays put. positions then keep growing, and each later sample
								// retries the send.
								if (spiceManager.isStarted()) {
									lastSendTime = now;
									// The body is form-encoded as deviceid=<encoded
									// buuid>&positions=<encoded position>,<encoded position>.
									// Commas inside each position become %2C, so raw commas
									// separate only whole positions.
									String content = URLEncoder.encode(
											"deviceid", "UTF-8")
											+ "="
											+ URLEncoder.encode(UserSession
													.getInstance().getBuuid(),
													"UTF-8")
											+ "&"
											+ URLEncoder.encode("positions",
													"UTF-8") + "=";

									for (String position : positions) {
										content += URLEncoder.encode(position,
												"UTF-8") + ",";
									}
									// Drops the comma appended after the last position.
									if (content.endsWith(",")) {
										content = content.substring(0,
												content.length() - 1);
									}

									LabeledValue lv = new LabeledValue(
											positions.size(), content);

									TNLog.info("BreadCrumb Service sending data:"
											+ lv.label);

									BreadcrumbPostRequest request = new BreadcrumbPostRequest(
											lv, appVersion);

									// Submitted asynchronously; the listener only logs the
									// outcome.
									request.setPriority(100);
									spiceManager.execute(request,
											new BreadCrumbRequestListener(this, (byte) 0));

									// positions are dropped whether or not the request succeeds
									positions.clear();
								}
							}
						}
					}
				} catch (Exception e) {
					// Any exception in the block is logged and swallowed; if it is thrown before
					// clear(), the queued positions are kept for the next attempt.
					TNLog.info(e.getMessage());
				} 
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky: if the process is killed, the system does not recreate the service until
		// something starts it again.
		return START_NOT_STICKY;
	}
}
