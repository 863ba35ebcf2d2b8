/*
 * Robolectric tests of the customer screens: the paged customer list and its search, the temporary
 * customer form, the multi-step permanent registration (Registeruser) and edit (Editwod) flows
 * with their pickers, date dialogs, contact and transporter dialogs, gallery photos, signature pad
 * and map mark, the visit and order history from a long-press, and validation refusals. Tests seed
 * or change the backend's lists and handlers through b.list, b.find and b.on, drive the screens
 * through the static helpers, then read the stored customer rows and the requests in b.received. A
 * step is only touched after shown() finds it visible with its form out from behind the loader,
 * and an upload only finishes once upload() sees the service started and runs it.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    Backend b;

    @Before
    public void setUp() throws Exception {
        // The tests rely on this backend's seeded rows: three customers, the first "Sharma
        // Stores", and users admin and ravi, ravi being user 2.
        b = Ui.backend();
    }

    @Test
    public void browseTwentyAPageAndSearch() throws Exception {
        // Adds 22 customers with ids 101 to 122, making 25 with the three seeded ones.
        for (int i = 1; i <= 22; i++) {
            b.list("customers").put(Backend.json("id", String.valueOf(100 + i), "name", "Outlet " + i, "category", "B", "type", "temporary"));
        }
        Home home = Ui.login("admin", "admin123");
        Customerview list = openCustomers(home);
        RecyclerView rows = list.view.findViewById(R.id.recyclerview);
        // The first page holds 20 rows, the seeded "Sharma Stores" among them.
        Ui.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        assertTrue(Ui.texts(rows).contains("Sharma Stores"));
        scrollToEnd(rows);
        // Reaching the end loads the second page of 5.
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 25);

        TextView search = list.view.findViewById(R.id.customeredit);
        search.setText("ou");
        // Two letters are refused with a toast before any search is sent.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter at least three characters", ShadowToast.getTextOfLatestToast());

        // A new search pages again although the full list had reached its end.
        search.setText("outlet");
        list.view.findViewById(R.id.search).performClick();
        // The search matches all 22 "Outlet" rows whatever the case; the first page holds 20 of
        // them, starting with "Outlet 1".
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 20 && list.arrayList.get(0).getName().equals("Outlet 1"));
        scrollToEnd(rows);
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 22);
        // The search text goes out in the "string" parameter of the last request.
        assertEquals("outlet", b.received.get(b.received.size() - 1).p("string"));
    }

    @Test
    public void addTemporaryCustomer() throws Exception {
        // ravi adds the customer, so it is stored with userid 2.
        Home home = Ui.login("ravi", "ravi123");
        openCustomers(home);
        Registerusertemporary form = (Registerusertemporary) addCustomer(home, "Temporary");
        // The form shows once its lists have loaded.
        Ui.waitFor(() -> form.nestedScrollView.getVisibility() == View.VISIBLE);
        type(form.view, R.id.dealername, "Patel Mart");
        type(form.view, R.id.contactperson, "Nilesh Patel");
        type(form.view, R.id.contactnumber, "9833333333");
        type(form.view, R.id.address, "3 Station Road");
        type(form.view, R.id.email, "patel@shop.test");
        type(form.view, R.id.pincode, "560003");
        type(form.view, R.id.district, "Bengaluru Urban");
        // Pickers are chosen by index; the stored row shows zone 2 as "South", city 1 as
        // "Bengaluru", state 1 as "Karnataka" and category 3 as "C".
        pick(form.view, R.id.zone, 2);
        pick(form.view, R.id.city, 1);
        pick(form.view, R.id.state, 1);
        pick(form.view, R.id.category, 3);
        photo(home, form.view.findViewById(R.id.imageviewvisitingcard));
        photo(home, form.view.findViewById(R.id.imageviewshopoutside));
        // The location is set just before submitting, and 12.95, 77.6 is what gets stored.
        fix(12.95, 77.6);
        form.view.findViewById(R.id.submit).performClick();
        // Submitting starts an upload service; the customer is only stored once it runs.
        upload();
        Ui.waitFor(() -> "Customer added successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject c = b.find("customers", "name", "Patel Mart");
        assertEquals("temporary", c.getString("type"));
        assertEquals("2", c.getString("userid"));
        assertEquals("South Bengaluru Karnataka C 12.95 77.6", c.getString("zone") + " " + c.getString("city") + " "
                + c.getString("state") + " " + c.getString("category") + " " + c.getString("latitude") + " " + c.getString("longitude"));
        // Both photos are stored as file URIs of non-empty files.
        assertTrue(new File(URI.create(c.getString("doc_visitingcard"))).length() > 0);
        assertTrue(new File(URI.create(c.getString("doc_shopoutside"))).length() > 0);
    }

    @Test
    public void temporaryCustomerPickersWithoutLists() throws Exception {
        // The dealer lists answer success "0", so the pickers have nothing to show; tapping each
        // must leave the form open.
        b.on("/api/dealer_load.php", r -> Backend.json("success", "0"));
        Home home = Ui.login("ravi", "ravi123");
        openCustomers(home);
        Registerusertemporary form = (Registerusertemporary) addCustomer(home, "Temporary");
        Ui.waitFor(() -> form.nestedScrollView.getVisibility() == View.VISIBLE);
        form.view.findViewById(R.id.city).performClick();
        form.view.findViewById(R.id.state).performClick();
        form.view.findViewById(R.id.zone).performClick();
        assertTrue(form.isVisible());
    }

    @Test
    public void registerPermanentCustomer() throws Exception {
        Home home = Ui.login("admin", "admin123");
        Registeruser reg = openRegistration(home);

        // The company step, filled by company() with all but the pincode.
        View v = shown(reg, Registeruserfragcompanydetail.class).getView();
        company(v);
        type(v, R.id.pincode, "560004");
        // The month counts from 0, so 4 is May, stored as "05/09/1985".
        date(v, R.id.birthdate, 1985, 4, 9);
        press(reg, "Next");

        View bank = shown(reg, Registeruserfragaccdetail.class).getView();
        type(bank, R.id.pannumber, "ABCDE1234F");
        type(bank, R.id.accountholdername, "Vijay Gupta");
        type(bank, R.id.accountnumber, "99887766554");
        type(bank, R.id.ifsccode, "SBIN0000813");
        // Typing the IFSC looks the code up and fills the bank name; the stored row also gets the
        // city BENGALURU from that lookup.
        Ui.waitFor(() -> ((TextView) bank.findViewById(R.id.bankname)).getText().toString().equals("State Bank of India"));
        press(reg, "Next");

        View add = shown(reg, Registeruserfragadditionaldetails.class).getView();
        ((RadioGroup) add.findViewById(R.id.radiogroup)).check(R.id.no);
        type(add, R.id.reference1, "Ramesh Rao");
        type(add, R.id.creditlimit, "100000");
        contact(add, "Sales", "Sunil", "9855555555", "sunil@gupta.test");
        // The second contact's empty email is sent as an empty string.
        contact(add, "Accounts", "Priya", "9866666666", "");
        add.findViewById(R.id.addtransport).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form.getWindow().getDecorView(), R.id.name, "Fast Movers");
        type(form.getWindow().getDecorView(), R.id.mobile, "9877777777");
        // Submits the transporter dialog, which adds "Fast Movers" to the list.
        form.findViewById(R.id.submitalert).performClick();
        Ui.waitFor(() -> "Transporter added successfully".equals(ShadowToast.getTextOfLatestToast()));
        add.findViewById(R.id.transportlist).performClick();
        RecyclerView transporters = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 of the transporter list is the new one, stored with id 2.
        transporters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fast Movers", ((TextView) add.findViewById(R.id.transportlist)).getText().toString());
        press(reg, "Next");

        Registeruserfragdocuments docs = shown(reg, Registeruserfragdocuments.class);
        Ui.waitFor(() -> docs.lin3.getVisibility() == View.VISIBLE);
        // imageView1 is the shop-outside photo and imageView3 the signature, stored as
        // doc_shopoutside and doc_signature.
        photo(reg, docs.imageView1);
        sign(reg, docs.imageView3);
        fix(12.9, 77.6);
        docs.markloc.performClick();
        // The point the map sends back is what the stored latitude and longitude must equal.
        String[] marked = mark(Ui.follow(reg, Mapsmark.class));
        press(reg, "Complete");
        upload();
        Ui.waitFor(() -> "Customer added successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject c = b.find("customers", "name", "Gupta Traders");
        assertEquals("permanent proprietorship 05/09/1985 B", c.getString("type") + " " + c.getString("firmtype") + " "
                + c.getString("birthdate") + " " + c.getString("category"));
        assertEquals("SBIN0000813 State Bank of India BENGALURU Vijay Gupta 99887766554", c.getString("ifsccode") + " "
                + c.getString("bankname") + " " + c.getString("bank_city") + " " + c.getString("bankholdername") + " " + c.getString("bank_accno"));
        assertEquals("rented Fast Movers 2", c.getString("shopetype") + " " + c.getString("transportlist") + " " + c.getString("transportlistid"));
        assertEquals("[{\"department\":\"Sales\",\"name\":\"Sunil\",\"mobile\":\"9855555555\",\"email\":\"sunil@gupta.test\"},"
                + "{\"department\":\"Accounts\",\"name\":\"Priya\",\"mobile\":\"9866666666\",\"email\":\"\"}]", c.getString("contactlist"));
        assertEquals(marked[0] + " " + marked[1], c.getString("latitude") + " " + c.getString("longitude"));
        assertTrue(new File(URI.create(c.getString("doc_shopoutside"))).length() > 0);
        assertTrue(new File(URI.create(c.getString("doc_signature"))).length() > 0);
        // No visiting card was given, so its parameter goes out empty, and no parameter has an
        // empty name.
        Backend.Req sent = sent("/api/customernew_add.php");
        assertEquals("", sent.params.get("doc_visitingcard"));
        assertTrue(!sent.params.containsKey(""));
        // Completing finishes the registration activity.
        assertTrue(reg.isFinishing());
    }

    @Test
    public void editCustomer() throws Exception {
        JSONObject sharma = b.find("customers", "id", "1");
        // Both documents point at real JPEGs, so the edit form can load and show them.
        sharma.put("doc_shopoutside", Uri.fromFile(picture()).toString());
        String signature = Uri.fromFile(picture()).toString();
        sharma.put("doc_signature", signature);
        Home home = Ui.login("admin", "admin123");
        Editwod edit = openEdit(home, 0);

        View v = shown(edit, Editwodcompanydetails.class).getView();
        // The stored "07/25/1980" is shown day first, and is stored back month first.
        assertEquals("25/07/1980", ((TextView) v.findViewById(R.id.birthdate)).getText().toString());
        // Month 1 is February, stored as "02/14/2005".
        date(v, R.id.anniversarydate, 2005, 1, 14);
        press(edit, "Next");
        View bank = shown(edit, Editwodaccountdetails.class).getView();
        // The stored IFSC is looked up again and found.
        Ui.waitFor(() -> bank.findViewById(R.id.ifsccode).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) bank.findViewById(R.id.ifsccode).getBackground()).getColor() == 0xFF10AB8C);
        press(edit, "Next");
        View add = shown(edit, Editwodadditionaldetails.class).getView();
        assertEquals("Speed Logistics", ((TextView) add.findViewById(R.id.transportlist)).getText().toString());
        type(add, R.id.reference1, "Mohan Das");
        press(edit, "Next");
        Editwoddocuments docs = shown(edit, Editwoddocuments.class);
        Ui.waitFor(() -> docs.lin3.getVisibility() == View.VISIBLE);
        fix(12.97, 77.59);
        docs.ulocation.performClick();
        // The mark is 80 pixels east of the map's centre, so its longitude differs from the 77.59
        // set just before.
        String[] marked = mark(Ui.follow(edit, Mapsmark.class));
        press(edit, "Complete");
        upload();
        Ui.waitFor(() -> "Customer edited successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject c = b.find("customers", "id", "1");
        assertEquals("07/25/1980 02/14/2005 Mohan Das", c.getString("birthdate") + " " + c.getString("annivarsarydate") + " " + c.getString("reference1"));
        assertEquals("SBIN0000813 State Bank of India BENGALURU 12345678901", c.getString("ifsccode") + " "
                + c.getString("bankname") + " " + c.getString("bank_city") + " " + c.getString("bank_accno"));
        assertEquals(marked[0] + " " + marked[1], c.getString("latitude") + " " + c.getString("longitude"));
        assertTrue(!marked[1].equals("77.59"));
        // The signature was not retaken, so its stored URI stays as it was.
        assertEquals(signature, c.getString("doc_signature"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void visitAndOrderHistory() throws Exception {
        // One visit for customer 1 and one for customer 2, and one order for customer 1, so
        // customer 1's history has one entry of each kind.
        b.list("visits").put(Backend.json("id", "1", "userid", "2", "customerid", "1", "date", "2026-04-02 10:00:00",
                "lat", "12.97", "long", "77.59", "remarks", "Took stock count", "image", ""));
        b.list("visits").put(Backend.json("id", "2", "userid", "2", "customerid", "2", "date", "2026-04-03 10:00:00",
                "lat", "9.93", "long", "76.26", "remarks", "Other customer", "image", ""));
        b.list("orders").put(Backend.json("id", "7", "otoken", "ORD7", "userid", "2", "customerid", "1",
                "date", "2026-04-02", "status", "none", "total", "1200"));
        Home home = Ui.login("admin", "admin123");
        for (String kind : new String[]{"Visits", "Orders"}) {
            // The list is reopened on each pass; the back press returns to it too.
            RecyclerView rows = openCustomers(home).view.findViewById(R.id.recyclerview);
            Ui.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
            // A long-press on customer 1's row opens the list dialog with "Visits" and "Orders".
            tap(rows, 0, true);
            pickItem(kind);
            Ui.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.framehome) instanceof Customervisitorderhistory);
            Customervisitorderhistory history = (Customervisitorderhistory) home.getSupportFragmentManager().findFragmentById(R.id.framehome);
            Ui.waitFor(() -> history.recyclerView.getAdapter() != null);
            assertEquals(kind, history.textView.getText().toString());
            // Only customer 1's own record is listed.
            assertEquals(1, history.recyclerView.getAdapter().getItemCount());
            assertTrue(Ui.texts(history.view).contains(kind.equals("Visits") ? "Took stock count" : "ORD7"));
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.framehome) instanceof Customerview);
        }
    }

    @Test
    public void registrationRefusesMissingFieldAndBadIfsc() throws Exception {
        Home home = Ui.login("admin", "admin123");
        Registeruser reg = openRegistration(home);
        View v = shown(reg, Registeruserfragcompanydetail.class).getView();
        company(v);
        press(reg, "Next");
        // company() leaves the pincode empty, so Next stays on the step with a toast.
        assertEquals("Please enter pincode", ShadowToast.getTextOfLatestToast());
        assertTrue(v.isShown());
        // The alternate number and the dates are optional in the store's form settings.
        type(v, R.id.pincode, "560004");
        press(reg, "Next");

        View bank = shown(reg, Registeruserfragaccdetail.class).getView();
        type(bank, R.id.pannumber, "ABCDE1234F");
        type(bank, R.id.bankname, "Some Bank");
        type(bank, R.id.bankcity, "Pune");
        type(bank, R.id.accountholdername, "Vijay Gupta");
        type(bank, R.id.accountnumber, "99887766554");
        // This code is not found, so the invalid mark shows and Next is refused.
        type(bank, R.id.ifsccode, "SBIN0009999");
        Ui.waitFor(() -> bank.findViewById(R.id.invalidifsc).getVisibility() == View.VISIBLE);
        press(reg, "Next");
        assertEquals("Please enter correct IFSC code", ShadowToast.getTextOfLatestToast());
        assertTrue(bank.isShown());
    }

    @Test
    public void companyStepWithOptionalFirmTypeAndSecondPartner() throws Exception {
        // Appends the firm type, partner name and second partner's WhatsApp to the form settings'
        // optional fields.
        b.data.getJSONObject("customerform").getJSONArray("optional").put("firmtyper").put("partnernamer").put("partner2_whatsappnor");
        Home home = Ui.login("admin", "admin123");
        // No firm type: zone, category, address and email keep their places in what is sent.
        Registeruser reg = openRegistration(home);
        View v = shown(reg, Registeruserfragcompanydetail.class).getView();
        company(v);
        // Index 0 of the firm types leaves the firm type unset.
        pick(v, R.id.firmtype, 0);
        type(v, R.id.pincode, "560004");
        press(reg, "Next");
        shown(reg, Registeruserfragaccdetail.class);
        // Registeruser.compdetails holds what the company step sends: 20 values, with address and
        // email at 18 and 19.
        assertEquals(20, Registeruser.compdetails.size());
        assertEquals("9 Residency Road gupta@shop.test", Registeruser.compdetails.get(18) + " " + Registeruser.compdetails.get(19));

        // A partnership with the second partner's name left out.
        Editwod edit = openEdit(home, 1);
        View e = shown(edit, Editwodcompanydetails.class).getView();
        // Index 2 picks a partnership, whose second partner's name is now optional.
        pick(e, R.id.firmtype, 2);
        type(e, R.id.partnername1, "Anil Menon");
        type(e, R.id.whatsappnopart1, "9822222222");
        press(edit, "Next");
        shown(edit, Editwodaccountdetails.class);
    }

    @Test
    public void editFormShowsAfterRulesOrARecordItCannotRead() throws Exception {
        // The field rules lack keys, and the record, answered last, has a date that does not parse.
        b.on("/api/customer_configration_company.php", r -> Backend.json("success", "1", "data", new org.json.JSONArray().put(Backend.json("stater", "yes"))));
        b.find("customers", "id", "1").put("birthdate", "soon");
        Backend.Handler record = Ui.routes.get("/api/customernew_view.php");
        // The record is answered 500 ms late, after the rules; the test passes once the company
        // step shows.
        b.on("/api/customernew_view.php", r -> {
            Thread.sleep(500);
            return record.handle(r);
        });
        Home home = Ui.login("admin", "admin123");
        shown(openEdit(home, 0), Editwodcompanydetails.class);
    }

    /** Fills the company step of a new Proprietorship, all but the pincode. */
    static void company(View v) {
        // Picks go by index: state 1, city 1, zone 1, firm type 1 (a proprietorship) and category
        // 2, stored as "B".
        type(v, R.id.dealername, "Gupta Traders");
        pick(v, R.id.state, 1);
        pick(v, R.id.city, 1);
        pick(v, R.id.zone, 1);
        type(v, R.id.village, "Bengaluru Urban");
        type(v, R.id.email, "gupta@shop.test");
        pick(v, R.id.firmtype, 1);
        type(v, R.id.ownername, "Vijay Gupta");
        type(v, R.id.whatsappno, "9844444444");
        pick(v, R.id.category, 2);
        type(v, R.id.address, "9 Residency Road");
    }

    /** Opens the customer list and Add's "Permanent": the registration steps. */
    static Registeruser openRegistration(Home home) {
        openCustomers(home);
        addCustomer(home, "Permanent");
        return Ui.follow(home, Registeruser.class);
    }

    /** Opens the customer list and taps the customer at position (of the three stored): the edit steps. */
    static Editwod openEdit(Home home, int position) {
        RecyclerView rows = openCustomers(home).view.findViewById(R.id.recyclerview);
        // Waits for the three seeded customers before tapping, since a row must be laid out to be
        // tapped.
        Ui.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        tap(rows, position, false);
        return Ui.follow(home, Editwod.class);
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
        // Add is an options menu item of Home; its click opens the list of customer types.
        shadowOf(home).clickMenuItem(R.id.add);
        pickItem(type);
        // A wait whose condition already holds, so the screen Add opens can settle before
        // framehome is read.
        Ui.waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.framehome);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps a picker field and picks the item at index in the list it opens. */
    static void pick(View root, int id, int index) {
        root.findViewById(id).performClick();
        // Assumes the field's click opened a list dialog, the latest one.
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
        // Fails the test if the text is not in the dialog's items.
        throw new AssertionError("no item " + text);
    }

    /** Taps (or long-presses) a list's row. */
    static void tap(RecyclerView list, int position, boolean longPress) {
        // Real touch events rather than performClick so the list's own touch handling sees the
        // tap; the row must be laid out or this lookup gives null.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Holding the touch for a second of looper time goes past the long-press timeout, so
            // the release ends a long-press instead of a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small JPEG file. */
    static File picture() throws Exception {
        File f = File.createTempFile("pic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a 40x30 bitmap as a JPEG at quality 90 to a temp file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Taps a photo slot and picks a small picture from the gallery. */
    static void photo(Activity host, View slot) throws Exception {
        // Granted first so that the slot's chooser does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        slot.performClick();
        pickItem("Select From Gallery");
        File f = picture();
        // The picker the slot started for a result is answered with the picture's file URI.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns GPS on at the given fix, with location permission granted. */
    static void fix(double lat, double lon) {
        // Permissions and an enabled GPS come first; the location is stamped with the current
        // time.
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

    /** The step of a stepper activity that is shown, once its form is out from behind its loader. */
    static <T extends Fragment> T shown(FragmentActivity host, Class<T> step) {
        Fragment[] f = new Fragment[1];
        Ui.waitFor(() -> {
            for (Fragment each : host.getSupportFragmentManager().getFragments()) {
                // Takes the last visible fragment of the step's type.
                if (step.isInstance(each) && each.isVisible()) {
                    f[0] = each;
                }
            }
            // Steps with a nestedscroll form keep it hidden while loading; a step without one
            // counts as shown at once.
            View form = f[0] == null ? null : f[0].getView().findViewById(R.id.nestedscroll);
            return f[0] != null && (form == null || form.getVisibility() == View.VISIBLE);
        });
        return step.cast(f[0]);
    }

    /** Presses the stepper's button with the given text. */
    static void press(Activity host, String text) {
        for (View each : host.getWindow().getDecorView().getTouchables()) {
            // Only a shown button with the exact text counts, since the stepper can hold hidden
            // buttons with the same text.
            if (each instanceof Button && ((Button) each).getText().toString().equals(text) && each.isShown()) {
                each.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Taps a date field and sets the date in the picker it opens (month from 0). */
    static void date(View root, int id, int year, int month, int day) {
        root.findViewById(id).performClick();
        // The field's click is expected to open a DatePickerDialog.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a contact person through the additional step's dialog. */
    static void contact(View step, String department, String name, String mobile, String email) {
        step.findViewById(R.id.addcontactlist).performClick();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(form, R.id.department, department);
        type(form, R.id.name, name);
        type(form, R.id.mobile, mobile);
        // The dialog's email goes in the field with id address; the stored contact list shows it
        // as the email.
        type(form, R.id.address, email);
        form.findViewById(R.id.submitalert).performClick();
    }

    /** Taps a Signature slot, signs the pad it opens and presses OK. */
    static void sign(Activity host, View slot) {
        slot.performClick();
        Registerusersignpadactivity pad = Ui.follow(host, Registerusersignpadactivity.class);
        Ui.waitFor(() -> pad.findViewById(R.id.ok) != null);
        // A short stroke on the pad so the signature is not empty.
        drag(pad.findViewById(R.id.signature_pad), 40, 20);
        pad.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the map a little east of its centre; returns the point sent back. */
    static String[] mark(Mapsmark map) {
        View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        shadowOf(Looper.getMainLooper()).idle();
        String[] sent = new String[2];
        // The receiver is registered before the tap so that the "latlon" broadcast carrying the
        // point is caught.
        LocalBroadcastManager.getInstance(map).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent.getStringExtra("lat");
                sent[1] = intent.getStringExtra("lon");
            }
        }, new IntentFilter("latlon"));
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at one point, 80 pixels right of centre, count as a tap; the map
        // then sends the point and finishes.
        float x = view.getWidth() / 2f + 80, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isFinishing());
        return sent;
    }

    /** Waits for the upload the app starts after its connectivity check, and runs it. */
    static void upload() {
        // The upload starts after the app's connectivity check, so the wait is for the started
        // service before running it.
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Ui.runUploads();
    }

    /** The last request the stand-in received for a script. */
    Backend.Req sent(String path) {
        // Searches from the newest request back, so the last call to the path is returned.
        for (int i = b.received.size() - 1; i >= 0; i--) {
            if (b.received.get(i).path.equals(path)) {
                return b.received.get(i);
            }
        }
        throw new AssertionError("nothing sent to " + path);
    }

    /** Shows a list's last row and drags the list a little, as a user reaching its end does. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A drag 60 pixels upward after showing the last row, as a user reaching the end does.
        drag(list, 0, -60);
    }

    static void drag(View v, float dx, float dy) {
        // Down at the view's centre, a move by dx, dy and the release there, 100 ms apart, then
        // the main looper runs what they queued.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
