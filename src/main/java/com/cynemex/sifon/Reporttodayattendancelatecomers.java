/*
 * Shows a paged list of late attendance punches in a RecyclerView, fetched from the server with
 * Volley POST requests. onCreateView finds the views and adds a scroll listener, then proceed
 * reads the "pagelc" argument and asks getdata for the first page with load 0. Reaching the last
 * list item asks getdata for the next offset with load 1. getdata builds the form fields from the
 * session and the page type, and its response handler turns each row's filled in/out punch pairs
 * into items in normalList or adminList, depending on the session's usertype. The fields offset,
 * success and loading are shared by the scroll listener and the request callbacks, and together
 * they keep a single page request in flight and stop paging at the end.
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

public class Reporttodayattendancelatecomers extends Fragment {

    /**
     * Root view inflated in onCreateView; the other view fields are looked up from it.
     */
    View view;
    /**
     * Set in onAttach and used as the Context for the session, the adapters, the layout managers,
     * the string resource and the request queue, so getdata must not run before attach.
     */
    Activity activity;
    FragmentActivity fragmentActivity;
    /**
     * Items for users whose session usertype is "admin"; they carry the row's name as well. Only
     * one of the two lists is filled for a given session.
     */
    ArrayList<Attendancemodeladmin> adminList;
    /**
     * Items for all other users, one per filled punch slot; they are cleared and refilled in
     * place, never replaced.
     */
    ArrayList<Attendancemodelnormal> normalList;
    /**
     * Created on the first non-empty page for non-admin users and only notified afterwards.
     */
    Reporttodayattendancenormalrecyclerlayout normalAdapter;
    /**
     * Admin counterpart of normalAdapter, created and reused the same way.
     */
    Reporttodayattendanceadminrecyclerlayout adminAdapter;
    RecyclerView recyclerView;
    TextView nodata;
    /**
     * Coordinates appended two per added item, the in point then the out point, so after a fresh
     * load index 2n is item n's in and 2n+1 its out; three items give six entries, and the third
     * item's out sits at index 5.
     */
    ArrayList<String> lat, lon;
    /**
     * Full-screen loading indicator, shown only for a fresh load (load 0).
     */
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * suctoday chains the five punch slots within one row. success is 1 once a page came back
     * short or empty, and while it is 1 scrolling loads nothing more. offset is the row offset sent
     * with the next request.
     */
    int suctoday = 0, success = 0, offset = 0, scroll = 0;
    /** True while a page request is running. */
    boolean loading = false;
    /**
     * Footer shown while a load-more request (load 1) runs, hidden when it answers or fails.
     */
    LinearLayout linloadmore;
    /**
     * Report type from the "pagelc" argument, stored by proceed so the scroll listener can request
     * further pages of the same report.
     */
    String page = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host is a FragmentActivity.
        fragmentActivity = (FragmentActivity) context;
        activity = (Activity) context;
    }

    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view
        // itself.
        this.view = layoutInflater.inflate(R.layout.reporttodayattendancelatecomers, viewGroup, false);
        this.adminList = new ArrayList<>();
        this.normalList = new ArrayList<>();
        this.lat = new ArrayList<>();
        this.lon = new ArrayList<>();
        this.avLoadingIndicatorView = (AVLoadingIndicatorView) this.view.findViewById(R.id.avirtalc);
        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.recyclerview);
        this.nodata = (TextView) this.view.findViewById(R.id.nodatartalc);
        this.linloadmore = (LinearLayout) this.view.findViewById(R.id.linloadmore);
        // onScrolled is left empty; paging is checked only when the scroll state changes.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Newstate 1 is dragging and 0 is idle in RecyclerView's constants, so a check
                // also runs when a fling settles. The adapter count must be at least 20, which
                // counts punch items rather than server rows, and success and loading must both
                // allow another request.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load the next page once the last item is reached
                if (layoutManager != null && recyclerView.getAdapter().getItemCount() >= 20 && (newState == 1 || newState == 0) && Reporttodayattendancelatecomers.this.success == 0 && !Reporttodayattendancelatecomers.this.loading) {
                    // The last attached child is the bottom-most visible view. Comparing its
                    // adapter position with the last index means the list has been scrolled to its
                    // end.
                    View child = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                    if (child != null && (layoutManager.getPosition(child) == layoutManager.getItemCount() - 1)) {
                        // The offset moves forward before the request is sent. If the request
                        // fails, the error listener steps it back by 20: a failed request at 40
                        // restores 20, so the next scroll asks for 40 again.
                        Reporttodayattendancelatecomers.this.offset += 20;
                        Reporttodayattendancelatecomers.this.getdata(Reporttodayattendancelatecomers.this.page, Reporttodayattendancelatecomers.this.offset, 1);
                    }
                }
            }
        });
        proceed();
        return this.view;
    }

    /**
     * Sends one POST for report type page2 at row offset offset2. Load 0 replaces everything on
     * screen, and any other value appends to what is already shown. Offset2 is captured for
     * getParams and the error listener, so later changes to the offset field do not change this
     * request.
     */
    public void getdata(final String page2, final int offset2, final int load) {
        // A fresh load resets paging, hides the list and the empty message, and empties the item
        // and coordinate lists, so the first page starts from nothing.
        if (load == 0) {
            this.offset = offset2;
            this.success = 0;
            this.avLoadingIndicatorView.setVisibility(View.VISIBLE);
            this.nodata.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            this.normalList.clear();
            this.adminList.clear();
            this.lat.clear();
            this.lon.clear();
            // The adapter is told about the cleared list right away, so it never reports a count
            // for items that are gone while the new request runs.
            if (this.recyclerView.getAdapter() != null) {
                this.recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            // Load-more keeps the current list on screen and only shows the footer.
            this.linloadmore.setVisibility(View.VISIBLE);
        }

        // Blocks the scroll listener from sending a second request; both the response and the
        // error listener clear it.
        this.loading = true;
        StringRequest dailyrePortsNormalRequest = new StringRequest(Request.Method.POST, Api.todayattendancereport, new Response.Listener<String>() {
            public void onResponse(String response) {
                // Cleared before parsing, so a JSONException in the handler still lets later
                // scrolls request pages.
                Reporttodayattendancelatecomers.this.loading = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "success" of "1" is handled; any other value ends the handler without
                    // changing any view.
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data_latecomers");
                        // A page shorter than 20 rows is the last one, so success = 1 stops
                        // further load-more requests.
                        if (jsonArray.length() < 20) {
                            Reporttodayattendancelatecomers.this.success = 1;
                        }
                        // A non-empty page appends its items and returns; an empty page falls
                        // through to the end-of-data handling below.
                        if (jsonArray.length() != 0) {
                            // A new Sessionmanager is built to read the stored usertype; "admin"
                            // selects the admin list and adapter, and every other value selects
                            // the normal ones.
                            if (!new Sessionmanager(Reporttodayattendancelatecomers.this.activity).getUserDetails().get("usertype").equals("admin")) {
                                // Each row has five numbered punch slots, each with in/out time,
                                // latitude, longitude and image fields. A slot becomes one item
                                // only if its in or out time is non-blank after trimming.
                                int i = 0;
                                while (i < jsonArray.length()) {
                                    // Slot 1 does not look at suctoday, so each row starts the
                                    // chain fresh whatever the previous row left in it.
                                    if (jsonArray.getJSONObject(i).get("1pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("1pout").toString().trim().isEmpty()) {
                                        Reporttodayattendancelatecomers.this.suctoday = 1;
                                    } else {
                                        // Times and images are read with getString untrimmed,
                                        // while coordinates are trimmed. The date check searches
                                        // the whole page's JSON text, so either every row's "date"
                                        // is read or every item gets an empty date.
                                        Reporttodayattendancelatecomers.this.normalList.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("1pin"), jsonArray.getJSONObject(i).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("1pinimg"), "OUT", jsonArray.getJSONObject(i).getString("1pout"), jsonArray.getJSONObject(i).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("1poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        // These four adds keep lat and lon aligned with the items,
                                        // two entries per item.
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i).get("1pinlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i).get("1pinlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i).get("1poutlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i).get("1poutlong").toString().trim());
                                        // Zero lets slot 2 be examined; a blank slot sets 1
                                        // instead.
                                        Reporttodayattendancelatecomers.this.suctoday = 0;
                                    }
                                    // Slots 2 to 5 are skipped when the slot before was blank, so
                                    // punches after the first blank slot are never shown. For
                                    // example, slot 1 filled, slot 2 blank and slot 3 filled gives
                                    // one item.
                                    if (jsonArray.getJSONObject(i).get("2pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("2pout").toString().trim().isEmpty() || Reporttodayattendancelatecomers.this.suctoday != 0) {
                                        Reporttodayattendancelatecomers.this.suctoday = 1;
                                    } else {
                                        Reporttodayattendancelatecomers.this.normalList.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("2pin"), jsonArray.getJSONObject(i).get("2pinlat").toString().trim(), jsonArray.getJSONObject(i).get("2pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("2pinimg"), "OUT", jsonArray.getJSONObject(i).getString("2pout"), jsonArray.getJSONObject(i).get("2poutlat").toString().trim(), jsonArray.getJSONObject(i).get("2poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("2poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i).get("2pinlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i).get("2pinlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i).get("2poutlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i).get("2poutlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.suctoday = 0;
                                    }
                                    if (jsonArray.getJSONObject(i).get("3pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("3pout").toString().trim().isEmpty() || Reporttodayattendancelatecomers.this.suctoday != 0) {
                                        Reporttodayattendancelatecomers.this.suctoday = 1;
                                    } else {
                                        Reporttodayattendancelatecomers.this.normalList.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("3pin"), jsonArray.getJSONObject(i).get("3pinlat").toString().trim(), jsonArray.getJSONObject(i).get("3pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("3pinimg"), "OUT", jsonArray.getJSONObject(i).getString("3pout"), jsonArray.getJSONObject(i).get("3poutlat").toString().trim(), jsonArray.getJSONObject(i).get("3poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("3poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i).get("3pinlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i).get("3pinlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i).get("3poutlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i).get("3poutlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.suctoday = 0;
                                    }
                                    if (jsonArray.getJSONObject(i).get("4pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("4pout").toString().trim().isEmpty() || Reporttodayattendancelatecomers.this.suctoday != 0) {
                                        Reporttodayattendancelatecomers.this.suctoday = 1;
                                    } else {
                                        Reporttodayattendancelatecomers.this.normalList.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("4pin"), jsonArray.getJSONObject(i).get("4pinlat").toString().trim(), jsonArray.getJSONObject(i).get("4pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("4pinimg"), "OUT", jsonArray.getJSONObject(i).getString("4pout"), jsonArray.getJSONObject(i).get("4poutlat").toString().trim(), jsonArray.getJSONObject(i).get("4poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("4poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i).get("4pinlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i).get("4pinlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i).get("4poutlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i).get("4poutlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.suctoday = 0;
                                    }
                                    if (jsonArray.getJSONObject(i).get("5pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i).get("5pout").toString().trim().isEmpty() || Reporttodayattendancelatecomers.this.suctoday != 0) {
                                        Reporttodayattendancelatecomers.this.suctoday = 1;
                                    } else {
                                        Reporttodayattendancelatecomers.this.normalList.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("5pin"), jsonArray.getJSONObject(i).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("5pinimg"), "OUT", jsonArray.getJSONObject(i).getString("5pout"), jsonArray.getJSONObject(i).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("5poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i).get("5pinlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i).get("5pinlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i).get("5poutlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i).get("5poutlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.suctoday = 0;
                                    }
                                    // Advances to the next row only after all five slots of the
                                    // current row are handled.
                                    i++;
                                }
                                // The first page that has items creates the adapter and layout
                                // manager. Later pages and fresh reloads only notify, because the
                                // same list object is cleared and refilled.
                                if (Reporttodayattendancelatecomers.this.recyclerView.getAdapter() == null) {
                                    Reporttodayattendancelatecomers.this.normalAdapter = new Reporttodayattendancenormalrecyclerlayout(Reporttodayattendancelatecomers.this.normalList, Reporttodayattendancelatecomers.this.activity);
                                    Reporttodayattendancelatecomers.this.recyclerView.setLayoutManager(new LinearLayoutManager(Reporttodayattendancelatecomers.this.activity));
                                    Reporttodayattendancelatecomers.this.recyclerView.setAdapter(Reporttodayattendancelatecomers.this.normalAdapter);
                                } else {
                                    Reporttodayattendancelatecomers.this.normalAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Same five-slot chain as the normal branch, with the row's "name"
                                // also passed to each admin item.
                                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                    // As in the normal branch, slot 1 ignores suctoday, so the
                                    // chain restarts on each row.
                                    if (jsonArray.getJSONObject(i2).get("1pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i2).get("1pout").toString().trim().isEmpty()) {
                                        Reporttodayattendancelatecomers.this.suctoday = 1;
                                    } else {
                                        Reporttodayattendancelatecomers.this.adminList.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i2).getString("1pin"), jsonArray.getJSONObject(i2).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i2).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i2).getString("1pinimg"), jsonArray.getJSONObject(i2).getString("name"), "OUT", jsonArray.getJSONObject(i2).getString("1pout"), jsonArray.getJSONObject(i2).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i2).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i2).getString("1poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i2).getString("date") : ""));
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i2).get("1pinlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i2).get("1pinlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i2).get("1poutlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i2).get("1poutlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.suctoday = 0;
                                    }
                                    // Once a slot is blank, suctoday stays 1 and the remaining
                                    // slots of this row are skipped.
                                    if (jsonArray.getJSONObject(i2).get("2pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i2).get("2pout").toString().trim().isEmpty() || Reporttodayattendancelatecomers.this.suctoday != 0) {
                                        Reporttodayattendancelatecomers.this.suctoday = 1;
                                    } else {
                                        Reporttodayattendancelatecomers.this.adminList.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i2).getString("2pin"), jsonArray.getJSONObject(i2).get("2pinlat").toString().trim(), jsonArray.getJSONObject(i2).get("2pinlong").toString().trim(), jsonArray.getJSONObject(i2).getString("2pinimg"), jsonArray.getJSONObject(i2).getString("name"), "OUT", jsonArray.getJSONObject(i2).getString("2pout"), jsonArray.getJSONObject(i2).get("2poutlat").toString().trim(), jsonArray.getJSONObject(i2).get("2poutlong").toString().trim(), jsonArray.getJSONObject(i2).getString("2poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i2).getString("date") : ""));
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i2).get("2pinlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i2).get("2pinlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i2).get("2poutlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i2).get("2poutlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.suctoday = 0;
                                    }
                                    if (jsonArray.getJSONObject(i2).get("3pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i2).get("3pout").toString().trim().isEmpty() || Reporttodayattendancelatecomers.this.suctoday != 0) {
                                        Reporttodayattendancelatecomers.this.suctoday = 1;
                                    } else {
                                        Reporttodayattendancelatecomers.this.adminList.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i2).getString("3pin"), jsonArray.getJSONObject(i2).get("3pinlat").toString().trim(), jsonArray.getJSONObject(i2).get("3pinlong").toString().trim(), jsonArray.getJSONObject(i2).getString("3pinimg"), jsonArray.getJSONObject(i2).getString("name"), "OUT", jsonArray.getJSONObject(i2).getString("3pout"), jsonArray.getJSONObject(i2).get("3poutlat").toString().trim(), jsonArray.getJSONObject(i2).get("3poutlong").toString().trim(), jsonArray.getJSONObject(i2).getString("3poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i2).getString("date") : ""));
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i2).get("3pinlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i2).get("3pinlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i2).get("3poutlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i2).get("3poutlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.suctoday = 0;
                                    }
                                    if (jsonArray.getJSONObject(i2).get("4pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i2).get("4pout").toString().trim().isEmpty() || Reporttodayattendancelatecomers.this.suctoday != 0) {
                                        Reporttodayattendancelatecomers.this.suctoday = 1;
                                    } else {
                                        Reporttodayattendancelatecomers.this.adminList.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i2).getString("4pin"), jsonArray.getJSONObject(i2).get("4pinlat").toString().trim(), jsonArray.getJSONObject(i2).get("4pinlong").toString().trim(), jsonArray.getJSONObject(i2).getString("4pinimg"), jsonArray.getJSONObject(i2).getString("name"), "OUT", jsonArray.getJSONObject(i2).getString("4pout"), jsonArray.getJSONObject(i2).get("4poutlat").toString().trim(), jsonArray.getJSONObject(i2).get("4poutlong").toString().trim(), jsonArray.getJSONObject(i2).getString("4poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i2).getString("date") : ""));
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i2).get("4pinlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i2).get("4pinlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i2).get("4poutlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i2).get("4poutlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.suctoday = 0;
                                    }
                                    if (jsonArray.getJSONObject(i2).get("5pin").toString().trim().isEmpty() && jsonArray.getJSONObject(i2).get("5pout").toString().trim().isEmpty() || Reporttodayattendancelatecomers.this.suctoday != 0) {
                                        Reporttodayattendancelatecomers.this.suctoday = 1;
                                    } else {
                                        Reporttodayattendancelatecomers.this.adminList.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i2).getString("5pin"), jsonArray.getJSONObject(i2).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i2).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i2).getString("5pinimg"), jsonArray.getJSONObject(i2).getString("name"), "OUT", jsonArray.getJSONObject(i2).getString("5pout"), jsonArray.getJSONObject(i2).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i2).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i2).getString("5poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i2).getString("date") : ""));
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i2).get("5pinlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i2).get("5pinlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.lat.add(jsonArray.getJSONObject(i2).get("5poutlat").toString().trim());
                                        Reporttodayattendancelatecomers.this.lon.add(jsonArray.getJSONObject(i2).get("5poutlong").toString().trim());
                                        Reporttodayattendancelatecomers.this.suctoday = 0;
                                    }
                                }
                                // Same choice as for the normal list: create and attach the
                                // adapter once, then only notify.
                                if (Reporttodayattendancelatecomers.this.recyclerView.getAdapter() == null) {
                                    Reporttodayattendancelatecomers.this.adminAdapter = new Reporttodayattendanceadminrecyclerlayout(Reporttodayattendancelatecomers.this.adminList, Reporttodayattendancelatecomers.this.activity);
                                    Reporttodayattendancelatecomers.this.recyclerView.setLayoutManager(new LinearLayoutManager(Reporttodayattendancelatecomers.this.activity));
                                    Reporttodayattendancelatecomers.this.recyclerView.setAdapter(Reporttodayattendancelatecomers.this.adminAdapter);
                                } else {
                                    Reporttodayattendancelatecomers.this.adminAdapter.notifyDataSetChanged();
                                }
                            }
                            // Hides the footer that a load-more request showed; after a fresh load
                            // it is already hidden.
                            if (Reporttodayattendancelatecomers.this.linloadmore.getVisibility() == View.VISIBLE) {
                                Reporttodayattendancelatecomers.this.linloadmore.setVisibility(View.GONE);
                            }
                            Reporttodayattendancelatecomers.this.nodata.setVisibility(View.GONE);
                            Reporttodayattendancelatecomers.this.avLoadingIndicatorView.setVisibility(View.GONE);
                            Reporttodayattendancelatecomers.this.recyclerView.setVisibility(View.VISIBLE);
                            // The return keeps the empty-page handling below from running for a
                            // page that had items.
                            return;
                        }
                        // An empty page means the data is exhausted, so the scroll listener stops
                        // asking.
                        Reporttodayattendancelatecomers.this.success = 1;
                        // An empty page with no items on screen means the report is empty, so the
                        // message replaces the list. For example, an empty first page shows the
                        // message.
                        if (Reporttodayattendancelatecomers.this.recyclerView.getAdapter() == null || Reporttodayattendancelatecomers.this.recyclerView.getAdapter().getItemCount() <= 0) {
                            Reporttodayattendancelatecomers.this.nodata.setVisibility(View.VISIBLE);
                            Reporttodayattendancelatecomers.this.avLoadingIndicatorView.setVisibility(View.GONE);
                            Reporttodayattendancelatecomers.this.recyclerView.setVisibility(View.GONE);
                            return;
                        }
                        // An empty page after earlier items keeps them visible. This happens, for
                        // example, when the total rows are an exact multiple of 20 and the request
                        // at the next offset returns nothing.
                        Reporttodayattendancelatecomers.this.avLoadingIndicatorView.setVisibility(View.GONE);
                        Reporttodayattendancelatecomers.this.recyclerView.setVisibility(View.VISIBLE);
                        Reporttodayattendancelatecomers.this.nodata.setVisibility(View.GONE);
                        if (Reporttodayattendancelatecomers.this.linloadmore.getVisibility() == View.VISIBLE) {
                            Reporttodayattendancelatecomers.this.linloadmore.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the indicator or footer stay as they
                    // were.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Clearing loading here lets the next scroll try again.
                Reporttodayattendancelatecomers.this.loading = false;
                if (load != 0) {
                    // Undoes the 20 added by the scroll listener before this request, so the same
                    // page is asked for on the next attempt.
                    Reporttodayattendancelatecomers.this.offset = offset2 - 20;
                    Reporttodayattendancelatecomers.this.linloadmore.setVisibility(View.GONE);
                } else {
                    // A failed fresh load shows the empty message in place of the indicator; the
                    // list was already hidden.
                    Reporttodayattendancelatecomers.this.avLoadingIndicatorView.setVisibility(View.GONE);
                    Reporttodayattendancelatecomers.this.nodata.setVisibility(View.VISIBLE);
                }
            }
        }) {


            // Volley calls this when it builds the form body, so the arguments and session are
            // read at send time, not when getdata ran.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Each field reads the session through a new Sessionmanager; the session's "name"
                // entry is sent as "code".
                params.put("token", new Sessionmanager(Reporttodayattendancelatecomers.this.activity).getUserDetails().get("usertoken"));
                params.put("code", new Sessionmanager(Reporttodayattendancelatecomers.this.activity).getUserDetails().get("name"));
                params.put("userid", new Sessionmanager(Reporttodayattendancelatecomers.this.activity).getUserDetails().get("userid"));
                // Sends the offset captured for this request, in steps of 20 starting at 0.
                params.put("offset", String.valueOf(offset2));
                // The app's package name string resource is sent as "p".
                params.put("p", activity.getString(R.string.packagename));
                // The largest char value matches no case below, so a page that matches none of the
                // three names uses the default branch.
                char c = 65535;
                // The hash selects a candidate case and equals confirms it, so a different string
                // with the same hash still falls to the default.
                switch (page2.hashCode()) {
                    case -1349088399:
                        if (page2.equals("custom")) {
                            c = 2;
                            break;
                        }
                        break;
                    case 960383562:
                        if (page2.equals("last30days")) {
                            c = 1;
                            break;
                        }
                        break;
                    case 1975883832:
                        if (page2.equals("last7days")) {
                            c = 0;
                            break;
                        }
                        break;
                }
                Date date = null;
                Date date1 = null;
                String fromDate = "";
                String toDate = "";
                switch (c) {
                    case 0:
                        // The 7-day and 30-day cases build the same kind of request and differ
                        // only in how far back the start day lies.
                        Calendar cal = Calendar.getInstance();
                        // Subtracting from DAY_OF_YEAR lets Calendar roll back across month and
                        // year ends; day 3 of a month minus 7 lands in the previous month.
                        cal.add(Calendar.DAY_OF_YEAR, -7);

                        int fromDay = cal.get(Calendar.DAY_OF_MONTH);
                        int fromMonth = cal.get(Calendar.MONTH);
                        int fromYear = cal.get(Calendar.YEAR);

                        Calendar today = Calendar.getInstance();

                        int toDay = today.get(Calendar.DAY_OF_MONTH);
                        int toMonth = today.get(Calendar.MONTH);
                        int toYear = today.get(Calendar.YEAR);

                        // Calendar.MONTH counts from 0, hence the +1. The result is month/day/year
                        // with no padding.
                        String from_date = (fromMonth + 1) + "/" + fromDay + "/" + fromYear;
                        String to_date = (toMonth + 1) + "/" + toDay + "/" + toYear;
                        try {
                            // Parsing and formatting again with MM/dd/yyyy pads a single-digit
                            // month or day with a zero, so 3 becomes 03. If parsing fails the
                            // dates stay empty strings and are still sent.
                            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            date = inputFormat.parse(from_date);
                            date1 = inputFormat.parse(to_date);
                            fromDate = outputFormat.format(date);
                            toDate = outputFormat.format(date1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The preset range is sent as a "custom" request covering "all" for rid,
                        // starting seven days back and ending today.
                        params.put("type", "custom");
                        params.put("fromdate", fromDate);
                        params.put("todate", toDate);
                        params.put("rid", "all");
                        return params;
                    case 1:

                        Calendar cal2 = Calendar.getInstance();
                        // Same steps as the 7-day case with the start moved 30 days back.
                        cal2.add(Calendar.DAY_OF_YEAR, -30);

                        int fromDay2 = cal2.get(Calendar.DAY_OF_MONTH);
                        int fromMonth2 = cal2.get(Calendar.MONTH);
                        int fromYear2 = cal2.get(Calendar.YEAR);

                        Calendar today2 = Calendar.getInstance();

                        int toDay2 = today2.get(Calendar.DAY_OF_MONTH);
                        int toMonth2 = today2.get(Calendar.MONTH);
                        int toYear2 = today2.get(Calendar.YEAR);

                        String from_date2 = (fromMonth2 + 1) + "/" + fromDay2 + "/" + fromYear2;
                        String to_date2 = (toMonth2 + 1) + "/" + toDay2 + "/" + toYear2;
                        try {
                            SimpleDateFormat inputFormat2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            SimpleDateFormat outputFormat2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            date = inputFormat2.parse(from_date2);
                            date1 = inputFormat2.parse(to_date2);
                            fromDate = outputFormat2.format(date);
                            toDate = outputFormat2.format(date1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Sent as a "custom" request with "all" for rid, starting thirty days back
                        // and ending today.
                        params.put("type", "custom");
                        params.put("fromdate", fromDate);
                        params.put("todate", toDate);
                        params.put("rid", "all");

                        return params;
                    case 2:
                        // A true custom report takes rid and both dates from the arguments
                        // "userlc", "fdatelc" and "tdatelc". Arguments exist here because only
                        // proceed sets page, and proceed runs only when arguments are present.
                        params.put("type", page2);
                        params.put("rid", Reporttodayattendancelatecomers.this.getArguments().getString("userlc"));
                        params.put("fromdate", Reporttodayattendancelatecomers.this.getArguments().getString("fdatelc"));
                        params.put("todate", Reporttodayattendancelatecomers.this.getArguments().getString("tdatelc"));
                        return params;
                    default:
                        // Any other page value is sent as the type with no rid or date range.
                        params.put("type", page2);
                        return params;
                }

            }
        };
        // The request goes on the app's shared Volley queue; the listeners above run later, once
        // per request.
        Singleton.getInstance(Reporttodayattendancelatecomers.this.activity).addToRequestQueue(dailyrePortsNormalRequest);

    }

    /**
     * Starts the first fresh load from the fragment's arguments. With no arguments, page stays
     * empty and no request is ever sent.
     */
    public void proceed() {
        if (getArguments() != null) {
            // Saved so the scroll listener requests later pages of the same report type.
            this.page = getArguments().getString("pagelc");
            getdata(getArguments().getString("pagelc"), 0, 0);
        }
    }
}
