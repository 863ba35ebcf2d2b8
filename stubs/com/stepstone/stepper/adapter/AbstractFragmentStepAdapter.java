// Stand-in for the Android Material Stepper library (com.stepstone.stepper), written for this
// project, with only the members the app calls.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Supplies the steps of a {@link com.stepstone.stepper.StepperLayout}. Each step must be a support
 * Fragment; the stepper shows it through the given FragmentManager.
 */
public abstract class AbstractFragmentStepAdapter {

    private final FragmentManager fragmentManager;
    protected final Context context;
    /** Steps already created, by position, so each is created once. */
    private final SparseArray<Step> steps = new SparseArray<>();

    public AbstractFragmentStepAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    /** Creates the step for a position. */
    public abstract Step createStep(int position);

    public abstract int getCount();

    @NonNull
    public abstract StepViewModel getViewModel(int position);

    /** The step at a position, created on first use. */
    public Step findStep(int position) {
        Step step = steps.get(position);
        if (step == null) {
            step = createStep(position);
            steps.put(position, step);
        }
        return step;
    }

    /** The FragmentManager the steps are shown through. */
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
