package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    static void drawer(Home home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    @Test
    public void withoutSessionSplashOpensLogin() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Ui.follow(splash, LogRegact.class);
    }

    @Test
    public void loginRefusesWrongPasswordThenOpensDashboardWithServerCounts() throws Exception {
        b.list("customers").put(Backend.json("id", "1", "name", "Shop"));
        LogRegact host = Robolectric.buildActivity(LogRegact.class).setup().get();
        ((TextView) host.findViewById(R.id.username)).setText("admin");
        ((TextView) host.findViewById(R.id.password)).setText("wrong");
        host.findViewById(R.id.submit).performClick();
        Ui.waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());

        Home home = Ui.login("admin", "admin123");
        Ui.waitFor(() -> home.findViewById(R.id.adminlinear).isShown());
        assertEquals(String.valueOf(b.list("customers").length()), ((TextView) home.findViewById(R.id.customercount)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.absentcount)).getText().toString());
        assertTrue(Ui.texts(((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0)).contains("Asha Admin"));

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
        assertEquals("Password and Confirm Password do not match", ShadowToast.getTextOfLatestToast());

        ((TextView) home.findViewById(R.id.confirmpassword)).setText("secret77");
        home.findViewById(R.id.submitcpass).performClick();
        Ui.waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        Ui.login("ravi", "secret77");
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        drawer(home, R.id.logout);
        Ui.follow(home, LogRegact.class);
        assertEquals("", new Sessionmanager(home).getUserDetails().get("userid"));
        assertEquals("", b.find("users", "username", "ravi").getString("token"));
    }
}
