package com.cynemex.sifon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.design.widget.NavigationView;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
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
        v.findViewById(R.id.priorityhigh).performClick();
        v.findViewById(R.id.linschedule).performClick();
        schedule(v, 4);
        v.findViewById(R.id.selectmonth).performClick();
        tick("1st", "25th");
        v.findViewById(R.id.selecttime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        v.findViewById(R.id.linassignto).performClick();
        v.findViewById(R.id.employee).performClick();
        v.findViewById(R.id.selemployeeassign).performClick();
        tick("Ravi Kumar");
        File photo = new File(home.getCacheDir(), "shelf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        add.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        v.findViewById(R.id.submit).performClick();
        Ui.waitFor(() -> shadowOf(home.getApplication()).peekNextStartedService() != null);
        Ui.runUploads();
        Ui.waitFor(() -> "Task added successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject t = b.list("tasks").getJSONObject(0);
        assertEquals("2", t.getString("userid"));
        assertEquals("1", t.getString("by"));
        assertEquals("Stock check|Count the shelves|High|monthwise|1st,25th|02:05 PM|employee",
                t.getString("name") + "|" + t.getString("detail") + "|" + t.getString("priority") + "|"
                        + t.getString("type") + "|" + t.getString("month") + "|" + t.getString("starttime") + "|"
                        + t.getString("assigntotype"));
        assertTrue(t.getString("image").endsWith(".jpg") && !t.getString("imagedata").isEmpty());
        Ui.waitFor(() -> frame(home) instanceof Tasknewview);
    }

    @Test
    public void addTaskRefusesNoNameAndNoSchedule() {
        Home home = openTasks("admin", "admin123");
        View v = openAdd(home).getView();
        v.findViewById(R.id.submit).performClick();
        assertEquals("Please enter task name ", ShadowToast.getTextOfLatestToast());
        ((TextView) v.findViewById(R.id.taskname)).setText("Visit bank");
        schedule(v, 3);
        v.findViewById(R.id.submit).performClick();
        assertEquals("Please select Date", ShadowToast.getTextOfLatestToast());
        assertTrue(v.findViewById(R.id.selectdate).isShown());
        Ui.waitFor(() -> true);
        assertEquals(null, shadowOf(home.getApplication()).peekNextStartedService());
        assertEquals(0, b.list("tasks").length());
    }

    /** Logs in, opens Tasks from the drawer and waits for its first list. */
    static Home openTasks(String user, String pass) {
        Home home = Ui.login(user, pass);
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.tasks));
        Ui.waitFor(() -> frame(home) instanceof Tasknewview);
        return home;
    }

    static Taskaddnew openAdd(Home home) {
        home.findViewById(R.id.addtasklin).performClick();
        Ui.waitFor(() -> frame(home) instanceof Taskaddnew && frame(home).getView().findViewById(R.id.nestedscroll).isShown());
        return (Taskaddnew) frame(home);
    }

    static Fragment frame(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.framehome);
    }

    static void schedule(View v, int position) {
        Spinner spinner = v.findViewById(R.id.schedulespinner);
        spinner.setSelection(position);
        Ui.waitFor(() -> true);
    }

    /** Ticks the named rows in the picker dialog now showing (scrolling to each), then presses OK. */
    static void tick(String... names) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                Ui.waitFor(() -> true);
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                TextView box = row == null ? null : row.itemView.findViewById(R.id.checkbox);
                if (box != null && box.getText().toString().equals(name)) {
                    box.performClick();
                    break;
                }
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> !dialog.isShowing());
    }
}
