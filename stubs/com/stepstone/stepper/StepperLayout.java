// Stand-in for the Android Material Stepper library (com.stepstone.stepper), written for this
// project, with only the members the app calls.
package com.stepstone.stepper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

/**
 * Shows the adapter's steps one at a time above a bar with Back, Next and Complete buttons
 * (Complete replaces Next on the last step). Each step fragment is added to a container inside
 * this layout when first shown and is then only hidden and shown again, so it keeps its views
 * and entered values.
 */
public class StepperLayout extends LinearLayout {

    /**
     * Told what happens in the stepper.
     */
    public interface StepperListener {

        /** The last step was completed. */
        void onCompleted(View completeButton);

        /** A step's verifyStep returned an error. */
        void onError(VerificationError verificationError);

        /** A step became the one shown. */
        void onStepSelected(int newStepPosition);

        /** Back was taken on the first step. */
        void onReturn();
    }

    /**
     * Given to {@link BlockingStep#onNextClicked}; the step calls it when it may be left.
     */
    public class OnNextClickedCallback {

        private final int from;

        private OnNextClickedCallback(int from) {
            this.from = from;
        }

        /** Shows the next step, unless the stepper has already left the step this came from. */
        public void goToNextStep() {
            if (from == currentStepPosition) {
                showStep(from + 1);
            }
        }
    }

    /**
     * Given to {@link BlockingStep#onCompleteClicked}; the step calls it when the stepper is done.
     */
    public class OnCompleteClickedCallback {

        /** Reports completion to the listener. */
        public void complete() {
            if (listener != null) {
                listener.onCompleted(completeButton);
            }
        }
    }

    /**
     * Given to {@link BlockingStep#onBackClicked}; the step calls it to go back.
     */
    public class OnBackClickedCallback {

        private final int from;

        private OnBackClickedCallback(int from) {
            this.from = from;
        }

        /** Shows the previous step, or reports onReturn when the step is the first. */
        public void goToPrevStep() {
            if (from != currentStepPosition) {
                return;
            }
            if (from == 0) {
                if (listener != null) {
                    listener.onReturn();
                }
            } else {
                showStep(from - 1);
            }
        }
    }

    private static final String TAG_PREFIX = "com.stepstone.stepper.step:";

    private final FrameLayout container;
    private final Button backButton;
    private final Button nextButton;
    private final Button completeButton;
    private final TextView progressText;

    private AbstractFragmentStepAdapter adapter;
    /** Which positions' fragments have been added to the container. */
    private boolean[] added;
    private int currentStepPosition = -1;
    private StepperListener listener;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        backButton.setText("Back");
        progressText = new TextView(context);
        progressText.setGravity(Gravity.CENTER);
        nextButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        nextButton.setText("Next");
        completeButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        completeButton.setText("Complete");
        completeButton.setVisibility(GONE);
        bar.addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(progressText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(completeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
        completeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onComplete();
            }
        });
    }

    /**
     * Sets the steps and shows the first one.
     */
    public void setAdapter(@NonNull AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        added = new boolean[adapter.getCount()];
        currentStepPosition = -1;
        // Step fragments restored after the activity was re-created belong to the container of
        // the previous layout, whose generated id no longer exists. They are removed before they
        // look for it, and the steps are created anew.
        FragmentManager fm = adapter.getFragmentManager();
        FragmentTransaction removal = fm.beginTransaction();
        boolean stale = false;
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != null && fragment.getTag() != null && fragment.getTag().startsWith(TAG_PREFIX)) {
                removal.remove(fragment);
                stale = true;
            }
        }
        if (stale) {
            removal.commitNowAllowingStateLoss();
        }
        showStep(0);
    }

    /**
     * Shows the step at a position.
     */
    public void setCurrentStepPosition(int currentStepPosition) {
        if (currentStepPosition != this.currentStepPosition) {
            showStep(currentStepPosition);
        }
    }

    public void setListener(@NonNull StepperListener listener) {
        this.listener = listener;
    }

    private void showStep(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        FragmentTransaction transaction = adapter.getFragmentManager().beginTransaction();
        if (currentStepPosition >= 0 && currentStepPosition != position && added[currentStepPosition]) {
            transaction.hide((Fragment) adapter.findStep(currentStepPosition));
        }
        Step step = adapter.findStep(position);
        if (added[position]) {
            transaction.show((Fragment) step);
        } else {
            transaction.add(container.getId(), (Fragment) step, TAG_PREFIX + position);
            added[position] = true;
        }
        transaction.commitAllowingStateLoss();
        currentStepPosition = position;
        updateBar();
        step.onSelected();
        if (listener != null) {
            listener.onStepSelected(position);
        }
    }

    private void updateBar() {
        int count = adapter.getCount();
        boolean last = currentStepPosition == count - 1;
        nextButton.setVisibility(last ? GONE : VISIBLE);
        completeButton.setVisibility(last ? VISIBLE : GONE);
        String progress = (currentStepPosition + 1) + " / " + count;
        CharSequence title = adapter.getViewModel(currentStepPosition).getTitle();
        progressText.setText(TextUtils.isEmpty(title) ? progress : title + " (" + progress + ")");
    }

    /**
     * Asks the shown step to verify itself; on an error tells the step and the listener.
     *
     * @return the shown step when it passed, else null
     */
    private Step verifiedStep() {
        if (adapter == null || currentStepPosition < 0) {
            return null;
        }
        Step step = adapter.findStep(currentStepPosition);
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            if (listener != null) {
                listener.onError(error);
            }
            return null;
        }
        return step;
    }

    private void onNext() {
        Step step = verifiedStep();
        if (step == null) {
            return;
        }
        OnNextClickedCallback callback = new OnNextClickedCallback(currentStepPosition);
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onNextClicked(callback);
        } else {
            callback.goToNextStep();
        }
    }

    private void onComplete() {
        Step step = verifiedStep();
        if (step == null) {
            return;
        }
        OnCompleteClickedCallback callback = new OnCompleteClickedCallback();
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onCompleteClicked(callback);
        } else {
            callback.complete();
        }
    }

    private void onBack() {
        if (adapter == null || currentStepPosition < 0) {
            return;
        }
        Step step = adapter.findStep(currentStepPosition);
        OnBackClickedCallback callback = new OnBackClickedCallback(currentStepPosition);
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onBackClicked(callback);
        } else {
            callback.goToPrevStep();
        }
    }
}
