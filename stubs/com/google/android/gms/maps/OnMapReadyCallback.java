// Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
// project, with only the members the app calls. It draws no map tiles: markers are drawn on a
// plain background at their place relative to the camera.
package com.google.android.gms.maps;

/**
 * Told when a map can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
