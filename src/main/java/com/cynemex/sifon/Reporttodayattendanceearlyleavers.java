/*
 * Shows a paged list of early-leaver attendance records for a chosen date range, fetched from the
 * server with a POST request through a shared Volley queue. onCreateView builds the views and
 * starts the first load from the fragment arguments; a scroll listener asks getdata for the next
 * page of 20 rows once the last row is reached. The response handler turns each returned row into
 * up to five in/out entries, choosing the admin or normal model and adapter by the stored user
 * type. The fields success, loading and offset are shared between the scroll listener and the
 * request callbacks to stop repeated or overlapping page requests.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
 * Holds both model lists and both adapters, but only one pair is filled per response, chosen by
 * the session's user type when data arrives.
 */
public class Reporttodayattendanceearlyleavers extends Fragment {
    Activity activity;
    FragmentActivity fragmentActivity;
    View view;
    AVLoadingIndicatorView avLoadingIndicatorView;
    TextView nodata;
    /**
     * Range key read from the arguments; kept so that scroll-triggered loads request the same
     * range as the first load.
     */
    String page = "";
    /**
     * Per-row chain flag: 0 while every slot so far in the current row had a punch, 1 once a slot
     * was empty, after which the remaining slots of that row are skipped.
     */
    int suctoday = 0;
    RecyclerView recyclerView;
    /**
     * Backing list of the normal adapter; the adapter holds this same list, so rows are added here
     * and then notified rather than re-set.
     */
    ArrayList<Attendancemodelnormal> arnormal;
    /**
     * Backing list of the admin adapter, filled the same way as arnormal but with the employee
     * name in each entry.
     */
    ArrayList<Attendancemodeladmin> aradmin;
    /**
     * Two entries per added model, in coordinates then out coordinates, appended in step with each
     * model and cleared with the lists on a fresh load.
     */
    ArrayList<String> lat, lon;
    Reporttodayattendancenormalrecyclerlayout ad;
    Reporttodayattendanceadminrecyclerlayout adm;
    /**
     * success is 1 once the server has no more pages to give, loading is 1 while a
     * scroll-triggered request is in flight, and offset is the row offset of the last page
     * requested.
     */
    int success = 0, loading = 0, offset = 0;
    /**
     * Footer shown only while a further page is loading, so the existing rows stay visible.
     */
    LinearLayout linloadmore;

    /**
     * Configuration arrives through the arguments bundle read in onCreateView rather than through
     * constructor parameters.
     */
    public Reporttodayattendanceearlyleavers() {
        // Required empty public constructor
    }

