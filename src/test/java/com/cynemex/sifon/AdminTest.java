/*
 * Robolectric tests of the admin screens reached from Home's navigation drawer: the employee list
 * with its edit form and delete, the shift list under Utility with edit and delete, a shift edit
 * refused for a blank name, and the drawer entries a plain employee cannot see. Every test logs in
 * through Ui.login and drives views by id. Three tests then wait for a toast or a list change and
 * check the rows the Backend b holds. setUp takes the backend before each test, and the settle
 * rule wraps every test. The static helpers drawer, firstRow, pick and confirm hold the shared
 * steps of opening an entry, reading a row, choosing in a list dialog and confirming.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    /**
     * JUnit applies the rule from Ui.settle() around every test method; JUnit only accepts a rule
     * field that is public.
     */
    @org.junit.Rule
    public final org.junit.rules.TestRule settle = Ui.settle();

    Backend b;

    @Before
    public void setUp() throws Exception {
        // The assertions below rely on this backend's seeded rows, such as user 2 "Ravi Kumar"
        // with mobile 9000000002 and shift 1 "General".
        b = Ui.backend();
    }

    static void drawer(Home home, int id) {
        // Calls Home's selection listener directly with the menu item, so no drawer has to be
        // opened or animated before the entry is chosen.
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    /** The first row of the list on screen, once the list has loaded. */
    static View firstRow(Home home) {
        // The list loads after a request, so the wait needs the view to exist, be shown and hold
        // at least one child; getChildAt(0) is the first laid-out child, which is the first row
        // only while the list is at its top.
        Ui.waitFor(() -> home.findViewById(R.id.recyclerview) != null && home.findViewById(R.id.recyclerview).isShown()
                && ((RecyclerView) home.findViewById(R.id.recyclerview)).getChildCount() > 0);
        return ((RecyclerView) home.findViewById(R.id.recyclerview)).getChildAt(0);
    }

    /** Opens field's pick-one dialog and picks item. */
    static void pick(View field, String item) {
        field.performClick();
        // The field's click opens a list dialog, and the latest AlertDialog is taken to be that
        // one.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(d).getItems());
        // The item is found by its text, so a change in the list's order does not break a test; an
        // absent text gives index -1.
        shadowOf(d).clickOnItem(items.indexOf(item));
    }

    static void confirm() {
        // Deleting asks for confirmation first; this presses the positive button of the dialog
        // that asked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void employeesAreListedEditedWithPickersAndDeleted() throws Exception {
        Home home = Ui.login("admin", "admin123");
        drawer(home, R.id.employee);
        View row = firstRow(home);
        // The row's texts come in the order name, department, designation, status.
        assertEquals(Arrays.asList("Ravi Kumar", "Sales", "Executive", "Active"), Ui.texts(row));

        row.findViewById(R.id.edit).performClick();
        Ui.waitFor(() -> home.findViewById(R.id.submit) != null);
        // The edit form replaces the list in the framehome container, so the fragment is read from
        // there.
        Employeeedit edit = (Employeeedit) home.getSupportFragmentManager().findFragmentById(R.id.framehome);
        assertEquals("9000000002", ((TextView) edit.getView().findViewById(R.id.mobile)).getText().toString());
        // The three pickers fill their lists by separate requests; picking before they hold the
        // seeded 2, 2 and 1 entries would find no item.
        Ui.waitFor(() -> edit.deptlist.size() == 2 && edit.desglist.size() == 2 && edit.shiftlist.size() == 1);
        pick(edit.getView().findViewById(R.id.department), "Accounts");
        pick(edit.getView().findViewById(R.id.designation), "Manager");
        pick(edit.getView().findViewById(R.id.status), "Inactive");
        ((TextView) edit.getView().findViewById(R.id.salary)).setText("25000");
        edit.getView().findViewById(R.id.submit).performClick();
        Ui.waitFor(() -> "Employee updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Ravi Kumar", "Accounts", "Manager", "Inactive"), Ui.texts(firstRow(home)));
        assertEquals("25000", b.find("users", "id", "2").getString("salary"));
        // Picking "Inactive" is stored as status "1".
        assertEquals("1", b.find("users", "id", "2").getString("status"));

        firstRow(home).findViewById(R.id.delete).performClick();
        confirm();
        Ui.waitFor(() -> "Employee removed successfully".equals(ShadowToast.getTextOfLatestToast())
                && home.findViewById(R.id.nodataemployeeview).isShown());
        assertNull(b.find("users", "id", "2"));
    }

    @Test
    public void shiftsAreListedFromUtilityEditedAndDeleted() throws Exception {
        Home home = Ui.login("admin", "admin123");
        drawer(home, R.id.utility);
        Ui.waitFor(() -> home.findViewById(R.id.linshift) != null);
        home.findViewById(R.id.linshift).performClick();
        View row = firstRow(home);
        // The " - " between the two times is a text of its own in the row.
        assertEquals(Arrays.asList("General", "09:30", " - ", "18:30", "Sunday"), Ui.texts(row));

        row.findViewById(R.id.edit).performClick();
        Ui.waitFor(() -> home.findViewById(R.id.submitshiftadd) != null);
        assertEquals("13:00", ((TextView) home.findViewById(R.id.frombreaktime)).getText().toString());
        assertEquals("14:00", ((TextView) home.findViewById(R.id.tobreaktime)).getText().toString());
        ((TextView) home.findViewById(R.id.shiftnameaddshift)).setText("Morning");
        pick(home.findViewById(R.id.weekoffaddshift), "Monday");
        home.findViewById(R.id.submitshiftadd).performClick();
        Ui.waitFor(() -> "Shift updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Morning", "09:30", " - ", "18:30", "Monday"), Ui.texts(firstRow(home)));
        // Renaming the shift also renames it on user 2, so the users table shows the new name.
        assertEquals("Morning", b.find("users", "id", "2").getString("shift"));

        firstRow(home).findViewById(R.id.delete).performClick();
        confirm();
        Ui.waitFor(() -> "Shift removed successfully".equals(ShadowToast.getTextOfLatestToast())
                && home.findViewById(R.id.nodatautilityshiftview).isShown());
        // After the delete the shifts table is empty, so it held only the one row listed.
        assertEquals(0, b.list("shifts").length());
    }

    @Test
    public void shiftWithoutNameIsNotSent() {
        Home home = Ui.login("admin", "admin123");
        drawer(home, R.id.utility);
        Ui.waitFor(() -> home.findViewById(R.id.linshift) != null);
        home.findViewById(R.id.linshift).performClick();
        firstRow(home).findViewById(R.id.edit).performClick();
        Ui.waitFor(() -> home.findViewById(R.id.submitshiftadd) != null);
        ((TextView) home.findViewById(R.id.shiftnameaddshift)).setText(" ");
        home.findViewById(R.id.submitshiftadd).performClick();
        assertEquals("Enter Shift name", ShadowToast.getTextOfLatestToast());
        // A wait whose condition already holds, so that whatever the click queued has its turn
        // before the received requests are checked for shift_edit.php.
        Ui.waitFor(() -> true);
        assertTrue(b.received.stream().noneMatch(r -> r.path.endsWith("shift_edit.php")));
        assertEquals("General", b.find("shifts", "id", "1").optString("name"));
    }

    @Test
    public void employeeHasNoEmployeeOrUtilityEntries() {
        Home home = Ui.login("ravi", "ravi123");
        NavigationView nav = home.findViewById(R.id.nav_view);
        // ravi signs in as a plain employee: the two items stay in the menu but are hidden.
        assertFalse(nav.getMenu().findItem(R.id.employee).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.utility).isVisible());
    }
}
