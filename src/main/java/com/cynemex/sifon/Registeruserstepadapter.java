/*
 * Supplies the registration steps to the stepper layout. createStep builds a fresh fragment for
 * each position 0 to 3, in the order Registeruserfragcompanydetail, Registeruserfragaccdetail,
 * Registeruserfragadditionaldetails and Registeruserfragdocuments. getCount reports four to match
 * those cases, and getViewModel gives every step the same empty title.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class Registeruserstepadapter extends AbstractFragmentStepAdapter {

    Registeruserstepadapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
        Log.e("hello","hello");
    }

    @Override
    public Step createStep(int position) {
        switch (position) {
            case 0:
                final Bundle b = new Bundle();
                b.putInt(""+position,position);
                final Registeruserfragcompanydetail step = new Registeruserfragcompanydetail();
                return step;
            case 1:
                final Registeruserfragaccdetail step1 = new Registeruserfragaccdetail();
                return step1;
            case 2:
                Registeruserfragadditionaldetails step2=new Registeruserfragadditionaldetails();
                return step2;
            case 3:
                Registeruserfragdocuments step3=new Registeruserfragdocuments();
                return step3;
        }
        // Reached only for positions outside 0 to 3, which lie beyond the count of 4 returned
        // below.
        return null;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(int position) {
        return new StepViewModel.Builder(context)
                .setTitle("")
                .create();
    }

    @Override
    public int getCount() {
        return 4;
    }
}
