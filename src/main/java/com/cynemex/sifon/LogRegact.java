/*
 * Hosts the login and registration screens in one full-screen, portrait activity, choosing
 * Register when the launching intent carries "frag" equal to "reg" and Login otherwise. It also
 * receives Razorpay's payment callbacks and forwards them to the Register fragment shown in
 * R.id.framemain.
 */
package com.cynemex.sifon;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.razorpay.PaymentResultListener;

public class LogRegact extends AppCompatActivity implements PaymentResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.logregact);
        Intent intent = getIntent();
        // A fragment is placed only on a fresh start; when savedInstanceState exists the fragment
        // manager restores the fragment already in framemain, and replacing it here would discard
        // that restored one.
        if(savedInstanceState==null && intent!=null && intent.getStringExtra("frag")!=null && intent.getStringExtra("frag").equals("reg")){
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.framemain,new Register()).commitAllowingStateLoss();
        }
        else if (savedInstanceState==null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.framemain,new Login()).commitAllowingStateLoss();
        }
    }

    /**
     * Razorpay Checkout reports to the activity; Register, which opens it, gets the result.
     */
    @Override
    public void onPaymentSuccess(String s) {
        ((Register) getSupportFragmentManager().findFragmentById(R.id.framemain)).onPaymentSuccess(s);
    }

    /**
     * Forwards the error code and message unchanged; like the success path, the cast requires
     * Register to be the fragment in framemain at that moment.
     */
    @Override
    public void onPaymentError(int i, String s) {
        ((Register) getSupportFragmentManager().findFragmentById(R.id.framemain)).onPaymentError(i, s);
    }
}