    /**
     * Keeps the host twice, as a FragmentActivity and as an Activity; both casts throw
     * ClassCastException if the host is not a FragmentActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity = (FragmentActivity) context;
        activity = (Activity) context;
    }


    /**
     * Inflates the layout, allocates empty lists before any request can complete, wires the paging
     * scroll listener and starts the first load when arguments exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.reporttodayattendanceearlyleavers, container, false);
        aradmin=new ArrayList<Attendancemodeladmin>();
        arnormal=new ArrayList<Attendancemodelnormal>();
        lat = new ArrayList<>();
        lon = new ArrayList<>();
        linloadmore = (LinearLayout) view.findViewById(R.id.linloadmore);
        avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.avirtael);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        nodata = (TextView) view.findViewById(R.id.nodatartael);
        // Paging is driven from scroll state changes rather than from each scroll step, so at most
        // one check happens per drag or stop.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The layout manager is set only together with an adapter in the response handler,
                // so a non-null manager also means getAdapter below is non-null.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // A list shorter than 20 items cannot have a next page, since a full page is 20
                // rows; for example 13 items never trigger another request.
                if (layoutManager != null && recyclerView.getAdapter().getItemCount() >= 20) {
                    // 0 and 1 are RecyclerView's idle and dragging states, so settling flings are
                    // ignored until they stop.
                    if (newState == 1 || newState == 0) {
                        // Blocks a request when the server has signalled the end or a page request
                        // is already running.
                        if (success == 0 && loading == 0) {
                            // In a vertical linear layout the last attached child is the lowest
                            // visible row.
                            View lastVisibleItemView = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                            if (lastVisibleItemView != null) {
                                // True only when that row's adapter position is the final item,
                                // for example position 19 of 20 items.
                                boolean isLastItemFinallyVisible = layoutManager.getPosition(lastVisibleItemView) == layoutManager.getItemCount() - 1;
                                if (isLastItemFinallyVisible) {
                                    // Moves to the next 20-row window before requesting: 0, then
                                    // 20, then 40; the error handler moves it back if the request
                                    // fails.
                                    offset = offset + 20;
                                    // Set before the request so further scroll events are ignored
                                    // until a response or error resets it.
                                    loading = 1;
                                    getdata(page, offset, 1);
                                }
                            }
                        }
                    }
                }
            }
        });
        // Without arguments no request is made, the page key stays empty and the list stays hidden
        // by its layout defaults.
        if (getArguments() != null) {
            page = getArguments().getString("pageel");
            // The first load uses offset 0 and loadmore 0, which resets paging state and clears
            // all lists.
            getdata(getArguments().getString("pageel"), 0, 0);
        }

        return view;
    }

    /**
     * Requests one page: loadmore 0 is a fresh load that resets state and shows the spinner,
     * loadmore 1 appends the next page under a footer. The offset argument is sent to the server
     * as the row offset, and page5 selects the date range built in getParams.
     */
    public void getdata(final String page5, final int offset, final int loadmore) {
        if (loadmore == 0) {
            // A fresh load restarts paging so a range change does not continue from an old offset
            // or stay blocked by an earlier end-of-data flag.
            this.offset = 0;
            success = 0;
            loading = 0;
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            arnormal.clear();
            aradmin.clear();
            lat.clear();
            lon.clear();
            // The adapter still points at the now-empty list, so it must be told before the list
            // is refilled or it would report stale positions.
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            // Only the footer is shown on a page load; the spinner and the existing rows are left
            // as they are.
            linloadmore.setVisibility(View.VISIBLE);
        }
        // Volley delivers both the response and the error callback on the main thread, so the view
        // changes inside them are made there.
        StringRequest strrq = new StringRequest(Request.Method.POST, Api.todayattendancereport, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared first so that even if parsing fails the scroll listener can request
                // again.
                loading = 0;
                try {
                    //parsing the server result into json object
                    JSONObject js = new JSONObject(response);
                    // The server marks success with the string "1"; any other value is handled
                    // like an empty result below.
                    if (js.getString("success").equals("1")) {
                        JSONArray jsonArray = js.getJSONArray("data_earlyleavers");
                        // A page shorter than 20 rows is the last one; for example 7 rows set
                        // success to 1 and stop further scroll loads, while exactly 20 rows leave
                        // paging open.
                        if (jsonArray.length() < 20) {
                            success = 1;
                        }
                        if (jsonArray.length() != 0) {
                            // The user type stored in the session decides which model and adapter
                            // are used; only "admin" gets the entries with names.
                            String utype = new Sessionmanager(activity).getUserDetails().get("usertype");
                            if (utype.equals("admin")) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each row has five numbered in/out slots. Slot 1 counts as
                                    // empty only when both its in and out values are blank after
                                    // trimming; then no entry is added and the chain flag is set
                                    // so later slots are skipped too.
                                    if (jsonArray.getJSONObject(i).get("1pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("1pout").toString().trim().isEmpty()) {
                                        suctoday = 1;
                                    } else {
                                        suctoday = 0;
                                        // The date key is detected by searching the text of the
                                        // whole array, not the current row, so every row on this
                                        // page is read the same way; without a date the entry gets
                                        // an empty string.
                                        if (jsonArray.toString().contains("\"date\":\"")) {
                                            aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("1pin"), jsonArray.getJSONObject(i).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("1pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("1pout"), jsonArray.getJSONObject(i).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("1poutimg"), jsonArray.getJSONObject(i).getString("date")));
                                        } else {
                                            aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("1pin"), jsonArray.getJSONObject(i).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("1pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("1pout"), jsonArray.getJSONObject(i).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("1poutimg"), ""));
                                        }
                                        // Coordinates are kept as trimmed text, in then out,
                                        // matching the order of the entry just added.
                                        lat.add(jsonArray.getJSONObject(i).get("1pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("1poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1poutlong").toString().trim());
                                    }
                                    // Slot 2 is added only if it has an in or an out value and all
                                    // earlier slots were filled. For example slots 1, 2 and 4
                                    // filled with 3 empty gives entries for 1 and 2; slot 3 sets
                                    // the flag to 1 and slot 4 is then skipped.
                                    if (!jsonArray.getJSONObject(i).get("2pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("2pout").toString().trim().isEmpty()) {
                                        if (suctoday == 0) {
                                            suctoday = 0;
                                            if (jsonArray.toString().contains("\"date\":\"")) {
                                                aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("2pin"), jsonArray.getJSONObject(i).get("2pinlat").toString().trim(), jsonArray.getJSONObject(i).get("2pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("2pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("2pout"), jsonArray.getJSONObject(i).get("2poutlat").toString().trim(), jsonArray.getJSONObject(i).get("2poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("2poutimg"), jsonArray.getJSONObject(i).getString("date")));
                                            } else {
                                                aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("2pin"), jsonArray.getJSONObject(i).get("2pinlat").toString().trim(), jsonArray.getJSONObject(i).get("2pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("2pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("2pout"), jsonArray.getJSONObject(i).get("2poutlat").toString().trim(), jsonArray.getJSONObject(i).get("2poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("2poutimg"), ""));
                                            }
                                            lat.add(jsonArray.getJSONObject(i).get("2pinlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("2pinlong").toString().trim());
                                            lat.add(jsonArray.getJSONObject(i).get("2poutlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("2poutlong").toString().trim());
                                        } else {
                                            // An earlier slot in this row was empty, so this slot
                                            // is skipped and the flag stays set for the slots
                                            // after it.
                                            suctoday = 1;
                                        }
                                    } else {
                                        // A fully blank slot ends the chain for this row.
                                        suctoday = 1;
                                    }
                                    // Slot 3 follows the same chain rule as slot 2: added only
                                    // when it has a value and slots 1 and 2 were both added.
                                    if (!jsonArray.getJSONObject(i).get("3pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("3pout").toString().trim().isEmpty()) {
                                        if (suctoday == 0) {
                                            suctoday = 0;
                                            if (jsonArray.toString().contains("\"date\":\"")) {
                                                aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("3pin"), jsonArray.getJSONObject(i).get("3pinlat").toString().trim(), jsonArray.getJSONObject(i).get("3pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("3pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("3pout"), jsonArray.getJSONObject(i).get("3poutlat").toString().trim(), jsonArray.getJSONObject(i).get("3poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("3poutimg"), jsonArray.getJSONObject(i).getString("date")));
                                            } else {
                                                aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("3pin"), jsonArray.getJSONObject(i).get("3pinlat").toString().trim(), jsonArray.getJSONObject(i).get("3pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("3pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("3pout"), jsonArray.getJSONObject(i).get("3poutlat").toString().trim(), jsonArray.getJSONObject(i).get("3poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("3poutimg"), ""));

                                            }
                                            lat.add(jsonArray.getJSONObject(i).get("3pinlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("3pinlong").toString().trim());
                                            lat.add(jsonArray.getJSONObject(i).get("3poutlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("3poutlong").toString().trim());
                                        } else {
                                            suctoday = 1;
                                        }
                                    } else {
                                        suctoday = 1;
                                    }
                                    // Slot 4 is reached with the flag at 0 only when slots 1 to 3
                                    // were all added.
                                    if (!jsonArray.getJSONObject(i).get("4pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("4pout").toString().trim().isEmpty()) {
                                        if (suctoday == 0) {
                                            suctoday = 0;
                                            if (jsonArray.toString().contains("\"date\":\"")) {
                                                aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("4pin"), jsonArray.getJSONObject(i).get("4pinlat").toString().trim(), jsonArray.getJSONObject(i).get("4pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("4pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("4pout"), jsonArray.getJSONObject(i).get("4poutlat").toString().trim(), jsonArray.getJSONObject(i).get("4poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("4poutimg"), jsonArray.getJSONObject(i).getString("date")));

                                            } else {
                                                aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("4pin"), jsonArray.getJSONObject(i).get("4pinlat").toString().trim(), jsonArray.getJSONObject(i).get("4pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("4pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("4pout"), jsonArray.getJSONObject(i).get("4poutlat").toString().trim(), jsonArray.getJSONObject(i).get("4poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("4poutimg"), ""));

                                            }
                                            lat.add(jsonArray.getJSONObject(i).get("4pinlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("4pinlong").toString().trim());
                                            lat.add(jsonArray.getJSONObject(i).get("4poutlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("4poutlong").toString().trim());
                                        } else {
                                            suctoday = 1;
                                        }
                                    } else {
                                        suctoday = 1;
                                    }
                                    // Slot 5 is the last slot; the flag it leaves is reset by the
                                    // next row's slot 1 check.
                                    if (!jsonArray.getJSONObject(i).get("5pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("5pout").toString().trim().isEmpty()) {
                                        if (suctoday == 0) {
                                            suctoday = 0;
                                            if (jsonArray.toString().contains("\"date\":\"")) {
                                                aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("5pin"), jsonArray.getJSONObject(i).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("5pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("5pout"), jsonArray.getJSONObject(i).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("5poutimg"), jsonArray.getJSONObject(i).getString("date")));
                                            } else {
                                                aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("5pin"), jsonArray.getJSONObject(i).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("5pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("5pout"), jsonArray.getJSONObject(i).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("5poutimg"), ""));
                                            }
                                            lat.add(jsonArray.getJSONObject(i).get("5pinlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("5pinlong").toString().trim());
                                            lat.add(jsonArray.getJSONObject(i).get("5poutlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("5poutlong").toString().trim());
                                        } else {
                                            suctoday = 1;
                                        }
                                    } else {
                                        suctoday = 1;
                                    }
                                }
                                // The adapter and layout manager are created on the first
                                // non-empty page only; later pages, and reloads after a range
                                // change, reuse it with the same list and just notify.
                                if (recyclerView.getAdapter() == null) {
                                    adm = new Reporttodayattendanceadminrecyclerlayout(aradmin, activity);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setAdapter(adm);
                                } else {
                                    adm.notifyDataSetChanged();
                                }
                            } else {
                                // Same slot chain as the admin branch, building normal entries
                                // without the employee name.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (jsonArray.getJSONObject(i).get("1pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("1pout").toString().trim().isEmpty()) {
                                        suctoday = 1;
                                    } else {
                                        suctoday = 0;
                                        if (jsonArray.toString().contains("\"date\":\"")) {
                                            arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("1pin"), jsonArray.getJSONObject(i).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("1pinimg"), "OUT", jsonArray.getJSONObject(i).getString("1pout"), jsonArray.getJSONObject(i).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("1poutimg"), jsonArray.getJSONObject(i).getString("date")));
                                        } else {
                                            arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("1pin"), jsonArray.getJSONObject(i).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("1pinimg"), "OUT", jsonArray.getJSONObject(i).getString("1pout"), jsonArray.getJSONObject(i).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("1poutimg"), ""));
                                        }
                                        lat.add(jsonArray.getJSONObject(i).get("1pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("1poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1poutlong").toString().trim());
                                    }
                                    // Slot 2 for normal users; s1 takes the date only when the
                                    // page text contains a date key, otherwise it stays empty.
                                    if (!jsonArray.getJSONObject(i).get("2pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("2pout").toString().trim().isEmpty()) {
                                        if (suctoday == 0) {
                                            suctoday = 0;
                                            String s1 = "";
                                            if (jsonArray.toString().contains("\"date\":\"")) {
                                                s1 = jsonArray.getJSONObject(i).getString("date");
                                            }
                                            arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("2pin"), jsonArray.getJSONObject(i).get("2pinlat").toString().trim(), jsonArray.getJSONObject(i).get("2pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("2pinimg"), "OUT", jsonArray.getJSONObject(i).getString("2pout"), jsonArray.getJSONObject(i).get("2poutlat").toString().trim(), jsonArray.getJSONObject(i).get("2poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("2poutimg"), s1));
                                            lat.add(jsonArray.getJSONObject(i).get("2pinlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("2pinlong").toString().trim());
                                            lat.add(jsonArray.getJSONObject(i).get("2poutlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("2poutlong").toString().trim());
                                        } else {
                                            suctoday = 1;
                                        }
                                    } else {
                                        suctoday = 1;
                                    }
                                    // Slot 3, added only when slots 1 and 2 were added for this
                                    // row.
                                    if (!jsonArray.getJSONObject(i).get("3pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("3pout").toString().trim().isEmpty()) {
                                        if (suctoday == 0) {
                                            suctoday = 0;
                                            String s1 = "";
                                            if (jsonArray.toString().contains("\"date\":\"")) {
                                                s1 = jsonArray.getJSONObject(i).getString("date");
                                            }
                                            arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("3pin"), jsonArray.getJSONObject(i).get("3pinlat").toString().trim(), jsonArray.getJSONObject(i).get("3pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("3pinimg"), "OUT", jsonArray.getJSONObject(i).getString("3pout"), jsonArray.getJSONObject(i).get("3poutlat").toString().trim(), jsonArray.getJSONObject(i).get("3poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("3poutimg"), s1));
                                            lat.add(jsonArray.getJSONObject(i).get("3pinlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("3pinlong").toString().trim());
                                            lat.add(jsonArray.getJSONObject(i).get("3poutlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("3poutlong").toString().trim());

                                        } else {
                                            suctoday = 1;
                                        }
                                    } else {
                                        suctoday = 1;
                                    }
                                    // Slot 4, added only when slots 1 to 3 were added for this
                                    // row.
                                    if (!jsonArray.getJSONObject(i).get("4pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("4pout").toString().trim().isEmpty()) {
                                        if (suctoday == 0) {
                                            suctoday = 0;
                                            String s1 = "";
                                            if (jsonArray.toString().contains("\"date\":\"")) {
                                                s1 = jsonArray.getJSONObject(i).getString("date");
                                            }
                                            arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("4pin"), jsonArray.getJSONObject(i).get("4pinlat").toString().trim(), jsonArray.getJSONObject(i).get("4pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("4pinimg"), "OUT", jsonArray.getJSONObject(i).getString("4pout"), jsonArray.getJSONObject(i).get("4poutlat").toString().trim(), jsonArray.getJSONObject(i).get("4poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("4poutimg"), s1));
                                            lat.add(jsonArray.getJSONObject(i).get("4pinlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("4pinlong").toString().trim());
                                            lat.add(jsonArray.getJSONObject(i).get("4poutlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("4poutlong").toString().trim());

                                        } else {
                                            suctoday = 1;
                                        }
                                    } else {
                                        suctoday = 1;
                                    }
                                    // Slot 5, added only when slots 1 to 4 were added for this
                                    // row.
                                    if (!jsonArray.getJSONObject(i).get("5pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("5pout").toString().trim().isEmpty()) {
                                        if (suctoday == 0) {
                                            suctoday = 0;
                                            if (jsonArray.toString().contains("\"date\":\"")) {
                                                arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("5pin"), jsonArray.getJSONObject(i).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("5pinimg"), "OUT", jsonArray.getJSONObject(i).getString("5pout"), jsonArray.getJSONObject(i).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("5poutimg"), jsonArray.getJSONObject(i).getString("date")));
                                            } else {
                                                arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("5pin"), jsonArray.getJSONObject(i).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("5pinimg"), "OUT", jsonArray.getJSONObject(i).getString("5pout"), jsonArray.getJSONObject(i).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("5poutimg"), ""));
                                            }
                                            lat.add(jsonArray.getJSONObject(i).get("5pinlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("5pinlong").toString().trim());
                                            lat.add(jsonArray.getJSONObject(i).get("5poutlat").toString().trim());
                                            lon.add(jsonArray.getJSONObject(i).get("5poutlong").toString().trim());

                                        } else {
                                            suctoday = 1;
                                        }
                                    } else {
                                        suctoday = 1;
                                    }
                                }
                                // Created once on the first non-empty page; later pages append to
                                // arnormal and notify the same adapter.
                                if (recyclerView.getAdapter() == null) {
                                    ad = new Reporttodayattendancenormalrecyclerlayout(arnormal, activity);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setAdapter(ad);
                                } else {
                                    ad.notifyDataSetChanged();
                                }
                            }
                            // Hides the footer after a page load; on a fresh load it is already
                            // hidden.
                            if (linloadmore.getVisibility() == View.VISIBLE) {
                                linloadmore.setVisibility(View.GONE);
                            }
                            // Rows were received, so the list replaces the spinner and the empty
                            // message.
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                        }else {
                            success = 1;
                            // The item count tells apart an empty later page, which keeps the
                            // list, from an empty first page, which shows the empty message.
                            if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                                nodata.setVisibility(View.GONE);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                if (linloadmore.getVisibility() == View.VISIBLE){
                                    linloadmore.setVisibility(View.GONE);
                                }
                            }else {
                                nodata.setVisibility(View.VISIBLE);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A non-"1" status ends paging too and is shown the same way as an empty
                        // page.
                        success = 1;
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                            nodata.setVisibility(View.GONE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (linloadmore.getVisibility() == View.VISIBLE){
                                linloadmore.setVisibility(View.GONE);
                            }
                        }else {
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
            // Resets the in-flight flag and hides both loading indicators whether the failure was
            // a fresh load or a page load.
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = 0;
                avLoadingIndicatorView.setVisibility(View.GONE);
                linloadmore.setVisibility(View.GONE);
                // A failed page load moves the offset back to the last loaded window: a request
                // made with offset 40 sets the field to 20, so the next scroll to the end asks for
                // 40 again.
                if (loadmore == 1) {
                    Reporttodayattendanceearlyleavers.this.offset = offset - 20;
                } else {
                    // A failed fresh load shows the empty message; the list stays hidden from the
                    // reset at the start of getdata.
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        }) {
            // Form parameters are built when Volley sends the request, from the session values and
            // the page key captured for this call.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                params.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                // Uses the offset passed to this call, which always equals the field's value when
                // the request was made.
                params.put("offset", String.valueOf(offset));
                params.put("p", activity.getString(R.string.packagename));
                // The page key picks the date range; "last7days" and "last30days" are sent as type
                // "custom" with computed dates, and any other key is sent as the type itself.
                switch (page5) {
                    case "last7days":
                        String fromDate = "", toDate = "";
                        Calendar calendar = Calendar.getInstance();
                        // Start of the range is seven days before now; Calendar.add rolls month
                        // and year, so a day early in a month gives a date in the previous month.
                        calendar.add(Calendar.DAY_OF_YEAR, -7);
                        int fromMonth = (calendar.get(Calendar.MONTH));
                        int fromDay = calendar.get(Calendar.DAY_OF_MONTH);
                        int fromYear = calendar.get(Calendar.YEAR);
                        Calendar caltoday = Calendar.getInstance();
                        int todayday = caltoday.get(Calendar.DAY_OF_MONTH);
                        int todaymonth = caltoday.get(Calendar.MONTH);
                        int todayyear = caltoday.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, hence the +1; the text has no zero padding
                        // yet.
                        String s1 = (fromMonth + 1) + "/" + fromDay + "/" + fromYear;
                        String s2 = (todaymonth + 1) + "/" + todayday + "/" + todayyear;
                        SimpleDateFormat sdf = null;
                        SimpleDateFormat sdf2 = null;
                        // Both formats use Locale.US so the digits and separators do not depend on
                        // the device locale.
                        sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        sdf2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        Date d1 = null;
                        Date d2 = null;
                        try {
                            // Parsing and formatting again zero-pads the fields: a month index of
                            // 2 and a day of 5 give the text 3/5/ plus the year, which becomes
                            // 03/05/ plus the year.
                            d1 = sdf.parse(s1);
                            d2 = sdf2.parse(s2);
                            fromDate = sdf.format(d1);
                            toDate = sdf2.format(d2);
                        } catch (ParseException e) {
                            // On a parse failure the dates remain empty strings and are still
                            // sent.
                            e.printStackTrace();
                        }
                        params.put("type", "custom");
                        params.put("fromdate", fromDate);
                        params.put("todate", toDate);
                        // The computed ranges always cover every user.
                        params.put("rid", "all");
                        break;
                    case "last30days":
                        String fromDate30 = "", toDate30 = "";
                        Calendar calendar30 = Calendar.getInstance();
                        // Same construction as the seven-day range, thirty days back instead.
                        calendar30.add(Calendar.DAY_OF_YEAR, -30);
                        int fromMonth30 = (calendar30.get(Calendar.MONTH));
                        int fromDay30 = calendar30.get(Calendar.DAY_OF_MONTH);
                        int fromYear30 = calendar30.get(Calendar.YEAR);
                        Calendar caltoday30 = Calendar.getInstance();
                        int todayday30 = caltoday30.get(Calendar.DAY_OF_MONTH);
                        int todaymonth30 = caltoday30.get(Calendar.MONTH);
                        int todayyear30 = caltoday30.get(Calendar.YEAR);
                        // The month again gets +1 because Calendar months start at 0.
                        String s130 = (fromMonth30 + 1) + "/" + fromDay30 + "/" + fromYear30;
                        String s230 = (todaymonth30 + 1) + "/" + todayday30 + "/" + todayyear30;
                        SimpleDateFormat sdf01 = null;
                        SimpleDateFormat sdf201 = null;
                        sdf01 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        sdf201 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        Date d01 = null;
                        Date d201 = null;
                        try {
                            // The round trip zero-pads month and day to the MM/dd/yyyy form.
                            d01 = sdf01.parse(s130);
                            d201 = sdf201.parse(s230);
                            fromDate30 = sdf01.format(d01);
                            toDate30 = sdf201.format(d201);
                        } catch (ParseException e) {
                            // A parse failure leaves both dates empty, and they are sent that way.
                            e.printStackTrace();
                        }
                        params.put("type", "custom");
                        params.put("fromdate", fromDate30);
                        params.put("todate", toDate30);
                        // The thirty-day range also covers every user.
                        params.put("rid", "all");
                        break;
                    // A custom range takes the user and both dates unchanged from the fragment
                    // arguments, under the keys ending in "el".
                    case "custom":
                        params.put("type", page5);
                        params.put("rid", getArguments().getString("userel"));
                        params.put("fromdate", getArguments().getString("fdateel"));
                        params.put("todate", getArguments().getString("tdateel"));
                        break;
                    // Other keys are sent as the type alone, with no dates or user id.
                    default:
                        params.put("type", page5);
                        break;
                }
                return params;
            }
        };

        //adding the string request to request queue
        Singleton.getInstance(activity).

                addToRequestQueue(strrq);


    }
}
