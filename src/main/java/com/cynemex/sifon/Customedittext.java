/*
 * Subclass of AppCompatEditText that adds no behaviour; its three constructors each pass their
 * arguments straight to the matching super constructor, and layout inflation uses the two-argument
 * one.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's edit field, inflated from the layouts.
 */
public class Customedittext extends AppCompatEditText {
    public Customedittext(Context context) {
        super(context);
    }

    public Customedittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Customedittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
