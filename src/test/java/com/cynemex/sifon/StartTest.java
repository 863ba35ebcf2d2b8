/*
 * Robolectric tests of the landing menu, sign-in, dashboard counts, password change and logout,
 * each starting from the Backend that Ui.backend() returns. Tests pass from one activity to the
 * next with Ui.follow, which returns the activity a step started. Outcomes are read from toasts,
 * views, the Backend's stored users and its log of received requests. drawer() chooses a
 * navigation item by calling Home's listener directly instead of opening the drawer.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import backend.Backend;
import backend.Start;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @org.junit.Rule
    public final org.junit.rules.TestRule settle = Ui.settle();

    Backend b;

    @Before
    public void setUp() throws Exception {
        b = Ui.backend();
    }

    /**
     * Looks up the menu item for id in the navigation view and hands it to Home's selection
     * handler, as a drawer tap would, without opening the drawer.
     */
    static void drawer(Home home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    @Test
    public void startOpensLandingMenuWhosePagesComeBackAndEmployeeOpensLogin() {
        Index1 index = Ui.start();
        // rows and pages are parallel arrays: the landing row at index i must open pages[i].
        int[] rows = {R.id.ll1, R.id.ll2, R.id.ll3};
        Class<?>[] pages = {About_Us.class, Contact_Us.class, DealerLogin.class};
        for (int i = 0; i < rows.length; i++) {
            index.findViewById(rows[i]).performClick();
            Activity page = Ui.follow(index, pages[i].asSubclass(Activity.class));
            // Back on each page must lead to the landing menu again. The returned Index1 replaces
            // index so that the next click reaches the live activity.
            page.onBackPressed();
            index = Ui.follow(page, Index1.class);
        }
        index.findViewById(R.id.ll4).performClick();
        Ui.follow(index, LogRegact.class);
    }

    @Test
    public void expiredPlanLogsAnEmployeeOutAtLogin() throws Exception {
        // An expiry of yesterday on the company makes the plan check fail at this employee's
        // login.
        Backend.put(b.data.getJSONObject("company"), "expdate", Start.day(-1));
        Splash check = Ui.signIn(Ui.start(), "ravi", "ravi123");
        Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Plan Expired!! Please contact your Administrator.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.follow(check, LogRegact.class);
        // The employee's stored token is emptied, so the refused login leaves no session on the
        // backend.
        assertEquals("", b.find("users", "username", "ravi").getString("token"));
    }

    @Test
    public void loginRefusesWrongPasswordThenOpensDashboardWithServerCounts() throws Exception {
        // Adds one customer. The assertion below compares against the list's length rather than a
        // fixed number, so it holds whatever customers were already there.
        b.list("customers").put(Backend.json("id", "1", "name", "Shop"));
        LogRegact host = Robolectric.buildActivity(LogRegact.class).setup().get();
        ((TextView) host.findViewById(R.id.username)).setText("admin");
        ((TextView) host.findViewById(R.id.password)).setText("wrong");
        host.findViewById(R.id.submit).performClick();
        Ui.waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no other activity.
        assertNull(shadowOf(host).getNextStartedActivity());

        Home home = Ui.login("admin", "admin123");
        Ui.waitFor(() -> home.findViewById(R.id.adminlinear).isShown());
        assertEquals(String.valueOf(b.list("customers").length()), ((TextView) home.findViewById(R.id.customercount)).getText().toString());
        // This test adds no attendance, so the absent count of 1 comes from the Backend's own
        // data.
        assertEquals("1", ((TextView) home.findViewById(R.id.absentcount)).getText().toString());
        assertTrue(Ui.texts(((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0)).contains("Asha Admin"));

        // A new Splash goes straight to Home, which shows that the earlier login left a saved
        // session.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Ui.follow(splash, Home.class);
    }

    @Test
    public void changePasswordRefusesMismatchAndNewPasswordLogsIn() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        drawer(home, R.id.cpassword);
        Ui.waitFor(() -> home.findViewById(R.id.submitcpass) != null);
        ((TextView) home.findViewById(R.id.oldpassword)).setText("ravi123");
        ((TextView) home.findViewById(R.id.newpassword)).setText("secret77");
        ((TextView) home.findViewById(R.id.confirmpassword)).setText("secret78");
        home.findViewById(R.id.submitcpass).performClick();
        // The mismatch is refused on the device at once, so the toast is checked without a wait.
        assertEquals("Password and Confirm Password do not match", ShadowToast.getTextOfLatestToast());

        ((TextView) home.findViewById(R.id.confirmpassword)).setText("secret77");
        home.findViewById(R.id.submitcpass).performClick();
        Ui.waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        drawer(home, R.id.logout);
        // After logout, signing in with secret77 shows the backend stored the new password.
        Ui.follow(Ui.signIn(Ui.follow(home, LogRegact.class), "ravi", "secret77"), Home.class);
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        drawer(home, R.id.logout);
        Ui.follow(home, LogRegact.class);
        // The saved session on the device and the server token are both emptied.
        assertEquals("", new Sessionmanager(home).getUserDetails().get("userid"));
        assertEquals("", b.find("users", "username", "ravi").getString("token"));
        Backend.Req logout = b.received.stream().filter(r -> r.path.endsWith("/logout.php")).findFirst().get();
        // The logout request carries the company code SIF002.
        assertEquals("SIF002", logout.p("code"));
    }
}
