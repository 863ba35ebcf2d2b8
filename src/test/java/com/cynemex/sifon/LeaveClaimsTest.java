/*
 * Robolectric tests for the leave and claim screens that Home shows in its framehome container,
 * run against the Backend that Ui.backend returns. Each test seeds records into the backend's
 * "leaves" or "claims" lists, logs in through Ui.login, and opens a screen from the drawer or a
 * dashboard tile. It then waits for the fragment and its texts to appear, acts on them, and checks
 * both the visible texts and the records read back with b.find. The private helpers chain as
 * openForm, then pickType and text, then photo, and finally submit.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaveClaimsTest {
    /**
     * Ui.settle supplies a JUnit rule that wraps every test in this class.
     */
    @org.junit.Rule
    public final org.junit.rules.TestRule settle = Ui.settle();

    Backend b;

    @Before
    public void start() throws Exception {
        // This runs before each test, so every test seeds records through b before Ui.login opens
        // the app.
        b = Ui.backend();
    }

    /** Job 1: the drawer's leave entry lists the user's leaves; its add menu opens the leave form. */
    @Test
    public void listsLeavesAndOpensTheForm() throws Exception {
        // The seeded times 10:00 and 12:00 and the reason "Clinic" are what the row must show.
        // Userid "2" is the id that ravi's own application is stored under in appliesForLeave.
        b.list("leaves").put(leave("7", "2", "timeoff", "01/20/2025"));
        Home home = Ui.login("ravi", "ravi123");
        drawer(home, R.id.leave);
        Ui.waitFor(() -> Ui.texts(home.findViewById(R.id.framehome)).contains("Pending"));
        List<String> texts = Ui.texts(home.findViewById(R.id.framehome));
        assertTrue(texts.toString(), texts.contains("01/20/2025") && texts.contains("10:00 - 12:00") && texts.contains("Clinic"));
        // A regular user's rows carry no Approve button, unlike the admin's rows in
        // adminApprovesAndRejects.
        assertTrue(!texts.contains("Approve"));
        shadowOf(home).clickMenuItem(R.id.add);
        Ui.waitFor(() -> shown(home) instanceof Leavefrag);
    }

    /** Job 2: a full-day leave with a reason and a photo is uploaded and then listed as pending. */
    @Test
    public void appliesForLeave() throws Exception {
        Home home = Ui.login("ravi", "ravi123");
        Leavefrag form = openForm(home);
        // Item 0 is the full-day type: the stored record's type comes back as "full", and the form
        // uses the fromfullday and tofullday fields.
        pickType(form, 0);
        text(form, R.id.fromfullday, "02/03/2025");
        text(form, R.id.tofullday, "02/04/2025");
        text(form, R.id.reason, "Wedding");
        photo(form);
        submit(form, "Leave added successfully");
        Ui.waitFor(() -> Ui.texts(home.findViewById(R.id.framehome)).contains("Pending"));
        assertTrue(Ui.texts(home.findViewById(R.id.framehome)).contains("02/03/2025 - 02/04/2025"));
        JSONObject stored = b.find("leaves", "userid", "2");
        // A new leave is stored with status "none", and its img is the IMG.jpg file name that
        // photo writes.
        assertEquals("full|Wedding|none|IMG.jpg", stored.getString("type") + "|" + stored.getString("reason") + "|"
                + stored.getString("status") + "|" + stored.getString("img"));
    }

    /** The form refuses no type, no reason (blank counts) and no photo; the server refuses a second leave from one date. */
    @Test
    public void refusesIncompleteOrRepeatedLeave() throws Exception {
        // This seeded leave starts on 03/03/2025, the same date the form submits later, which is
        // what makes the server answer "Leave already added".
        b.list("leaves").put(leave("1", "2", "half", "03/03/2025"));
        Home home = Ui.login("ravi", "ravi123");
        Leavefrag form = openForm(home);
        // Clicking with nothing filled in shows that the type check comes first.
        form.view.findViewById(R.id.submitleave).performClick();
        assertEquals("Select Leave Type", ShadowToast.getTextOfLatestToast());
        // Item 1 is the half-day type, which uses the halfdaydate and timeoff fields instead of
        // the full-day dates.
        pickType(form, 1);
        text(form, R.id.halfdaydate, "03/03/2025");
        text(form, R.id.fromtimeoff, "09:00");
        text(form, R.id.totimeoff, "13:00");
        text(form, R.id.reason, "  ");
        form.view.findViewById(R.id.submitleave).performClick();
        assertEquals("Pleae enter reason", ShadowToast.getTextOfLatestToast());
        text(form, R.id.reason, "Bank work");
        form.view.findViewById(R.id.submitleave).performClick();
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
        photo(form);
        submit(form, "Leave already added");
        // The list still holds only the seeded leave, so the refused leave was not stored, and the
        // submit button is enabled again for another try.
        assertEquals(1, b.list("leaves").length());
        assertTrue(form.view.findViewById(R.id.submitleave).isEnabled());
    }

    /** Job 3: an admin approves one pending leave and rejects another; each row shows its outcome. */
    @Test
    public void adminApprovesAndRejects() throws Exception {
        // Both leaves are pending (status "none"), and leave 2 has the later from-date.
        b.list("leaves").put(leave("1", "2", "full", "04/01/2025")).put(leave("2", "2", "full", "05/01/2025"));
        Home home = Ui.login("admin", "admin123");
        drawer(home, R.id.leave);
        Ui.waitFor(() -> Ui.texts(home.findViewById(R.id.framehome)).contains("Approve"));
        RecyclerView list = home.findViewById(R.id.recyclerviewleaveview);
        // Newest first: row 0 is leave 2.
        answer(home, list, 0, R.id.reject, "Leave Rejected successfully");
        // After the reject, the list reloads, so row 1 is still leave 1.
        answer(home, list, 1, R.id.approve, "Leave Approved successfully");
        List<String> texts = Ui.texts(list);
        // Answered rows show the admin's name and Backend's Start.day(0) as the approval date, and
        // no Approve button remains.
        assertTrue(texts.toString(), texts.contains("Rejected") && texts.contains("Approved") && texts.contains("Asha Admin")
                && texts.contains(backend.Start.day(0)) && texts.contains("Ravi Kumar") && !texts.contains("Approve"));
        assertEquals("approve", b.find("leaves", "id", "1").getString("status"));
        assertEquals("reject", b.find("leaves", "id", "2").getString("status"));
    }

    /** Job 4: the admin's claim tile opens the claims, with the dashboard's count and amount. */
    @Test
    public void viewsClaimsFromTheDashboard() throws Exception {
        // Raising claim 1 to 612.50 fixes the expected total: the assertion's 2112.50 means the
        // other two claims add up to 1500.00.
        Backend.put(b.find("claims", "id", "1"), "amount", "612.50");
        Home home = Ui.login("admin", "admin123");
        // The dashboard fills claimprice only after its data loads, so the count and amount are
        // read after that.
        Ui.waitFor(() -> ((TextView) home.findViewById(R.id.claimprice)).length() > 0);
        String count = ((TextView) home.findViewById(R.id.claimcount)).getText().toString();
        String amount = ((TextView) home.findViewById(R.id.claimprice)).getText().toString();
        home.findViewById(R.id.linearclaimadmin).performClick();
        Ui.waitFor(() -> shown(home) instanceof Claimview && Ui.texts(home.findViewById(R.id.framehome)).contains("Hotel, Kochi"));
        List<String> texts = Ui.texts(home.findViewById(R.id.framehome));
        assertEquals("3 Claims|\u20B9 2112.50", count + "|" + amount);
        assertTrue(texts.toString(), texts.contains(count) && texts.contains(amount) && texts.contains("\u20B9 300")
                && texts.contains("Ravi Kumar") && texts.contains("Food"));
        // The claim list holds one entry per claim, matching the "3 Claims" tile.
        assertEquals(3, ((android.widget.ListView) home.findViewById(R.id.listclaimview)).getAdapter().getCount());
    }

    /**
     * Builds a pending leave record with a fixed name, reason and times and an empty todate. Only
     * the id, owner, type and start date vary.
     */
    private static JSONObject leave(String id, String userid, String type, String from) {
        return Backend.json("id", id, "userid", userid, "name", "Ravi Kumar", "type", type, "reason", "Clinic",
                "fromdate", from, "todate", "", "fromtime", "10:00", "totime", "12:00", "status", "none", "apremarks", "",
                "approvalby", "", "approvaldate", "", "date", "2025-01-15 10:00:00", "img", "a.jpg");
    }

    /**
     * Returns the fragment now placed in framehome, the container that drawer entries and tiles
     * replace.
     */
    private static Fragment shown(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.framehome);
    }

    private static void drawer(Home home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // This calls Home's listener directly instead of opening the drawer and tapping the entry.
        home.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    private static Leavefrag openForm(Home home) {
        drawer(home, R.id.leave);
        // Waiting for Leaveview first means the add menu item belongs to the leave list when it is
        // clicked.
        Ui.waitFor(() -> shown(home) instanceof Leaveview);
        shadowOf(home).clickMenuItem(R.id.add);
        // The form's view must exist before the helpers reach fields through form.view.
        Ui.waitFor(() -> shown(home) instanceof Leavefrag && shown(home).getView() != null);
        return (Leavefrag) shown(home);
    }

    private static void pickType(Leavefrag form, int item) {
        form.view.findViewById(R.id.leavetype).performClick();
        // The leavetype field opens a choice dialog, and the item is picked from the most recent
        // one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void text(Leavefrag form, int id, String value) {
        ((TextView) form.view.findViewById(id)).setText(value);
    }

    /** A gallery pick of a small real photo, handed to the form as the host would. */
    private static void photo(Leavefrag form) throws Exception {
        // This writes a real 8x8 JPEG into the cache directory so the form can read and upload an
        // actual file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request code 1 with RESULT_OK and a file Uri is delivered as the result of a gallery
        // pick.
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private static void submit(Leavefrag form, String toast) {
        form.view.findViewById(R.id.submitleave).performClick();
        // Submitting starts an upload service. Once its start is recorded, Ui.runUploads runs it,
        // and the server's reply arrives as a toast.
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Ui.runUploads();
        Ui.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a row's approve or reject button, says Yes, and waits for the reloaded list. */
    private static void answer(Home home, RecyclerView list, int row, int button, String toast) {
        // findViewHolderForAdapterPosition needs the row laid out, so rows 0 and 1 must already be
        // on screen.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting until the list again holds 2 rows makes sure the reloaded data replaced the old
        // rows before the next row is tapped.
        Ui.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && list.isShown()
                && list.getAdapter().getItemCount() == 2);
    }
}
