// Stand-in for the Android Material Stepper library (com.stepstone.stepper), written for this
// project, with only the members the app calls.
package com.stepstone.stepper;

/**
 * Why a step cannot be left yet.
 */
public class VerificationError {

    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
