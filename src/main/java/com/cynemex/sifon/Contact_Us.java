/*
 * Shows a contact screen, and its image tap and the back key both do the same thing: open Index1
 * and finish this activity.
 */
package com.cynemex.sifon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class Contact_Us extends AppCompatActivity {

    ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact__us);

        img=findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Contact_Us.this,Index1.class));
                // finish drops this screen, so it is not left under Index1.
                finish();

            }
        });
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Contact_Us.this,Index1.class));
        finish();
    }
}
