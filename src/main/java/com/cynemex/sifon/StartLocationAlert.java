package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Asks the user to turn location on, and opens the location settings if they agree.
 */
public class StartLocationAlert {
    Activity activity;

    public StartLocationAlert(Activity activity) {
        this.activity = activity;
    }

    public void settingsrequest() {
        new AlertDialog.Builder(activity)
                .setMessage("Location is turned off. Turn it on to continue.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
