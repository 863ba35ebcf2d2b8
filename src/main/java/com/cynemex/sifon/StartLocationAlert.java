/*
 * settingsrequest reads the two location providers from LocationManager and returns at once if
 * either is enabled, so the dialog appears only when both are off. Otherwise it shows a dialog
 * whose positive button opens the system location settings screen and whose negative button just
 * closes it.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * When neither the GPS nor the network location provider is on, asks the user to turn location on, and
 * opens the location settings if they agree.
 */
public class StartLocationAlert {
    Activity activity;

    public StartLocationAlert(Activity activity) {
        this.activity = activity;
    }

    public void settingsrequest() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough: GPS off with network on still returns without a dialog.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Location is turned off. Turn it on to continue.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing here learns whether the user turned location on; the next call
                        // checks the providers again.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
