package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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

    @Test
    public void addTemporaryCustomer() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        openCustomers(home);
        Registerusertemporary form = (Registerusertemporary) addCustomer(home, "Temporary");
        Ui.waitFor(() -> form.nestedScrollView.getVisibility() == View.VISIBLE);
        type(form.view, R.id.dealername, "Patel Mart");
        type(form.view, R.id.contactperson, "Nilesh Patel");
        type(form.view, R.id.contactnumber, "9833333333");
        type(form.view, R.id.address, "3 Station Road");
        type(form.view, R.id.email, "patel@shop.test");
        type(form.view, R.id.pincode, "560003");
        type(form.view, R.id.district, "Bengaluru Urban");
        pick(form.view, R.id.zone, 2);
        pick(form.view, R.id.city, 1);
        pick(form.view, R.id.state, 1);
        pick(form.view, R.id.category, 3);
        photo(home, form.view.findViewById(R.id.imageviewvisitingcard));
        photo(home, form.view.findViewById(R.id.imageviewshopoutside));
        fix(12.95, 77.6);
        form.view.findViewById(R.id.submit).performClick();
        Ui.runUploads();
        Ui.waitFor(() -> "Customer added successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject c = b.find("customers", "name", "Patel Mart");
        assertEquals("temporary", c.getString("type"));
        assertEquals("2", c.getString("userid"));
        assertEquals("South Bengaluru Karnataka C 12.95 77.6", c.getString("zone") + " " + c.getString("city") + " "
                + c.getString("state") + " " + c.getString("category") + " " + c.getString("latitude") + " " + c.getString("longitude"));
        assertTrue(new File(URI.create(c.getString("doc_visitingcard"))).length() > 0);
        assertTrue(new File(URI.create(c.getString("doc_shopoutside"))).length() > 0);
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

    /** Picks Add in the customer list's menu and the given customer type; returns the screen shown in the frame. */
    static Fragment addCustomer(Home home, String type) {
        shadowOf(home).clickMenuItem(R.id.add);
        pickItem(type);
        Ui.waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.framehome);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps a picker field and picks the item at index in the list it opens. */
    static void pick(View root, int id, int index) {
        root.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Picks the item with the given text in the latest list dialog. */
    static void pickItem(String text) {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(d).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(text)) {
                shadowOf(d).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Taps a photo slot and picks a small picture from the gallery. */
    static void photo(Activity host, View slot) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        slot.performClick();
        pickItem("Select From Gallery");
        File f = File.createTempFile("pic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns GPS on at the given fix, with location permission granted. */
    static void fix(double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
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
