/*
 * Robolectric tests of the task screens inside Home: adding tasks, an employee's own lists, the
 * admin's pending, assigned, forwarded and completed sheets, paging, and the fixed-schedule lists.
 * Each test seeds task records into the Backend with task() and set(), logs in, and opens Tasks
 * from the drawer. It then drives the screens with clicks, spinner selections and synthetic touch
 * events. Tasknewview sits in Home's framehome container and keeps its current list fragment in
 * its own child frame; frame() and frameList() look these up, and list() waits for a fragment of
 * the wanted type with no loading indicator showing. Results are read from toasts, dialogs,
 * RecyclerView contents and the Backend's stored tasks and request log.
 */
package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.design.widget.NavigationView;

import com.wang.avi.AVLoadingIndicatorView;

import backend.Backend;
import backend.Start;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    @org.junit.Rule
    public final org.junit.rules.TestRule settle = Ui.settle();

    Backend b;

    @Before
    public void setUp() throws Exception {
        b = Ui.backend();
    }

    @Test
    public void addTaskForAnEmployeeMonthlyWithPhoto() throws Exception {
        Home home = openTasks("admin", "admin123");
        Taskaddnew add = openAdd(home);
        View v = add.getView();
        ((TextView) v.findViewById(R.id.taskname)).setText("Stock check");
        ((TextView) v.findViewById(R.id.detail)).setText("Count the shelves");
        // priorityhigh is stored as High.
        v.findViewById(R.id.priorityhigh).performClick();
        v.findViewById(R.id.linschedule).performClick();
        // Spinner position 4 gives the schedule stored as type monthwise, as the assertion below
        // checks.
        schedule(v, 4);
        v.findViewById(R.id.selectmonth).performClick();
        // Ticks the 1st and 25th in the month picker. They are stored joined as 1st,25th.
        tick("1st", "25th");
        v.findViewById(R.id.selecttime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:05 on the picker is stored in 12-hour form as 02:05 PM.
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        v.findViewById(R.id.linassignto).performClick();
        // Choosing employee as the assignee type stores assigntotype employee. Ticking Ravi Kumar
        // in the employee picker stores userid 2.
        v.findViewById(R.id.employee).performClick();
        v.findViewById(R.id.selemployeeassign).performClick();
        tick("Ravi Kumar");
        // A real 40 by 30 JPEG is written to the cache directory. It is handed to onActivityResult
        // with request code 1 as the picked image.
        File photo = new File(home.getCacheDir(), "shelf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        add.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        v.findViewById(R.id.submit).performClick();
        // Submitting starts a service. runUploads lets it do its work before the success toast is
        // awaited.
        Ui.waitFor(() -> shadowOf(home.getApplication()).peekNextStartedService() != null);
        Ui.runUploads();
        Ui.waitFor(() -> "Task added successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject t = b.list("tasks").getJSONObject(0);
        // userid is the assignee, Ravi with id 2, and by is the admin who made the task, id 1.
        assertEquals("2", t.getString("userid"));
        assertEquals("1", t.getString("by"));
        assertEquals("Stock check|Count the shelves|High|monthwise|1st,25th|02:05 PM|employee",
                t.getString("name") + "|" + t.getString("detail") + "|" + t.getString("priority") + "|"
                        + t.getString("type") + "|" + t.getString("month") + "|" + t.getString("starttime") + "|"
                        + t.getString("assigntotype"));
        // The photo is stored both as a .jpg file name and as non-empty image data.
        assertTrue(t.getString("image").endsWith(".jpg") && !t.getString("imagedata").isEmpty());
        // After success the screen returns to Tasknewview.
        Ui.waitFor(() -> frame(home) instanceof Tasknewview);
    }

    @Test
    public void addTaskRefusesNoNameAndNoScheduleThenSendsWithoutPhoto() throws Exception {
        Home home = openTasks("admin", "admin123");
        View v = openAdd(home).getView();
        v.findViewById(R.id.submit).performClick();
        // With nothing filled in, the name check comes first.
        assertEquals("Please enter task name ", ShadowToast.getTextOfLatestToast());
        ((TextView) v.findViewById(R.id.taskname)).setText("Visit bank");
        // Position 3 is a schedule that needs a date, so a name alone is refused and the date
        // field is shown.
        schedule(v, 3);
        v.findViewById(R.id.submit).performClick();
        assertEquals("Please select Date", ShadowToast.getTextOfLatestToast());
        assertTrue(v.findViewById(R.id.selectdate).isShown());
        Ui.waitFor(() -> true);
        // No upload service was started, so neither refused submit sent anything.
        assertEquals(null, shadowOf(home.getApplication()).peekNextStartedService());

        // Position 0 needs no date, and the task is sent with no other fields set.
        schedule(v, 0);
        v.findViewById(R.id.submit).performClick();
        Ui.waitFor(() -> shadowOf(home.getApplication()).peekNextStartedService() != null);
        Ui.runUploads();
        Ui.waitFor(() -> "Task added successfully".equals(ShadowToast.getTextOfLatestToast()));
        Backend.Req sent = b.received.stream().filter(r -> r.path.endsWith("task_add.php")).findFirst().get();
        // With no photo, img is sent as an empty string, which leaves a trailing space after the
        // path; a missing parameter would print null instead.
        assertEquals("/api/task_add.php ", sent.path + " " + sent.params.get("img"));
        JSONObject t = b.list("tasks").getJSONObject(0);
        // With no assignee chosen, the task goes to the admin, userid 1, as a direct task assigned
        // to self.
        assertEquals("1 direct self", t.getString("userid") + " " + t.getString("type") + " " + t.getString("assigntotype"));
    }

    @Test
    public void myTasksOpenCompleteAndForward() throws Exception {
        // Ravi, userid 2, holds three tasks: a direct task made two days ago, a daily task made
        // yesterday, and a datewise task dated tomorrow.
        JSONObject overdue = task("1", "2", Start.day(-2), "Call supplier", "direct", "");
        JSONObject daily = task("2", "2", Start.day(-1), "Sweep store", "daily", "");
        task("3", "2", Start.day(0), "Bank deposit", "datewise", Start.day(1));
        Home home = openTasks("ravi", "ravi123");
        View v = list(home, Tasknewviewmytask.class).getView();
        RecyclerView previous = v.findViewById(R.id.recyclerprevious), today = v.findViewById(R.id.recyclertoday),
                tomorrow = v.findViewById(R.id.recyclertomorrow);
        // The three lists hold 1, 1 and 2 rows. The steps below show the overdue task is in
        // previous and the daily task is in today.
        assertEquals("1 1 2", previous.getAdapter().getItemCount() + " " + today.getAdapter().getItemCount() + " "
                + tomorrow.getAdapter().getItemCount());
        row(tomorrow, 0).performClick();
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(d.getWindow().getDecorView()).contains("Bank deposit"));
        // A task opened from tomorrow shows its details but no submit button.
        assertFalse(d.findViewById(R.id.submit).isShown());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        row(today, 0).performClick();
        android.support.v7.app.AlertDialog done = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        done.findViewById(R.id.cancel).performClick();
        done.findViewById(R.id.submit).performClick();
        // Choosing cancel and submitting with no remarks is refused with a request for a reason.
        assertEquals("Please enter reason", ShadowToast.getTextOfLatestToast());
        done.findViewById(R.id.complete).performClick();
        ((TextView) done.findViewById(R.id.remarks)).setText("Swept");
        // Completing with remarks Swept sets the stored task to status done, cstatus Completed and
        // those remarks.
        done.findViewById(R.id.submit).performClick();
        Ui.waitFor(() -> "Task completed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("done Completed Swept", daily.getString("status") + " " + daily.getString("cstatus") + " "
                + daily.getString("remarks"));
        // The completed task stays as the only row in today, with its name struck through.
        Ui.waitFor(() -> today.getChildCount() == 1
                && (((TextView) row(today, 0).findViewById(R.id.name)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        row(previous, 0).findViewById(R.id.forward).performClick();
        // The first item in the forward list is the admin. After confirming, the overdue task's
        // userid becomes 1 and fwdby records Ravi's 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> "Task forwarded successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1 2", overdue.getString("userid") + " " + overdue.getString("fwdby"));
        // The forwarded task leaves Ravi's previous list, which then shows its empty-state view.
        Ui.waitFor(() -> previous.getAdapter().getItemCount() == 0 && v.findViewById(R.id.linnodataprevious).isShown());
    }

    @Test
    public void pendingAssignedForwardedAndCompletedLists() throws Exception {
        set(task("1", "1", Start.day(-1), "Audit cash", "direct", ""), "by", "2");
        // Task 2 is Ravi's open task, made by the admin.
        task("2", "2", Start.day(0), "Check stock", "direct", "");
        set(task("3", "2", Start.day(0), "Fix shelf", "direct", ""), "status", "done", "cdate", Start.day(0) + " 17:30:00",
                "cstatus", "Cancelled", "remarks", "No tools");
        set(task("4", "2", Start.day(0), "Meet client", "direct", ""), "fwdby", "1", "assigntotype", "self");
        set(task("5", "1", Start.day(-1), "Count stock", "direct", ""), "assigntotype", "self", "status", "done",
                "cdate", Start.day(0) + " 17:30:00", "cstatus", "Completed", "remarks", "All counted");
        // Of the seeded tasks, task 1 is held by the admin but made by Ravi, and task 3 is Ravi's
        // cancelled task. Task 4 is held by Ravi with fwdby 1, and task 5 is the admin's own
        // finished task.
        Home home = openTasks("admin", "admin123");

        RecyclerView pending = sheet(home, R.id.linpending, Tasknewviewpending.class);
        // Pending holds only task 1, and its detail dialog names Ravi Kumar.
        assertEquals(1, pending.getAdapter().getItemCount());
        assertTrue(detail(pending, 0).containsAll(Arrays.asList("Audit cash", "Ravi Kumar")));

        RecyclerView assigned = sheet(home, R.id.linassigned, Tasknewviewassigned.class);
        // Unfiltered, the first row in assigned is the open task Check stock.
        assertEquals("Check stock", ((TextView) row(assigned, 0).findViewById(R.id.name)).getText().toString());
        home.findViewById(R.id.usernamefilterby).performClick();
        // The second filter entry changes the sheet. list() waits until a loaded
        // Tasknewviewassigned is in the frame again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        list(home, Tasknewviewassigned.class);
        List<String> texts = detail(assigned, 0);
        // The filtered first row is the cancelled task 3. Its detail shows labels, assignee, both
        // status words and remarks, but not the raw status value done.
        assertTrue(texts.containsAll(Arrays.asList("Fix shelf", "Assign to", "Ravi Kumar", "Completed", "Cancelled", "No tools")));
        assertFalse(texts.contains("done"));

        RecyclerView forwarded = sheet(home, R.id.linforward, Tasknewviewforwarded.class);
        // Task 4 appears under Forward to, with Ravi as its holder.
        assertTrue(detail(forwarded, 0).containsAll(Arrays.asList("Meet client", "Forward to", "Ravi Kumar")));

        RecyclerView completed = sheet(home, R.id.lincompleted, Tasknewviewcompleted.class);
        // Task 3 is also done but is held by Ravi, so only task 5, the admin's, is in the
        // completed sheet.
        assertEquals(1, completed.getAdapter().getItemCount());
        assertTrue(detail(completed, 0).containsAll(Arrays.asList("Count stock", "Completed", "All counted")));
    }

    @Test
    public void pendingPagesTwentyAtATime() throws Exception {
        // 25 tasks, which is 5 more than the first page of 20 holds.
        for (int i = 1; i <= 25; i++) {
            task(String.valueOf(i), "1", Start.day(0), "Task " + i, "direct", "");
        }
        Home home = openTasks("admin", "admin123");
        RecyclerView pending = sheet(home, R.id.linpending, Tasknewviewpending.class);
        assertEquals(20, pending.getAdapter().getItemCount());
        // Brings the 20th and last loaded row into view before the drag.
        pending.scrollToPosition(19);
        Ui.waitFor(() -> true);
        View footer = home.findViewById(R.id.linloadmore);
        // A drag from y 200 to y 100 scrolls the list 100 pixels past its end, and the load-more
        // footer shows at once.
        pending.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
        pending.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        assertTrue(footer.isShown());
        // The second page adds the remaining 5 rows. Index 20 holding Task 5 fits ids running from
        // 25 downward, with Task 6 ending the first page.
        Ui.waitFor(() -> pending.getAdapter().getItemCount() == 25);
        assertEquals("Task 5", ((Tasknewviewpending) frameList(home)).arrayList.get(20).getTname());
        // The footer hides again once the page has loaded.
        assertFalse(footer.isShown());
    }

    @Test
    public void fixedTasksInFourSectionsAndDelete() throws Exception {
        set(task("1", "1", Start.day(-3), "Open shop", "daily", ""), "endtime", "11:00 AM", "assigntotype", "self");
        set(task("2", "1", Start.day(-3), "Weekly report", "daywise", ""), "day", "Monday,Friday");
        task("3", "1", Start.day(0), "Bank deposit", "datewise", Start.day(1));
        set(task("4", "1", Start.day(-3), "Pay rent", "monthwise", ""), "month", "1st,15th");
        task("5", "1", Start.day(0), "Call supplier", "direct", "");
        // Task 1 is daily with endtime 11:00 AM, task 2 runs Monday and Friday, and task 4 runs on
        // the 1st and 15th. Task 5 is a one-off direct task.
        Home home = openTasks("admin", "admin123");
        // menuright switches Tasknewview's frame to the fixed-schedule lists.
        home.findViewById(R.id.menuright).performClick();
        View v = list(home, Tasknewviewdaily.class).getView();
        RecyclerView daily = v.findViewById(R.id.recyclerdaily);
        // A daily row shows the name and starttime-endtime. The 10:00 AM start is task()'s
        // default.
        assertEquals(Arrays.asList("Open shop", "10:00 AM-11:00 AM"), Ui.texts(row(daily, 0)));
        assertEquals(Arrays.asList("Weekly report", "Monday,Friday"), Ui.texts(row(v.findViewById(R.id.recyclerdaywise), 0)));
        assertEquals(Arrays.asList("Bank deposit", Start.day(1)), Ui.texts(row(v.findViewById(R.id.recyclerdatewise), 0)));
        // A monthly row opens a dialog with its name, days and start time.
        row(v.findViewById(R.id.recyclermonthly), 0).performClick();
        Dialog month = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(month.getWindow().getDecorView()).containsAll(Arrays.asList("Pay rent", "1st,15th", "10:00 AM")));
        month.dismiss();

        row(daily, 0).findViewById(R.id.del).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> "Task deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting removes the record from the Backend entirely, so find returns null.
        assertEquals(null, b.find("tasks", "id", "1"));
        Ui.waitFor(() -> !v.findViewById(R.id.linpreviousday).isShown() && v.findViewById(R.id.lintoday).isShown());
    }

    /**
     * Puts key and value pairs into t in order and returns t, so a call can wrap task(). kv must
     * have even length; an odd one throws ArrayIndexOutOfBoundsException on its last key.
     */
    static JSONObject set(JSONObject t, String... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Backend.put(t, kv[i], kv[i + 1]);
        }
        return t;
    }

    /** Picks a list from Tasknewview's left menu and returns its RecyclerView once loaded. */
    static RecyclerView sheet(Home home, int option, Class<? extends Fragment> type) {
        // The sheet options live in a dialog opened from menuleft, and option is the id of a row
        // in it.
        home.findViewById(R.id.menuleft).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return list(home, type).getView().findViewById(R.id.recyclerview);
    }

    static Fragment frameList(Home home) {
        Fragment tasks = frame(home);
        // Null while Tasknewview is not in framehome. Otherwise it returns whatever fragment sits
        // in its child frame, which may still be loading.
        return tasks == null ? null : tasks.getChildFragmentManager().findFragmentById(R.id.frame);
    }

    /** Taps a row as a finger does, and returns the texts of the detail dialog it opens (closing it). */
    static List<String> detail(RecyclerView list, int position) {
        View r = row(list, position);
        // getLeft and getTop give the row's place inside the list, so the touch lands on its
        // centre.
        float x = r.getLeft() + r.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        // Texts are read before the dialog is dismissed, so the next call opens a fresh latest
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        List<String> texts = Ui.texts(d.getWindow().getDecorView());
        d.dismiss();
        return texts;
    }

    /** A task held by userid, made by admin on the day made, as task_add stores it. */
    JSONObject task(String id, String userid, String made, String name, String type, String taskdate) {
        // Every stored field is filled, most of them empty, and the creation time is fixed at
        // 09:00:00 on the given day. The record is appended to the tasks list and returned, so a
        // test can change it or read it back after the app acts.
        JSONObject t = Backend.json("id", id, "userid", userid, "by", "1", "fwdby", "", "date", made + " 09:00:00",
                "name", name, "detail", "", "priority", "High", "type", type, "assigntotype", "employee", "day", "",
                "month", "", "taskdate", taskdate, "starttime", "10:00 AM", "endtime", "", "image", "", "imagedata", "",
                "status", "pending", "cdate", "", "remarks", "", "cstatus", "");
        b.list("tasks").put(t);
        return t;
    }

    /** The task list fragment now in Tasknewview's frame, once it has loaded. */
    static <T extends Fragment> T list(Home home, Class<T> type) {
        // frameList is looked up again on each check because the fragment may be replaced during
        // the wait.
        Ui.waitFor(() -> type.isInstance(frameList(home)) && !loading(frameList(home).getView()));
        return type.cast(frameList(home));
    }

    /** Whether a loading indicator shows under v. */
    static boolean loading(View v) {
        // A missing view counts as loading, so list() keeps waiting until the fragment has a view.
        // A view that is not visible counts as not loading, along with everything under it.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return v == null;
        }
        if (v instanceof AVLoadingIndicatorView) {
            // Only a visible indicator reaches this point.
            return true;
        }
        // Depth-first search of the children. The condition also ends the loop at once for a view
        // that is not a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (loading(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, and the call then
        // throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Logs in, opens Tasks from the drawer and waits for its first list. */
    static Home openTasks(String user, String pass) {
        Home home = Ui.login(user, pass);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Same path as StartTest.drawer: the drawer's item goes straight to Home's handler.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.tasks));
        Ui.waitFor(() -> frame(home) instanceof Tasknewview);
        return home;
    }

    static Taskaddnew openAdd(Home home) {
        home.findViewById(R.id.addtasklin).performClick();
        // Waits until Taskaddnew is in framehome and its nestedscroll content is shown.
        Ui.waitFor(() -> frame(home) instanceof Taskaddnew && frame(home).getView().findViewById(R.id.nestedscroll).isShown());
        return (Taskaddnew) frame(home);
    }

    static Fragment frame(Home home) {
        // framehome holds Home's current top-level screen, such as Tasknewview or Taskaddnew.
        return home.getSupportFragmentManager().findFragmentById(R.id.framehome);
    }

    static void schedule(View v, int position) {
        Spinner spinner = v.findViewById(R.id.schedulespinner);
        // A Spinner delivers the selection to its listener later, so the wait that follows lets
        // the form react before the next step.
        spinner.setSelection(position);
        Ui.waitFor(() -> true);
    }

    /** Ticks the named rows in the picker dialog now showing (scrolling to each), then presses OK. */
    static void tick(String... names) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Rows are recycled, so each position is scrolled into view before its holder is
                // looked up, and a null holder is skipped.
                list.scrollToPosition(i);
                Ui.waitFor(() -> true);
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                TextView box = row == null ? null : row.itemView.findViewById(R.id.checkbox);
                // Matches on the checkbox's own text and ticks the first match, then moves to the
                // next name. A name with no match is passed over without failing.
                if (box != null && box.getText().toString().equals(name)) {
                    box.performClick();
                    break;
                }
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker to close so that later steps see the form again.
        Ui.waitFor(() -> !dialog.isShowing());
    }
}
