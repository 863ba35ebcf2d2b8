/*
 * Callers reach the queue through getInstance, which builds the one instance on its first call;
 * later calls ignore their context argument. Each request added goes straight onto that shared
 * queue.
 */
package com.cynemex.sifon;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, built on the application context.
 */
public class Singleton {
    private static Singleton instance;
    private final RequestQueue requestQueue;

    private Singleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two queues.
     */
    public static synchronized Singleton getInstance(Context context) {
        if (instance == null) {
            instance = new Singleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
