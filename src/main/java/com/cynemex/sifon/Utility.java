/*
 * Inflates the menu layout, wires its single row and the BACK key, and sets the activity title.
 * Each move is a replace transaction on R.id.framehome with no back-stack entry, so the system
 * back stack never returns here. Utilityshiftview's BACK handler builds a new Utility instead.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Admin's master-data menu (drawer entry utility). Its one entry puts the shift list into
 * R.id.framehome.
 */
public class Utility extends Fragment {
    View view;
    LinearLayout linshift;
    Activity activity;
    FragmentActivity fragmentActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or the cast throws ClassCastException; both fields
        // hold the same object, kept as two types.
        fragmentActivity = (FragmentActivity) context;
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.utility, container, false);
        // The view holds focus so that the key listener receives BACK, which goes to the dashboard.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press triggers one replace; the matching
                // ACTION_UP falls through and returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Homefragment()).commit();
                    return true;
                }
                return false;
            }
        });
        activity.setTitle("Utility");
        linshift = view.findViewById(R.id.linshift);
        linshift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh fragment is built on each tap, so the shift list loads from the server
                // every time it opens.
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Utilityshiftview()).commit();
            }
        });
        return view;
    }
}
