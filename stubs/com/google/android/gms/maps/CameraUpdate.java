// Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
// project, with only the members the app calls. It draws no map tiles: markers are drawn on a
// plain background at their place relative to the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move: where the map centres and how far it zooms.
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
