/*
 * Shows a paged list of visit records filtered by a date range and, for admin users, by a picked
 * user. onCreateView fills the two date fields with the first of the current month and today,
 * wires the listeners and calls getuser. Whether getuser's request answers or fails, it reveals
 * the main layout and starts the first getdata(0, 0). getdata checks reachability with a blocking
 * socket connect on a background thread, then posts a Volley request from the UI thread and
 * appends each page to arrayList, which the adapter shares. Paging depends on offset (advanced by
 * 20), success (1 means no further pages) and linsearch's enabled flag, which marks a load in
 * flight.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import java.net.SocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Visitall extends Fragment {
    View view;
    Activity activity;
    FragmentActivity fragmentActivity;
    Visitviewrecyclerlayout visitviewrecyclerlayout;
    /**
     * User type read from the session in onCreateView; the response handler uses it to decide
     * whether each row carries a username.
     */
    String type = "";
    TextView fdate, tdate;
    /**
     * Today's day, zero-based month and year, taken once in onCreateView and never updated, so
     * every date picker opens on today.
     */
    int fday, fmonth, fyear;
    private SimpleDateFormat simpleDateFormat;
    ArrayList<Visitviewmodel> arrayList;
    AVLoadingIndicatorView avLoadingIndicatorView;
    RecyclerView recyclerView;
    /**
     * Scratch M/d/yyyy string built by the date picker callback before it is zero-padded.
     */
    String datepass = "";
    /**
     * The initial from-date and to-date strings; requests read the TextViews instead, so later
     * picks override these.
     */
    String fdatess = "", tdatess = "";
    /**
     * success becomes 1 when a response returns fewer than 20 rows or fails, which stops scroll
     * paging; offset is the row offset of the last requested page.
     */
    int success = 0, scroll = 0, offset = 0;
    LinearLayout linloadmore, linmain;
    TextView nodata;
    ImageButton linsearch;
    /**
     * User id sent as rid for admins; "all" matches the "All" entry that getuser puts at index 0
     * of the picker.
     */
    String uid = "all";
    Customedittext customuser;
    SpinnerDialog spinnerDialog;
    /**
     * Parallel lists filled by getuser: the name at index i in arrayusername belongs to the id at
     * index i in arrayuserid.
     */
    ArrayList<String> arrayusername, arrayuserid;
    AlertDialog alertDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts assume the host is a FragmentActivity; the stored activity is used later for
        // dialogs, session lookups and runOnUiThread.
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.visitall, container, false);
        type = new Sessionmanager(activity).getUserDetails().get("usertype");
        arrayList = new ArrayList<>();
        arrayusername = new ArrayList<>();
        arrayuserid = new ArrayList<>();
        simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        recyclerView = view.findViewById(R.id.recyclerviewvisitall);
        nodata = view.findViewById(R.id.nodatavisitall);
        avLoadingIndicatorView = view.findViewById(R.id.avivisitall);
        linloadmore = view.findViewById(R.id.linloadmore);
        fdate = view.findViewById(R.id.fromodate);
        tdate = view.findViewById(R.id.todate);
        linsearch = view.findViewById(R.id.search);
        customuser = view.findViewById(R.id.customuser);
        linmain = view.findViewById(R.id.linearmyattendance);
        Calendar calendar = Calendar.getInstance();
        // Moving this calendar to day 1 gives the default from-date as the first of the current
        // month, while calendar1 below keeps today as the to-date.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int fyeart = calendar.get(Calendar.YEAR);
        int fmontht = calendar.get(Calendar.MONTH);
        int fdayt = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar calendar1 = Calendar.getInstance();
        fday = calendar1.get(Calendar.DAY_OF_MONTH);
        fmonth = calendar1.get(Calendar.MONTH);
        fyear = calendar1.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; these strings are not zero-padded, so they
        // are parsed and reformatted below to give MM/dd/yyyy, turning a month of 3 into 03.
        String date1 = (fmontht + 1) + "/" + fdayt + "/" + fyeart;
        String date2 = (fmonth + 1) + "/" + fday + "/" + fyear;
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Date dateObj = sdf2.parse(date1);
            Date dateObj1 = sdf2.parse(date2);
            fdatess = simpleDateFormat.format(dateObj);
            tdatess = simpleDateFormat.format(dateObj1);
            fdate.setText(fdatess);
            tdate.setText(tdatess);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This local shadows the field of the same name and only decides whether the user picker
        // is shown; only admins can filter by user.
        String type = new Sessionmanager(activity).getUserDetails().get("usertype");
        if (type.equals("admin")) {
            customuser.setVisibility(View.VISIBLE);
        } else {
            customuser.setVisibility(View.GONE);
        }

        fdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setdate(fdate);
            }
        });
        tdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setdate(tdate);
            }
        });
        linsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the paging state so a search always starts again from the first page,
                // replacing the list.
                scroll = 0;
                success = 0;
                offset = 0;
                getdata(0, offset);
            }
        });
        // spinnerDialog stays null until getuser gets a success response, so tapping before then,
        // or after a failed user load, does nothing.
        customuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spinnerDialog != null) {
                    spinnerDialog.showSpinerDialog();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The layout manager and adapter are set together on the first successful load, so
                // a non-null layout manager means getAdapter is non-null. Paging is tried only
                // once a full page of 20 rows is present.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null && recyclerView.getAdapter().getItemCount() >= 20) {
                    // States 1 and 0 are dragging and idle. Paging continues only while more pages
                    // may exist (success 0) and no load is running (search enabled).
                    if ((newState == 1 || newState == 0) && success == 0 && linsearch.isEnabled()) {
                        View view = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                        if (view != null) {
                            // The last attached child is the bottom row only if its adapter
                            // position equals the final index, for example position 39 of 40
                            // items.
                            boolean isBottom = layoutManager.getPosition(view) == layoutManager.getItemCount() - 1;
                            if (isBottom) {
                                // This changes the field offset before the call, so a later search
                                // or retry starts from the advanced value until it is reset.
                                offset += 20;
                                getdata(1, offset);
                            }
                        }
                    }
                }
            }
        });

        getuser();
        return view;
    }

    /**
     * Here scroll and offset are parameters that hide the fields of the same name, so the request
     * body and the retry buttons below reuse exactly the values this call received.
     */
    public void getdata(int scroll, int offset) {
        // Disabling search marks a load in flight; the scroll listener and the user picker check
        // it, and it is re-enabled after a response is handled or when onPause dismisses an error
        // dialog.
        linsearch.setEnabled(false);
        // A fresh load (scroll 0) clears the shared list and shows the spinner; a load-more call
        // keeps existing rows and only shows the footer.
        if (scroll == 0) {
            recyclerView.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            arrayList.clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            linloadmore.setVisibility(View.VISIBLE);
        }
        // The reachability check is a blocking socket connect, so it runs off the main thread, and
        // the request is then built on the UI thread because its callbacks touch views.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Check internet connectivity before sending the request
                    Socket socket = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(Api.checkhost, Api.checkport);
                    // A connect that fails or exceeds 1500 ms throws IOException, which leads to
                    // the "Please enable internet" dialog instead of a request.
                    socket.connect(socketAddress, 1500);
                    socket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.visitview, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("res", response);

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // success is compared as the string "1"; any other value
                                        // takes the end-of-data branch.
                                        if (jsonObject.getString("success").equals("1")) {
                                            JSONArray array = jsonObject.getJSONArray("data");
                                            // A page shorter than 20 rows is treated as the last
                                            // one, so no further scroll paging happens.
                                            if (array.length() < 20) {
                                                success = 1;
                                            }
                                            for (int i = 0; i < array.length(); i++) {
                                                // Admin rows include the username; for other users
                                                // an empty string takes its place.
                                                if (type.equals("admin")) {
                                                    arrayList.add(new Visitviewmodel(array.getJSONObject(i).getString("username"),
                                                            array.getJSONObject(i).getString("customer"),
                                                            array.getJSONObject(i).getString("date"),
                                                            array.getJSONObject(i).getString("lat"),
                                                            array.getJSONObject(i).getString("long"), array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("remarks"), array.getJSONObject(i).getString("image")));
                                                } else {
                                                    arrayList.add(new Visitviewmodel("",
                                                            array.getJSONObject(i).getString("customer"),
                                                            array.getJSONObject(i).getString("date"),
                                                            array.getJSONObject(i).getString("lat"),
                                                            array.getJSONObject(i).getString("long"), array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("remarks"), array.getJSONObject(i).getString("image")));
                                                }

                                            }

                                            // The adapter is created only once and holds the same
                                            // arrayList, so later pages just notify it of the
                                            // appended rows.
                                            if (recyclerView.getAdapter() == null) {
                                                visitviewrecyclerlayout = new Visitviewrecyclerlayout(activity, arrayList, new Sessionmanager(activity).getUserDetails().get("usertype"));
                                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                                recyclerView.setAdapter(visitviewrecyclerlayout);
                                            } else {
                                                recyclerView.getAdapter().notifyDataSetChanged();
                                            }
                                            if (linloadmore.getVisibility() == View.VISIBLE) {
                                                linloadmore.setVisibility(View.GONE);
                                            }
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            nodata.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        } else {
                                            // No data ends paging. If earlier pages are already
                                            // listed (a load-more reached the end), they stay
                                            // visible; otherwise the empty-state text is shown.
                                            success = 1;
                                            if (linloadmore.getVisibility() == View.VISIBLE) {
                                                linloadmore.setVisibility(View.GONE);
                                            }
                                            if (recyclerView.getAdapter()!=null && recyclerView.getAdapter().getItemCount()>0) {
                                                nodata.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                            }else {
                                                nodata.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                            }
                                        }
                                        linsearch.setEnabled(true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // The Retry button gets an empty listener here and its real
                                    // handler after show(), because an AlertDialog's buttons exist
                                    // only once shown. The handler cancels the dialog and repeats
                                    // the same call.
                                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                    alert.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                                    alertDialog = alert.create();
                                    // The dialog is shown only while the fragment is visible;
                                    // otherwise nothing is shown.
                                    if (isVisible()) {
                                        alertDialog.show();
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialog.cancel();
                                                getdata(scroll, offset);
                                            }
                                        });
                                    }
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> maps = new HashMap<>();
                                    // The credentials come from the session. The offset here is
                                    // this call's parameter, so a retry asks for the same page
                                    // again.
                                    maps.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    maps.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    maps.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    maps.put("type", "custom");
                                    maps.put("offset", String.valueOf(offset));

                                    maps.put("p", activity.getString(R.string.packagename));
                                    // Admins send the picked user id (or "all"); other users
                                    // always send their own userid as rid.
                                    if (new Sessionmanager(activity).getUserDetails().get("usertype").equals("admin")) {
                                        maps.put("rid", uid);
                                    } else {
                                        maps.put("rid", new Sessionmanager(activity).getUserDetails().get("userid"));

                                    }
                                    // The dates are read from the TextViews when the request is
                                    // sent, so whatever the pickers last set is what the server
                                    // receives.
                                    maps.put("fromdate", fdate.getText().toString());
                                    maps.put("todate", tdate.getText().toString());
                                    return maps;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    // Runs on the UI thread because the IOException is caught on the background
                    // thread and dialogs must be built on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                            alert.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            alertDialog = alert.create();
                            if (isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancel();
                                        getdata(scroll, offset);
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
     * Loads the users for the admin picker. The first visit load is started once this request
     * answers or fails, so the list stays hidden until then.
     */
    public void getuser() {
        // Requests the user list for the admin picker with the same session credentials.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.claimuser, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("success").equals("1")) {
                        JSONArray array = object.getJSONArray("data");
                        // "All" and "all" are added first so picker index 0 resets the filter, and
                        // the names and ids from the server keep the same indexes in both lists.
                        arrayusername.add("All");
                        arrayuserid.add("all");
                        for (int i = 0; i < array.length(); i++) {
                            arrayusername.add(array.getJSONObject(i).getString("name"));
                            arrayuserid.add(array.getJSONObject(i).getString("id"));
                        }
                        spinnerDialog = new SpinnerDialog(activity, arrayusername, "Select User");
                        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String s, int i) {
                                // Picks are ignored while a load is running, so uid and the list
                                // are not changed under a pending request.
                                if (!linsearch.isEnabled()) {
                                    return;
                                }
                                customuser.setText(s);
                                // The picker index selects the matching id from the parallel list;
                                // paging state is reset and a fresh first page is loaded for that
                                // user.
                                uid = arrayuserid.get(i);
                                offset = 0;
                                scroll = 0;
                                success = 0;
                                getdata(0, 0);
                            }
                        });
                    }
                    // The layout is revealed and the first load starts even when success is not
                    // "1", so the list loads without the picker.
                    linmain.setVisibility(View.VISIBLE);
                    getdata(0, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed user request still reveals the layout and loads visits, leaving
                // spinnerDialog null.
                linmain.setVisibility(View.VISIBLE);
                getdata(0, 0);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<>();
                maps.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                maps.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                maps.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                maps.put("p", getString(R.string.packagename));
                return maps;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Opens a date picker on today and writes the chosen date into tv as MM/dd/yyyy.
     */
    public void setdate(TextView tv) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
                try {
                    // DatePicker passes a zero-based month, hence i2 + 1; the unpadded result is
                    // parsed and reformatted, so a picked day of 5 is shown as 05.
                    datepass = (i2 + 1) + "/" + i3 + "/" + i;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    Date dateObj = sdf.parse(datepass);
                    tv.setText(simpleDateFormat.format(dateObj));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, fyear, fmonth, fday);
        // Limits the picker to today and earlier, so no future date can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing a pending error dialog drops its retry, so search is re-enabled here;
        // otherwise the in-flight flag would stay set and block searching, paging and user picks.
        if(alertDialog!=null && alertDialog.isShowing()){
            alertDialog.dismiss();
            linsearch.setEnabled(true);
        }
    }
}
