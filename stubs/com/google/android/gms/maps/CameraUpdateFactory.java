// Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
// project, with only the members the app calls. It draws no map tiles: markers are drawn on a
// plain background at their place relative to the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes camera moves.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres on a point at a zoom level (0 shows the whole world in 256 dp). */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
