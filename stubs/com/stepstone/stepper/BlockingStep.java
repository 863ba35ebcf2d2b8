// Stand-in for the Android Material Stepper library (com.stepstone.stepper), written for this
// project, with only the members the app calls.
package com.stepstone.stepper;

import android.support.annotation.NonNull;

/**
 * A step that decides itself when the stepper moves on: the stepper waits until the step calls
 * the callback it was given.
 */
public interface BlockingStep extends Step {

    /** Next was pressed and {@link #verifyStep()} passed. */
    void onNextClicked(@NonNull StepperLayout.OnNextClickedCallback callback);

    /** Complete was pressed on the last step and {@link #verifyStep()} passed. */
    void onCompleteClicked(@NonNull StepperLayout.OnCompleteClickedCallback callback);

    /** Back was pressed. */
    void onBackClicked(@NonNull StepperLayout.OnBackClickedCallback callback);
}
