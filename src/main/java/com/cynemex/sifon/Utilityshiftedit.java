/*
 * Edits one existing shift in a form pre-filled from the fragment arguments, then posts the
 * changed values to the server. The form has six fields: a name, four times filled from a 24-hour
 * time picker, and a week-off day picked from a seven-day list. Submitting runs proceed(), which
 * checks that every field is filled before calling setshift(). setshift() hides the form behind a
 * loading indicator, tests that the server host can be reached on a background thread, then sends
 * a Volley POST from the UI thread. Success returns to the shift list; failure shows the form
 * again or offers a Retry dialog that reruns setshift().
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilityshiftedit extends Fragment {
    /**
     * The six input fields sent to the server; id is the server id of the shift being edited,
     * stays "" unless the arguments carry one, and is sent as is.
     */
    Customedittext shiftname, fromstime, tostime, frombtime, tobtime, weekoff;
    Button submit;
    AlertDialog alertDialog;
    AVLoadingIndicatorView avLoadingIndicatorView;
    NestedScrollView nestedScrollView;
    View view;
    Activity activity;
    FragmentActivity fragmentActivity;
    /**
     * Day names shown by the week-off picker, index 0 is Sunday through 6 Saturday; only the
     * chosen text is used, never the position.
     */
    ArrayList<String> arrayList;
    /**
     * Shared HH:mm formatter with a fixed US locale, so picked times are always written as
     * two-digit 24-hour values whatever the device locale.
     */
    SimpleDateFormat simpleDateFormat;
    String id = "";

    public Utilityshiftedit() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity or these casts throw ClassCastException; both fields
        // point at the same object, kept under two types for the calls each needs.
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.utilityshiftedit, container, false);
        // The root view takes focus so it receives key events; Back on key-down returns to
        // Utilityshiftview and consumes the event, while every other key or action falls through
        // as unhandled.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // replace without addToBackStack, so the edit screen is dropped rather
                        // than kept under the list.
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Utilityshiftview()).commit();
                        return true;
                    }
                }
                return false;
            }
        });
        arrayList = new ArrayList<>();
        arrayList.add("Sunday");
        arrayList.add("Monday");
        arrayList.add("Tuesday");
        arrayList.add("Wednesday");
        arrayList.add("Thursday");
        arrayList.add("Friday");
        arrayList.add("Saturday");
        simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        shiftname = view.findViewById(R.id.shiftnameaddshift);
        fromstime = view.findViewById(R.id.fromshifttime);
        frombtime = view.findViewById(R.id.frombreaktime);
        tostime = view.findViewById(R.id.toshifttime);
        tobtime = view.findViewById(R.id.tobreaktime);
        weekoff = view.findViewById(R.id.weekoffaddshift);
        submit = view.findViewById(R.id.submitshiftadd);
        avLoadingIndicatorView = view.findViewById(R.id.aviaddshift);
        nestedScrollView = view.findViewById(R.id.scrollmain);
        // Each value is copied only when its key is present, so a missing key leaves the layout's
        // own text; the keys match the ones the list adapter's edit button puts in the bundle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString("name") != null) {
                shiftname.setText(bundle.getString("name"));
            }
            if (bundle.getString("ftimeshift") != null) {
                fromstime.setText(bundle.getString("ftimeshift"));
            }
            if (bundle.getString("ftimebreak") != null) {
                frombtime.setText(bundle.getString("ftimebreak"));
            }
            if (bundle.getString("ttimebreak") != null) {
                tobtime.setText(bundle.getString("ttimebreak"));
            }
            if (bundle.getString("ttimeshift") != null) {
                tostime.setText(bundle.getString("ttimeshift"));
            }
            if (bundle.getString("weekoff") != null) {
                weekoff.setText(bundle.getString("weekoff"));
            }
            if (bundle.getString("id") != null) {
                id = bundle.getString("id");
            }
        }
        // The picker writes the chosen day name straight into the week-off field; opening it again
        // and picking another day overwrites it.
        final SpinnerDialog spinnerDialog = new SpinnerDialog(activity, arrayList, "Select Week Off");
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                weekoff.setText(item);
            }
        });
        weekoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialog.showSpinerDialog();
            }
        });
        // All validation happens in proceed(); the button itself never sends a request.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });
        // Each time field opens a picker that writes back into that same field, so the four fields
        // behave identically.
        frombtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdate(frombtime);
            }

        });
        fromstime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdate(fromstime);
            }
        });
        tobtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdate(tobtime);
            }
        });
        tostime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdate(tostime);
            }
        });
        return view;

    }

    /**
     * Opens a 24-hour picker at the current time and writes the picked time into tim; it builds an
     * unpadded "h:m" string and reparses it to pad it, e.g. hour 9, minute 5 gives "9:5", which
     * formats as "09:05". A ParseException is only printed and leaves the field unchanged.
     */
    public void setdate(final Customedittext tim) {

        TimePickerDialog timePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                try {
                    Date date = new SimpleDateFormat("HH:mm", Locale.US).parse(String.valueOf(hourOfDay + ":" + minute));
                    tim.setText(simpleDateFormat.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);
        timePicker.show();
    }

    public void setshift() {

        // Submit is disabled and the form hidden until a result arrives; every result path below
        // shows the form again and re-enables the button, except the success path, which leaves
        // the screen.
        submit.setEnabled(false);
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before sending the request
                    Socket socket = new Socket();
                    // Socket I/O is not allowed on the main thread, so this probe runs in
                    // AsyncTask's pool; connecting within 1500 ms and closing at once only proves
                    // the host is reachable, and any IOException, including a timeout, goes to the
                    // "Please enable internet" branch.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    // Volley requests are built and queued from the UI thread, and their callbacks
                    // also arrive there, so the listeners below can touch views directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.utilityshiftedit, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Only the string "1" counts as success; any other value
                                        // is a server-side failure, while bad JSON or a missing
                                        // "success" key throws JSONException and lands in the
                                        // catch below with the same message.
                                        if (jsonObject.getString("success").equals("1")) {
                                            Toast.makeText(activity, "Shift updated successfully", Toast.LENGTH_LONG).show();
                                            // The state-loss-tolerant commit lets the switch go
                                            // through even if the response arrives after the
                                            // activity has saved its state.
                                            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Utilityshiftview()).commitAllowingStateLoss();
                                        } else {
                                            Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                            nestedScrollView.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                        }
                                        submit.setEnabled(true);
                                    } catch (JSONException e) {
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
                                    // The empty listener given to the builder is replaced after
                                    // show(), because getButton returns null before the dialog is
                                    // shown; the replacement cancels the dialog and reruns
                                    // setshift(), which repeats the reachability check.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again")
                                            .setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    // Kept in a field so onPause can dismiss it and restore the
                                    // form.
                                    alertDialog = builder.create();
                                    // When the fragment is not visible the dialog is created but
                                    // never shown.
                                    if (isVisible()) {
                                        alertDialog.show();
                                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.cancel();
                                                setshift();
                                            }
                                        });
                                    }
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("name", shiftname.getText().toString().trim());
                                    params.put("timein", fromstime.getText().toString().trim());
                                    params.put("timeout", tostime.getText().toString().trim());
                                    params.put("breakstart", frombtime.getText().toString().trim());
                                    params.put("breakend", tobtime.getText().toString().trim());
                                    params.put("weekoff", weekoff.getText().toString().trim());
                                    params.put("id", id);
                                    params.put("p",activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            // Queued on the app-wide Volley queue held by Singleton, not a queue
                            // owned by this fragment.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });

                } catch (IOException e) {
                    // Same Retry dialog as the error branch above, but for an unreachable host;
                    // Retry reruns the whole probe-then-send sequence.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet")
                                    .setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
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
                                        setshift();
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
     * Checks the fields in a fixed order and shows a message only for the first one whose trimmed
     * text is empty, e.g. a blank name and blank times show just "Enter Shift name"; only when all
     * six are filled does it call setshift(). The id is not checked.
     */
    public void proceed() {
        if (shiftname.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Enter Shift name", Toast.LENGTH_LONG).show();
        } else if (fromstime.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Enter shift from time", Toast.LENGTH_LONG).show();
        } else if (tostime.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Enter shift to time", Toast.LENGTH_LONG).show();
        } else if (frombtime.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Enter break from time", Toast.LENGTH_LONG).show();
        } else if (tobtime.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Enter break to time", Toast.LENGTH_LONG).show();
        } else if (weekoff.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Select Week off", Toast.LENGTH_LONG).show();
        } else {
            setshift();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A shown Retry dialog is dismissed on pause and the form restored, so returning to the
        // fragment shows the editable form rather than a lone loading indicator.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            nestedScrollView.setVisibility(View.VISIBLE);
            avLoadingIndicatorView.setVisibility(View.GONE);
            submit.setEnabled(true);
        }
    }
}
