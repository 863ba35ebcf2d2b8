package com.cynemex.sifon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

/**
 * Hosts the registration steps of a new permanent customer. The step data sits in static lists
 * that the step fragments share; the documents step uploads them.
 */
public class Registeruser extends AppCompatActivity implements StepperLayout.StepperListener {

    StepperLayout stepperLayout;
    public static ArrayList<String> compdetails;
    public static ArrayList<String> accdetails;
    public static ArrayList<String> addidetails;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registeruser);
        // The lists are recreated on every onCreate, which drops data left from an earlier
        // registration.
        compdetails = new ArrayList<>();
        accdetails = new ArrayList<>();
        addidetails = new ArrayList<>();
        stepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        stepperLayout.setAdapter(new Registeruserstepadapter(getSupportFragmentManager(), getApplicationContext()));
        stepperLayout.setCurrentStepPosition(0);
        stepperLayout.setListener(this);
    }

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
}
