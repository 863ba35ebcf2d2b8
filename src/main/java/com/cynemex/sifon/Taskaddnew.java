/*
 * Builds a form screen for creating a task: it loads department and employee choices from a
 * server, lets the user pick a schedule type, an assignee, a priority and an optional photo,
 * checks the entries and sends them as a multipart upload. onCreateView wires every view and
 * listener and then calls getdep, which hides the form behind a loading indicator until the lists
 * arrive. Choices made in the list dialogs come back through the adapter callbacks and are held in
 * String fields such as stype, atotype, atoname, selmonth and selday, which addtask reads when it
 * builds the request. Camera and gallery results arrive in onActivityResult, which leaves a
 * compressed file path in mCurrentPhotoPath for the upload. Both network methods first test a
 * socket connection off the main thread, then return to the UI thread to start the request, and
 * offer a retry dialog on failure.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.wang.avi.AVLoadingIndicatorView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements five selection callbacks so that the list adapters built in onCreateView can report
 * choices back to this fragment. Each callback only stores the chosen value in fields. Nothing is
 * sent until addtask runs after the submit checks pass.
 */
public class Taskaddnew extends Fragment implements Taskaddnewassigntodeplistadapter.Oncheckedlistener, Taskaddnewassigntobranlistadapter.Oncheckedlistener, Taskaddnewassigntoemplistadapter.Oncheckedlistener, Taskaddnewdaylistadapter.Oncheckedlistener, Taskaddnewmonthlylistadapter.Oncheckedlistener {
    /**
     * Containers whose visibility is switched so that only the schedule and assignee inputs
     * matching the current choices are shown.
     */
    LinearLayout lintime, linassignto, linschedule, linscheduleday, linscheduledate, linscheduledaily, linassignemployee, linassigndepartment, linassignbranch, linschedulemonth;
    Customedittext scheduletime, scheduledate, schedulemonth, taskname, taskdetail;
    Customedittext scheduleday, schedulefromtime, scheduletotime;
    RadioGroup radiopriority, radioassign;
    /**
     * assigntoec and scheduleec also hold section state. Their tag records whether the section is
     * collapsed (arrowcollapse) or expanded (arrowexpand), and after each toggle the drawable
     * shown is the opposite of the tag.
     */
    ImageView imagetask, assigntoec, scheduleec;
    /**
     * Full-size parameters that are applied to imagetask once a photo preview has been loaded.
     */
    CoordinatorLayout.LayoutParams layoutParams;
    /**
     * Request code for the camera. The gallery pick uses the literal 1, and onActivityResult tells
     * the two apart by these values.
     */
    static final int REQUEST_IMAGE_CAPTURE = 2;
    Taskaddnewassigntoemplistadapter taskaddnewassigntoemplistadapter;
    /**
     * These listener fields, like the two further down, all end up pointing at this fragment. They
     * are assigned in onCreateView before the adapters are constructed, so each adapter receives a
     * non-null callback.
     */
    Taskaddnewdaylistadapter.Oncheckedlistener oncheckedlistener;
    Taskaddnewmonthlylistadapter.Oncheckedlistener oncheckedmonthlylistener;
    Spinner scheduletypespin;
    NestedScrollView nestedScrollView;
    Activity activity;
    FragmentActivity fragmentActivity;
    /**
     * Holds the most recent retry dialog so that onPause can dismiss it. Each newly built dialog
     * overwrites the reference.
     */
    AlertDialog alertDialog;
    ArrayAdapter<String> arrayAdaptersch;
    Button submit;
    /**
     * Rebuilt on the UI thread on every addtask call.
     */
    MultipartUploadRequest multipartUploadRequest;
    View view;
    /**
     * Month/day/year string built in setdate from the raw picker numbers, without zero padding.
     */
    String datepass = "";
    /**
     * Absolute path of the photo to upload, where empty means no image. createImageFile sets it
     * before the camera opens, onActivityResult sets it to the gallery path, and then to the path
     * of the compressed copy.
     */
    String mCurrentPhotoPath = "";
    /**
     * Copy of mCurrentPhotoPath taken just before a camera launch, so that a cancelled capture can
     * restore the earlier photo.
     */
    String mPreviousPhotoPath = "";
    AVLoadingIndicatorView avLoadingIndicatorView;
    SimpleDateFormat simpleDateFormat, simpletimeformat;
    /**
     * Picker fields whose text the submit checks test for emptiness. Tapping them opens the list
     * dialogs.
     */
    Customedittext assigndepartmentedit, assignemployeeedit, assignbranchedit;
    Taskaddnewassigntodeplistadapter taskaddnewassigntodeplistadapter;
    /**
     * Each of these is reassigned to the RecyclerView of the most recently opened dialog of its
     * kind.
     */
    RecyclerView recyclerViewdep, recyclerViewemp, recyclerViewday, recyclerviewmonth;
    Taskaddnewassigntoemplistadapter.Oncheckedlistener oncheckedlisteneremp;
    Taskaddnewassigntodeplistadapter.Oncheckedlistener oncheckedlistenerdep;
    Taskaddnewmonthlylistadapter taskaddnewmonthlylistadapter;
    Taskaddnewdaylistadapter taskaddnewdaylistadapter;
    /**
     * Backing lists for the selection adapters. getdep fills arrayListemp and arrayListempid in
     * the same loop, so index i in one is the name of the employee whose id is at index i in the
     * other.
     */
    ArrayList<String> arrayListdep, arrayListemp, arrayListempid, arrayListday, arrayListmonth, arrayListbran;
    /**
     * Thirty-one ordinal day labels for the monthly picker. They are copied into arrayListmonth so
     * the adapter gets a resizable list.
     */
    String[] month = {"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", "11th", "12th", "13th", "14th", "15th", "16th", "17th", "18th", "19th", "20th", "21st", "22nd", "23rd", "24th", "25th", "26th", "27th", "28th", "29th", "30th", "31st"};
    Uri selectedImage;
    /**
     * Values that addtask sends. stype is the schedule code (direct, daily, daywise, datewise or
     * monthwise). atotype is self, employee or department. atoname is the chosen department name
     * or employee id. The sel fields hold the latest pick from each list dialog.
     */
    String stype = "direct", atotype = "self", atoname = "", selemp = "", selempid = "", selbran = "", seldep = "", selmonth = "", selday = "";
    /**
     * Spinner labels. The label text, not its position, is matched in the spinner listener, the
     * schedule header toggle and the submit checks, so any change here has to be mirrored in all
     * three.
     */
    String[] schedulttypea = {"Select Schedule Type", "Daily", "Day Wise", "Date Wise", "Monthly"};
    /**
     * Photo source choices. The chooser's click handler compares the picked entry against these
     * exact strings.
     */
    String[] selectitem = {"Take Picture", "Select From Gallery", "Cancel"};

