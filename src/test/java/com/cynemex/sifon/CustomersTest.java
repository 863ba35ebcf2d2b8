package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    Backend b;

    @Before
    public void setUp() throws Exception {
        b = Ui.backend();
    }

    @Test
    public void browseTwentyAPageAndSearch() throws Exception {
        for (int i = 1; i <= 22; i++) {
            b.list("customers").put(Backend.json("id", String.valueOf(100 + i), "name", "Outlet " + i, "category", "B", "type", "temporary"));
        }
        Home home = Ui.login("admin", "admin123");
        Customerview list = openCustomers(home);
        RecyclerView rows = list.view.findViewById(R.id.recyclerview);
        Ui.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        assertTrue(Ui.texts(rows).contains("Sharma Stores"));
        scrollToEnd(rows);
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 25);
        scrollToEnd(rows);

        TextView search = list.view.findViewById(R.id.customeredit);
        search.setText("ou");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter at least three characters", ShadowToast.getTextOfLatestToast());

        // A new search pages again although the full list had reached its end.
        search.setText("outlet");
        list.view.findViewById(R.id.search).performClick();
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 20 && Ui.texts(rows).contains("Outlet 1"));
        scrollToEnd(rows);
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 22);
        assertEquals("outlet", b.received.get(b.received.size() - 1).p("string"));
    }

    /** Opens the customer list from the drawer. */
    static Customerview openCustomers(Home home) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.customer));
        Fragment[] f = new Fragment[1];
        Ui.waitFor(() -> (f[0] = home.getSupportFragmentManager().findFragmentById(R.id.framehome)) instanceof Customerview
                && ((Customerview) f[0]).view != null);
        return (Customerview) f[0];
    }

    /** Shows a list's last row and drags the list a little, as a user reaching its end does. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 0, -60);
    }

    static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
