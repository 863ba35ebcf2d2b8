package com.cynemex.sifon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map for marking a customer's location. It opens at the "lat"/"lon" extras (the current fix) with
 * a marker there; tapping the map marks that point, sends it back as the local broadcast "latlon"
 * (String extras "lat" and "lon") and closes.
 */
public class Mapsmark extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapsmark);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng current = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")), Double.parseDouble(getIntent().getStringExtra("lon")));
        mMap.addMarker(new MarkerOptions().position(current));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(current, 16.0f));
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mMap.addMarker(new MarkerOptions().position(latLng));
                Intent intent = new Intent("latlon");
                intent.putExtra("lat", String.valueOf(latLng.latitude));
                intent.putExtra("lon", String.valueOf(latLng.longitude));
                LocalBroadcastManager.getInstance(Mapsmark.this).sendBroadcast(intent);
                finish();
            }
        });
    }
}
