/*
 * Shows the signed-in user's tasks in three sections: earlier pending tasks, today and tomorrow.
 * One POST fills all three, and each task opens a detail dialog where it can be marked complete or
 * cancelled with remarks, or it can be forwarded to another employee through a picker. On view
 * creation check() probes connectivity, then getusers() builds the employee picker and getdata()
 * fills the lists. The shared counter count lets whichever of those two responses arrives second
 * swap the loading indicator for the lists. compltetask() and forward() each probe connectivity on
 * a background thread, send their request from the UI thread, and call getdata() on success to
 * refresh. Each network failure shows a non-cancelable Retry dialog kept in alertDialog, which
 * onPause() dismisses.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.wang.avi.AVLoadingIndicatorView;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tasknewviewmytask extends Fragment implements Tasknewviewmytaskrecycleradapter.Onclicklistener {
    /**
     * Button that compltetask() re-enables after a reply whose success is not "1". compltetask()
     * touches it only when it is not null, and onclick() declares and uses its own local submit
     * button instead of this field.
     */
    Button submit;
    Activity activity;
    FragmentActivity fragmentActivity;
    View view;
    /**
     * Recyclers for the today, tomorrow and previous sections, each paired with the adapter and
     * list of the same section below.
     */
    RecyclerView recyclerViewtoday, recyclerViewtomo, recyclerViewprevious;
    /**
     * For each section, a linnodata* view holds the empty-state message and a lin* container holds
     * the list. getdata() makes exactly one of each pair visible, and hides all three containers
     * when every section is empty.
     */
    LinearLayout linearnodataprevious, linearnodatatoday, linearnodatatomorrow, linprevious, lintoday, lintomorrow;
    Tasknewviewmytaskrecycleradapter taskviewlistadapterlayouttoday, taskviewlistadapterlayouttomorrow, taskviewlistadapterlayoutprevious;
    /**
     * Lists shown by the three adapters. They are created once in onCreateView(), and after that
     * getdata() only clears and refills these same objects and onclick() reads them by position.
     */
    ArrayList<Tasknewviewmytaskmodel> arrayListtoday;
    ArrayList<Tasknewviewmytaskmodel> arrayListtom;
    ArrayList<Tasknewviewmytaskmodel> arrayListprevious;
    /**
     * Parallel lists appended to in one loop by getusers(), so index i of empidlist is the id of
     * the employee named at index i of empnamelist. The picker position from spinnerDialogemp
     * indexes both lists.
     */
    ArrayList<String> empidlist, empnamelist;
    Tasknewviewmytaskrecycleradapter.Onclicklistener onclicklistener;
    /**
     * Created only after a successful getusers() reply. Until then onforward() finds it null and
     * the forward action shows nothing.
     */
    SpinnerDialog spinnerDialogemp;
    /**
     * Most recent Retry or enable-internet dialog from any request path. Each error overwrites it,
     * and onPause() dismisses whichever dialog it last pointed at.
     */
    AlertDialog alertDialog;
    /**
     * Made visible only when all three sections of a reply were empty, and only at the moment the
     * loading indicator is swapped out.
     */
    TextView nodatamain;
    /**
     * Task id stored by onforward() and read by forward()'s request parameters when Volley builds
     * the body, not when forward() is called.
     */
    String tid = "";
    NestedScrollView nestedScrollView;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Set to true by getdata() when all three sections are empty, so that getusers() can show
     * nodatamain if its response is the one that reveals the lists. No code in this class sets it
     * back to false.
     */
    boolean isr = false;
    /**
     * count goes up by one on every response to getdata() or getusers(), before any parsing, and
     * coordinates the first-load indicator swap. countnodata is the number of empty sections in
     * the current getdata() reply, from 0 to 3.
     */
    int count = 0, countnodata = 0;

    /**
     * Keeps the host under both types. The casts throw ClassCastException unless the host is a
     * FragmentActivity. Every later request, dialog, toast and runOnUiThread call goes through
     * activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    /**
     * Inflates the layout, wires the three sections to their adapters and starts the connectivity
     * check. The view is returned before any data arrives, because loading happens asynchronously
     * after check().
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tasknewviewmytask, container, false);
        // The lists must exist before the adapters below are built with them. getdata() and
        // onclick() work on these same fields for the rest of the fragment's life.
        arrayListtoday = new ArrayList<>();
        arrayListtom = new ArrayList<>();
        arrayListprevious = new ArrayList<>();
        empidlist = new ArrayList<>();
        empnamelist = new ArrayList<>();
        // The fragment itself implements the adapter's Onclicklistener, so item taps arrive in
        // onclick() and forward taps arrive in onforward().
        onclicklistener = this;

        linearnodataprevious = view.findViewById(R.id.linnodataprevious);
        linearnodatatoday = view.findViewById(R.id.linnodatatoday);
        linearnodatatomorrow = view.findViewById(R.id.linnodatatomorrow);
        recyclerViewtoday = view.findViewById(R.id.recyclertoday);
        recyclerViewtomo = view.findViewById(R.id.recyclertomorrow);
        nodatamain = view.findViewById(R.id.nodatamain);
        recyclerViewprevious = view.findViewById(R.id.recyclerprevious);
        lintoday = view.findViewById(R.id.lintoday);
        lintomorrow = view.findViewById(R.id.lintomorrow);
        linprevious = view.findViewById(R.id.linpreviousday);
        nestedScrollView = view.findViewById(R.id.nestedscroll);
        avLoadingIndicatorView = view.findViewById(R.id.avi);

        // With nested scrolling off, the three recyclers scroll together inside nestedScrollView
        // instead of each handling its own scroll.
        recyclerViewprevious.setNestedScrollingEnabled(false);
        recyclerViewtomo.setNestedScrollingEnabled(false);
        recyclerViewtoday.setNestedScrollingEnabled(false);

        // The last argument is the tag handed back to onclick(). There, "today" selects
        // arrayListtoday and "previous" selects arrayListprevious.
        taskviewlistadapterlayouttoday = new Tasknewviewmytaskrecycleradapter(arrayListtoday, activity, onclicklistener, "today");
        recyclerViewtoday.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewtoday.setAdapter(taskviewlistadapterlayouttoday);

        // This tag comes back in onclick(), where it selects the tomorrow list.
        taskviewlistadapterlayouttomorrow = new Tasknewviewmytaskrecycleradapter(arrayListtom, activity, onclicklistener, "");
        recyclerViewtomo.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewtomo.setAdapter(taskviewlistadapterlayouttomorrow);

        taskviewlistadapterlayoutprevious = new Tasknewviewmytaskrecycleradapter(arrayListprevious, activity, onclicklistener, "previous");
        recyclerViewprevious.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewprevious.setAdapter(taskviewlistadapterlayoutprevious);

        // The lists and the employee picker load only if the probe in check() succeeds. If it
        // fails, the sections stay empty until a retry.
        check();

        return view;
    }

    /**
     * Fetches all three sections in one POST and rebuilds the lists. The scroll view is hidden and
     * the indicator shown first. They are swapped back only in the response path, once count has
     * reached 2, so on the first load the screen waits for both this request and getusers().
     */
    public void getdata() {
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.taskviewmytask, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // count is shared with getusers(). On the first load the two responses bring it to
                // 2, and whichever arrives second reveals the lists. Each getdata() response adds
                // one, so from its second response onward count is at least 2 and the test further
                // down always passes on refresh.
                count += 1;
                // Reset for each reply. Each empty section below adds one, so a value of 3 means
                // the reply had nothing in any section.
                countnodata = 0;
                try {
                    // Clearing before parsing means that a reply whose success is not "1" leaves
                    // all three sections empty once the adapters are notified below.
                    arrayListtoday.clear();
                    arrayListprevious.clear();
                    arrayListtom.clear();
                    JSONObject object = new JSONObject(response);
                    // Only a success of "1" fills the lists and sets section visibility. Any other
                    // value goes straight to the adapter refresh with empty lists and countnodata
                    // still 0.
                    if (object.getString("success").equals("1")) {
                        // The reply's "pending" array feeds the previous section.
                        JSONArray jsonArrayprevious = object.getJSONArray("pending");
                        if (jsonArrayprevious.length() == 0) {
                            linearnodataprevious.setVisibility(View.VISIBLE);
                            linprevious.setVisibility(View.GONE);
                            countnodata += 1;
                        } else {
                            linearnodataprevious.setVisibility(View.GONE);
                            linprevious.setVisibility(View.VISIBLE);
                            for (int a = 0; a < jsonArrayprevious.length(); a++) {
                                // Status is fixed to "pending" for every previous-section item
                                // instead of being read from the reply. Because of this, onclick()
                                // always shows the complete and cancel controls for these tasks.
                                Tasknewviewmytaskmodel tasknewviewmytaskmodel = new Tasknewviewmytaskmodel(jsonArrayprevious.getJSONObject(a).getString("tid"),
                                        jsonArrayprevious.getJSONObject(a).getString("tname"), jsonArrayprevious.getJSONObject(a).getString("tdetail"), jsonArrayprevious.getJSONObject(a).getString("tfrom"),
                                        jsonArrayprevious.getJSONObject(a).getString("tdate"), jsonArrayprevious.getJSONObject(a).getString("tpriority"), jsonArrayprevious.getJSONObject(a).getString("ttype"),
                                        "pending", jsonArrayprevious.getJSONObject(a).getString("timage"), jsonArrayprevious.getJSONObject(a).getString("tstarttime"), jsonArrayprevious.getJSONObject(a).getString("tendtime"),
                                        jsonArrayprevious.getJSONObject(a).getString("tmonth"), jsonArrayprevious.getJSONObject(a).getString("tday"));
                                arrayListprevious.add(tasknewviewmytaskmodel);
                            }
                        }
                        // Today items take their status from the reply's tstatus. onclick() keeps
                        // the complete and cancel controls only when that status equals "pending".
                        JSONArray jsonArrayt = object.getJSONArray("today");
                        if (jsonArrayt.length() == 0) {
                            linearnodatatoday.setVisibility(View.VISIBLE);
                            lintoday.setVisibility(View.GONE);
                            countnodata += 1;
                        } else {
                            linearnodatatoday.setVisibility(View.GONE);
                            lintoday.setVisibility(View.VISIBLE);
                            for (int j = 0; j < jsonArrayt.length(); j++) {
                                Tasknewviewmytaskmodel tasknewviewmytaskmodel = new Tasknewviewmytaskmodel(jsonArrayt.getJSONObject(j).getString("tid"),
                                        jsonArrayt.getJSONObject(j).getString("tname"), jsonArrayt.getJSONObject(j).getString("tdetail"), jsonArrayt.getJSONObject(j).getString("tfrom"),
                                        jsonArrayt.getJSONObject(j).getString("tdate"), jsonArrayt.getJSONObject(j).getString("tpriority"), jsonArrayt.getJSONObject(j).getString("ttype"),
                                        jsonArrayt.getJSONObject(j).getString("tstatus"), jsonArrayt.getJSONObject(j).getString("timage"), jsonArrayt.getJSONObject(j).getString("tstarttime"), jsonArrayt.getJSONObject(j).getString("tendtime"),
                                        jsonArrayt.getJSONObject(j).getString("tmonth"), jsonArrayt.getJSONObject(j).getString("tday"));
                                arrayListtoday.add(tasknewviewmytaskmodel);
                            }
                        }

                        JSONArray jsonArraytom = object.getJSONArray("tommorow");
                        if (jsonArraytom.length() == 0) {
                            linearnodatatomorrow.setVisibility(View.VISIBLE);
                            lintomorrow.setVisibility(View.GONE);
                            countnodata += 1;
                        } else {
                            linearnodatatomorrow.setVisibility(View.GONE);
                            lintomorrow.setVisibility(View.VISIBLE);
                            for (int k = 0; k < jsonArraytom.length(); k++) {
                                // Tomorrow items get empty strings for status, image, start time
                                // and end time. In onclick() the empty status is not "pending", so
                                // the controls are hidden. The empty image also skips the
                                // thumbnail.
                                Tasknewviewmytaskmodel tasknewviewmytaskmodel = new Tasknewviewmytaskmodel(jsonArraytom.getJSONObject(k).getString("tid"),
                                        jsonArraytom.getJSONObject(k).getString("tname"), jsonArraytom.getJSONObject(k).getString("tdetail"), jsonArraytom.getJSONObject(k).getString("tfrom"),
                                        jsonArraytom.getJSONObject(k).getString("tdate"), jsonArraytom.getJSONObject(k).getString("tpriority"),
                                        jsonArraytom.getJSONObject(k).getString("ttype"), "", "", "", "", jsonArraytom.getJSONObject(k).getString("tmonth"), jsonArraytom.getJSONObject(k).getString("tday"));
                                arrayListtom.add(tasknewviewmytaskmodel);
                            }
                        }
                        // Example: pending empty, today with 2 items and tomorrow empty gives
                        // countnodata 2, so nodatamain is hidden and only today's container shows.
                        // All three empty gives 3, and every list container is hidden.
                        if (countnodata >= 3) {
                            linprevious.setVisibility(View.GONE);
                            lintoday.setVisibility(View.GONE);
                            lintomorrow.setVisibility(View.GONE);

                        } else {
                            nodatamain.setVisibility(View.GONE);
                        }
                    }
                    // All three adapters are notified after the lists are rebuilt. This also
                    // happens when success was not "1", so the cleared lists are what the
                    // recyclers show.
                    taskviewlistadapterlayouttoday.notifyDataSetChanged();
                    taskviewlistadapterlayouttomorrow.notifyDataSetChanged();
                    taskviewlistadapterlayoutprevious.notifyDataSetChanged();
                    // Records the all-empty result for getusers(), whose response may be the one
                    // that reveals the screen and so has to decide whether nodatamain shows.
                    if (countnodata == 3) {
                        isr = true;
                    }
                    // If this is the first load and getusers() has not answered yet, count is 1
                    // here. The swap then waits for getusers(), which finds count equal to 2.
                    if (count >= 2) {
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        nestedScrollView.setVisibility(View.VISIBLE);
                        if (countnodata == 3) {
                            nodatamain.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing field lands here. The lists keep whatever
                    // items were parsed before the error, and the adapters are refreshed to match.
                    // The indicator and scroll view are not changed.
                    e.printStackTrace();
                    taskviewlistadapterlayouttoday.notifyDataSetChanged();
                    taskviewlistadapterlayouttomorrow.notifyDataSetChanged();
                    taskviewlistadapterlayoutprevious.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP error. The Retry button's listener is replaced after show(),
                // because getButton() returns null before the dialog is shown. A
                // View.OnClickListener on the button also replaces the built-in auto-dismiss, so
                // the handler cancels the dialog itself before calling getdata() again.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Alert!!!")
                        .setMessage("Something went wrong. Try again")
                        .setCancelable(false)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alertDialog = builder.create();
                // While the fragment is not visible, no dialog appears and no retry happens, and
                // the indicator set at the start stays up.
                if (isVisible()) {
                    alertDialog.show();
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            getdata();
                        }
                    });
                }
            }
        }) {
            // Volley calls this when it builds the POST body. Each entry reads a fresh
            // Sessionmanager: the stored userid, usertoken and name become uid, token and code,
            // and p is the packagename string resource.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                params.put("p", activity.getString(R.string.packagename));
                return params;
            }
        };
        // Goes onto the shared Volley queue from Singleton. Volley delivers both listeners on the
        // main thread, so they can change views directly.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Sends a complete or cancel result for task id from the detail dialog. scrollView and videw
     * are that dialog's own content and indicator, swapped while the request runs. alertDialog1 is
     * the detail dialog, dismissed on success, and the checked button of radioGroup supplies the
     * status text. Every Retry calls this method again with the same arguments.
     */
    public void compltetask(NestedScrollView scrollView, AVLoadingIndicatorView videw, String remarks, String id, AlertDialog alertDialog1, RadioGroup radioGroup) {
        scrollView.setVisibility(View.INVISIBLE);
        videw.setVisibility(View.VISIBLE);
        // Socket work cannot run on Android's main thread, so the probe runs on AsyncTask's shared
        // background executor and the request is built back on the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before sending the request
                    Socket socket = new Socket();
                    // TCP connect to Api.checkhost on Api.checkport with a 1500 ms timeout. Any
                    // failure throws into the catch below, which shows the enable-internet dialog
                    // instead of sending the request.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.taskviewmytaskcomplete, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        // On success the detail dialog closes and getdata()
                                        // reloads every section. On any other value only a toast
                                        // appears, and the dialog stays open for another attempt.
                                        if (object.getString("success").equals("1")) {
                                            Toast.makeText(activity, "Task completed successfully", Toast.LENGTH_LONG).show();
                                            alertDialog1.dismiss();
                                            getdata();
                                        } else {
                                            Toast.makeText(activity, "Something went wrong. Try again later", Toast.LENGTH_LONG).show();
                                            if (submit != null) {
                                                submit.setEnabled(true);
                                            }
                                        }
                                        // Restores the dialog's content in both branches. After a
                                        // success the dialog is already dismissed, so this matters
                                        // only when it stayed open.
                                        scrollView.setVisibility(View.VISIBLE);
                                        videw.setVisibility(View.GONE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network or HTTP error. Retry reruns compltetask() with the
                                    // same remarks, id, dialog and radio group. Until then the
                                    // detail dialog keeps showing its indicator, because nothing
                                    // in this path restores scrollView.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!")
                                            .setMessage("Something went wrong. Try again")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    alertDialog = builder.create();
                                    if (isVisible()) {
                                        alertDialog.show();
                                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.cancel();
                                                compltetask(scrollView, videw, remarks, id, alertDialog1, radioGroup);
                                            }
                                        });
                                    }
                                }
                            }) {
                                // tcstatus is the trimmed label of whichever radio button is
                                // checked when Volley builds the body, alongside the task id, the
                                // remarks and the same session entries getdata() sends.
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("tid", id);
                                    params.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("tremarks", remarks);
                                    params.put("tcstatus", ((RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString().trim());
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("p", activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (Exception e) {
                    // The catch above takes any Exception from the probe, not only the IOException
                    // that forward() and check() catch. It offers a retry of the whole submission.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            alertDialog = builder.create();
                            if (isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        compltetask(scrollView, videw, remarks, id, alertDialog1, radioGroup);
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
     * Loads employee names and ids for the forward picker and builds spinnerDialogemp from them.
     * It shares count with getdata() for the first-load indicator swap, and its error path retries
     * only itself.
     */
    public void getusers() {
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.taskadddepempbran, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Incremented before parsing, so a reply whose success is not "1" still counts
                // toward revealing the lists.
                count += 1;
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("success").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("username");
                        // Each entry appends a name and an id in the same pass, which keeps the
                        // two lists aligned by index. Names are shown in the picker and ids are
                        // sent by forward().
                        for (int i = 0; i < jsonArray.length(); i++) {
                            empnamelist.add(jsonArray.getJSONObject(i).getString("name"));
                            empidlist.add(jsonArray.getJSONObject(i).getString("id"));
                        }
                        // The picker is built from empnamelist here. onforward() can open it only
                        // after this line has run.
                        spinnerDialogemp = new SpinnerDialog(activity, empnamelist, "Select Employee", "Close");
                        spinnerDialogemp.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String item, int position) {
                                // Picking a name asks for confirmation first. This local builder
                                // shadows the alertDialog field, so onPause() never dismisses the
                                // confirmation.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                                alertDialog.setTitle("Task Forward!")
                                        .setMessage("Are you sure to forward task?")
                                        .setCancelable(false)
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                // Both buttons get replacement listeners after show(), so each
                                // cancels the dialog itself. Only Yes calls forward(), with the id
                                // at the same position the picker reported.
                                final AlertDialog alert1 = alertDialog.create();
                                alert1.show();
                                alert1.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert1.cancel();
                                        forward(empidlist.get(position));
                                    }
                                });
                                alert1.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert1.cancel();
                                    }
                                });
                            }
                        });
                    }
                    // Uses == rather than >=, so only the response that brings count to exactly 2
                    // swaps the indicator. If getdata() answered first (count 1, then 2 here),
                    // this reveals the lists and shows nodatamain when isr says every section was
                    // empty.
                    if (count == 2) {
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        nestedScrollView.setVisibility(View.VISIBLE);
                        if (isr) {
                            nodatamain.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP error. The Retry handler cancels the dialog and calls getusers()
                // again, and getdata() is not repeated.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Alert!!!")
                        .setMessage("Something went wrong. Try again")
                        .setCancelable(false)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alertDialog = builder.create();
                if (isVisible()) {
                    alertDialog.show();
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            getusers();
                        }
                    });
                }
            }
        }) {
            // Same session entries as getdata(), without a task id. Volley reads them when it
            // builds the body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                params.put("p", activity.getString(R.string.packagename));
                return params;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Builds the detail dialog for item pos. The tag "today" reads arrayListtoday, the tomorrow
     * tag "" reads arrayListtom the same way, and "previous" reads arrayListprevious. pos must be
     * valid for that list when the click happens, since a refresh refills the lists.
     */
    @Override
    public void onclick(String s, int pos) {
        // Both branches build the same dialog layout. They differ in the fallback for unknown task
        // types and in whether the dialog closes before submitting.
        if (!s.equals("previous")) {
            // This local shadows the field of the same name. For the tomorrow tag it points at
            // arrayListtom, so every read below serves both today and tomorrow.
            ArrayList<Tasknewviewmytaskmodel> arrayListtoday = s.equals("today") ? this.arrayListtoday : arrayListtom;
            // The dialog view is inflated fresh on every tap, so no visibility or text carries
            // over from an earlier dialog.
            View inflater = View.inflate(activity, R.layout.taskviewmytaskalertdialog, null);
            // Applied to the image view only when the task has an image, so that the image fills
            // its parent.
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            ImageView imageViewalert = inflater.findViewById(R.id.imageviewalert);
            TextView productname, from, status, time, qtytype, price, detail, day, monthview, fromview, totimeview;
            Button submit;
            RadioGroup radioGroup;
            LinearLayout lintime, linfromtime, lintotime, linfrom, linday, linmonth, lindate;
            NestedScrollView scrollView;
            TextView rem;
            Customedittext remarks;
            radioGroup = inflater.findViewById(R.id.radiogroup);
            productname = inflater.findViewById(R.id.productname);
            status = inflater.findViewById(R.id.status);
            fromview = inflater.findViewById(R.id.fromtieme);
            lintime = inflater.findViewById(R.id.lintime);
            time = inflater.findViewById(R.id.time);
            from = inflater.findViewById(R.id.from);
            qtytype = inflater.findViewById(R.id.qtytype);
            price = inflater.findViewById(R.id.price);
            detail = inflater.findViewById(R.id.detail);
            totimeview = inflater.findViewById(R.id.totime);
            linfromtime = inflater.findViewById(R.id.linfromtime);
            lintotime = inflater.findViewById(R.id.lintotime);
            linfrom = inflater.findViewById(R.id.linfrom);
            linday = inflater.findViewById(R.id.linday);
            linmonth = inflater.findViewById(R.id.linmonth);
            lindate = inflater.findViewById(R.id.lindate);
            day = inflater.findViewById(R.id.day);
            monthview = inflater.findViewById(R.id.month);
            submit = inflater.findViewById(R.id.submit);
            rem = inflater.findViewById(R.id.rem);
            remarks = inflater.findViewById(R.id.remarks);
            AVLoadingIndicatorView videw = inflater.findViewById(R.id.avi);
            scrollView = inflater.findViewById(R.id.nestedscroll);
            // Mapping as the code has it: qtytype shows the detail text, price the type, status
            // the date and detail the priority. time and fromview both show the start time.
            qtytype.setText(arrayListtoday.get(pos).getTdetail());
            productname.setText(arrayListtoday.get(pos).getTname());
            price.setText(arrayListtoday.get(pos).getTtype());
            status.setText(arrayListtoday.get(pos).getTdate());
            time.setText(arrayListtoday.get(pos).getTstart());
            monthview.setText(arrayListtoday.get(pos).getTmonth());
            day.setText(arrayListtoday.get(pos).getTday());
            fromview.setText(arrayListtoday.get(pos).getTstart());
            totimeview.setText(arrayListtoday.get(pos).getTend());
            day.setText(arrayListtoday.get(pos).getTday());
            detail.setText(arrayListtoday.get(pos).getTpriority());
            from.setText(arrayListtoday.get(pos).getTfrom());
            // Label and hint follow the selection: the complete button asks for remarks, and any
            // other choice asks for a reason. Submit insists on text only when cancel is checked.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.complete) {
                        remarks.setHint("Enter Remarks");
                        rem.setText("Remarks");
                    } else {
                        remarks.setHint("Enter Reason");
                        rem.setText("Reason");
                    }
                }
            });

            // The from row appears only for a non-blank tfrom. A value made only of spaces counts
            // as blank after trim().
            if (!(arrayListtoday.get(pos).getTfrom().trim().isEmpty())) {
                linfrom.setVisibility(View.VISIBLE);
            }

            // Only a non-blank image URL loads a thumbnail. Tomorrow items always carry an empty
            // one, so their dialog never shows it.
            if (!arrayListtoday.get(pos).getTimage().trim().isEmpty()) {
                final ImageView imageViewalert1 = imageViewalert;
                imageViewalert1.setLayoutParams(layoutParams);
                // Glide decodes the image as a center-cropped bitmap. The overridden setResource()
                // wraps it in a circular RoundedBitmapDrawable before it is set on the view.
                Glide.with(activity)
                        .load(arrayListtoday.get(pos).getTimage())
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageViewalert1) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageViewalert1.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                // Tapping the thumbnail opens show_image() with the same URL. The list is read
                // again at tap time, so it must still hold pos.
                imageViewalert1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show_image(arrayListtoday.get(pos).getTimage());
                    }
                });
            }

            // Task type picks the schedule rows to show: "daily" shows from and to times,
            // "monthwise" shows time and month, and "daywise" shows day and time. Any other value,
            // an empty one included, falls back to date and time.
            switch (arrayListtoday.get(pos).getTtype()) {
                case "daily":
                    linfromtime.setVisibility(View.VISIBLE);
                    lintotime.setVisibility(View.VISIBLE);
                    break;
                case "monthwise":
                    lintime.setVisibility(View.VISIBLE);
                    linmonth.setVisibility(View.VISIBLE);
                    break;
                case "daywise":
                    linday.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.VISIBLE);
                    break;
                default:
                    lindate.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.VISIBLE);
                    break;
            }
            // Only "pending" tasks keep the remarks field, submit button, label and radio group.
            // Today's status comes from the reply and tomorrow's is always empty, so tomorrow
            // tasks are view-only here.
            if (!arrayListtoday.get(pos).getTstatus().equals("pending")) {
                remarks.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                rem.setVisibility(View.GONE);
                radioGroup.setVisibility(View.GONE);
            }

            // This local builder shadows the alertDialog field, so onPause() does not dismiss the
            // detail dialog.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setView(inflater)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog alertDialog1 = alertDialog.create();
            alertDialog1.show();
            // The Ok listener is replaced after show(), since getButton() returns null before
            // that. It only dismisses the dialog.
            alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog1.dismiss();
                }
            });
            // Cancel with blank text is refused with a toast. Otherwise the trimmed remarks and
            // the id at pos go to compltetask(), which keeps this dialog open until the server
            // answers success.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioGroup.getCheckedRadioButtonId() == R.id.cancel && remarks.getText().toString().trim().isEmpty()) {
                        Toast.makeText(activity, "Please enter reason", Toast.LENGTH_LONG).show();
                    } else {
                        compltetask(scrollView, videw, remarks.getText().toString().trim(), arrayListtoday.get(pos).getTid(), alertDialog1, radioGroup);
                    }

                }
            });
        } else {
            // Same construction as above, reading arrayListprevious, which getdata() fills only
            // from the reply's "pending" array.
            View inflater = View.inflate(activity, R.layout.taskviewmytaskalertdialog, null);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            ImageView imageViewalert = inflater.findViewById(R.id.imageviewalert);
            TextView productname, from, status, time, qtytype, price, detail, day, monthview, fromview, totimeview;
            LinearLayout lintime, linfromtime, lintotime, linfrom, linday, linmonth, lindate;
            RadioGroup radioGroup;
            Button submit;
            NestedScrollView scrollView;
            TextView rem;
            Customedittext remarks;
            radioGroup = inflater.findViewById(R.id.radiogroup);
            productname = inflater.findViewById(R.id.productname);
            status = inflater.findViewById(R.id.status);
            fromview = inflater.findViewById(R.id.fromtieme);
            lintime = inflater.findViewById(R.id.lintime);
            time = inflater.findViewById(R.id.time);
            from = inflater.findViewById(R.id.from);
            qtytype = inflater.findViewById(R.id.qtytype);
            price = inflater.findViewById(R.id.price);
            detail = inflater.findViewById(R.id.detail);
            totimeview = inflater.findViewById(R.id.totime);
            linfromtime = inflater.findViewById(R.id.linfromtime);
            lintotime = inflater.findViewById(R.id.lintotime);
            linfrom = inflater.findViewById(R.id.linfrom);
            linday = inflater.findViewById(R.id.linday);
            linmonth = inflater.findViewById(R.id.linmonth);
            lindate = inflater.findViewById(R.id.lindate);
            day = inflater.findViewById(R.id.day);
            monthview = inflater.findViewById(R.id.month);
            submit = inflater.findViewById(R.id.submit);
            rem = inflater.findViewById(R.id.rem);
            remarks = inflater.findViewById(R.id.remarks);
            AVLoadingIndicatorView videw = inflater.findViewById(R.id.avi);
            scrollView = inflater.findViewById(R.id.nestedscroll);
            // Same field-to-view mapping as the today/tomorrow branch.
            qtytype.setText(arrayListprevious.get(pos).getTdetail());
            productname.setText(arrayListprevious.get(pos).getTname());
            price.setText(arrayListprevious.get(pos).getTtype());
            status.setText(arrayListprevious.get(pos).getTdate());
            time.setText(arrayListprevious.get(pos).getTstart());
            monthview.setText(arrayListprevious.get(pos).getTmonth());
            day.setText(arrayListprevious.get(pos).getTday());
            fromview.setText(arrayListprevious.get(pos).getTstart());
            totimeview.setText(arrayListprevious.get(pos).getTend());
            day.setText(arrayListprevious.get(pos).getTday());
            detail.setText(arrayListprevious.get(pos).getTpriority());
            from.setText(arrayListprevious.get(pos).getTfrom());
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.complete) {
                        remarks.setHint("Enter Remarks");
                        rem.setText("Remarks");
                    } else {
                        remarks.setHint("Enter Reason");
                        rem.setText("Reason");
                    }
                }
            });

            if (!(arrayListprevious.get(pos).getTfrom().trim().isEmpty())) {
                linfrom.setVisibility(View.VISIBLE);
            }

            if (!arrayListprevious.get(pos).getTimage().trim().isEmpty()) {
                final ImageView imageViewalert1 = imageViewalert;
                imageViewalert1.setLayoutParams(layoutParams);
                Glide.with(activity)
                        .load(arrayListprevious.get(pos).getTimage())
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageViewalert1) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageViewalert1.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                imageViewalert1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show_image(arrayListprevious.get(pos).getTimage());
                    }
                });
            }

            // Unlike the today/tomorrow branch there is no default case. Only "datewise" shows
            // date and time, and any type not listed shows none of the schedule rows.
            switch (arrayListprevious.get(pos).getTtype()) {
                case "daily":
                    linfromtime.setVisibility(View.VISIBLE);
                    lintotime.setVisibility(View.VISIBLE);
                    break;
                case "monthwise":
                    lintime.setVisibility(View.VISIBLE);
                    linmonth.setVisibility(View.VISIBLE);
                    break;
                case "daywise":
                    linday.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.VISIBLE);
                    break;
                case "datewise":
                    lindate.setVisibility(View.VISIBLE);
                    lintime.setVisibility(View.VISIBLE);
                    break;
            }
            // getdata() gives every previous item the status "pending", so this test never hides
            // the controls for them.
            if (!arrayListprevious.get(pos).getTstatus().equals("pending")) {
                remarks.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                rem.setVisibility(View.GONE);
                radioGroup.setVisibility(View.GONE);
            }
            // Named alertDialog1 here although it is a builder. Like the other local dialogs, the
            // result is not stored in the field.
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(activity);
            alertDialog1.setView(inflater)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog alertDialog2 = alertDialog1.create();
            alertDialog2.show();
            alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog2.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the other branch: cancel needs a non-blank reason before
                    // anything is sent.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.cancel && remarks.getText().toString().trim().isEmpty()) {
                        Toast.makeText(activity, "Please enter reason", Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog is closed before compltetask() runs, so the indicator it
                        // swaps in that dialog is off screen. The outcome reaches the user only as
                        // a toast or a Retry dialog, and the later dismiss() on success acts on an
                        // already closed dialog.
                        alertDialog2.cancel();
                        compltetask(scrollView, videw, remarks.getText().toString().trim(), arrayListprevious.get(pos).getTid(), alertDialog2, radioGroup);
                    }
                }
            });
        }
    }

    /**
     * Called from an adapter's forward action. The task id is stored in the field because the
     * picker callback reports only an employee position, and forward() needs both.
     */
    @Override
    public void onforward(String tid) {
        this.tid = tid;
        // Before a successful getusers() the picker does not exist, and the tap does nothing.
        if (spinnerDialogemp != null)
            spinnerDialogemp.showSpinerDialog();
    }

    /**
     * Forwards the stored tid to the employee with id uid. It follows the same pattern as
     * compltetask(), but swaps the fragment's own indicator rather than a dialog's, and each Retry
     * calls forward(uid) again.
     */
    public void forward(String uid) {
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before sending the request
                    Socket socket = new Socket();
                    // Same 1500 ms probe as compltetask(). Failure skips the request and shows the
                    // enable-internet dialog.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.taskforward, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        if (object.getString("success").equals("1")) {
                                            Toast.makeText(activity, "Task forwarded successfully", Toast.LENGTH_LONG).show();
                                            getdata();
                                        } else
                                            Toast.makeText(activity, "Something went wrong. Try again later", Toast.LENGTH_LONG).show();
                                        // These run after getdata() has shown the indicator on
                                        // success, so they undo that at once. The old lists stay
                                        // on screen until the refresh response replaces them. On
                                        // failure they just restore the screen.
                                        nestedScrollView.setVisibility(View.VISIBLE);
                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!")
                                            .setMessage("Something went wrong. Try again")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    alertDialog = builder.create();
                                    if (isVisible()) {
                                        alertDialog.show();
                                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.cancel();
                                                forward(uid);
                                            }
                                        });
                                    }
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    // tid comes from the field set by onforward() and eid is the
                                    // chosen employee id. Both are read when Volley builds the
                                    // body.
                                    params.put("tid", tid);
                                    params.put("eid", uid);
                                    params.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("p", activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    // Only an IOException from the probe reaches here. A connect timeout, a
                    // SocketTimeoutException, is one of these.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            alertDialog = builder.create();
                            if (isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        forward(uid);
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
     * Shows the image at imgurl enlarged in a cancellable framework AlertDialog with a progress
     * indicator from the same layout. This dialog is not stored in alertDialog, so onPause()
     * leaves it alone.
     */
    public void show_image(String imgurl) {
        View inflater = View.inflate(activity, R.layout.imageenlargedialog, null);
        ImageView imageView = inflater.findViewById(R.id.image);
        AVLoadingIndicatorView avi = inflater.findViewById(R.id.avi);
        Glide.with(activity)
                .load(imgurl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The indicator is hidden only when the image is ready. Returning false in
                        // both callbacks lets Glide go on to set the result or handle the failure
                        // itself, and after a failure the indicator stays visible.
                        avi.setVisibility(View.GONE);
                        return false;
                    }
                })
                .crossFade()
                .into(imageView);
        // Uses android.app.AlertDialog instead of the support version used elsewhere. The
        // builder's show() creates and shows the dialog in one call.
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(activity)
                .setCancelable(true)
                .setView(inflater);
        dialog.show();
    }

    /**
     * Entry point from onCreateView(). It probes connectivity off the main thread, and on success
     * starts getusers() and getdata() together. On failure it shows a Retry dialog that runs
     * check() again.
     */
    public void check() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before loading the lists
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getusers() is queued first, but either response may come back first.
                            // Example: if getusers() answers first, count becomes 1, then
                            // getdata() makes it 2 and its >= 2 test swaps the indicator; in the
                            // other order, getusers()' == 2 test does the swap.
                            getusers();
                            getdata();
                        }
                    });
                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            alertDialog = builder.create();
                            // If the fragment is not visible when the probe fails, no dialog
                            // appears, nothing retries, and the sections stay empty.
                            if (isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        check();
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
     * Dismisses the dialog held in alertDialog, and its pending retry goes with it. Only that one
     * dialog is tracked; the detail, confirmation, picker and image dialogs use locals and are
     * left as they are.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
