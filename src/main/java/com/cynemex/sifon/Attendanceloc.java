/*
 * Shows up to two punch locations on a map. onCreate copies the in and out coordinate pairs from
 * the launching intent into the parallel lists lat and lon. onMapReady later reads those lists,
 * places a marker for each pair and zooms to the last one.
 */
package com.cynemex.sifon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class Attendanceloc extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;

    ArrayList<String> lat;
    ArrayList<String> lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendanceloc);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        lat=new ArrayList<>();
        lon=new ArrayList<>();

        Intent i=getIntent();

        // A pair is kept only when both its latitude and longitude are non-null and non-empty,
        // which keeps lat and lon the same length. For example, with lati set and loni empty the
        // in pair is dropped and the out pair becomes index 0.
        if(i.getStringExtra("lati")!=null && !i.getStringExtra("lati").isEmpty() && i.getStringExtra("loni")!=null && !i.getStringExtra("loni").isEmpty())
        {
            lat.add(i.getStringExtra("lati"));
            lon.add(i.getStringExtra("loni"));
        }
        if(i.getStringExtra("lato")!=null && !i.getStringExtra("lato").isEmpty() && i.getStringExtra("lono")!=null && !i.getStringExtra("lono").isEmpty())
        {
            lat.add(i.getStringExtra("lato"));
            lon.add(i.getStringExtra("lono"));
        }
    }

    /**
     * Adds a marker for each punch location and moves the camera to the last one.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;


        for(int j=0;j<lon.size();j++)
        {
            // Whitespace-only latitudes are skipped. Any other value must parse as a double, or
            // parseDouble throws NumberFormatException.
            if(!lat.get(j).trim().isEmpty()) {
                LatLng sydney = new LatLng(Double.parseDouble(lat.get(j)), Double.parseDouble(lon.get(j)));

                mMap.addMarker(new MarkerOptions().position(sydney).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE)).alpha(0.7f));

                // Only the last index moves the camera, to zoom 12. With both punches present it
                // centres on the out punch, and if the last latitude was blank the camera does not
                // move.
                if (j == lon.size() - 1)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sydney, 12.0f));
            }
        }
    }
}
