/*
 * Wraps the system LocationManager taken from the activity to read a position and drive GPS
 * updates. Reading prefers a GPS fix over a network one, and the dialog sends the user to the
 * location settings. The listener callbacks are empty, so positions reach callers only through
 * getLastKnownLocation, never through updates. _getLocation registers this same object and
 * stopUsingGPS removes it, so each registration is undone by one stop.
 */
package com.evvorio.hydroalarme.vtest.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Dernière position connue (GPS, sinon réseau) et demande de mises à jour GPS.
 */
public class GPSTracker implements LocationListener {

	private final Activity activity;
	private final LocationManager locationManager;

	public GPSTracker(Activity activity) {
		this.activity = activity;
		this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean isGPSEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Null when neither GPS nor network has a fix.
	 */
	public Location getLastKnownLocation() {
		// GPS is asked first; the network fix is read only when GPS has none, even if it would be
		// newer.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	public void _getLocation() {
		// At most one update a minute (60000 ms) and only after 10 m of movement.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	public void buildAlertMessageNoGps() {
		new AlertDialog.Builder(activity)
				.setMessage("Le GPS est désactivé. Voulez-vous l'activer ?")
				.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The settings screen reports nothing back, so whether GPS was turned on
						// has to be read again with isGPSEnabled afterwards.
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Non", null)
				.show();
	}

	@Override
	public void onLocationChanged(Location location) {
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
}
