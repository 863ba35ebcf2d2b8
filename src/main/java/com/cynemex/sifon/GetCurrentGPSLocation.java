/*
 * Reads the last known fix from the first enabled provider that has one, GPS before network. It
 * asks each provider it queried for one fresh update, which is delivered on the main thread to
 * onLocationChanged. The coordinates are static, so every instance shares them, and each new
 * instance resets them to 0.0 first.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Takes the device's location fix from the GPS or network provider. The last fix is kept in the static
 * latitude and longitude (0.0 when there is none), and a fresh one is asked for to update them.
 */
public class GetCurrentGPSLocation implements LocationListener {
    public static double latitude;
    public static double longitude;
    public boolean canGetLocation;

    public GetCurrentGPSLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        latitude = 0.0;
        longitude = 0.0;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Set for any enabled provider, even when no fix is available yet.
                    canGetLocation = true;
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                        // The single update arrives later on the main looper and overwrites the
                        // shared coordinates through onLocationChanged.
                        locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location != null) {
            onLocationChanged(location);
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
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
