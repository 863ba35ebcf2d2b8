/*
 * Runs once per process before any activity. It turns off Volley debug logging, initializes
 * Firebase with this application and sets the upload service namespace.
 */
package com.cynemex.sifon;

import android.app.Application;

import com.android.volley.VolleyLog;
import com.google.firebase.FirebaseApp;

import net.gotev.uploadservice.UploadService;

public class Appclass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        VolleyLog.DEBUG = false;

        FirebaseApp.initializeApp(this);
        UploadService.NAMESPACE = "com.cynemex.sifon";
    }

}
