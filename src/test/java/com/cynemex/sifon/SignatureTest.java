/*
 * Checks the signature pad activity from drawing to result: after a stroke is drawn and OK is
 * tapped, a non-empty file should be written, its path sent in a local "signature" broadcast, and
 * the activity finished.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
    @org.junit.Rule
    public final org.junit.rules.TestRule settle = Ui.settle();

    @Test
    public void okSavesTheDrawnSignatureAndBroadcastsItsPath() {
        Registerusersignpadactivity activity = Robolectric.buildActivity(Registerusersignpadactivity.class).setup().get();
        // A one-element array lets the anonymous receiver hand the path back to the test.
        final String[] path = {null};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                path[0] = intent.getStringExtra("path");
            }
        }, new IntentFilter("signature"));
        View pad = activity.findViewById(R.id.signature_pad);
        // Down, move and up share down time t and are spaced 50 ms apart, drawing a stroke from
        // (10,10) through (60,80) to (120,90).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 90, 0));

        activity.findViewById(R.id.ok).performClick();

        // The broadcast may arrive after the save runs asynchronously, so the test waits for it
        // before checking the file.
        Ui.waitFor(() -> path[0] != null);
        assertTrue(new File(path[0]).length() > 0);
        assertTrue(activity.isFinishing());
    }
}
