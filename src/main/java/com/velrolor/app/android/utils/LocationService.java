/*
 * Reads a one-time position from the last location known to the network or GPS provider when the
 * object is constructed. It checks runtime location permission, registers for updates on an
 * enabled provider, takes that provider's last known fix and then removes the updates again.
 * getLatitude and getLongitude hand back that fix, or 0.0 when none was found, and showGpsDialog
 * offers the system location settings.
 */
package com.velrolor.app.android.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.velrolor.app.android.main_ui.MenuScreen;

@SuppressLint("Registered")
public class LocationService extends Service implements LocationListener {
	/**
	 * Set only during construction; null when no provider had a last known fix.
	 */
	private Location lastLocation;
	private double latitude;
	private double longitude;
	/**
	 * True when either provider is enabled, even if no fix was obtained, so it does not promise
	 * real coordinates.
	 */
	private boolean providerAvailable = false;
	private final Context context;

	public LocationService(Context context) {
		this.context = context;
		startLocationUpdates();
	}

	private void startLocationUpdates() {
		// Below Android 6.0 permission is granted at install; from then on either fine or coarse
		// permission is enough. Without one, nothing is read and every field keeps its default.
		if( (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ) {
			try {
				LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
				boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				boolean networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				if( gpsProviderEnabled || networkProviderEnabled ) {
					this.providerAvailable = true;
					if( networkProviderEnabled ) {
						// Minimum interval 60,000 ms (1000 * 60) and minimum distance 10 m.
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60, 10, this);
						Log.d("Network", "Network");
						this.lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if( this.lastLocation != null ) {
							this.latitude = this.lastLocation.getLatitude();
							this.longitude = this.lastLocation.getLongitude();
						}
					}
					// GPS is only used when the network gave no location
					if( gpsProviderEnabled ) {
						if( this.lastLocation == null ) {
							locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60, 10, this);
							Log.d("GPS Enabled", "GPS Enabled");
							this.lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if( this.lastLocation != null ) {
								this.latitude = this.lastLocation.getLatitude();
								this.longitude = this.lastLocation.getLongitude();
							}
						}
					}
					// The position is read above, so the updates are not kept.
					locationManager.removeUpdates(this);
				}
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The listener callbacks ignore every event; the position comes only from the last known fixes
	 * read at construction.
	 */
	@Override
	public void onLocationChanged(Location location) {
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
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Re-reads from lastLocation when present, otherwise returns the stored value, which is 0.0 by
	 * default.
	 */
	public double getLatitude() {
		if( this.lastLocation != null ) {
			this.latitude = this.lastLocation.getLatitude();
		}
		return this.latitude;
	}

	public double getLongitude() {
		if( this.lastLocation != null ) {
			this.longitude = this.lastLocation.getLongitude();
		}
		return this.longitude;
	}

	public boolean isLocationAvailable() {
		return this.providerAvailable;
	}

	/**
	 * The Settings button opens the system location source settings through the given context;
	 * Cancel only closes the dialog.
	 */
	public void showGpsDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);
		alertDialog.setTitle(MenuScreen.config.getAppTitle());
		alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
