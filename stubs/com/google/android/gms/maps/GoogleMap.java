// Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
// project, with only the members the app calls. It draws no map tiles: markers are drawn on a
// plain background at their place relative to the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map's markers and camera, drawn by the view of the {@link SupportMapFragment} it came from.
 */
public final class GoogleMap {

    /**
     * Told where the map was tapped.
     */
    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    private final StandInMapView view;
    final List<MarkerOptions> markers = new ArrayList<>();
    CameraUpdate camera = new CameraUpdate(new LatLng(0, 0), 0f);
    OnMapClickListener clickListener;

    GoogleMap(StandInMapView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    /** Moves the camera; the stand-in moves it at once. */
    public void animateCamera(CameraUpdate update) {
        camera = update;
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }
}
