/*
 * Hosts a multi-step edit flow in a StepperLayout driven by Editwodstepadapter, starting at the
 * first step with this activity as its listener. id, compdetails, accdetails and addidetails are
 * static, so they are shared process-wide and replaced on each onCreate.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

public class Editwod extends AppCompatActivity implements StepperLayout.StepperListener {

    StepperLayout stepperLayout;
    View view;
    Activity activity;
    FragmentActivity fragmentActivity;
    static String id = "";
    public static ArrayList<String> compdetails;
    public static ArrayList<String> accdetails;
    public static ArrayList<String> addidetails;
    public static ArrayList<String> documents;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editwod);
        Intent intent =getIntent();
        // id becomes null if the intent carries no "id" extra.
        id=intent.getStringExtra("id");
        compdetails = new ArrayList<>();
        accdetails = new ArrayList<>();
        addidetails = new ArrayList<>();
        stepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        stepperLayout.setAdapter(new Editwodstepadapter(getSupportFragmentManager(), getApplicationContext()));
        stepperLayout.setCurrentStepPosition(0);
        stepperLayout.setListener(this);
    }

    /**
     * The stepper listener callbacks are empty, so completion, verification errors, step changes
     * and return trigger no action here.
     */
    @Override
    public void onCompleted(View completeButton) {

    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public void onReturn() {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
}