    /**
     * Keeps the host as both an Activity and a FragmentActivity, for dialogs, toasts and fragment
     * transactions. The casts throw ClassCastException if the host is not a FragmentActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    /**
     * Inflates the form, wires every widget's listener and then calls getdep. The view is returned
     * while the department and employee lists are still loading, with the form hidden behind the
     * indicator.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.taskaddnew, container, false);
        // The root must be focusable and focused to receive key events; otherwise the back-key
        // listener below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // On the key-down of Back, replaces this fragment in framehome with a new
                        // Tasknewview and returns true to consume the event. Every other key, and
                        // the key-up of Back, returns false.
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Tasknewview()).commit();
                        return true;
                    }
                }
                return false;
            }
        });
        // The adapters take these listener references in their constructors further down, so these
        // assignments must come first.
        oncheckedlistenerdep = this;
        oncheckedlisteneremp = this;
        oncheckedlistener = this;
        oncheckedmonthlylistener = this;
        layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        arrayListday = new ArrayList<>();
        arrayListdep = new ArrayList<>();
        arrayListbran = new ArrayList<>();
        arrayListemp = new ArrayList<>();
        arrayListempid = new ArrayList<>();
        // Arrays.asList gives a fixed-size list, so it is wrapped in an ArrayList.
        arrayListmonth = new ArrayList<>(Arrays.asList(month));
        arrayListday.add("Sunday");
        arrayListday.add("Monday");
        arrayListday.add("Tuesday");
        arrayListday.add("Wednesday");
        arrayListday.add("Thursday");
        arrayListday.add("Friday");
        arrayListday.add("Saturday");
        // Locale.US fixes the digits and field formatting regardless of the device language.
        simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        simpletimeformat = new SimpleDateFormat("HH:mm", Locale.US);
        lintime = (LinearLayout) view.findViewById(R.id.lintime);
        scheduletime = (Customedittext) view.findViewById(R.id.selecttime);
        linschedule = (LinearLayout) view.findViewById(R.id.linschedule);
        linassignto = (LinearLayout) view.findViewById(R.id.linassignto);
        linschedulemonth = (LinearLayout) view.findViewById(R.id.linmonthschedule);
        schedulemonth = (Customedittext) view.findViewById(R.id.selectmonth);
        taskname = (Customedittext) view.findViewById(R.id.taskname);
        taskdetail = (Customedittext) view.findViewById(R.id.detail);
        radiopriority = (RadioGroup) view.findViewById(R.id.radiopriority);
        radioassign = (RadioGroup) view.findViewById(R.id.radioassign);
        imagetask = (ImageView) view.findViewById(R.id.imageview);
        scheduleec = (ImageView) view.findViewById(R.id.imageschedulece);
        assigntoec = (ImageView) view.findViewById(R.id.imageassigntoce);
        // Both sections start collapsed. The toggle handlers test this tag, not the drawable.
        assigntoec.setTag(R.drawable.arrowcollapse);
        scheduleec.setTag(R.drawable.arrowcollapse);
        scheduletypespin = (Spinner) view.findViewById(R.id.schedulespinner);
        linscheduledaily = (LinearLayout) view.findViewById(R.id.lindailyschedule);
        linscheduledate = (LinearLayout) view.findViewById(R.id.lindateschedule);
        linscheduleday = (LinearLayout) view.findViewById(R.id.lindayschedule);
        linassigndepartment = (LinearLayout) view.findViewById(R.id.lindepartmentassign);
        linassignemployee = (LinearLayout) view.findViewById(R.id.linemployeeassign);
        linassignbranch = (LinearLayout) view.findViewById(R.id.linbranchassign);
        assigndepartmentedit = (Customedittext) view.findViewById(R.id.seldepartmentassign);
        assignemployeeedit = (Customedittext) view.findViewById(R.id.selemployeeassign);
        assignbranchedit = (Customedittext) view.findViewById(R.id.selbranchassign);
        avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedscroll);
        scheduleday = (Customedittext) view.findViewById(R.id.selectday);
        scheduledate = (Customedittext) view.findViewById(R.id.selectdate);
        schedulefromtime = (Customedittext) view.findViewById(R.id.fromtime);
        scheduletotime = (Customedittext) view.findViewById(R.id.totime);
        submit = (Button) view.findViewById(R.id.submit);
        // The adapters share these list instances with the fragment. getdep later appends to
        // arrayListdep, arrayListemp and arrayListempid and calls notifyDataSetChanged, so the
        // lists must not be replaced with new objects.
        taskaddnewassigntodeplistadapter = new Taskaddnewassigntodeplistadapter(activity, arrayListdep, oncheckedlistenerdep);
        taskaddnewassigntoemplistadapter = new Taskaddnewassigntoemplistadapter(activity, arrayListemp, arrayListempid, oncheckedlisteneremp);
        taskaddnewmonthlylistadapter = new Taskaddnewmonthlylistadapter(activity, arrayListmonth, oncheckedmonthlylistener);
        taskaddnewdaylistadapter = new Taskaddnewdaylistadapter(activity, arrayListday, oncheckedlistener);
        // Because no separate drop-down resource is set, simple_list_item_1 is used both for the
        // closed spinner and for its drop-down rows.
        arrayAdaptersch = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, schedulttypea);
        scheduletypespin.setAdapter(arrayAdaptersch);
        // Position 0 is the placeholder label, which the listener maps to direct.
        scheduletypespin.setSelection(0);
        scheduletypespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Matches on the visible label. Each case sets stype and shows only the inputs
                // that type needs. lintime holds the single time field used by day-wise, date-wise
                // and monthly schedules. Daily has its own from and to fields in linscheduledaily,
                // so lintime is hidden for daily.
                switch (scheduletypespin.getSelectedItem().toString().trim()) {
                    case "Daily": {
                        stype = "daily";
                        linscheduledate.setVisibility(View.GONE);
                        linscheduleday.setVisibility(View.GONE);
                        linscheduledaily.setVisibility(View.VISIBLE);
                        linschedulemonth.setVisibility(View.GONE);
                        lintime.setVisibility(View.GONE);
                        break;
                    }
                    case "Day Wise": {
                        stype = "daywise";
                        linscheduledate.setVisibility(View.GONE);
                        linscheduleday.setVisibility(View.VISIBLE);
                        linscheduledaily.setVisibility(View.GONE);
                        linschedulemonth.setVisibility(View.GONE);
                        lintime.setVisibility(View.VISIBLE);
                        break;
                    }
                    case "Date Wise": {
                        stype = "datewise";
                        linscheduledate.setVisibility(View.VISIBLE);
                        linscheduleday.setVisibility(View.GONE);
                        linscheduledaily.setVisibility(View.GONE);
                        linschedulemonth.setVisibility(View.GONE);
                        lintime.setVisibility(View.VISIBLE);
                        break;
                    }
                    case "Monthly": {
                        stype = "monthwise";
                        linscheduledate.setVisibility(View.GONE);
                        linscheduleday.setVisibility(View.GONE);
                        linscheduledaily.setVisibility(View.GONE);
                        linschedulemonth.setVisibility(View.VISIBLE);
                        lintime.setVisibility(View.VISIBLE);
                        break;
                    }
                    // The placeholder, and any label that matches no case, fall back to direct
                    // with every schedule input hidden.
                    default: {
                        stype = "direct";
                        linscheduledate.setVisibility(View.GONE);
                        linscheduleday.setVisibility(View.GONE);
                        linscheduledaily.setVisibility(View.GONE);
                        linschedulemonth.setVisibility(View.GONE);
                        lintime.setVisibility(View.GONE);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Switching the assignee copies the matching stored pick into atoname: the employee id for
        // employee, the department name for department, and an empty string for self. The branch
        // container is hidden in every case.
        radioassign.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.employee) {
                    atotype = "employee";
                    atoname = selempid;
                    linassignbranch.setVisibility(View.GONE);
                    linassigndepartment.setVisibility(View.GONE);
                    linassignemployee.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.department) {
                    atotype = "department";
                    atoname = seldep;
                    linassignbranch.setVisibility(View.GONE);
                    linassigndepartment.setVisibility(View.VISIBLE);
                    linassignemployee.setVisibility(View.GONE);
                } else {
                    atotype = "self";
                    atoname = "";
                    linassignbranch.setVisibility(View.GONE);
                    linassigndepartment.setVisibility(View.GONE);
                    linassignemployee.setVisibility(View.GONE);
                }
            }
        });
        // Each open inflates a new dialog view but reuses the single monthly adapter instance, so
        // its contents carry over from one open to the next.
        schedulemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four list dialogs use this layout. Only the heading text and the adapter
                // differ.
                View dischome = View.inflate(activity, R.layout.taskaddnewselempbrandep, null);
                recyclerviewmonth = (RecyclerView) dischome.findViewById(R.id.recyclerview);
                TextView textView = (TextView) dischome.findViewById(R.id.text);
                textView.setText("Select Days");
                if (recyclerviewmonth.getLayoutManager() == null) {
                    recyclerviewmonth.setLayoutManager(new GridLayoutManager(activity, 1));
                }
                if (recyclerviewmonth.getAdapter() == null) {
                    recyclerviewmonth.setAdapter(taskaddnewmonthlylistadapter);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dischome);
                // The dialog cannot be cancelled, so OK is the only way out, and pressing it
                // always copies selmonth into the field.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // selmonth is whatever oncheckedmonthly last stored. It stays empty if
                        // nothing was ever picked, and the submit check then rejects a monthly
                        // schedule.
                        schedulemonth.setText(selmonth);
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        // Uses the same dialog pattern as the monthly picker, with the day adapter. OK writes the
        // value that oncheckedday last stored.
        scheduleday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dischome = View.inflate(activity, R.layout.taskaddnewselempbrandep, null);
                recyclerViewday = (RecyclerView) dischome.findViewById(R.id.recyclerview);
                TextView textView = (TextView) dischome.findViewById(R.id.text);
                textView.setText("Select Day");
                if (recyclerViewday.getLayoutManager() == null) {
                    recyclerViewday.setLayoutManager(new GridLayoutManager(activity, 1));
                }
                if (recyclerViewday.getAdapter() == null) {
                    recyclerViewday.setAdapter(taskaddnewdaylistadapter);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dischome);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scheduleday.setText(selday);
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        // The checks run in a fixed order and stop at the first problem: task name, then the
        // fields the chosen schedule type needs, then the chosen assignee. Each failure shows a
        // toast and reopens the section that holds the missing input, setting the tag to
        // arrowexpand so that the next header tap collapses it. addtask runs only when every check
        // passes.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskname.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Please enter task name ", Toast.LENGTH_LONG).show();
                } else if (scheduletypespin.getSelectedItem().toString().trim().equals("Daily") && schedulefromtime.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Please select from time", Toast.LENGTH_LONG).show();
                    scheduleec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    scheduleec.setTag(R.drawable.arrowexpand);
                    scheduletypespin.setVisibility(View.VISIBLE);
                    linscheduledaily.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.GONE);
                } else if (scheduletypespin.getSelectedItem().toString().trim().equals("Daily") && scheduletotime.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Please select to time", Toast.LENGTH_LONG).show();
                    scheduleec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    scheduleec.setTag(R.drawable.arrowexpand);
                    scheduletypespin.setVisibility(View.VISIBLE);
                    linscheduledaily.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.GONE);
                } else if (scheduletypespin.getSelectedItem().toString().trim().equals("Day Wise") && scheduleday.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Day", Toast.LENGTH_LONG).show();
                    scheduleec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    scheduleec.setTag(R.drawable.arrowexpand);
                    scheduletypespin.setVisibility(View.VISIBLE);
                    linscheduleday.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.VISIBLE);
                } else if (scheduletypespin.getSelectedItem().toString().trim().equals("Day Wise") && scheduletime.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Time", Toast.LENGTH_LONG).show();
                    scheduleec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    scheduleec.setTag(R.drawable.arrowexpand);
                    scheduletypespin.setVisibility(View.VISIBLE);
                    linscheduleday.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.VISIBLE);
                } else if (scheduledate.getText().toString().trim().isEmpty() && scheduletypespin.getSelectedItem().toString().trim().equals("Date Wise")) {
                    Toast.makeText(activity, "Please select Date", Toast.LENGTH_LONG).show();
                    scheduleec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    scheduleec.setTag(R.drawable.arrowexpand);
                    scheduletypespin.setVisibility(View.VISIBLE);
                    linscheduledate.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.VISIBLE);
                } else if (scheduletime.getText().toString().trim().isEmpty() && scheduletypespin.getSelectedItem().toString().trim().equals("Date Wise")) {
                    Toast.makeText(activity, "Please select Time", Toast.LENGTH_LONG).show();
                    scheduleec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    scheduleec.setTag(R.drawable.arrowexpand);
                    scheduletypespin.setVisibility(View.VISIBLE);
                    linscheduledate.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.VISIBLE);
                } else if (schedulemonth.getText().toString().trim().isEmpty() && scheduletypespin.getSelectedItem().toString().trim().equals("Monthly")) {
                    Toast.makeText(activity, "Please select Day of month", Toast.LENGTH_LONG).show();
                    scheduleec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    scheduleec.setTag(R.drawable.arrowexpand);
                    scheduletypespin.setVisibility(View.VISIBLE);
                    linschedulemonth.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.VISIBLE);
                } else if (scheduletime.getText().toString().trim().isEmpty() && scheduletypespin.getSelectedItem().toString().trim().equals("Monthly")) {
                    Toast.makeText(activity, "Please select Time", Toast.LENGTH_LONG).show();
                    scheduleec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    scheduleec.setTag(R.drawable.arrowexpand);
                    scheduletypespin.setVisibility(View.VISIBLE);
                    linschedulemonth.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.VISIBLE);
                } else if ((radioassign.getCheckedRadioButtonId() == R.id.department) && assigndepartmentedit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Department", Toast.LENGTH_LONG).show();
                    assigntoec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    assigntoec.setTag(R.drawable.arrowexpand);
                    radioassign.setVisibility(View.VISIBLE);
                    if (radioassign.getCheckedRadioButtonId() == R.id.department) {
                        linassigndepartment.setVisibility(View.VISIBLE);
                    } else if (radioassign.getCheckedRadioButtonId() == R.id.employee) {
                        linassignemployee.setVisibility(View.VISIBLE);
                    }
                } else if ((radioassign.getCheckedRadioButtonId() == R.id.employee) && assignemployeeedit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Employee", Toast.LENGTH_LONG).show();
                    assigntoec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    assigntoec.setTag(R.drawable.arrowexpand);
                    radioassign.setVisibility(View.VISIBLE);
                    if (radioassign.getCheckedRadioButtonId() == R.id.department) {
                        linassigndepartment.setVisibility(View.VISIBLE);
                    } else if (radioassign.getCheckedRadioButtonId() == R.id.employee) {
                        linassignemployee.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached only when every check above has passed.
                    addtask();
                }
            }
        });
        // Department picker. It uses the same single-adapter dialog as the schedule pickers. OK
        // copies seldep, set by oncheckeddep, into the field that the submit check reads.
        assigndepartmentedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dischome = View.inflate(activity, R.layout.taskaddnewselempbrandep, null);
                recyclerViewdep = (RecyclerView) dischome.findViewById(R.id.recyclerview);
                TextView textView = (TextView) dischome.findViewById(R.id.text);
                textView.setText("Select Department");
                if (recyclerViewdep.getLayoutManager() == null) {
                    recyclerViewdep.setLayoutManager(new GridLayoutManager(activity, 1));
                }
                if (recyclerViewdep.getAdapter() == null) {
                    recyclerViewdep.setAdapter(taskaddnewassigntodeplistadapter);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dischome);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        assigndepartmentedit.setText(seldep);
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        // Employee picker. OK shows the employee name in the field, while the id stored alongside
        // it is what atoname carries to the server.
        assignemployeeedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dischome = View.inflate(activity, R.layout.taskaddnewselempbrandep, null);
                recyclerViewemp = (RecyclerView) dischome.findViewById(R.id.recyclerview);
                TextView textView = (TextView) dischome.findViewById(R.id.text);
                textView.setText("Select Employee");
                if (recyclerViewemp.getLayoutManager() == null) {
                    recyclerViewemp.setLayoutManager(new GridLayoutManager(activity, 1));
                }
                if (recyclerViewemp.getAdapter() == null) {
                    recyclerViewemp.setAdapter(taskaddnewassigntoemplistadapter);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setView(dischome);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        assignemployeeedit.setText(selemp);
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        // Each time field opens the same picker through settime, which writes the formatted result
        // back into the field that was tapped.
        schedulefromtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settime(schedulefromtime);
            }
        });
        scheduletotime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settime(scheduletotime);

            }
        });
        scheduletime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settime(scheduletime);
            }
        });
        // setdate stores two forms of the date: the display text, and a tag that addtask reads.
        scheduledate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdate(scheduledate);
            }
        });
        // Photo source chooser. Take Picture goes through dispatchTakePictureIntent, Select From
        // Gallery starts ACTION_PICK with request code 1, and Cancel only closes the dialog.
        // Results come back in onActivityResult.
        imagetask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Select Photo");
                builder.setCancelable(false);
                builder.setItems(selectitem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Matched by label text, so these strings must stay equal to the entries
                        // in selectitem.
                        if (selectitem[which].equals("Take Picture")) {
                            dialog.cancel();
                            dispatchTakePictureIntent();
                        }
                        if (selectitem[which].equals("Select From Gallery")) {
                            dialog.cancel();
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, 1);
                        }
                        if (selectitem[which].equals("Cancel")) {
                            dialog.cancel();

                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // A header tap toggles the schedule section. Expanding shows the spinner plus only the
        // inputs for the current label. Collapsing hides all of them. The tag is flipped each time
        // so the next tap does the opposite.
        linschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTag returns a boxed Integer and the resource id is autoboxed, so equals
                // compares the two ids by value.
                if (scheduleec.getTag().equals(R.drawable.arrowcollapse)) {
                    scheduleec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    scheduleec.setTag(R.drawable.arrowexpand);
                    scheduletypespin.setVisibility(View.VISIBLE);
                    // The placeholder label has no case here, so expanding with no type chosen
                    // shows only the spinner.
                    switch (scheduletypespin.getSelectedItem().toString().trim()) {
                        case "Daily": {
                            linscheduledaily.setVisibility(View.VISIBLE);
                            lintime.setVisibility(View.GONE);
                            break;
                        }
                        case "Day Wise": {
                            linscheduleday.setVisibility(View.VISIBLE);
                            lintime.setVisibility(View.VISIBLE);
                            break;
                        }
                        case "Date Wise": {
                            linscheduledate.setVisibility(View.VISIBLE);
                            lintime.setVisibility(View.VISIBLE);
                            break;
                        }
                        case "Monthly": {
                            linschedulemonth.setVisibility(View.VISIBLE);
                            lintime.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    scheduleec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowexpand));
                    scheduleec.setTag(R.drawable.arrowcollapse);
                    scheduletypespin.setVisibility(View.GONE);
                    linscheduledaily.setVisibility(View.GONE);
                    linscheduledate.setVisibility(View.GONE);
                    linscheduleday.setVisibility(View.GONE);
                    linschedulemonth.setVisibility(View.GONE);
                    lintime.setVisibility(View.GONE);
                }
            }
        });
        // Assignee header toggle, using the same tag scheme. On expand, only the picker for the
        // checked radio is shown, and self shows none.
        linassignto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (assigntoec.getTag().equals(R.drawable.arrowcollapse)) {
                    assigntoec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowcollapse));
                    assigntoec.setTag(R.drawable.arrowexpand);
                    radioassign.setVisibility(View.VISIBLE);
                    if (radioassign.getCheckedRadioButtonId() == R.id.department) {
                        linassigndepartment.setVisibility(View.VISIBLE);
                    } else if (radioassign.getCheckedRadioButtonId() == R.id.employee) {
                        linassignemployee.setVisibility(View.VISIBLE);
                    }
                } else {
                    assigntoec.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrowexpand));
                    assigntoec.setTag(R.drawable.arrowcollapse);
                    radioassign.setVisibility(View.GONE);
                    linassignbranch.setVisibility(View.GONE);
                    linassigndepartment.setVisibility(View.GONE);
                    linassignemployee.setVisibility(View.GONE);
                }
            }
        });
        // Loads the department and employee lists. The form stays hidden until the response has
        // been handled.
        getdep();
        return view;
    }

    /**
     * Opens a 12-hour time picker seeded with the current time and writes the choice into the
     * given field as hh:mm followed by AM or PM. Hours 0 and 12 both become 12, and other hours
     * are taken modulo 12, so 13:05 shows as 01:05 PM and 00:30 as 12:30 AM. addtask sends this
     * text unchanged as starttime or endtime.
     */
    public void settime(Customedittext customedittext) {
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                int hour = selectedHour;
                boolean isPM = (hour >= 12);
                customedittext.setText(String.format("%02d:%02d %s", (hour == 12 || hour == 0) ? 12 : hour % 12, selectedMinute, isPM ? "PM" : "AM"));
            }
        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
        mTimePicker.show();
    }

    /**
     * Opens a date picker that starts at today and does not allow earlier days. The pick is stored
     * twice: the tag gets MM/dd/yyyy, which addtask sends as taskdate, and the text shows
     * dd/MM/yyyy. Each string is built from the raw numbers, parsed and formatted again, so single
     * digits gain a leading zero; for example, month index 2 and day 7 give a tag starting 03/07/
     * and text starting 07/03/.
     */
    public void setdate(Customedittext customedittext) {
        final DatePickerDialog dpd;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        dpd = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Date date, date1;
                try {
                    // monthOfYear is zero-based. The leftmost operands are both ints, so the
                    // addition happens before the string concatenation, and index 2 yields "3/"
                    // rather than "21/".
                    datepass = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;
                    date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(datepass);
                    date1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    customedittext.setTag(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date));
                    customedittext.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        // setMinDate takes milliseconds, so using the current moment blocks every earlier day.
        dpd.getDatePicker().setMinDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * Request code 1 is the gallery pick and REQUEST_IMAGE_CAPTURE is the camera. For a gallery
     * result the content Uri is turned into a file path, using the API 19 helper on KitKat and
     * later and the CursorLoader lookup below that.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        switch (requestCode) {
            case 1 :
                // A cancelled or empty gallery result leaves mCurrentPhotoPath as it was before.
                if (resultCode == Activity.RESULT_OK && returnedIntent != null) {
                    selectedImage = returnedIntent.getData();
                    if (Build.VERSION.SDK_INT >= 19) {
                        mCurrentPhotoPath = getRealPathFromURI_API19(activity, selectedImage);
                    } else {
                        mCurrentPhotoPath = getRealPathFromURI_API11to18(activity, selectedImage);
                    }
                }
                break;
            case REQUEST_IMAGE_CAPTURE :
                // A cancelled capture restores the path saved in dispatchTakePictureIntent and
                // returns before the compress and preview step, so the empty temporary file is not
                // previewed.
                if (resultCode != Activity.RESULT_OK) {
                    mCurrentPhotoPath = mPreviousPhotoPath;
                    return;
                }
                break;
        }
        // For a camera result, createImageFile set the path before the camera opened, so only the
        // gallery case (request code 1) has to fill it here; a cancelled camera keeps the earlier photo.
        // Any non-empty path is then compressed and previewed.
        if (mCurrentPhotoPath != null && !mCurrentPhotoPath.trim().isEmpty()) {
            try {
                // Compressor writes a smaller copy, and its path replaces the original. If
                // compression throws, the uncompressed path is kept and still previewed and
                // uploaded.
                mCurrentPhotoPath = new Compressor(activity).compressToFile(new File(mCurrentPhotoPath))
                        .getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imagetask.setLayoutParams(layoutParams);
            // Glide decodes the file as a centre-cropped bitmap, and the target override wraps it
            // in a circular drawable before it is set on imagetask.
            Glide.with(activity).load(mCurrentPhotoPath != null ? new File(mCurrentPhotoPath) : "")
                    .asBitmap().centerCrop().into(new BitmapImageViewTarget(imagetask) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imagetask.setImageDrawable(circularBitmapDrawable);
                    imagetask.setLayoutParams(layoutParams);
                }
            });

        }
    }

    /**
     * Looks up the DATA column for a media content Uri through a CursorLoader that runs on the
     * calling thread, and returns the first row's value. It returns null when the query gives no
     * cursor, and a null result makes onActivityResult skip compression and the preview.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider does not
            // return the DATA column.
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        }
        return result;
    }


    /**
     * Delegates Uri-to-path resolution on API 19 and above to FilePath.getPath.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        return FilePath.getPath(context, uri);
    }

    /**
     * Launches the camera only if some app can handle ACTION_IMAGE_CAPTURE and a target file could
     * be created. Otherwise nothing happens and no result arrives.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // Saved before createImageFile overwrites mCurrentPhotoPath, so that
                // onActivityResult can restore it if the capture is cancelled.
                mPreviousPhotoPath = mCurrentPhotoPath;
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app writes into the file through a content Uri from FileProvider.
                // This authority must match a FileProvider registered by the app, or getUriForFile
                // throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(activity,
                        "com.cynemex.sifon.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT set, the photo is read later from the path recorded in
                // createImageFile rather than from the returned Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Creates an empty, uniquely named jpg in the app's pictures directory and records its path as
     * the current photo before the camera is launched. createTempFile inserts a generated number
     * between the timestamp prefix and the .jpg suffix, so two calls in the same second still get
     * different names. If getExternalFilesDir returns null, createTempFile falls back to the
     * default temporary directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp + "omg";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Set only after createTempFile succeeds, so a failure leaves the previous path in place.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Hides the form, probes the server on a background thread, and then sends a Volley POST from
     * the UI thread for the department and employee lists. The probe is a plain TCP connect to
     * Api.checkhost and Api.checkport with a 1500 ms timeout. Any IOException from it, including a
     * timeout, shows the enable-internet dialog instead of sending the request.
     */
    public void getdep() {
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);
        // AsyncTask.execute runs the Runnable on a shared background executor, because a blocking
        // socket connect is not allowed on the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket sock = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(Api.checkhost, Api.checkport);
                    sock.connect(socketAddress, 1500);
                    sock.close();
                    // The request is queued from the UI thread. Volley delivers onResponse and
                    // onErrorResponse on the main thread, so they can update views and adapters
                    // directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.taskadddepempbran,
                                    new com.android.volley.Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // success must be the string 1. Any other value
                                                // skips the list update but still reveals the form
                                                // below.
                                                if (jsonObject.getString("success").equals("1")) {
                                                    JSONArray jsonArraydep = jsonObject.getJSONArray("department");
                                                    JSONArray jsonArrayemp = jsonObject.getJSONArray("username");
                                                    // Departments are appended by name. Employees append
                                                    // their name and id in the same iteration, which
                                                    // keeps the two lists aligned by index.
                                                    for (int i = 0; i < jsonArraydep.length(); i++) {
                                                        arrayListdep.add(jsonArraydep.getJSONObject(i).getString("department"));
                                                    }
                                                    for (int i = 0; i < jsonArrayemp.length(); i++) {
                                                        arrayListemp.add(jsonArrayemp.getJSONObject(i).getString("name"));
                                                        arrayListempid.add(jsonArrayemp.getJSONObject(i).getString("id"));
                                                    }
                                                    taskaddnewassigntodeplistadapter.notifyDataSetChanged();
                                                    taskaddnewassigntoemplistadapter.notifyDataSetChanged();
                                                }
                                                // Reached only when parsing did not throw, so a
                                                // JSONException leaves the indicator showing.
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                nestedScrollView.setVisibility(View.VISIBLE);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The Retry button gets an empty listener so that the button
                                    // is created. After show, getButton returns it, and its click
                                    // is replaced with one that cancels the dialog and calls
                                    // getdep again. getButton returns null before show, so this
                                    // order is required.
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                                    builder1.setTitle("Alert!!!").setMessage("Something went wrong. Try again")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    alertDialog = builder1.create();
                                    // isVisible is false once the fragment is hidden or detached.
                                    // In that case the dialog is built but never shown, and no
                                    // retry is offered.
                                    if (isVisible()) {
                                        alertDialog.show();
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.cancel();
                                                getdep();
                                            }
                                        });
                                    }
                                }
                            }) {
                                // The session supplies the token, user id and name, and p carries
                                // the packagename string resource. All four are sent as form
                                // fields.
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("p", activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            // Nothing is sent until the request is added to the queue here.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    // Probe failure. It uses the same retry dialog pattern as the Volley error
                    // with a different message. The form stays hidden behind the indicator until a
                    // retry succeeds.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                            builder1.setTitle("Alert!!!").setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            alertDialog = builder1.create();
                            if (isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        getdep();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Stores the branch pick and overwrites atoname with it.
     */
    @Override
    public void oncheckedbran(String selbran) {
        this.selbran = selbran;
        this.atoname = selbran;
    }

    /**
     * Stores the department name both as seldep, which the dialog's OK button and the radio
     * listener read, and directly as atoname.
     */
    @Override
    public void oncheckeddep(String seldep) {
        this.seldep = seldep;
        this.atoname = seldep;
    }

    /**
     * Receives both the display name and the id of the chosen employee. The name is what the
     * picker field shows.
     */
    @Override
    public void oncheckedemp(String selemp, String selempid) {
        this.selemp = selemp;
        this.selempid = selempid;
        // The employee callback stores the id, not the name, in atoname, while the department
        // callback stores the name. The assignee radio puts back the one that matches its choice.
        this.atoname = selempid;
    }

    /**
     * Uses the same probe-then-UI-thread pattern as getdep, but sends the form as a multipart
     * upload so that the optional photo travels with the text fields. Every value is read from the
     * views and selection fields when the upload is built on the UI thread.
     */
    public void addtask() {
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket sock = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(Api.checkhost, Api.checkport);
                    sock.connect(socketAddress, 1500);
                    sock.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A fresh request is built on each call, so a retry resends
                                // everything, including the photo.
                                multipartUploadRequest = new MultipartUploadRequest(activity, Api.taskaddd);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            // With no photo, img is sent as an empty text parameter instead of a
                            // file part.
                            if (mCurrentPhotoPath != null && !mCurrentPhotoPath.trim().isEmpty()) {
                                try {
                                    multipartUploadRequest.addFileToUpload(mCurrentPhotoPath, "img");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                multipartUploadRequest.addParameter("img", "");
                            }
                            // Notification settings for the upload service: no ringtone, and the
                            // notification is cleared when its action is used or automatically
                            // once the upload completes.
                            UploadNotificationConfig uploadNotificationConfig = new UploadNotificationConfig();
                            uploadNotificationConfig.setClearOnActionForAllStatuses(true);
                            uploadNotificationConfig.setRingToneEnabled(false);
                            uploadNotificationConfig.getCompleted().autoClear = true;
                            multipartUploadRequest.setNotificationConfig(uploadNotificationConfig);
                            // starttime comes from the from-time field for daily and from the
                            // shared time field otherwise. endtime is always the to-time field.
                            // taskdate is the MM/dd/yyyy tag set by setdate, or empty if no date
                            // was picked. taskmonth and taskday carry the last picks even when the
                            // schedule type does not use them. setMaxRetries lets the upload
                            // service retry a failing upload up to five times before onError.
                            multipartUploadRequest.addParameter("token", new Sessionmanager(activity).getUserDetails().get("usertoken"))
                                    .addParameter("code", new Sessionmanager(activity).getUserDetails().get("name"))
                                    .addParameter("uid", new Sessionmanager(activity).getUserDetails().get("userid"))
                                    .addParameter("tasknm", taskname.getText().toString().trim())
                                    .addParameter("taskdetail", taskdetail.getText().toString().trim())
                                    .addParameter("taskpriority", ((RadioButton) radiopriority.findViewById(radiopriority.getCheckedRadioButtonId())).getText().toString())
                                    .addParameter("tasktype", stype)
                                    .addParameter("taskmonth", selmonth)
                                    .addParameter("assigntotype", atotype)
                                    .addParameter("starttime", (stype.equals("daily") ? schedulefromtime : scheduletime).getText().toString().trim())
                                    .addParameter("endtime", scheduletotime.getText().toString().trim())
                                    .addParameter("taskday", scheduleday.getText().toString().trim())
                                    .addParameter("taskdate", scheduledate.getTag() != null ? scheduledate.getTag().toString().trim() : "")
                                    .addParameter("assignto", atoname)
                                    .addParameter("p", activity.getString(R.string.packagename))
                                    .setMaxRetries(5)
                                    .setDelegate(new UploadStatusDelegate() {
                                        // Progress is ignored. The loading indicator stays up
                                        // until completion or an error dialog.
                                        @Override
                                        public void onProgress(Context context, UploadInfo uploadInfo) {
                                        }

                                        // Same Retry wiring as in getdep. Retry runs addtask
                                        // again, which rebuilds the request from the current form.
                                        @Override
                                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                                            builder1.setTitle("Alert!!!").setMessage("Something went wrong. Try again")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });
                                            alertDialog = builder1.create();
                                            if (isVisible()) {
                                                alertDialog.show();
                                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        alertDialog.cancel();
                                                        addtask();
                                                    }
                                                });
                                            }
                                        }

                                        // On success, the form is restored, a toast confirms, and
                                        // the screen returns to Tasknewview.
                                        // commitAllowingStateLoss lets the transaction go through
                                        // even if this callback arrives after the activity has
                                        // saved its state, where commit would throw.
                                        @Override
                                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                            nestedScrollView.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            Toast.makeText(activity, "Task added successfully", Toast.LENGTH_LONG).show();
                                            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Tasknewview()).commitAllowingStateLoss();
                                        }

                                        // Cancellation leaves the indicator showing and the form
                                        // hidden.
                                        @Override
                                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                                        }
                                    })
                                    .startUpload();
                        }
                    });
                } catch (IOException e) {
                    // Probe failure: shows the enable-internet dialog, whose Retry calls addtask
                    // again.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                            builder1.setTitle("Alert!!!").setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            alertDialog = builder1.create();
                            if (isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        addtask();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Stores the day picked in the day list. The day dialog's OK button copies it into
     * scheduleday.
     */
    @Override
    public void oncheckedday(String selday) {
        this.selday = selday;
    }

    /**
     * Stores the monthly pick. The monthly dialog's OK button copies it into schedulemonth, and
     * addtask sends it as taskmonth.
     */
    @Override
    public void oncheckedmonthly(String selmonth) {
        this.selmonth = selmonth;
    }

    /**
     * Dismisses the retry dialog held in alertDialog so that it does not outlive the paused
     * screen. Picker and list dialogs kept only in local variables are not affected.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }
}
