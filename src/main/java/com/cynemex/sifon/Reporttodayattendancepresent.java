/*
 * Shows a paged list of present attendance records fetched by POST from the report endpoint, using
 * an admin row model or a normal row model depending on the session's user type. onCreateView
 * reads the page key from the arguments and calls getdata with offset 0 and child 0, which empties
 * the lists and shows the spinner; a scroll listener later calls getdata with child 1 and an
 * offset 20 higher once the last row is on screen. The listener and the Volley callbacks share the
 * fields loading, success and offset: loading blocks overlapping requests, success stops paging
 * after a short page, and offset is rolled back when a load-more request fails. Each returned row
 * can yield up to five list items, one per numbered in/out slot, and getParams adds a date range
 * chosen by the page key.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
 * Reads its arguments under "pagep" and, for the custom page, also "userp", "fdatep" and "tdatep";
 * without arguments no request is made at all.
 */
public class Reporttodayattendancepresent extends Fragment {
    View view;
    RecyclerView recyclerView;
    /**
     * The response handler creates one of these adapters when the list has none, choosing by user
     * type; both are built on the same list objects the handler appends to, so
     * notifyDataSetChanged is enough to show new rows.
     */
    Reporttodayattendancenormalrecyclerlayout ad;
    Reporttodayattendanceadminrecyclerlayout adm;
    TextView nodata;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Backing lists passed to the adapters by reference; only a child-0 call to getdata clears
     * them, otherwise they only grow.
     */
    ArrayList<Attendancemodelnormal> arnormal;
    ArrayList<Attendancemodeladmin> aradmin;
    /**
     * Two entries per list item, in then out, so the coordinates of item k sit at indexes 2k and
     * 2k+1 in both lists.
     */
    ArrayList<String> lat,lon;
    /**
     * Footer bar shown while a load-more request (child other than 0) is running and hidden when
     * its reply or error arrives.
     */
    LinearLayout linloadmore;
    FragmentActivity fragmentActivity;
    Activity activity;
    /**
     * Set to 1 when a slot of the current row has neither an in nor an out time, which makes every
     * later slot of that row be skipped; slot 1 always writes it, so nothing carries over between
     * rows.
     */
    int suctoday=0;
    /**
     * Page key from the "pagep" argument; the scroll listener passes it back to getdata for every
     * further page.
     */
    String page="";
    /**
     * success becomes 1 after a page with fewer than 20 rows or no rows, and nothing in this class
     * sets it back to 0, so paging stops for good; offset is the row offset of the last requested
     * page, moving in steps of 20.
     */
    int success=0,scroll=0,offset=0;
    /**
     * True from the start of getdata until its reply or error comes back; the scroll listener
     * starts no new page while it is set.
     */
    boolean loading=false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts need the host to be a FragmentActivity, as any other context throws
        // ClassCastException here; the Activity is later used for the session, the request queue,
        // the layout manager and the package-name string.
        fragmentActivity=(FragmentActivity)context;
        activity=(Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.reporttodayattendancepresent,container,false);
        // The lists are made fresh on every view creation, while offset, success and page are
        // fields that keep whatever values they already hold.
        aradmin=new ArrayList<>();
        arnormal=new ArrayList<>();
        lat=new ArrayList<>();
        lon=new ArrayList<>();
        avLoadingIndicatorView=(AVLoadingIndicatorView)view.findViewById(R.id.avirtap);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview);
        nodata=(TextView)view.findViewById(R.id.nodatartap);
        linloadmore=(LinearLayout)view.findViewById(R.id.linloadmore);

        // Paging is driven from scroll-state changes rather than onScrolled, so a new page is
        // asked for only when the user starts dragging or the list comes to rest.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
                // The layout manager is only set together with the adapter in the response
                // handler, so once it is non-null the adapter call below has an adapter to read.
                if (layoutManager != null){
                    // This counts list items, not server rows; with fewer than 20 items no paging
                    // is tried at all.
                    if (recyclerView.getAdapter().getItemCount() >= 20){
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Skips further requests after a short or empty page, and while a page
                            // is still loading.
                            if (success==0 && !loading) {
                                // load the next page once the last item is on screen
                                View view = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                                // The last child in layout order is the bottom-most row on screen;
                                // comparing its adapter position with the last index tells whether
                                // the end of the list is visible. Example: 23 items with the last
                                // visible view at position 22 makes loadMore true.
                                if (view != null) {
                                    boolean loadMore = layoutManager.getPosition(view) == layoutManager.getItemCount() - 1;
                                    if (loadMore) {
                                        // The offset moves forward before the request, so the
                                        // request sends the new value. No second trigger is taken
                                        // before the reply arrives.
                                        offset = offset + 20;
                                        // Child 1 keeps the current rows and shows the footer bar
                                        // instead of the spinner.
                                        getdata(page,offset,1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // With no arguments nothing is fetched and the views keep the visibility they were
        // inflated with.
        if (getArguments()!=null){
        page=getArguments().getString("pagep");
        getdata(getArguments().getString("pagep"),offset,0);
        }
        return view;
    }

    /**
     * Starts one POST for the given page key and offset; child 0 means a fresh load that empties
     * the lists and shows the spinner, any other value appends the next page under the footer bar.
     * The page and offset parameters shadow the fields, so getParams sends exactly the values
     * passed in.
     */
    public void getdata(final String page, final int offset, int child) {
        // Set before any view work so a scroll event in between cannot start a second request.
        loading=true;
        if (child==0) {
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            arnormal.clear();
            aradmin.clear();
            lat.clear();
            lon.clear();
            // Notifying right after the clear keeps an attached adapter in step with its now empty
            // list before the reply arrives.
            if (recyclerView.getAdapter()!=null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }else{
            linloadmore.setVisibility(View.VISIBLE);
        }
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.todayattendancereport, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared first so paging can go on even if the body then fails to parse.
                loading=false;
                Log.e("res",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A success value other than "1" leaves every view as it is, with only loading
                    // cleared.
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data_present");
                        // Example: a page of 20 rows leaves success at 0, so scrolling may ask for
                        // the next offset; a page of 13 rows sets it to 1 and no further page is
                        // requested.
                        if (jsonArray.length()<20){
                            success=1;
                        }
                        if (jsonArray.length()!=0) {
                            // The user type is read from the session on every reply; "admin" rows
                            // carry the employee name and go to the admin adapter, every other
                            // type goes to the normal one.
                            String utype = new Sessionmanager(activity).getUserDetails().get("usertype");
                            if (utype.equals("admin")) {
                                // Each row holds five numbered slot pairs; a slot yields an item
                                // when its in or out time is non-blank after trim, and the scan of
                                // a row stops at the first slot with both blank. Example: slots 1
                                // and 2 filled, 3 empty and 4 filled gives two items, because slot
                                // 4 is checked only while suctoday is still 0.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if ((!jsonArray.getJSONObject(i).get("1pin").toString().trim().isEmpty()) || (!jsonArray.getJSONObject(i).get("1pout").toString().trim().isEmpty())) {
                                        // The date check searches the text of the whole page
                                        // array, so when any row has a string "date" value every
                                        // row's date is read; otherwise the date passed is an
                                        // empty string.
                                        aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("1pin"), jsonArray.getJSONObject(i).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("1pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("1pout"), jsonArray.getJSONObject(i).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("1poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        // Coordinates are added in the same order as the item's in
                                        // and out fields, which keeps the 2k and 2k+1 pairing with
                                        // the item list.
                                        lat.add(jsonArray.getJSONObject(i).get("1pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("1poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1poutlong").toString().trim());
                                        suctoday = 0;
                                    } else {
                                        suctoday = 1;
                                    }
                                    if (((!jsonArray.getJSONObject(i).get("2pin").toString().trim().isEmpty()) || (!jsonArray.getJSONObject(i).get("2pout").toString().trim().isEmpty())) && (suctoday == 0)) {
                                        Log.e("called", "called");
                                        aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("2pin"), jsonArray.getJSONObject(i).get("2pinlat").toString().trim(), jsonArray.getJSONObject(i).get("2pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("2pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("2pout"), jsonArray.getJSONObject(i).get("2poutlat").toString().trim(), jsonArray.getJSONObject(i).get("2poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("2poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("2pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("2pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("2poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("2poutlong").toString().trim());
                                        suctoday = 0;
                                    } else {
                                        suctoday = 1;
                                    }
                                    if (((!jsonArray.getJSONObject(i).get("3pin").toString().trim().isEmpty()) || (!jsonArray.getJSONObject(i).get("3pout").toString().trim().isEmpty())) && (suctoday == 0)) {
                                        aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("3pin"), jsonArray.getJSONObject(i).get("3pinlat").toString().trim(), jsonArray.getJSONObject(i).get("3pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("3pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("3pout"), jsonArray.getJSONObject(i).get("3poutlat").toString().trim(), jsonArray.getJSONObject(i).get("3poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("3poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("3pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("3pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("3poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("3poutlong").toString().trim());
                                        suctoday = 0;
                                    } else {
                                        suctoday = 1;
                                    }
                                    if (((!jsonArray.getJSONObject(i).get("4pin").toString().trim().isEmpty()) || (!jsonArray.getJSONObject(i).get("4pout").toString().trim().isEmpty())) && (suctoday == 0)) {
                                        aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("4pin"), jsonArray.getJSONObject(i).get("4pinlat").toString().trim(), jsonArray.getJSONObject(i).get("4pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("4pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("4pout"), jsonArray.getJSONObject(i).get("4poutlat").toString().trim(), jsonArray.getJSONObject(i).get("4poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("4poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("4pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("4pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("4poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("4poutlong").toString().trim());
                                        suctoday = 0;
                                    } else {
                                        suctoday = 1;
                                    }
                                    if (((!jsonArray.getJSONObject(i).get("5pin").toString().trim().isEmpty()) || (!jsonArray.getJSONObject(i).get("5pout").toString().trim().isEmpty())) && (suctoday == 0)) {
                                        aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("5pin"), jsonArray.getJSONObject(i).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("5pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("5pout"), jsonArray.getJSONObject(i).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("5poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("5pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("5pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("5poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("5poutlong").toString().trim());
                                        suctoday = 0;
                                    } else {
                                        suctoday = 1;
                                    }
                                }
                                // The first non-empty page creates the adapter and layout manager;
                                // later pages only notify, because the adapter already holds
                                // aradmin by reference.
                                if (recyclerView.getAdapter() == null) {
                                    adm = new Reporttodayattendanceadminrecyclerlayout(aradmin, activity);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setAdapter(adm);
                                } else {
                                    adm.notifyDataSetChanged();
                                }

                            } else {
                                // Same five-slot scan as the admin branch, but the normal model
                                // takes no name field.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if ((!jsonArray.getJSONObject(i).get("1pin").toString().trim().isEmpty()) || (!jsonArray.getJSONObject(i).get("1pout").toString().trim().isEmpty())) {
                                        arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("1pin"), jsonArray.getJSONObject(i).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("1pinimg"), "OUT", jsonArray.getJSONObject(i).getString("1pout"), jsonArray.getJSONObject(i).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("1poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("1pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("1poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("1poutlong").toString().trim());
                                        suctoday = 0;
                                    } else {
                                        suctoday = 1;
                                    }
                                    if (((!jsonArray.getJSONObject(i).get("2pin").toString().trim().isEmpty()) || (!jsonArray.getJSONObject(i).get("2pout").toString().trim().isEmpty())) && (suctoday == 0)) {
                                        arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("2pin"), jsonArray.getJSONObject(i).get("2pinlat").toString().trim(), jsonArray.getJSONObject(i).get("2pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("2pinimg"), "OUT", jsonArray.getJSONObject(i).getString("2pout"), jsonArray.getJSONObject(i).get("2poutlat").toString().trim(), jsonArray.getJSONObject(i).get("2poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("2poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("2pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("2pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("2poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("2poutlong").toString().trim());
                                        suctoday = 0;
                                    } else {
                                        suctoday = 1;
                                    }
                                    if (((!jsonArray.getJSONObject(i).get("3pin").toString().trim().isEmpty()) || (!jsonArray.getJSONObject(i).get("3pout").toString().trim().isEmpty())) && (suctoday == 0)) {
                                        arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("3pin"), jsonArray.getJSONObject(i).get("3pinlat").toString().trim(), jsonArray.getJSONObject(i).get("3pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("3pinimg"), "OUT", jsonArray.getJSONObject(i).getString("3pout"), jsonArray.getJSONObject(i).get("3poutlat").toString().trim(), jsonArray.getJSONObject(i).get("3poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("3poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("3pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("3pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("3poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("3poutlong").toString().trim());
                                        suctoday = 0;
                                    } else {
                                        suctoday = 1;
                                    }
                                    if (((!jsonArray.getJSONObject(i).get("4pin").toString().trim().isEmpty()) || (!jsonArray.getJSONObject(i).get("4pout").toString().trim().isEmpty())) && (suctoday == 0)) {
                                        arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("4pin"), jsonArray.getJSONObject(i).get("4pinlat").toString().trim(), jsonArray.getJSONObject(i).get("4pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("4pinimg"), "OUT", jsonArray.getJSONObject(i).getString("4pout"), jsonArray.getJSONObject(i).get("4poutlat").toString().trim(), jsonArray.getJSONObject(i).get("4poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("4poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("4pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("4pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("4poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("4poutlong").toString().trim());
                                        suctoday = 0;
                                    } else {
                                        suctoday = 1;
                                    }
                                    if (((!jsonArray.getJSONObject(i).get("5pin").toString().trim().isEmpty()) || (!jsonArray.getJSONObject(i).get("5pout").toString().trim().isEmpty())) && (suctoday == 0)) {
                                        arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("5pin"), jsonArray.getJSONObject(i).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("5pinimg"), "OUT", jsonArray.getJSONObject(i).getString("5pout"), jsonArray.getJSONObject(i).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("5poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));
                                        lat.add(jsonArray.getJSONObject(i).get("5pinlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("5pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(i).get("5poutlat").toString().trim());
                                        lon.add(jsonArray.getJSONObject(i).get("5poutlong").toString().trim());
                                        suctoday = 0;
                                    } else {
                                        suctoday = 1;
                                    }
                                }
                                // Same first-page setup as the admin branch, here with arnormal
                                // and the normal adapter.
                                if (recyclerView.getAdapter() == null) {
                                    ad = new Reporttodayattendancenormalrecyclerlayout(arnormal, activity);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setAdapter(ad);
                                } else {
                                    ad.notifyDataSetChanged();
                                }
                            }
                            // Reached only after a non-empty page; it hides whichever indicator
                            // this call showed, spinner or footer.
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (linloadmore.getVisibility()==View.VISIBLE){
                                linloadmore.setVisibility(View.GONE);
                            }
                        }else{
                            // An empty page also ends paging; the no-data view appears only if no
                            // earlier page left items in the adapter, so an empty load-more reply
                            // keeps the existing rows visible.
                            success=1;
                            if (recyclerView.getAdapter()==null || recyclerView.getAdapter().getItemCount()<=0) {
                                nodata.setVisibility(View.VISIBLE);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }else{
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                if (linloadmore.getVisibility()==View.VISIBLE){
                                    linloadmore.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, so the views keep the state set at the start
                    // of getdata.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A network error hides the spinner and the load-more bar, and shows the no-data view
            // when no rows are shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                loading=false;
                avLoadingIndicatorView.setVisibility(View.GONE);
                linloadmore.setVisibility(View.GONE);
                if (child!=0) {
                    // The offset argument is the already advanced value, so this restores the
                    // field to the previous page. Example: the field is 20, scrolling sets 40, the
                    // request fails, the field goes back to 20 and the next scroll asks for 40
                    // again. A failed first load (child 0) leaves the offset as it is.
                    Reporttodayattendancepresent.this.offset=offset-20;
                }
                if (recyclerView.getAdapter()==null || recyclerView.getAdapter().getItemCount()<=0) {
                    nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body; a new session manager is made
                // for each of the three session values read here.
                Map<String,String> map=new HashMap<>();
                map.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                map.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                map.put("userid",new Sessionmanager(activity).getUserDetails().get("userid"));
                // Uses the offset passed to getdata, not the field, so a later change to the field
                // does not alter this request.
                map.put("offset", String.valueOf(offset));
                map.put("p",activity.getString(R.string.packagename));
                // The page key chooses the date filter; a null key would throw
                // NullPointerException at this switch.
                switch (page){
                    case "last7days":
                        {
                            //week
                            String start = "";
                            String end = "";
                            Calendar calendar1 = Calendar.getInstance();
                            // Calendar.add rolls the month and year back as needed, so the start
                            // date seven days back may fall in the previous month or year.
                            calendar1.add(Calendar.DAY_OF_YEAR, -7);
                            int month = calendar1.get(Calendar.MONTH); // Note: zero based!
                            int day = calendar1.get(Calendar.DAY_OF_MONTH);
                            int year = calendar1.get(Calendar.YEAR);
                            Calendar calendar2 = Calendar.getInstance();
                            // pmonth holds the day of month and pday the month index, and day2
                            // puts pday + 1 first, so day2 is month/day/year just like day1.
                            int pmonth = calendar2.get(Calendar.DAY_OF_MONTH);
                            int pday = calendar2.get(Calendar.MONTH);
                            int pyear = calendar2.get(Calendar.YEAR);
                            // Example: a month index of 2 and day 5 give "3/5/" followed by the
                            // year; parsing and formatting with MM/dd/yyyy turns it into "03/05/"
                            // plus the year, the zero-padded form that is sent.
                            String day1 = month + 1 + "/" + day + "/" + year;
                            String day2 = pday + 1 + "/" + pmonth + "/" + pyear;
                            SimpleDateFormat originalFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            SimpleDateFormat targetFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            Date date1 = null;
                            Date date2 = null;
                            // If parsing fails, start and end stay empty strings and are sent as
                            // they are.
                            try {
                                date1 = originalFormat.parse(day1);
                                date2 = targetFormat.parse(day2);
                                start = targetFormat.format(date1);
                                end = targetFormat.format(date2);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Sent as a custom range from seven days back up to today, with rid
                            // "all".
                            map.put("type","custom");
                            map.put("fromdate",start);
                            map.put("todate",end);
                            map.put("rid","all");
                            break;
                        }
                    case "last30days":
                        {
                            String end = "";
                            String start = "";
                            //month
                            Calendar calendar7 = Calendar.getInstance();
                            // Same scheme as the seven-day case with 30 days back; smonth1 holds
                            // the day of month and sday1 the month index, so day6 is also
                            // month/day/year.
                            calendar7.add(Calendar.DAY_OF_YEAR, -30);

                            int smonth = calendar7.get(Calendar.MONTH); // Note: zero based!
                            int sday = calendar7.get(Calendar.DAY_OF_MONTH);
                            int syear = calendar7.get(Calendar.YEAR);
                            Calendar calendar8 = Calendar.getInstance();
                            int smonth1 = calendar8.get(Calendar.DAY_OF_MONTH);
                            int sday1 = calendar8.get(Calendar.MONTH);
                            int syear1 = calendar8.get(Calendar.YEAR);
                            String day5 = smonth + 1 + "/" + sday + "/" + syear;
                            String day6 = sday1 + 1 + "/" + smonth1 + "/" + syear1;
                            SimpleDateFormat originalFormat2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            SimpleDateFormat targetFormat2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            Date date2s = null;
                            Date date3s = null;
                            try {
                                date2s = originalFormat2.parse(day5);
                                date3s = targetFormat2.parse(day6);
                                start = targetFormat2.format(date2s);
                                end = targetFormat2.format(date3s);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            map.put("type","custom");
                            map.put("fromdate",start);
                            map.put("todate",end);
                            map.put("rid","all");
                            break;
                        }
                    case "custom":
                        {
                            // The custom page sends the user id and range exactly as given in the
                            // arguments, with no reformatting.
                            map.put("type",page);
                            map.put("rid",getArguments().getString("userp"));
                            map.put("fromdate",getArguments().getString("fdatep"));
                            map.put("todate",getArguments().getString("tdatep"));
                            break;
                        }
                    // Any other key is sent as the type alone, with no dates and no rid.
                    default:{
                        map.put("type",page);
                    }
                }
                return map;
            }
        };
        // The request is handed to Singleton's addToRequestQueue; its reply comes back later
        // through the listeners above.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
}
