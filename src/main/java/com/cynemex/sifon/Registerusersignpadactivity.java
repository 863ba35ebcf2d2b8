/*
 * Hosts the signature pad screen by putting a new Registerusersignpad into its frame on creation.
 * It commits even after state is saved instead of throwing.
 */
package com.cynemex.sifon;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Registerusersignpadactivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registerusersignpadactivity);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameregisterusersignpad,new Registerusersignpad()).commitAllowingStateLoss();
    }
}
