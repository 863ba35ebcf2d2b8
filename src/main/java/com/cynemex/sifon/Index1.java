/*
 * Shows a start screen with four tappable layouts. Each one opens a different activity: about,
 * contact, dealer login and employee login (LogRegact). Every click handler starts its target and
 * then finishes this activity, so pressing Back in the target does not return here.
 */
package com.cynemex.sifon;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

public class Index1 extends AppCompatActivity {
    LinearLayout ll1,ll2,ll3,ll4;

    TextView tv1,tv2,tv3,tv4;

    /**
     * These two fields are set here, with hasfragment false and currentpage "index", and no code
     * in this file reads them.
     */
    Boolean hasfragment = false;
    String currentpage = "index";
    /**
     * RequiresApi marks onCreate as needing KITKAT or newer for lint checks; it does not change
     * behaviour at runtime.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index1);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        ll4 = findViewById(R.id.ll4);
        // The four text views are looked up here, but the click listeners are attached only to the
        // layouts ll1 to ll4.
        tv1 = findViewById(R.id.tvabout);
        tv2 = findViewById(R.id.tvcontact);
        tv3 = findViewById(R.id.tvdealer);
        tv4 = findViewById(R.id.tvemployee);
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), About_Us.class);
                startActivity(i);
                // finish() right after startActivity removes this screen from the task, and the
                // other three handlers do the same.
                finish();
            }
        });
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), Contact_Us.class);
                startActivity(i);
                finish();
            }
        });

        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), DealerLogin.class);
                startActivity(i);
                finish();
            }
        });
        ll4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), LogRegact.class);
                startActivity(i);
                finish();
            }
        });

    }



}
