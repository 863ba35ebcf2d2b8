package com.cynemex.sifon;

import android.support.v7.app.AppCompatActivity;

/**
 * Placeholder: the screen is not written yet.
 */
public class Mapsmark extends AppCompatActivity {
}
