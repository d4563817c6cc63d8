/*
 * Keeps the location service registered with the system LocationManager for the GPS and network
 * providers, fills the shared static fix from a provider's cached location, and pushes every new
 * fix to receivers in the same process. The following flag ties onStartCommand to onDestroy: it
 * stops a repeated start from registering again, and it tells onDestroy whether updates must be
 * removed.
 */
package com.lorvotor.geolocalisation;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvotor.framework.utiles.PLog;

/**
 * Follows the device location through the GPS and network providers while started. Each fix
 * is kept in currentUserLocation and broadcast locally as "Location_action" with the "Latitude" and
 * "Longitude" double extras. Without the location permission it logs and does nothing.
 */
public class PLocationService extends Service implements LocationListener {

	private static final String TAG = "PLocationService";
	private static final String LOCATION_ACTION = "Location_action";
	private static final String EXTRA_LATITUDE = "Latitude";
	private static final String EXTRA_LONGITUDE = "Longitude";
	/**
	 * The provider calls back at most about every ten seconds, and only after a move of about ten
	 * metres.
	 */
	private static final long MIN_TIME_MS = 10000;
	private static final float MIN_DISTANCE_M = 10;

	/** The last known fix, null until there is one. */
	public static Location currentUserLocation;

	private LocationManager locationManager;
	private boolean following = false;

	@Override
	public IBinder onBind(Intent intent) {
		// The service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A later start tries again only when no provider could be registered before.
		if (!following) {
			startUpdates();
		}
		// If the process is killed, the system does not recreate the service until something
		// starts it again.
		return START_NOT_STICKY;
	}

	private void startUpdates() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
		for (String provider : providers) {
			// The code skips any provider the device lacks, because asking an unknown provider for
			// updates throws.
			if (!locationManager.getAllProviders().contains(provider)) {
				continue;
			}
			try {
				locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
				// The flag is set after the first provider registers, so onDestroy unregisters
				// even if the second provider fails.
				following = true;
				Location last = locationManager.getLastKnownLocation(provider);
				// Only the first cached fix is used. GPS is tried first, so its cached fix is used
				// over the network one.
				if (last != null && currentUserLocation == null) {
					onLocationChanged(last);
				}
			} catch (SecurityException e) {
				// The exception is caught for each provider, so the loop goes on to the next one.
				PLog.e(TAG, "no location permission for " + provider, e);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The fix is kept in a static field, so other code can read it without binding, and it
		// outlives this instance.
		currentUserLocation = location;
		Intent intent = new Intent(LOCATION_ACTION);
		intent.putExtra(EXTRA_LATITUDE, location.getLatitude());
		intent.putExtra(EXTRA_LONGITUDE, location.getLongitude());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		if (locationManager != null && following) {
			// One removeUpdates call unregisters this listener from every provider.
			locationManager.removeUpdates(this);
		}
		following = false;
		super.onDestroy();
	}
}
