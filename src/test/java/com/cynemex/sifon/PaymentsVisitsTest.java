/*
 * Robolectric tests for the payment and visit screens. They cover lists by today, yesterday and a
 * picked date range, paging and pull to refresh, recording cheque and cash payments and visits
 * with a photo and a location, the refusal toasts, and the tab screens when left early or shown
 * offline. setUp grants location, camera and storage permissions before each test. Forms receive a
 * real JPEG through onActivityResult and a last known GPS position from fix(). waitForUpload then
 * runs the queued upload service through Ui.runUploads and waits for the toast and the list screen
 * that follows. Results are checked on screen and in the backend's lists, and uploaded images are
 * fetched back over HTTP.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;
import backend.Start;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PaymentsVisitsTest {
    @org.junit.Rule
    public final org.junit.rules.TestRule settle = Ui.settle();

    private Backend b;

    @Before
    public void setUp() throws Exception {
        b = Ui.backend();
        // Granted on the shadow application, so the screens find these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void paymentsByDayAndRange() throws Exception {
        // Eleven payments today for user 2, amounts 100 to 110: one more than the page of 10.
        for (int i = 0; i < 11; i++) {
            payment("2", 0, "Sharma Stores", "" + (100 + i));
        }
        // User 2's older payments fall 1, 5 and 40 days back, so the range search below can pick
        // some and miss others.
        payment("2", -1, "Kochi Traders", "700");
        payment("2", -5, "Kochi Traders", "800");
        payment("2", -40, "Kochi Traders", "900");
        // Yesterday, but for user 1, so it must not show for the employee login.
        payment("1", -1, "Sharma Stores", "999");
        Home home = Ui.login("ravi", "ravi123");
        Fragment view = open(home, R.id.payment, Paymentview.class);

        // Today: a page of 10, and the 11th once the list is scrolled to its end.
        ListView today = child(view, Paymenttoday.class).getView().findViewById(R.id.today_payment);
        Ui.waitFor(() -> today.getCount() == 10);
        // Selecting the last row makes the last visible position 9, the state a scroll to the end
        // would leave.
        today.setSelection(9);
        Ui.waitFor(() -> today.getLastVisiblePosition() == 9);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(today, "mOnScrollListener"))
                .onScrollStateChanged(today, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Ui.waitFor(() -> today.getCount() == 11);

        // Yesterday: only this user's row, with its date line.
        View yesterday = child(view, Paymentyesterday.class).getView();
        Ui.waitFor(() -> Ui.texts(yesterday).contains("Amount : 700"));
        assertTrue(Ui.texts(yesterday).contains("Date : " + Start.day(-1) + " 10:00:00"));
        assertFalse(Ui.texts(yesterday).contains("Amount : 999"));

        // Payment All: the rows between the dates picked.
        View all = child(view, Paymentall.class).getView();
        // The range from 7 days back to yesterday holds the 700 (day -1) and 800 (day -5)
        // payments. It leaves out the 900 one (day -40), today's, and user 1's, which gives 2
        // rows.
        pickDate(all.findViewById(R.id.paymntallfromdate), -7);
        pickDate(all.findViewById(R.id.paymntalltodate), -1);
        all.findViewById(R.id.pymntallsearch).performClick();
        ListView list = all.findViewById(R.id.ListViewPayment);
        Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<String> texts = Ui.texts(all);
        assertTrue(texts.contains("Amount : 700") && texts.contains("Amount : 800"));
        // A pull to refresh loads the same rows again, in place of the old ones.
        SwipeRefreshLayout swipe = all.findViewById(R.id.refreshswipe);
        // Set as a pull would, so the wait below proves the fragment clears it when loading ends.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) child(view, Paymentall.class)).onRefresh();
        Ui.waitFor(() -> !swipe.isRefreshing());
        // Still 2 after the reload, so the rows were replaced, not appended.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void recordChequePayment() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        open(home, R.id.payment, Paymentview.class);
        // The add menu item on the payment screen opens the new payment form.
        shadowOf(home).clickMenuItem(R.id.add);
        Paymentnew form = waitForScreen(home, Paymentnew.class);
        Ui.waitFor(() -> form.getView().findViewById(R.id.scrollpaymentnew).isShown());

        pickCustomer(form.getView(), 1);
        ((Spinner) form.getView().findViewById(R.id.spinnermethod)).setSelection(2);
        // The cheque fields only show once the cheque method is selected.
        Ui.waitFor(() -> form.getView().findViewById(R.id.linchequeno).isShown());
        ((TextView) form.getView().findViewById(R.id.amount)).setText("1500");
        ((TextView) form.getView().findViewById(R.id.chequeno)).setText("123456");
        ((TextView) form.getView().findViewById(R.id.date)).setText("12/31/2099");
        // Request code 1 with a file URI, as a gallery pick hands over the image.
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
        fix(home, 12.97, 77.59);
        form.getView().findViewById(R.id.chequeSubmit).performClick();

        Paymentview list = waitForUpload(home, "Payment added successfully", Paymentview.class);
        JSONObject row = last("payments");
        // All stored fields joined by "|" in one comparison. The latitude and longitude come from
        // fix(), and the cheque date is stored as typed.
        assertEquals("2|Kochi Traders|cheque|1500|123456|12/31/2099|12.97|77.59", row.getString("userid") + "|"
                + row.getString("name") + "|" + row.getString("method") + "|" + row.getString("amount") + "|"
                + row.getString("chequeno") + "|" + row.getString("chequedate") + "|" + row.getString("lat") + "|"
                + row.getString("lon"));
        // The file the form wrote at mCurrentPhotoPath must match, byte for byte, what the backend
        // serves at the stored image URL.
        byte[] photo = Files.readAllBytes(new File(form.mCurrentPhotoPath).toPath());
        assertTrue(photo.length > 0);
        assertArrayEquals(photo, get(row.getString("chequeimage")));

        // It shows under Today, and its cheque image opens enlarged on a tap.
        View today = child(list, Paymenttoday.class).getView();
        Ui.waitFor(() -> Ui.texts(today).contains("Amount : 1500"));
        // Tapping the row's image opens a dialog that contains the image view.
        today.findViewById(R.id.imgviewtodaypayment).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.image));
    }

    @Test
    public void paymentRefusalsAndCash() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        open(home, R.id.payment, Paymentview.class);
        shadowOf(home).clickMenuItem(R.id.add);
        Paymentnew form = waitForScreen(home, Paymentnew.class);
        Ui.waitFor(() -> form.getView().findViewById(R.id.scrollpaymentnew).isShown());
        View v = form.getView();
        Spinner method = v.findViewById(R.id.spinnermethod);
        ((TextView) v.findViewById(R.id.amount)).setText("500");

        // Index 1 is the cash method; without a dealer picked, the dealer check comes first.
        method.setSelection(1);
        v.findViewById(R.id.chequeSubmit).performClick();
        assertEquals("Please Select Dealer Name", ShadowToast.getTextOfLatestToast());

        // A cheque needs its date and its image (its number is not checked); a cancelled camera
        // gives none.
        pickCustomer(v, 0);
        method.setSelection(2);
        ((TextView) v.findViewById(R.id.date)).setText("12/31/2099");
        // A gallery pick whose address gives no file path (a cloud photo) counts as no image.
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/nowhere/7")));
        v.findViewById(R.id.chequeSubmit).performClick();
        assertEquals("Please Select cheque image", ShadowToast.getTextOfLatestToast());
        // Registers an activity for the capture intent so it resolves and can be started.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "camera";
        info.activityInfo.name = "camera.Shoot";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(camera, info);
        v.findViewById(R.id.imageviewcheque).performClick();
        // Item 0 of the image source dialog starts the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent shot = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A cancelled capture returns no data, so the form still has no image.
        shadowOf(home).receiveResult(shot, Activity.RESULT_CANCELED, null);
        v.findViewById(R.id.chequeSubmit).performClick();
        assertEquals("Please Select cheque image", ShadowToast.getTextOfLatestToast());

        // No location fix: nothing is sent.
        method.setSelection(1);
        v.findViewById(R.id.chequeSubmit).performClick();
        assertEquals("Can't get your location", ShadowToast.getTextOfLatestToast());
        assertEquals(0, b.list("payments").length());

        // Cash with a fix: stored with no cheque, and the chequeimage field sent empty.
        fix(home, 12.97, 77.59);
        v.findViewById(R.id.chequeSubmit).performClick();
        waitForUpload(home, "Payment added successfully", Paymentview.class);
        JSONObject row = last("payments");
        // A cash payment stores an empty cheque date and cheque image.
        assertEquals("cash|500|Sharma Stores||", row.getString("method") + "|" + row.getString("amount") + "|"
                + row.getString("name") + "|" + row.getString("chequedate") + "|" + row.getString("chequeimage"));
        // The first payment_add.php request sent the chequeimage parameter as an empty string.
        Backend.Req sent = b.received.stream().filter(r -> r.path.endsWith("payment_add.php")).findFirst().get();
        assertEquals("", sent.params.get("chequeimage"));
    }

    @Test
    public void visitsByDayRangeAndUser() throws Exception {
        // Two users today, so the admin's today list holds both. One visit yesterday, and one for
        // each user 3 days back.
        visit("2", "Ravi Kumar", 0, "Sharma Stores");
        visit("1", "Asha Admin", 0, "Kochi Traders");
        visit("2", "Ravi Kumar", -1, "Kochi Traders");
        visit("2", "Ravi Kumar", -3, "Ravi old visit");
        visit("1", "Asha Admin", -3, "Asha old visit");
        Home home = Ui.login("admin", "admin123");
        Fragment view = open(home, R.id.visit, Visitview.class);

        View today = child(view, Visittoday.class).getView();
        // rows() gives -1 while the list is hidden or has no adapter, so the wait cannot pass on a
        // list that is not shown.
        Ui.waitFor(() -> rows(today, R.id.recyclerviewvisittoday) == 2 && Ui.texts(today).contains("Sharma Stores"));
        View yesterday = child(view, Visityesterday.class).getView();
        Ui.waitFor(() -> rows(yesterday, R.id.recyclerviewvisittoday) == 1 && Ui.texts(yesterday).contains("Kochi Traders"));
        // The date is shown as stored, with its time.
        assertEquals(Start.day(-1) + " 10:00:00", ((TextView) yesterday.findViewById(R.id.date)).getText().toString());

        // Custom: the dates picked, then one user.
        View custom = child(view, Visitall.class).getView();
        // The custom tab's user picker and search must be ready before dates are picked.
        Ui.waitFor(() -> custom.findViewById(R.id.customuser).isShown() && custom.findViewById(R.id.search).isEnabled());
        // From and to are the same day, 3 days back, which matches both users' old visits.
        pickDate(custom.findViewById(R.id.fromodate), -3);
        pickDate(custom.findViewById(R.id.todate), -3);
        custom.findViewById(R.id.search).performClick();
        Ui.waitFor(() -> rows(custom, R.id.recyclerviewvisitall) == 2 && Ui.texts(custom).contains("Asha old visit"));
        custom.findViewById(R.id.customuser).performClick();
        // User picker item 2 narrows the rows to user 2's visit.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Ui.waitFor(() -> rows(custom, R.id.recyclerviewvisitall) == 1 && Ui.texts(custom).contains("Ravi old visit"));
    }

    @Test
    public void visitListLoadsWhenTheUserListFails() throws Exception {
        visit("2", "Ravi Kumar", 0, "Sharma Stores");
        // The backend answers the user list request with status 500.
        b.on("/api/user_fetch.php", r -> 500);
        Home home = Ui.login("admin", "admin123");
        Fragment view = open(home, R.id.visit, Visitview.class);
        View custom = child(view, Visitall.class).getView();
        // The custom tab's list still shows the visit without the user list.
        Ui.waitFor(() -> custom.findViewById(R.id.linearmyattendance).isShown() && rows(custom, R.id.recyclerviewvisitall) == 1);
    }

    @Test
    public void tabScreensWhenLeftDuringTheProbeOrPausedOffline() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        // The working port is saved; the finally block restores it even if an assertion fails.
        int online = Api.checkport;
        try {
            // The same two cases are checked for each of the three tab screens.
            for (int screen : new int[]{R.id.payment, R.id.visit, R.id.order}) {
                // Left for the dashboard before the reachability probe answers.
                StartTest.drawer(home, screen);
                // Commits the fragment switch at once instead of on a later looper pass.
                home.getSupportFragmentManager().executePendingTransactions();
                StartTest.drawer(home, R.id.dashboard);
                home.getSupportFragmentManager().executePendingTransactions();
                // The probe's answer arrives after the screen was left for the dashboard; the test
                // goes on only if handling it throws nothing.
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();

                // Offline: the app is left and resumed while the Retry dialog shows; Retry then builds the tabs.
                java.net.ServerSocket closed = new java.net.ServerSocket(0);
                Api.checkport = closed.getLocalPort();
                closed.close();
                // Kept so the wait below can tell a new Retry dialog from an older one.
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                StartTest.drawer(home, screen);
                Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
                AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
                // Pausing and resuming the activity must leave the Retry dialog showing.
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(offline.isShowing());
                // The port is restored before Retry, so the next probe succeeds and the three tabs
                // get built.
                Api.checkport = online;
                offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                Ui.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.framehome).getChildFragmentManager().getFragments().size() == 3);
            }
        } finally {
            Api.checkport = online;
        }
    }

    @Test
    public void addVisit() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        Ui.waitFor(() -> home.findViewById(R.id.userlinear).isShown());
        // On the employee dashboard, the presentuser tile opens the visit form.
        home.findViewById(R.id.presentuser).performClick();
        Visitfrag form = waitForScreen(home, Visitfrag.class);
        Ui.waitFor(() -> form.getView().findViewById(R.id.scrollvisit).isShown());
        pickCustomer(form.getView(), 1);
        ((TextView) form.getView().findViewById(R.id.remarks)).setText("Met the owner");
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
        fix(home, 12.97, 77.59);
        form.getView().findViewById(R.id.visitsubmit).performClick();

        Visitview view = waitForUpload(home, "Visit added successfully", Visitview.class);
        JSONObject row = last("visits");
        // The visit row stores the longitude under "long" and the customer under "customer".
        assertEquals("2|Kochi Traders|Met the owner|12.97|77.59", row.getString("userid") + "|" + row.getString("customer")
                + "|" + row.getString("remarks") + "|" + row.getString("lat") + "|" + row.getString("long"));
        assertTrue(get(row.getString("image")).length > 0);
        View today = child(view, Visittoday.class).getView();
        Ui.waitFor(() -> Ui.texts(today).contains("Kochi Traders") && Ui.texts(today).contains("Met the owner"));

        // Back to the dashboard, which counts it among today's visits.
        view.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.waitFor(() -> home.findViewById(R.id.todayvisitcountuser) != null
                && ((TextView) home.findViewById(R.id.todayvisitcountuser)).getText().toString().equals("1"));
    }

    @Test
    public void visitRefusals() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        open(home, R.id.visit, Visitview.class);
        shadowOf(home).clickMenuItem(R.id.add);
        Visitfrag form = waitForScreen(home, Visitfrag.class);
        Ui.waitFor(() -> form.getView().findViewById(R.id.scrollvisit).isShown());
        View submit = form.getView().findViewById(R.id.visitsubmit);

        // The checks run in order: customer, then image, then location.
        submit.performClick();
        assertEquals("Please Select Customer", ShadowToast.getTextOfLatestToast());
        pickCustomer(form.getView(), 0);
        submit.performClick();
        assertEquals("Please Select image", ShadowToast.getTextOfLatestToast());
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
        submit.performClick();
        assertEquals("Can't get your location", ShadowToast.getTextOfLatestToast());
        // No refused attempt reached the backend's visits list.
        assertEquals(0, b.list("visits").length());
    }

    private static int rows(View list, int id) {
        RecyclerView r = list.findViewById(id);
        // Returns -1 when the list is hidden or has no adapter, not 0, so a count of 0 is only
        // reported for a list that is shown.
        return r.isShown() && r.getAdapter() != null ? r.getAdapter().getItemCount() : -1;
    }

    private void payment(String user, int day, String customer, String amount) {
        // Each seeded payment is cash with no cheque image, dated on the given day at 10:00:00,
        // with its id from b.nextId.
        b.list("payments").put(Backend.json("id", b.nextId("payments"), "userid", user, "name", customer, "method", "cash",
                "amount", amount, "remarks", "", "date", Start.day(day) + " 10:00:00", "chequeimage", ""));
    }

    private void visit(String user, String name, int day, String customer) {
        // Each seeded visit has the same fixed coordinates and an empty image.
        b.list("visits").put(Backend.json("id", b.nextId("visits"), "userid", user, "username", name, "customer", customer,
                "date", Start.day(day) + " 10:00:00", "lat", "12.9", "long", "77.5", "remarks", "", "image", ""));
    }

    private JSONObject last(String list) throws Exception {
        JSONArray a = b.list(list);
        // Asserts there is exactly one row, so index 0 is the one the test created.
        assertEquals(1, a.length());
        return a.getJSONObject(0);
    }

    private static Fragment open(Home home, int item, Class<? extends Fragment> screen) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
        Fragment f = waitForScreen(home, screen);
        // The screen is ready once its three child tab fragments exist.
        Ui.waitFor(() -> f.getChildFragmentManager().getFragments().size() == 3);
        return f;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T waitForScreen(Home home, Class<T> screen) {
        // isInstance, unlike OrdersTest.tab(), also matches subclasses of the requested screen.
        Ui.waitFor(() -> screen.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.framehome)));
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.framehome);
    }

    private static Fragment child(Fragment host, Class<? extends Fragment> tab) {
        // Waits for the tab to be attached, then returns the first child fragment of that type.
        Ui.waitFor(() -> host.getChildFragmentManager().getFragments().stream().anyMatch(tab::isInstance));
        return host.getChildFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get();
    }

    /** Runs the upload the form started, then waits for its toast and the screen it opens. */
    private static <T extends Fragment> T waitForUpload(Home home, String toast, Class<T> next) {
        // The form only queues the upload as a service. Once the shadow application records it,
        // Ui.runUploads performs it.
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Ui.runUploads();
        Ui.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        T f = waitForScreen(home, next);
        // The list screen opened after the upload must also have its three tabs before it is
        // returned.
        Ui.waitFor(() -> f.getChildFragmentManager().getFragments().size() == 3);
        return f;
    }

    private static void pickCustomer(View form, int index) {
        form.findViewById(R.id.customername).performClick();
        // The customer name field opens a list dialog; index picks its entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Picks today plus offset days in the date picker that a tap on view opens. */
    private static void pickDate(View view, int offset) {
        view.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close so the next pick finds a new latest dialog.
        Ui.waitFor(() -> !d.isShowing());
    }

    private static void fix(Home home, double lat, double lon) {
        LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given a last known location, which the forms read as the
        // fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** A small real JPEG, as a camera or gallery would hand over. */
    private static File jpeg() throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        // A 40 by 30 RGB image written as JPEG to a temp file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Requires status 200 before reading, so a missing file fails here and not in a later
        // comparison.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
