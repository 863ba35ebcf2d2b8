/*
 * Keeps a parent SwipeRefreshLayout from taking gestures that the web page should scroll: a finger
 * down disables the refresh layout, and an over-scroll that hits an edge enables it again.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

public class Customwebview extends WebView {
    public Customwebview(Context context) {
        super(context);
    }

    public Customwebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Customwebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Customwebview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // clampedX or clampedY means the content cannot scroll further that way, so a pull at the
        // top edge may start a refresh again.
        if (clampedX || clampedY) {
            ViewParent parent = getParent();
            if (parent instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) parent).setEnabled(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) parent).setEnabled(false);
            }
        }
        // Returns true whatever super returned, so this view takes every gesture it receives.
        return true;
    }
}
