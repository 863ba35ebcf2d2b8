/*
 * Shows today's attendance rows for the report kind named by the "paget" argument ("latecomers",
 * "earlyleavers" or "overtime"), loading them from the matching Api endpoint 20 records at a time.
 * onCreateView works out today's date, starts the first load at offset 0, and installs a scroll
 * listener that asks for the next page when the last row is reached. getdata posts the session
 * credentials, date and offset, and its response handler turns each record into up to five in/out
 * rows. Those rows are appended to lists shared with the adapter. The fields loading and success
 * gate paging: loading blocks overlapping requests, and success set to 1 stops further pages.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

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

/**
 * Reads its report kind from the arguments key "paget". With no arguments, a missing key or any
 * other value, neither the first load nor paging sends a request.
 */
public class Reportlatecomerstoday extends Fragment {

    RecyclerView recyclerView;
    View view;
    ArrayList<Attendancemodeladmin> aradmin;
    ArrayList<Attendancemodelnormal> arnormal;
    /**
     * Only one of the two adapters is used. getdata creates it on the first non-empty page, and
     * the session's usertype decides which.
     */
    Reporttodayattendancenormalrecyclerlayout ad;
    Reporttodayattendanceadminrecyclerlayout adm;
    Activity activity;
    TextView nodata;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Carries state across the five in/out pairs of one record. It becomes 1 once a pair is
     * skipped, and every later pair of that record is then skipped too. Pair 1 sets it either way,
     * so each record starts fresh.
     */
    int suctoday = 0;
    /**
     * Set to 1 by a short page, an empty page or a success flag other than "1". While it is 1 the
     * scroll listener requests no further pages.
     */
    int success = 0;
    /**
     * Start index of the page last requested. It grows by 20 per scroll load and the error handler
     * steps it back by 20 when that load fails.
     */
    int offset = 0;
    int scroll = 0;
    /**
     * True from the moment getdata queues a request until its response or error arrives. It keeps
     * the scroll listener from queuing a second page meanwhile.
     */
    private boolean loading = false;
    /**
     * Today's date as MM/dd/yyyy, sent as the date parameter. It stays empty if the parse below
     * fails.
     */
    String ffdate = "";
    FragmentActivity fragmentActivity;
    /**
     * Parallel coordinate lists. Each row added appends its in-point and then its out-point, so
     * entries 2k and 2k+1 belong to the k-th row. Only a fresh load (what == 0) clears them.
     */
    ArrayList<String> lat, lon;
    /**
     * Footer shown only while an appended page is loading.
     */
    LinearLayout linloadmore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts assume the host is a FragmentActivity; any other Context throws
        // ClassCastException here.
        fragmentActivity = (FragmentActivity) context;
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.reportlatecomerstoday, container, false);
        // The lists must exist before the first getdata call below, because getdata clears them
        // and appends to them.
        lat = new ArrayList<>();
        lon = new ArrayList<>();
        aradmin = new ArrayList<>();
        arnormal = new ArrayList<>();
        nodata = view.findViewById(R.id.nodatarlct);
        avLoadingIndicatorView = view.findViewById(R.id.avirlct);
        recyclerView = view.findViewById(R.id.recyclerviewrlct);
        linloadmore = view.findViewById(R.id.linloadmore);

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Builds month/day/year without padding. The parse and format below then add leading
        // zeros: month 3, day 5 gives "3/5/..." and then "03/05/...".
        String date = (calendar.get(Calendar.MONTH) + 1) + "/" + day + "/" + calendar.get(Calendar.YEAR);
        try {
            // Locale.US keeps the digits and separators in plain ASCII whatever the device locale
            // is.
            Date dated = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date);
            String formatted = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(dated);
            ffdate = formatted;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Paging is checked only when the scroll state changes, not on every scroll step, which is
        // why onScrolled is empty.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Counts displayed rows, not records, and one record can become up to five
                    // rows. A first load that produces fewer than 20 rows never pages.
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    if (totalItemCount >= 20) {
                        // Only DRAGGING and IDLE trigger a check. A fling's SETTLING state is
                        // ignored, and the check runs once the list goes idle.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (success == 0 && !loading) {
                                // The last attached child is the bottom-most visible row. Paging
                                // fires only when its adapter position is the final item, for
                                // example position 19 of 20 items.
                                View lastVisibleView = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                                if (lastVisibleView != null) {
                                    boolean onLastItem = layoutManager.getPosition(lastVisibleView) == layoutManager.getItemCount() - 1;
                                    if (onLastItem) {
                                        // The offset advances before the request so getdata sends
                                        // the new value: with the first page shown, the next
                                        // request asks for offset 20.
                                        offset += 20;
                                        if(getArguments()!=null)
                                        {
                                            if(getArguments().getString("paget")!=null)
                                            {
                                                // The kinds are distinct strings, so at most one of
                                                // these requests is sent. what = 1 makes getdata
                                                // append to the rows already shown instead of
                                                // resetting them.
                                                if (getArguments().getString("paget").equals("latecomers")) {
                                                    getdata(ffdate, Api.attendancereportlatecomers, offset, 1);
                                                } else if (getArguments().getString("paget").equals("earlyleavers")) {
                                                    getdata(ffdate, Api.attendancereportearlyleavers, offset, 1);
                                                }
                                                if (getArguments().getString("paget").equals("overtime")) {
                                                    getdata(ffdate, Api.attendancereportovertime, offset, 1);
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Initial load for the chosen kind, with offset 0 and what = 0. That clears any earlier
        // rows and shows the spinner.
        if(getArguments()!=null)
        {
            if(getArguments().getString("paget")!=null)
            {
                if (getArguments().getString("paget").equals("latecomers")) {
                    getdata(ffdate, Api.attendancereportlatecomers, 0, 0);
                } else if (getArguments().getString("paget").equals("earlyleavers")) {
                    getdata(ffdate, Api.attendancereportearlyleavers, 0, 0);
                }
                if (getArguments().getString("paget").equals("overtime")) {
                    getdata(ffdate, Api.attendancereportovertime, 0, 0);
                }
            }
        }

        return view;
    }

    /**
     * Sends one page request to the given endpoint. what == 0 is a fresh load that resets the
     * lists and shows the spinner; any other value appends and shows the load-more footer. The
     * parameters ffdate and offset shadow the fields of the same names, so the request and its
     * error handler both see exactly the values passed in.
     */
    public void getdata(String ffdate, String path, int offset, int what) {
        // Set before the request is queued so the scroll listener cannot start another page in the
        // meantime.
        loading = true;
        if (what == 0) {
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            arnormal.clear();
            aradmin.clear();
            lat.clear();
            lon.clear();
            // Tells an existing adapter that the lists are now empty, so it stops showing the rows
            // just removed.
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            // An append keeps the current rows on screen and shows only the footer.
            linloadmore.setVisibility(View.VISIBLE);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared first so that a later page can still be requested even if parsing below
                // fails.
                loading = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing key or a body that is not valid JSON throws JSONException. The
                    // catch at the end only logs it and changes no view.
                    String suc = jsonObject.getString("success");
                    if (suc.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // A page shorter than 20 records is treated as the last one. For example,
                        // 7 records sets success to 1 and the scroll listener stops requesting.
                        if(jsonArray.length()<20) {
                            success = 1;
                        }
                        if (jsonArray.length() != 0) {
                            // The session's usertype picks the row model: "admin" gets rows
                            // carrying the employee name, and every other value gets rows without
                            // it.
                            Sessionmanager sessionmanager = new Sessionmanager(activity);
                            HashMap<String, String> hashMap = sessionmanager.getUserDetails();
                            String usertype = hashMap.get("usertype");
                            if (usertype.equals("admin")) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Pair 1 is skipped only when both its in and out values are
                                    // blank after trimming. A JSON null reads as the text "null",
                                    // so it counts as present.
                                    if (jsonArray.getJSONObject(i).get("1pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("1pout").toString().trim().isEmpty()) {
                                        suctoday = 1;
                                    } else {
                                        // The date is read only if the serialized array contains a
                                        // string "date" key anywhere. The test covers the whole
                                        // array, not this record, and getString then throws
                                        // JSONException for any record that lacks the key.
                                        aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("1pin"), jsonArray.getJSONObject(i).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("1pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("1pout"), jsonArray.getJSONObject(i).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("1poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        // Coordinates are kept as trimmed text, in-point before
                                        // out-point, in step with the row just added.
                                        lat.add(jsonArray.getJSONObject(i).get("1pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("1poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1poutlong").toString().trim());
                                        // Resetting to 0 lets pair 2 of this record be considered.
                                        suctoday = 0;
                                    }
                                    // Pairs 2 to 5 stop at the first gap: once suctoday is 1,
                                    // later pairs of the record are skipped even if they are
                                    // filled. For example, pair 1 filled, pair 2 blank and pair 3
                                    // filled gives one row, from pair 1.
                                    if ((jsonArray.getJSONObject(i).get("2pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("2pout").toString().trim().isEmpty()) || suctoday != 0) {
                                        suctoday = 1;
                                    } else {
                                        aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("2pin"), jsonArray.getJSONObject(i).get("2pinlat").toString().trim(), jsonArray.getJSONObject(i).get("2pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("2pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("2pout"), jsonArray.getJSONObject(i).get("2poutlat").toString().trim(), jsonArray.getJSONObject(i).get("2poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("2poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("2pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("2pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("2poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("2poutlong").toString().trim());
                                        suctoday = 0;
                                    }
                                    // Same rule for pair 3: it is added only if pairs 1 and 2 were
                                    // both added and it has an in or out value.
                                    if ((jsonArray.getJSONObject(i).get("3pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("3pout").toString().trim().isEmpty()) || suctoday != 0) {
                                        suctoday = 1;
                                    } else {
                                        aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("3pin"), jsonArray.getJSONObject(i).get("3pinlat").toString().trim(), jsonArray.getJSONObject(i).get("3pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("3pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("3pout"), jsonArray.getJSONObject(i).get("3poutlat").toString().trim(), jsonArray.getJSONObject(i).get("3poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("3poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("3pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("3pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("3poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("3poutlong").toString().trim());
                                        suctoday = 0;
                                    }
                                    if ((jsonArray.getJSONObject(i).get("4pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("4pout").toString().trim().isEmpty()) || suctoday != 0) {
                                        suctoday = 1;
                                    } else {
                                        aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("4pin"), jsonArray.getJSONObject(i).get("4pinlat").toString().trim(), jsonArray.getJSONObject(i).get("4pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("4pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("4pout"), jsonArray.getJSONObject(i).get("4poutlat").toString().trim(), jsonArray.getJSONObject(i).get("4poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("4poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("4pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("4pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("4poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("4poutlong").toString().trim());
                                        suctoday = 0;
                                    }
                                    // Pair 5 is the last one read, so a record never yields more
                                    // than five rows.
                                    if ((jsonArray.getJSONObject(i).get("5pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("5pout").toString().trim().isEmpty()) || suctoday != 0) {
                                        suctoday = 1;
                                    } else {

                                        aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("5pin"), jsonArray.getJSONObject(i).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("5pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("5pout"), jsonArray.getJSONObject(i).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("5poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("5pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("5pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("5poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("5poutlong").toString().trim());
                                        suctoday = 0;
                                    }
                                }
                                // The first non-empty page creates the adapter over aradmin along
                                // with a vertical layout manager. Later pages only notify it,
                                // because their rows were appended to that same list.
                                if (recyclerView.getAdapter() == null) {
                                    adm = new Reporttodayattendanceadminrecyclerlayout(aradmin, activity);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setAdapter(adm);
                                } else {
                                    adm.notifyDataSetChanged();
                                }
                            } else {
                                // Same five-pair expansion as the admin branch, but it builds
                                // Attendancemodelnormal rows, which take no name.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (jsonArray.getJSONObject(i).get("1pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("1pout").toString().trim().isEmpty()) {
                                        suctoday = 1;
                                    } else {
                                        arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("1pin"), jsonArray.getJSONObject(i).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("1pinimg"), "OUT", jsonArray.getJSONObject(i).getString("1pout"), jsonArray.getJSONObject(i).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("1poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("1pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("1poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1poutlong").toString().trim());
                                        suctoday = 0;
                                    }
                                    // As in the admin branch, a skipped pair ends the rows for
                                    // this record.
                                    if ((jsonArray.getJSONObject(i).get("2pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("2pout").toString().trim().isEmpty()) || suctoday != 0) {
                                        suctoday = 1;
                                    } else {
                                        arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("2pin"), jsonArray.getJSONObject(i).get("2pinlat").toString().trim(), jsonArray.getJSONObject(i).get("2pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("2pinimg"), "OUT", jsonArray.getJSONObject(i).getString("2pout"), jsonArray.getJSONObject(i).get("2poutlat").toString().trim(), jsonArray.getJSONObject(i).get("2poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("2poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("2pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("2pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("2poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("2poutlong").toString().trim());
                                        suctoday = 0;
                                    }
                                    if ((jsonArray.getJSONObject(i).get("3pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("3pout").toString().trim().isEmpty()) || suctoday != 0) {
                                        suctoday = 1;
                                    } else {
                                        arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("3pin"), jsonArray.getJSONObject(i).get("3pinlat").toString().trim(), jsonArray.getJSONObject(i).get("3pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("3pinimg"), "OUT", jsonArray.getJSONObject(i).getString("3pout"), jsonArray.getJSONObject(i).get("3poutlat").toString().trim(), jsonArray.getJSONObject(i).get("3poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("3poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("3pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("3pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("3poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("3poutlong").toString().trim());
                                        suctoday = 0;
                                    }
                                    if ((jsonArray.getJSONObject(i).get("4pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("4pout").toString().trim().isEmpty()) || suctoday != 0) {
                                        suctoday = 1;
                                    } else {
                                        arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("4pin"), jsonArray.getJSONObject(i).get("4pinlat").toString().trim(), jsonArray.getJSONObject(i).get("4pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("4pinimg"), "OUT", jsonArray.getJSONObject(i).getString("4pout"), jsonArray.getJSONObject(i).get("4poutlat").toString().trim(), jsonArray.getJSONObject(i).get("4poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("4poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("4pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("4pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("4poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("4poutlong").toString().trim());
                                        suctoday = 0;
                                    }
                                    if ((jsonArray.getJSONObject(i).get("5pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("5pout").toString().trim().isEmpty()) || suctoday != 0) {
                                        suctoday = 1;
                                    } else {
                                        arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("5pin"), jsonArray.getJSONObject(i).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("5pinimg"), "OUT", jsonArray.getJSONObject(i).getString("5pout"), jsonArray.getJSONObject(i).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("5poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("5pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("5pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("5poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("5poutlong").toString().trim());
                                        suctoday = 0;
                                    }
                                }
                                // The adapter over arnormal is created once; appended pages only
                                // notify it.
                                if (recyclerView.getAdapter() == null) {
                                    ad = new Reporttodayattendancenormalrecyclerlayout(arnormal, activity);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setAdapter(ad);
                                } else {
                                    ad.notifyDataSetChanged();
                                }
                            }
                            // Every non-empty page, first or appended, ends with the list visible,
                            // the spinner hidden and the footer hidden.
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            if(linloadmore.getVisibility()==View.VISIBLE) {
                                linloadmore.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty page also ends paging. Rows from earlier pages stay; the
                            // no-data view shows only when there are none.
                            success = 1;
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0) {
                                nodata.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            if(linloadmore.getVisibility()==View.VISIBLE) {
                                linloadmore.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A success flag other than "1" also stops paging. Rows already shown stay
                        // visible; if there are none, the no-data view replaces the spinner.
                        success = 1;
                        if(recyclerView.getAdapter()!=null && recyclerView.getAdapter().getItemCount()>0) {
                            nodata.setVisibility(View.GONE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            linloadmore.setVisibility(View.GONE);
                        }
                        else
                        {
                            nodata.setVisibility(View.VISIBLE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors leave success at 0 and step an append's offset back, so a later
            // scroll requests the same page again.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears loading and both progress indicators, whichever kind of load failed.
                loading = false;
                avLoadingIndicatorView.setVisibility(View.GONE);
                linloadmore.setVisibility(View.GONE);
                if (what != 0) {
                    // Here offset is the parameter, the value just requested. A failed request at
                    // 40 therefore puts the field back to 20.
                    Reportlatecomerstoday.this.offset = offset - 20;
                } else {
                    // A failed first load shows the no-data view, while the list stays hidden as
                    // getdata left it.
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        }) {
            // Volley calls this to build the POST body. It sends the session token, its name value
            // as code, its userid, the date, the requested offset and the packagename string
            // resource as p.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Sessionmanager sessionmanager = new Sessionmanager(activity);
                HashMap<String, String> hashMap = sessionmanager.getUserDetails();
                String usertoken = hashMap.get("usertoken");
                params.put("token", usertoken);
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                params.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                params.put("date", ffdate);
                params.put("offset", String.valueOf(offset));
                params.put("p", activity.getString(R.string.packagename));
                return params;
            }
        };
        // Queues the request through the shared Singleton. The response or error listener above
        // runs when the reply arrives.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
}
