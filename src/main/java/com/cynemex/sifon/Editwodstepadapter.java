/*
 * Supplies the four fragments of the edit flow to a stepstone StepperLayout in order: company
 * details, account details, additional details and documents. The count and the switch must be
 * changed together.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class Editwodstepadapter extends AbstractFragmentStepAdapter {

    Editwodstepadapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
    }

    @Override
    public Step createStep(int position) {
        switch (position) {
            case 0:
                return new Editwodcompanydetails();
            case 1:
                return new Editwodaccountdetails();
            case 2:
                return new Editwodadditionaldetails();
            case 3:
                return new Editwoddocuments();
        }
        return null;
    }



    @Override
    public int getCount() {
        return 4;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(int position) {
        // Every step gets an empty title.
        return new StepViewModel.Builder(context)
                .setTitle("")
                .create();
    }
}
