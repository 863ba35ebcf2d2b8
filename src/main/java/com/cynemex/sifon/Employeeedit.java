/*
 * Fills an employee form from the fragment's arguments, lets the user pick four of its fields from
 * dialogs, checks the required fields and posts the form. The three name lists are requested
 * together in onCreateView. Each fills a list that its picker dialog already holds, so a dialog
 * shows whatever has arrived by the time it opens. Submitting runs proceed, then setemployee,
 * which probes reachability on a background thread before sending through the shared Volley queue.
 * A failure reaches retry, whose button calls setemployee again, and onPause dismisses any open
 * dialog.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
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

/**
 * Edit form for one employee, opened from a row of Employeeview (on the back stack) with the row's
 * values as arguments. Department, designation and shift are picked from the lists of Api.deptae,
 * Api.desigae and Api.shiftae, status from Active/Inactive; the form is posted to Api.editemployee.
 */
public class Employeeedit extends Fragment {
    View view;
    /**
     * Both this and fragmentActivity are set in onAttach from the host, which has to be a
     * FragmentActivity for the casts to succeed.
     */
    Activity activity;
    FragmentActivity fragmentActivity;
    /**
     * Department, designation, shift and status get their text from picker dialogs; the rest are
     * typed.
     */
    Customedittext fname, lname, department, designation, shift, salary, status, email, mobile;
    ImageView imageView;
    Button submit;
    AVLoadingIndicatorView avLoadingIndicatorView;
    NestedScrollView nestedScrollView;
    /**
     * Holds the last dialog from retry; it is null until retry runs and is read by onPause.
     */
    AlertDialog alertDialog;
    /**
     * Each list is shared between one SpinnerDialog and one getlist callback; stalist is fixed to
     * the two status texts.
     */
    ArrayList<String> deptlist, desglist, shiftlist, stalist;
    /**
     * Starts empty, so a form opened without arguments still sends an id parameter, as an empty
     * string rather than null.
     */
    String id = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.employeeedit, container, false);
        // The view holds focus so that its key listener receives BACK, which pops this form off the
        // back stack and shows the list again.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the key so the activity does not handle Back a
                    // second time.
                    fragmentActivity.getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
        activity.setTitle("Edit Employee");
        fname = view.findViewById(R.id.fname);
        lname = view.findViewById(R.id.lname);
        department = view.findViewById(R.id.department);
        designation = view.findViewById(R.id.designation);
        shift = view.findViewById(R.id.shift);
        salary = view.findViewById(R.id.salary);
        status = view.findViewById(R.id.status);
        email = view.findViewById(R.id.email);
        mobile = view.findViewById(R.id.mobile);
        imageView = view.findViewById(R.id.imageview);
        submit = view.findViewById(R.id.submit);
        avLoadingIndicatorView = view.findViewById(R.id.aviemployeeedit);
        nestedScrollView = view.findViewById(R.id.scrollemployeeedit);
        // The adapter passes every key, status as the text "Active" or "Inactive".
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give null, which setText shows as an empty field; only id and img get
            // explicit defaults.
            id = bundle.getString("id", "");
            fname.setText(bundle.getString("fname"));
            lname.setText(bundle.getString("lname"));
            department.setText(bundle.getString("department"));
            designation.setText(bundle.getString("designation"));
            shift.setText(bundle.getString("shift"));
            salary.setText(bundle.getString("salary"));
            status.setText(bundle.getString("status"));
            email.setText(bundle.getString("email"));
            mobile.setText(bundle.getString("mobile"));
            // The "" default keeps trim from throwing when no image key is passed. The image view
            // is shown only for a non-blank URL, which Glide loads and centre-crops.
            if (!bundle.getString("img", "").trim().isEmpty()) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(activity).load(bundle.getString("img")).centerCrop().into(imageView);
            }
        }
        // The lists must exist before picker runs, so that each dialog is bound to the same object
        // getlist later fills.
        deptlist = new ArrayList<>();
        desglist = new ArrayList<>();
        shiftlist = new ArrayList<>();
        stalist = new ArrayList<>();
        // The status text that is picked is what gets sent, mapped to "0" or "1" when the form is
        // posted.
        stalist.add("Active");
        stalist.add("Inactive");
        picker(department, deptlist, "Select Department");
        picker(designation, desglist, "Select Designation");
        picker(shift, shiftlist, "Select Shift");
        picker(status, stalist, "Select Status");
        // The three requests run in parallel with no reachability probe. Their replies may arrive
        // in any order, and a list stays empty until its reply is parsed.
        getlist(Api.deptae, deptlist);
        getlist(Api.desigae, desglist);
        getlist(Api.shiftae, shiftlist);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });
        return view;
    }

    /**
     * Tapping field opens a pick-one dialog over list, which is read when the dialog opens, so
     * names loaded later are listed too. The picked text goes into the field.
     */
    public void picker(final Customedittext field, ArrayList<String> list, String title) {
        final SpinnerDialog spinnerDialog = new SpinnerDialog(activity, list, title);
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // The position argument is ignored; only the item text is kept.
                field.setText(item);
            }
        });
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialog.showSpinerDialog();
            }
        });
    }

    /**
     * Fills list with the "name" of each row that url returns. Any other reply leaves it empty.
     */
    public void getlist(String url, final ArrayList<String> list) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // Each row must have a "name" string. A row without one throws
                            // JSONException, which ends the loop but keeps the names already
                            // added.
                            list.add(data.getJSONObject(i).getString("name"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request is dropped with no message or retry, which leaves that picker empty
            // for this form.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Only the session fields are sent, so the lists do not depend on which employee
                // is being edited.
                Map<String, String> params = new HashMap<>();
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                params.put("p", activity.getString(R.string.packagename));
                return params;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Checks the fields in form order and stops at the first empty one.
     */
    public void proceed() {
        // Salary, status and email are not checked and may go out empty. For example, a form with
        // both names filled but no department shows "Select department" and sends nothing.
        if (fname.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Enter first name", Toast.LENGTH_LONG).show();
        } else if (lname.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Enter last name", Toast.LENGTH_LONG).show();
        } else if (department.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Select department", Toast.LENGTH_LONG).show();
        } else if (designation.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Select designation", Toast.LENGTH_LONG).show();
        } else if (shift.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Select shift", Toast.LENGTH_LONG).show();
        } else if (mobile.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Enter mobile number", Toast.LENGTH_LONG).show();
        } else {
            setemployee();
        }
    }

    /**
     * The form is hidden and submit disabled while the request runs. success "1" pops back to the
     * list, which loads again; any other reply brings the form back.
     */
    public void setemployee() {
        // Submit is disabled first so that a second tap cannot start another save while this one
        // runs.
        submit.setEnabled(false);
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before sending the request
                    Socket socket = new Socket();
                    // The connect timeout is 1500 ms; any IOException, a timeout included, goes to
                    // retry on the UI thread.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    // The request and the views it updates are handled on the UI thread, so the
                    // request is built there once the probe passes.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.editemployee, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        if (new JSONObject(response).getString("success").equals("1")) {
                                            Toast.makeText(activity, "Employee updated successfully", Toast.LENGTH_LONG).show();
                                            fragmentActivity.getSupportFragmentManager().popBackStack();
                                        } else {
                                            Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                            nestedScrollView.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                        }
                                        // This runs on both branches. On success the form is
                                        // already being popped, so it matters only when the save
                                        // failed.
                                        submit.setEnabled(true);
                                    } catch (JSONException e) {
                                        // A reply that is not JSON, or that lacks "success", is
                                        // treated like a failed save: the form comes back with
                                        // submit enabled.
                                        e.printStackTrace();
                                        Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                        nestedScrollView.setVisibility(View.VISIBLE);
                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                        submit.setEnabled(true);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // retry restores the form itself, so this path needs no view
                                    // changes of its own.
                                    retry("Something went wrong. Try again");
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    // Volley calls getParams when it builds the body, so the field
                                    // text is read at send time. Status is compared untrimmed:
                                    // only the exact text "Inactive" becomes "1", while "Active"
                                    // or an empty field both become "0".
                                    Map<String, String> params = new HashMap<>();
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("p", activity.getString(R.string.packagename));
                                    params.put("id", id);
                                    params.put("fname", fname.getText().toString().trim());
                                    params.put("lname", lname.getText().toString().trim());
                                    params.put("department", department.getText().toString().trim());
                                    params.put("designation", designation.getText().toString().trim());
                                    params.put("shift", shift.getText().toString().trim());
                                    params.put("salary", salary.getText().toString().trim());
                                    // The list reads status "1" as Inactive.
                                    params.put("status", status.getText().toString().equals("Inactive") ? "1" : "0");
                                    params.put("email", email.getText().toString().trim());
                                    params.put("mobile", mobile.getText().toString().trim());
                                    return params;
                                }
                            };
                            // The request is queued only after the probe passed; if it then fails,
                            // the error listener above takes over.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    // A dialog must be created on the UI thread, so the probe failure is posted
                    // back to it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retry("Please enable internet");
                        }
                    });
                }
            }
        });
    }

    /**
     * Shown only while the fragment is visible; Retry sends the form again.
     */
    public void retry(String message) {
        // The form is restored before the visibility check, so even when no dialog is shown the
        // user can press submit again.
        nestedScrollView.setVisibility(View.VISIBLE);
        avLoadingIndicatorView.setVisibility(View.GONE);
        submit.setEnabled(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null listener still creates the button. The real listener is attached after show(),
        // once getButton can return it.
        builder.setTitle("Alert!!!").setMessage(message).setCancelable(false).setPositiveButton("Retry", null);
        alertDialog = builder.create();
        if (isVisible()) {
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    // setemployee hides the form and disables submit again before probing.
                    setemployee();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // alertDialog is null until retry first runs; closing an open dialog here keeps it from
        // outliving this screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
