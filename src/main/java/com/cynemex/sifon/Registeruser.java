package com.cynemex.sifon;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Placeholder: the screen is not written yet.
 */
public class Registeruser extends AppCompatActivity {
    public static ArrayList<String> compdetails = new ArrayList<>();
    public static ArrayList<String> accdetails = new ArrayList<>();
    public static ArrayList<String> addidetails = new ArrayList<>();
}
