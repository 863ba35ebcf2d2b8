/*
 * Shows the dealer login layout. Back opens Index1 and finishes this activity, removing it from
 * the back stack.
 */
package com.cynemex.sifon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DealerLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_login);
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DealerLogin.this, Index1.class);
        startActivity(intent);
        finish();
    }
}
