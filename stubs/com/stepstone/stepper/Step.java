// Stand-in for the Android Material Stepper library (com.stepstone.stepper), written for this
// project, with only the members the app calls.
package com.stepstone.stepper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One page of a {@link StepperLayout}. Steps are support Fragments.
 */
public interface Step {

    /**
     * Asked when Next or Complete is pressed on this step.
     *
     * @return null to let the stepper go on, or the error that stops it
     */
    @Nullable
    VerificationError verifyStep();

    /** Called when this step becomes the one shown. */
    void onSelected();

    /** Called with the error {@link #verifyStep()} returned. */
    void onError(@NonNull VerificationError error);
}
