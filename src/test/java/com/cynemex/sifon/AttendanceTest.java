/*
 * Robolectric tests of punching in and out on the Attendance screen and of the admin's attendance
 * reports: today's, yesterday's and longer period summaries with their pie, the late comer,
 * overtime and early leaver lists, a custom range for one employee, the map of a punch row, and
 * paging of report lists. setUp grants location, camera and storage permissions, enables GPS and
 * registers an activity that answers the camera capture intent. Tests seed users and punch days
 * straight into the backend's lists through employee and day, log in through home, and stand in
 * for the camera by writing a JPEG at Attendance.mCurrentPhotoPath before handing Home the result.
 * The helpers shown and tab wait for a fragment to be in place with a view before a test reads it.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;
import backend.Start;

import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

// A tall screen, so that every row of a short report is laid out and visible.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /**
     * JUnit applies the rule from Ui.settle() around every test; a rule field must be public.
     */
    @org.junit.Rule
    public final org.junit.rules.TestRule settle = Ui.settle();

    /**
     * The ten punch columns of a day row, five numbered IN/OUT pairs in slot order; day() fills
     * them in this order, and each name is also the prefix of its lat, long and img columns.
     */
    private static final String[] HALVES = {"1pin", "1pout", "2pin", "2pout", "3pin", "3pout", "4pin", "4pout", "5pin", "5pout"};
    private Backend b;

    @Before
    public void setUp() throws Exception {
        b = Ui.backend();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so that the punch flow never stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // GPS starts enabled in every test; punchRefusals switches it and the network provider off
        // to reach the settings prompt.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The capture intent only resolves if some activity has a filter for ACTION_IMAGE_CAPTURE
        // with the DEFAULT category, which these lines register for a made-up component.
        ComponentName camera = new ComponentName("test.camera", "test.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    @Test
    public void punchInAndOutThenAdminSeesTheDay() throws Exception {
        // The last known location is set before login so that it is there when the punch reads it.
        fix(12.9716, 77.5946);
        Home home = home("ravi", "ravi123");
        Attendance a = attendance(home);
        // No punch yet today, so the list shows its empty text.
        assertTrue(Ui.texts(a.view).contains("No data found"));

        punch(home, a);
        // The first punch creates the day's row for user 2 and fills the 1pin columns.
        JSONObject row = b.find("attendance", "userid", "2");
        assertTrue(row.getString("date").startsWith(Start.day(0)));
        assertEquals("12.9716", row.getString("1pinlat"));
        // The image column holds a file URI, and the photo written by punch() is at that path.
        assertTrue(new File(java.net.URI.create(row.getString("1pinimg"))).length() > 0);
        Ui.waitFor(() -> Ui.texts(a.view).contains(row.optString("1pin")));

        // The second punch fills the OUT half of the same pair; row is read again without another
        // find, so the test relies on find returning the stored object.
        punch(home, a);
        Ui.waitFor(() -> Ui.texts(a.view).contains("OUT") && Ui.texts(a.view).contains(row.optString("1pout")));
        assertEquals("77.5946", row.getString("1poutlong"));

        // home() clears the saved session, so the admin logs in as if ravi had logged out.
        Home admin = home("admin", "admin123");
        Attendance all = attendance(admin);
        // The admin's list shows every employee's punches with their names.
        Ui.waitFor(() -> Ui.texts(all.view).contains("Ravi Kumar"));
        assertTrue(Ui.texts(all.view).contains(row.optString("1pout")));
    }

    @Test
    public void punchRefusals() throws Exception {
        Home home = home("ravi", "ravi123");
        Attendance a = attendance(home);

        // No location fix: no camera, and the settings prompt only while location is off.
        a.fabmain.performClick();
        // GPS is on but no last known location was set, so the punch is refused with a toast and
        // no dialog.
        Ui.waitFor(() -> "Can't get location.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, the same tap shows the dialog prompting for location settings
        // and still starts no camera.
        a.fabmain.performClick();
        Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(captureStarted(home));
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // No photo (the camera cancelled): nothing is sent.
        fix(12.9716, 77.5946);
        // The camera returns RESULT_CANCELED, so no upload service starts and no attendance row is
        // stored.
        Intent camera = camera(home, a);
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(0, b.list("attendance").length());

        // All five IN/OUT slots of the day used: no more punches.
        day("1", Start.day(0), "09:00 AM", "10:00 AM", "11:00 AM", "12:00 PM", "01:00 PM", "02:00 PM", "03:00 PM",
                "04:00 PM", "05:00 PM", "06:00 PM");
        Home admin = home("admin", "admin123");
        Attendance full = attendance(admin);
        full.fabmain.performClick();
        assertEquals("You have reached maximum attendance limit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPunchUploadGivesThePunchButtonBack() throws Exception {
        fix(12.9716, 77.5946);
        Home home = home("ravi", "ravi123");
        Attendance a = attendance(home);
        // The add script now answers with status 500, so the upload fails.
        b.on("/api/attendance_add.php", r -> 500);
        Intent camera = camera(home, a);
        // A 32x32 JPEG written where the app expects the photo, as a camera would.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", new File(a.mCurrentPhotoPath));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Ui.runUploads();
        // After the failure the screen returns to "loaded" with the spinner hidden and the list
        // still empty.
        Ui.waitFor(() -> a.status.equals("loaded"));
        assertEquals(View.GONE, a.avLoadingIndicatorView.getVisibility());
        assertTrue(Ui.texts(a.view).contains("No data found"));
        // The default handler from Ui.routes is put back, and the next punch stores one row.
        b.on("/api/attendance_add.php", Ui.routes.get("/api/attendance_add.php"));
        punch(home, a);
        Ui.waitFor(() -> b.list("attendance").length() == 1);
    }

    @Test
    public void punchRowShowsItsPlacesOnTheMap() throws Exception {
        JSONObject row = day("2", Start.day(0), "09:10 AM", "06:40 PM");
        // The OUT latitude is moved so that the two markers differ and their order can be checked.
        Backend.put(row, "1poutlat", "12.9816");
        Home home = home("ravi", "ravi123");
        Attendance a = attendance(home);
        Ui.waitFor(() -> Ui.texts(a.view).contains("06:40 PM"));

        // Tapping a row's main area opens Attendanceloc for that day.
        a.recyclerView.getChildAt(0).findViewById(R.id.linmain).performClick();
        Attendanceloc map = Ui.follow(home, Attendanceloc.class);
        // markers() gives an empty list until the map is ready, so the wait retries until both the
        // IN and the OUT markers are placed.
        Ui.waitFor(() -> markers(map).size() == 2);
        // The IN marker is first and the OUT marker second.
        assertEquals(12.9716, markers(map).get(0).getPosition().latitude, 1e-9);
        assertEquals(12.9816, markers(map).get(1).getPosition().latitude, 1e-9);
    }

    @Test
    public void periodSummariesFromTheMenuAndTheDashboard() throws Exception {
        employee("3", "Meena Das");
        day("2", Start.day(0), "10:00 AM", "05:00 PM");
        day("2", Start.day(-1), "09:00 AM", "08:00 PM");
        day("3", Start.day(-1), "09:15 AM", "06:30 PM");
        Home home = home("admin", "admin123");

        // The dashboard's absent tile opens today's report.
        home.findViewById(R.id.linearabsentadmin).performClick();
        Reporttodayattendance today = shown(home, Reporttodayattendance.class);
        // Today: Ravi present and Meena absent; Ravi's 10:00 AM arrival counts him late and his
        // 05:00 PM leave early, so each slice is 1.
        assertPie(today, 1, 1, 1, 1);
        assertEquals("Today's Attendance", today.title.getText().toString());
        // The report opens on its second tab, index 1.
        assertEquals(1, today.viewPager.getCurrentItem());
        Ui.waitFor(() -> Ui.texts(tab(today, Reporttodayattendanceabsent.class).getView()).contains("Meena Das"));
        Ui.waitFor(() -> Ui.texts(tab(today, Reporttodayattendancelatecomers.class).getView()).contains("10:00 AM"));
        Ui.waitFor(() -> Ui.texts(tab(today, Reporttodayattendanceearlyleavers.class).getView()).contains("05:00 PM"));

        menu(home, R.id.linyesterday);
        Reporttodayattendance yesterday = shown(home, Reporttodayattendance.class);
        // Yesterday both employees worked and neither counts as late or early.
        assertPie(yesterday, 2, 0, 0, 0);
        Ui.waitFor(() -> Ui.texts(tab(yesterday, Reporttodayattendancepresent.class).getView()).contains("Meena Das"));

        menu(home, R.id.linlast7days);
        Reporttodayattendance week = shown(home, Reporttodayattendance.class);
        // 8 days (today and the 7 before) for 2 employees, 3 of them worked.
        assertPie(week, 3, 13, 1, 1);
        // The present tab of a period report lists dates in MM/dd/yyyy.
        Ui.waitFor(() -> Ui.texts(tab(week, Reporttodayattendancepresent.class).getView()).contains(mdy(-1)));

        menu(home, R.id.linlast30days);
        // 31 days for 2 employees give 62, less the 3 days worked: 59 absent.
        assertPie(shown(home, Reporttodayattendance.class), 3, 59, 1, 1);
    }

    @Test
    public void lateComersEarlyLeaversAndOvertimeByDay() throws Exception {
        day("2", Start.day(0), "10:00 AM", "05:00 PM");
        day("2", Start.day(-1), "09:00 AM", "08:00 PM");
        Home home = home("admin", "admin123");

        menu(home, R.id.linlatecomers);
        Reportlatecomers late = shown(home, Reportlatecomers.class);
        assertEquals("Late Comers", home.getTitle().toString());
        // The today tab lists the 10:00 AM arrival, while yesterday's 09:00 AM one is not late.
        Ui.waitFor(() -> Ui.texts(tab(late, Reportlatecomerstoday.class).getView()).contains("10:00 AM"));
        Ui.waitFor(() -> Ui.texts(tab(late, Reportlatecomersyesterday.class).getView()).contains("No data found"));

        // The overtime entry reuses Reportlatecomers; only yesterday's 08:00 PM leave appears.
        menu(home, R.id.linovertime);
        Reportlatecomers overtime = shown(home, Reportlatecomers.class);
        Ui.waitFor(() -> Ui.texts(tab(overtime, Reportlatecomersyesterday.class).getView()).contains("08:00 PM"));
        Ui.waitFor(() -> Ui.texts(tab(overtime, Reportlatecomerstoday.class).getView()).contains("No data found"));

        menu(home, R.id.linearlyleavers);
        Reportlatecomerscustom custom = tab(shown(home, Reportlatecomers.class), Reportlatecomerscustom.class);
        // The custom tab reports the date typed into fdate: today shows the 05:00 PM leave and
        // yesterday shows none.
        custom.fdate.setText(mdy(0));
        custom.submit.performClick();
        Ui.waitFor(() -> Ui.texts(custom.getView()).contains("05:00 PM"));
        custom.fdate.setText(mdy(-1));
        custom.submit.performClick();
        Ui.waitFor(() -> Ui.texts(custom.getView()).contains("No data found"));
    }

    @Test
    public void customRangeForOneEmployee() throws Exception {
        employee("3", "Meena Das");
        day("2", Start.day(0), "10:00 AM", "05:00 PM");
        day("3", Start.day(-1), "09:40 AM", "06:30 PM");
        Home home = home("admin", "admin123");

        menu(home, R.id.linbyemployee);
        Reportcustomattendance custom = shown(home, Reportcustomattendance.class);
        // Before a user is chosen, the report covers every employee.
        Ui.waitFor(() -> Ui.texts(tab(custom, Reporttodayattendancepresent.class).getView()).contains("Ravi Kumar"));
        custom.fdate.setText(mdy(-7));
        // spinnerDialog is only set once the user list has loaded; tapping customuser earlier
        // would open nothing.
        Ui.waitFor(() -> custom.spinnerDialog != null);
        custom.customuser.performClick();
        // Meena is picked by her index in arrayusername, the list the dialog shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(custom.arrayusername.indexOf("Meena Das"));

        Ui.waitFor(() -> Ui.texts(tab(custom, Reporttodayattendancepresent.class).getView()).contains(mdy(-1)));
        // The chosen user's id reaches the tab as its "userp" argument.
        assertEquals("3", tab(custom, Reporttodayattendancepresent.class).getArguments().getString("userp"));
        assertFalse(Ui.texts(tab(custom, Reporttodayattendancepresent.class).getView()).contains("Ravi Kumar"));
        Ui.waitFor(() -> Ui.texts(tab(custom, Reporttodayattendancelatecomers.class).getView()).contains("09:40 AM"));
        // Meena has no punch today, so today's date is in her absent tab.
        Ui.waitFor(() -> Ui.texts(tab(custom, Reporttodayattendanceabsent.class).getView()).contains(mdy(0)));
    }

    @Test
    public void pagingStopsOnAShortPageAndKeepsRowsOnAnEmptyOne() throws Exception {
        // Ids 10 to 29 give 20 employees, each arriving at 10:15 AM today.
        for (int i = 10; i < 30; i++) {
            employee(String.valueOf(i), "Late " + i);
            day(String.valueOf(i), Start.day(0), "10:15 AM");
        }
        Home home = home("admin", "admin123");

        // Exactly 20 late comers: the next page is empty, and the 20 rows stay.
        menu(home, R.id.linlatecomers);
        Reportlatecomerstoday today = tab(shown(home, Reportlatecomers.class), Reportlatecomerstoday.class);
        // The first page holds 20 rows.
        Ui.waitFor(() -> today.aradmin.size() == 20);
        scroll(today.recyclerView, RecyclerView.SCROLL_STATE_DRAGGING);
        // A drag at the end asks for the next page; it comes back empty, so success becomes 1, the
        // load-more row hides and the 20 rows stay.
        Ui.waitFor(() -> today.success == 1 && today.linloadmore.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, today.recyclerView.getVisibility());
        assertEquals(View.GONE, today.nodata.getVisibility());

        // 21: the second page has one row and is the last.
        employee("30", "Late 30");
        day("30", Start.day(0), "10:15 AM");
        menu(home, R.id.lintoday);
        Reporttodayattendance report = shown(home, Reporttodayattendance.class);
        Reporttodayattendancelatecomers tab = tab(report, Reporttodayattendancelatecomers.class);
        // With 21 late comers the second page holds one row, making 21.
        Ui.waitFor(() -> tab.adminList.size() == 20);
        scroll(tab.recyclerView, RecyclerView.SCROLL_STATE_DRAGGING);
        Ui.waitFor(() -> tab.adminList.size() == 21);
        // An idle scroll with success already 1 asks for nothing more, and offset stays 20, the
        // start of the second page.
        scroll(tab.recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, tab.success);
        assertEquals(20, tab.offset);
    }

    // --- helpers ---

    private static LocationManager locations() {
        // The application's LocationManager, whose shadow holds providers and last known
        // locations.
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void fix(double lat, double lon) {
        // A GPS location at the given point, stamped with the current time and set as the
        // provider's last known one.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private Home home(String user, String pass) {
        // Forget what earlier screens started, so the login finds its own Home.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // A second user starts as after the first one's logout, at the landing menu.
        RuntimeEnvironment.getApplication().getSharedPreferences("sessionmanager", 0).edit().clear().commit();
        Home home = Ui.login(user, pass);
        // The admin's dashboard shows adminlinear and an employee's shows userlinear, so either
        // means the dashboard is ready.
        Ui.waitFor(() -> home.findViewById(R.id.adminlinear).isShown() || home.findViewById(R.id.userlinear).isShown());
        return home;
    }

    /** The dashboard's punch button opens the punch screen; waits for today's punches. */
    private Attendance attendance(Home home) {
        // The main punch button on the dashboard opens Attendance in framehome.
        home.findViewById(R.id.fabbtnmain).performClick();
        Attendance a = shown(home, Attendance.class);
        Ui.waitFor(() -> a.status.equals("loaded"));
        return a;
    }

    /** Taps punch and returns the camera request it starts. */
    private static Intent camera(Home home, Attendance a) {
        a.fabmain.performClick();
        // The array carries the found intent out of the lambda, which can only capture effectively
        // final locals.
        Intent[] shot = new Intent[1];
        Ui.waitFor(() -> (shot[0] = captureStarted(home)) != null);
        return shot[0];
    }

    /** The camera request the app started since the last look, or null. */
    private static Intent captureStarted(Home home) {
        // Pulls started-for-result activities until it meets a capture intent; others are dropped,
        // and each returned intent is consumed, so a later call sees only newer starts.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.intent.getAction())) {
                return i.intent;
            }
        }
        return null;
    }

    /** One punch: the camera writes a photo, the upload runs, the list reloads. */
    private void punch(Home home, Attendance a) throws Exception {
        // Counts the requests already received, so the wait can require new ones.
        int before = b.received.size();
        Intent camera = camera(home, a);
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", new File(a.mCurrentPhotoPath));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Ui.runUploads();
        // Waits for the list to finish loading and for at least two new requests since the punch
        // began, the upload and at least one more.
        Ui.waitFor(() -> a.status.equals("loaded") && b.received.size() > before + 1);
    }

    /** Opens an entry of the attendance report menu from the drawer. */
    private static void menu(Home home, int entry) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Opens the drawer's attendance entry, whose ReportAttendance fragment holds the report
        // menu entries.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.attendance));
        shown(home, ReportAttendance.class).getView().findViewById(entry).performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(Home home, Class<T> type) {
        // Waits until framehome holds the wanted type and that fragment has a view, since a
        // replaced fragment may linger for a moment.
        Ui.waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.framehome))
                && home.getSupportFragmentManager().findFragmentById(R.id.framehome).getView() != null);
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.framehome);
    }

    /** The host's live tab of the given type, once its view exists. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(Fragment host, Class<T> type) {
        Object[] found = new Object[1];
        Ui.waitFor(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                // A host's child manager can still list detached tabs or tabs without views; only
                // an attached one with a view is taken.
                if (type.isInstance(f) && !f.isDetached() && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return (T) found[0];
    }

    /**
     * Waits for four slices and compares label=value pairs; the label is blank when the count is
     * zero, so (1, 0, 2, 0) expects "[P=1, =0, LC=2, =0]".
     */
    private static void assertPie(Reporttodayattendance r, int p, int a, int lc, int el) {
        Ui.waitFor(() -> r.entry.size() == 4);
        List<String> got = new ArrayList<>();
        for (PieEntry e : r.entry) {
            got.add(e.getLabel() + "=" + Math.round(e.getY()));
        }
        assertEquals("[" + (p > 0 ? "P" : "") + "=" + p + ", " + (a > 0 ? "A" : "") + "=" + a + ", " + (lc > 0 ? "LC" : "") + "=" + lc
                + ", " + (el > 0 ? "EL" : "") + "=" + el + "]", got.toString());
    }

    @SuppressWarnings("unchecked")
    private static List<MarkerOptions> markers(Attendanceloc map) {
        try {
            // Reads Attendanceloc's private mMap; it is null until the map is ready, which gives
            // an empty list so the wait retries.
            Field f = Attendanceloc.class.getDeclaredField("mMap");
            f.setAccessible(true);
            GoogleMap m = (GoogleMap) f.get(map);
            if (m == null) {
                return new ArrayList<>();
            }
            // GoogleMap keeps its added markers in a private "markers" field, read here by
            // reflection.
            Field list = GoogleMap.class.getDeclaredField("markers");
            list.setAccessible(true);
            return (List<MarkerOptions>) list.get(m);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError so the test fails with the cause.
            throw new AssertionError(e);
        }
    }

    /** Tells the list's scroll listeners of a scroll state, as a drag at its end would. */
    private static void scroll(RecyclerView rv, int state) throws Exception {
        // Scrolls to the last row and lays the list out at 480x800 so its layout manager knows the
        // visible positions.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        // setScrollState is private; calling it fires the scroll listeners' state change just as a
        // drag at the end would.
        Method set = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        set.setAccessible(true);
        set.invoke(rv, state);
    }

    private void employee(String id, String name) {
        // A plain employee row with username user<id>, password pass<id>, code SIF<id> and the
        // General shift.
        b.list("users").put(Backend.json("id", id, "username", "user" + id, "password", "pass" + id, "code", "SIF" + id,
                "name", name, "usertype", "user", "type", "employee", "shift", "General", "token", ""));
    }

    /** A day's punches in the store's form: times "hh:mm a" in slot order, each at 12.9716, 77.5946. */
    private JSONObject day(String userid, String date, String... times) {
        // Slots past the given times get blank time, lat and long; img is always blank. The new id
        // comes from b.nextId.
        JSONObject row = Backend.json("id", b.nextId("attendance"), "userid", userid, "date", date);
        for (int i = 0; i < HALVES.length; i++) {
            boolean set = i < times.length;
            Backend.put(row, HALVES[i], set ? times[i] : "");
            Backend.put(row, HALVES[i] + "lat", set ? "12.9716" : "");
            Backend.put(row, HALVES[i] + "long", set ? "77.5946" : "");
            Backend.put(row, HALVES[i] + "img", "");
        }
        b.list("attendance").put(row);
        return row;
    }

    /** Today plus offset days as MM/dd/yyyy. */
    private static String mdy(int offset) {
        // Start.day gives yyyy-MM-dd, so "YYYY-MM-DD" becomes "MM/DD/YYYY" by slicing.
        String day = Start.day(offset);
        return day.substring(5, 7) + "/" + day.substring(8) + "/" + day.substring(0, 4);
    }
}
