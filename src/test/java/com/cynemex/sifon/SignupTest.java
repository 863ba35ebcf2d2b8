/*
 * Robolectric tests of company sign-up and plan renewal, run through the real activities against
 * the Backend object that Ui.backend() supplies in setUp. Each test reads its outcome from toasts,
 * from which views are shown, and from the Backend's stored records or its log of received
 * requests, which sent() scans. Registration goes from the LogRegact login screen to the register
 * form, then the plan list, then the register button. Renewal goes from the admin sign-in through
 * the Plan Expired dialog to Expiry. With no payment key set, every paid plan stops at the NOKEY
 * toast, so the paid path is continued by calling onPaymentSuccess directly.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.Start;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    /**
     * JUnit applies a rule only through a public field, so this must stay public.
     */
    @org.junit.Rule
    public final org.junit.rules.TestRule settle = Ui.settle();

    /**
     * Toast shown when the backend refuses a renewal. It is compared whole, so any change to the
     * app's wording breaks the waits that use it.
     */
    static final String REFUSED = "Something went wrong. Try again later.";
    /**
     * Toast shown when checkout opens with no key set. Every paid-plan path here ends on it, which
     * is how the tests show no payment went through.
     */
    static final String NOKEY = "Error in payment: Please set your Razorpay API key in AndroidManifest.xml";
    /**
     * Replaced in setUp before each test. Tests seed it through put and list and inspect what the
     * app sent through received.
     */
    Backend b;

    @Before
    public void setUp() throws Exception {
        b = Ui.backend();
        // The dashboard asks for these when it opens; granted, it starts no permission screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void registersCompanyOnFreePlanAndItsAdminLogsIn() throws Exception {
        LogRegact reg = openRegister();
        fill(reg, "Nova Traders", "9111111111", "nova@nova.test", "nova123", "SIF");
        reg.findViewById(R.id.next).performClick();
        Ui.waitFor(() -> reg.findViewById(R.id.linplan).isShown());
        // The plan step appears only after next succeeds, and both plan names must be among the
        // texts under linplan.
        assertTrue(Ui.texts(reg.findViewById(R.id.linplan)).containsAll(java.util.Arrays.asList("Free plan", "Gold plan")));

        // A paid plan opens Checkout, which can't take a payment here: nothing is registered.
        tap(reg.findViewById(R.id.recyclerview), 1);
        reg.findViewById(R.id.registerbutton).performClick();
        assertEquals(NOKEY, ShadowToast.getTextOfLatestToast());
        // sent returns null when no request with that path was logged, so this shows the paid
        // attempt sent no registration and stored no company.
        assertTrue(sent("/api/registration.php") == null && b.list("companies").length() == 0);

        // Row 0 is the free plan. Registering with it sends the registration with no payment step.
        tap(reg.findViewById(R.id.recyclerview), 0);
        reg.findViewById(R.id.registerbutton).performClick();
        // On success the app starts a fresh LogRegact, which follow returns.
        Ui.follow(reg, LogRegact.class);
        assertEquals("Registered successfully. Login with your mobile number", ShadowToast.getTextOfLatestToast());
        JSONObject company = b.find("companies", "name", "Nova Traders");
        // The free plan gives the new company an expiry equal to Start.day(30), and the referral
        // id typed into the form is stored as refid.
        assertEquals(Start.day(30), company.getString("expdate"));
        assertEquals("SIF", company.getString("refid"));

        // The new mobile number and password sign in, and the company name appears in the Home
        // view whose id is email.
        Home home = Ui.login("9111111111", "nova123");
        assertEquals("Nova Traders", ((TextView) home.findViewById(R.id.email)).getText().toString());
        Ui.waitFor(() -> home.findViewById(R.id.adminlinear).isShown());
    }

    @Test
    public void refusesEmptyFieldTakenMobileOrEmailAndWrongReferralId() throws Exception {
        LogRegact reg = openRegister();
        String[][] cases = {
                {"", "9111111111", "nova@nova.test", "Enter company name"},
                {"Nova", "9000000001", "nova@nova.test", "Mobile number already registered"},
                {"Nova", "9111111111", "ravi@sifon.test", "Email id already registered"},
                {"Nova", "9111111111", "nova@nova.test", "Invalid referral id"}};
        for (String[] c : cases) {
            // Only the referral case types NOPE. The other cases leave refid empty, so it cannot
            // be the reason for their refusal.
            fill(reg, c[0], c[1], c[2], "nova123", c[3].startsWith("Invalid") ? "NOPE" : "");
            reg.findViewById(R.id.next).performClick();
            // Waiting on the exact text works because each case expects a different message; two
            // equal messages in a row would let the wait pass on the earlier toast. linreg still
            // being shown means the form never moved on.
            Ui.waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()) && reg.findViewById(R.id.linreg).isShown());
        }
        // No case reached plan_fetch or registration, so all four checks stop before the plan list
        // loads.
        assertTrue(sent("/api/plan_fetch.php") == null && sent("/api/registration.php") == null);
    }

    @Test
    public void expiredAdminLoginMeetsThePlanCheckAndRenewalIsRefused() throws Exception {
        // An expiry of Start.day(-1) on the company is what sends the admin's login into the Plan
        // Expired dialog.
        Backend.put(b.data.getJSONObject("company"), "expdate", Start.day(-1));
        Expiry expiry = openExpiry();

        tap(expiry.findViewById(R.id.recyclerview), 1);
        expiry.findViewById(R.id.registerbutton).performClick();
        assertEquals(NOKEY, ShadowToast.getTextOfLatestToast());
        // After the missing-key failure the button stays enabled, so another plan can still be
        // chosen.
        assertTrue(expiry.findViewById(R.id.registerbutton).isEnabled());

        tap(expiry.findViewById(R.id.recyclerview), 0);
        expiry.findViewById(R.id.registerbutton).performClick();
        // The backend refuses the free plan as a renewal. The wait also requires the register
        // button to be shown again.
        Ui.waitFor(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()) && expiry.findViewById(R.id.registerbutton).isShown());
        assertEquals(Start.day(-1), b.data.getJSONObject("company").getString("expdate"));
    }

    @Test
    public void paidRenewalReportsThePreselectedPlansPrice() throws Exception {
        Backend.put(b.data.getJSONObject("company"), "expdate", Start.day(-1));
        // Plan id 1 is priced 499 and no row is tapped before register. When 499 reaches
        // renew.php, that shows plan id 1 is the preselected one.
        Backend.put(b.find("plans", "id", "1"), "price", "499");
        Expiry expiry = openExpiry();
        expiry.findViewById(R.id.registerbutton).performClick();
        assertEquals(NOKEY, ShadowToast.getTextOfLatestToast());

        expiry.onPaymentSuccess("pay_test1");  // as Checkout would report a completed payment
        // onPaymentSuccess alone drives the renewal call, and the wait ends as soon as any
        // renew.php request is logged.
        Ui.waitFor(() -> sent("/api/renew.php") != null);
        assertEquals("499", sent("/api/renew.php").p("app_tamount"));
        Ui.waitFor(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        // The paid renewal is refused as well, so the expiry stays one day past.
        assertEquals(Start.day(-1), b.data.getJSONObject("company").getString("expdate"));
    }

    private LogRegact openRegister() {
        // Builds and resumes the login activity, then follows its register link to the LogRegact
        // it starts.
        LogRegact login = Robolectric.buildActivity(LogRegact.class).setup().get();
        login.findViewById(R.id.register).performClick();
        return Ui.follow(login, LogRegact.class);
    }

    /** The admin logs in; the plan check answers "7", and OK on "Plan Expired!!" opens Expiry with its plans. */
    private Expiry openExpiry() {
        Splash splash = Ui.signIn(Ui.start(), "admin", "admin123");
        // The plan check answers asynchronously, so the dialog is awaited before its message is
        // read.
        Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Plan Expired!!", Shadows.shadowOf(dialog).getMessage().toString());
        // Pressing OK starts Expiry. The wait on registerbutton being shown means its plans have
        // loaded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Expiry expiry = Ui.follow(splash, Expiry.class);
        Ui.waitFor(() -> expiry.findViewById(R.id.registerbutton).isShown());
        return expiry;
    }

    /**
     * Sets all five registration fields. An empty string clears a field, which the refusal cases
     * rely on.
     */
    private static void fill(LogRegact reg, String name, String mobile, String email, String pass, String refid) {
        ((TextView) reg.findViewById(R.id.name)).setText(name);
        ((TextView) reg.findViewById(R.id.mobile)).setText(mobile);
        ((TextView) reg.findViewById(R.id.email)).setText(email);
        ((TextView) reg.findViewById(R.id.password)).setText(pass);
        ((TextView) reg.findViewById(R.id.refid)).setText(refid);
    }

    /** A finger tap on the plan row at position. */
    private static void tap(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // findViewByPosition returns null until the list has laid that row out, so the row is
        // awaited first.
        Ui.waitFor(() -> rv.getLayoutManager().findViewByPosition(position) != null);
        View row = rv.getLayoutManager().findViewByPosition(position);
        // Centre of the row in the list's coordinates. A row at x 0, y 120, sized 400 by 80, gives
        // the point 200, 160.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point read as a tap, not a drag. Sharing the
        // down time t keeps both events in one gesture.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The adapter's pos field records the selected row, so this confirms the tap chose the
        // intended plan.
        assertEquals(position, ((Planrecyclerlayout) rv.getAdapter()).pos);
    }

    /**
     * Scans all of received and keeps the last request whose path matches, or returns null if none
     * does. With two registration calls logged, the later one is returned.
     */
    private Backend.Req sent(String path) {
        Backend.Req last = null;
        for (Backend.Req r : b.received) {
            if (r.path.equals(path)) {
                last = r;
            }
        }
        return last;
    }
}
