/*
 * Shows a paged attendance report for the previous day in a RecyclerView, choosing the latecomers,
 * early-leavers or overtime endpoint from the "pagey" argument. onCreateView works out yesterday's
 * date and requests the first page through getdata with offset 0. A scroll listener then asks for
 * further 20-row pages as the last record comes into view. getdata posts the date, offset and
 * session values with Volley, splits each returned row into up to five in/out records, and appends
 * them to the admin or normal list depending on the session's user type. The fields offset,
 * loading and success are shared by the listener and the callbacks: loading blocks overlapping
 * requests, success stops paging once a short, empty or failed page arrives, and offset is stepped
 * back when a page request fails.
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reportlatecomersyesterday extends Fragment {
    View view;
    RecyclerView recyclerView;
    AVLoadingIndicatorView avLoadingIndicatorView;
    LinearLayout linloadmore;
    TextView nodata;
    FragmentActivity fragmentActivity;
    Activity activity;
    /**
     * Each is created on the first non-empty page according to the session's user type; later
     * pages only notify it.
     */
    Reporttodayattendanceadminrecyclerlayout adm;
    Reporttodayattendancenormalrecyclerlayout ad;
    /**
     * suctoday is scratch state for the slot loop in getdata: it is 1 after a slot with neither an
     * in nor an out time, which makes the later slots of that row be skipped. success is 0 while
     * more pages may exist and becomes 1 once paging should stop.
     */
    int suctoday=0;int success=0;int scroll=0;
    /**
     * Row offset of the last requested page, stepped by 20 per load-more: 0, then 20, then 40. The
     * error listener takes 20 off again when that page fails.
     */
    int offset=0;
    /**
     * True from the start of getdata until either Volley listener runs; the scroll listener checks
     * it so that a new page is not requested while one is in flight.
     */
    boolean loading=false;
    /**
     * Yesterday's date as MM/dd/yyyy, computed once in onCreateView and sent with every page
     * request.
     */
    String ftdate="";
    /**
     * Coordinates gathered alongside the records: each added slot pushes its in point, then its
     * out point, so lat and lon stay the same length with two entries per record.
     */
    ArrayList<String> lat,lon;
    /**
     * Records for admin users, which also carry the employee name; arnormal holds records for any
     * other user type. getdata fills whichever one matches the session.
     */
    ArrayList <Attendancemodeladmin> aradmin;
    ArrayList <Attendancemodelnormal> arnormal;
    /**
     * Both fields hold the same host; the casts throw ClassCastException unless the host is a
     * FragmentActivity. activity is used later for the session, resources, adapters and the
     * request queue.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity=(FragmentActivity)context;
        activity= (Activity) context;
    }

    /**
     * The first request goes out before the scroll listener is added, but its response arrives
     * later through Volley, so the lists and views must already be set up above it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.reportlatecomersyesterday,container,false);
        lat=new ArrayList<>();
        lon=new ArrayList<>();
        aradmin=new ArrayList<>();
        arnormal=new ArrayList<>();
        nodata=view.findViewById(R.id.nodatarlcy);
        avLoadingIndicatorView=view.findViewById(R.id.avirlcy);
        recyclerView=view.findViewById(R.id.recyclerviewrlcy);
        linloadmore=view.findViewById(R.id.linloadmore);
        //get date
        Calendar cal = Calendar.getInstance();
        // Calendar rolls month and year as needed, so the first day of a month yields the last day
        // of the month before.
        cal.add(Calendar.DAY_OF_YEAR,-1);
        SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // MONTH is zero-based, hence the +1. The + operators evaluate left to right, so month and
        // 1 are added as numbers before any string is joined. The result is unpadded, for example
        // 3/5/<year>.
        String todaysdatecurr=cal.get(Calendar.MONTH)+1+"/"+cal.get(Calendar.DATE)+"/"+cal.get(Calendar.YEAR);
        // Parsing and formatting again pads the fields, turning 3/5/<year> into 03/05/<year>. On
        // ParseException the trace is printed and ftdate keeps its initial value.
        try {ftdate=sdf.format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(todaysdatecurr));} catch (ParseException e) {e.printStackTrace();}
        // Without arguments or a "pagey" string no request is made and the list stays empty.
        // latecomers and earlyleavers are tested as an else-if pair, and overtime by a separate
        // if.
        if(getArguments()!=null && getArguments().getString("pagey")!=null){
            if(getArguments().getString("pagey").equals("latecomers")) {
                getdata(ftdate, Api.attendancereportlatecomers,0,0);
            }else if(getArguments().getString("pagey").equals("earlyleavers")) {
                getdata(ftdate, Api.attendancereportearlyleavers,0,0);
            }
            if(getArguments().getString("pagey").equals("overtime")) {
                getdata(ftdate, Api.attendancereportovertime,0,0);
            }
        }
        // Paging is driven by scroll-state changes, not by onScrolled, so a page is requested when
        // a drag starts or the list comes to rest with its last record in view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
            @Override
            public void onScrollStateChanged( RecyclerView view, int newState) {
                // load more
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                // The layout manager is set only when the first non-empty page arrives, so until
                // then this returns early.
                if(layoutManager==null){
                    return;
                }
                int totalItemCount = view.getAdapter().getItemCount();
                // Counts displayed records, not server rows; each row can add zero to five
                // records, so the threshold is on records.
                if(totalItemCount<20){
                    return;
                }
                // Only DRAGGING and IDLE are handled; SETTLING is ignored.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    // 0 means no short, empty or failed page has been seen yet.
                    if(success==0) {
                        View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                        // True when the last attached child is the adapter's final position,
                        // meaning the bottom of the list is on screen. A null child, when nothing
                        // is attached, counts as not visible.
                        boolean isLastItemFinallyVisible = lastChild != null && layoutManager.getPosition(lastChild) == layoutManager.getItemCount() - 1;
                        if (isLastItemFinallyVisible && !loading) {
                            // Advanced before the request is sent, and getdata receives the new
                            // value as its own offset parameter. The second page uses 20 and the
                            // third uses 40.
                            offset+=20;
                            //code to fetch more data for endless scrolling
                            if(getArguments()!=null && getArguments().getString("pagey")!=null) {
                                // Same endpoint choice as the first load, but with loadmor 1 so
                                // that existing rows are kept and the footer is shown.
                                if (getArguments().getString("pagey").equals("latecomers")){
                                    getdata(ftdate, Api.attendancereportlatecomers, offset,1);
                                }else if (getArguments().getString("pagey").equals("earlyleavers")){
                                    getdata(ftdate, Api.attendancereportearlyleavers, offset,1);
                                }
                                if(getArguments().getString("pagey").equals("overtime")) {
                                    getdata(ftdate, Api.attendancereportovertime,offset,1);
                                }
                            }
                        }
                    }
                }
            }
        });
        return view;
    }
    /**
     * Requests one page and merges it into the list. loadmor 0 starts over, clearing the lists and
     * showing the full-screen spinner; any other value appends and shows the linloadmore footer.
     * The offset parameter shadows the field and is the value getParams sends.
     */
    public void getdata(final String date, final String url, final int offset, final int loadmor) {
        loading=true;
        if(loadmor==0) {
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // The four lists are cleared together so lat and lon stay paired with the records. Any
            // existing adapter is then told the data changed.
            arnormal.clear();aradmin.clear();lat.clear();lon.clear();
            if(recyclerView.getAdapter()!=null){recyclerView.getAdapter().notifyDataSetChanged();}
        }else{
            // Rows already loaded stay visible; only the footer shows that a page is loading.
            linloadmore.setVisibility(View.VISIBLE);
        }
        // POST with form parameters from getParams. Volley's default delivery runs both listeners
        // on the main thread, so they can update views directly.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Cleared before parsing, so a JSONException below still lets the next scroll
                // request a page.
                loading=false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This local String shadows the int field, which is why the field is written
                    // through Reportlatecomersyesterday.this.
                    String success = jsonObject.getString("success");
                    if (success.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // A page of fewer than 20 rows is the last one; 13 rows, for example, sets
                        // success to 1 and the scroll listener stops asking.
                        if (jsonArray.length() < 20) {
                            Reportlatecomersyesterday.this.success = 1;
                        }
                        if (jsonArray.length() != 0) {
                            // The session's usertype picks the record class and adapter; "admin"
                            // gets records that also carry the employee name.
                            String usert=new Sessionmanager(activity).getUserDetails().get("usertype");
                            if(usert.equals("admin")){
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    // Each row holds up to five punch pairs, keyed 1pin/1pout
                                    // through 5pin/5pout. Slot 1 is examined for every row: it
                                    // sets suctoday to 1 when both times are blank and to 0 after
                                    // adding a record.
                                    if (jsonArray.getJSONObject(x).get("1pin").toString().trim().isEmpty() && jsonArray.getJSONObject(x).get("1pout").toString().trim().isEmpty()) {
                                        suctoday = 1;
                                    } else {
                                        {
                                            // One record per slot: IN time, coordinates and image,
                                            // the name, then the same for OUT. The last argument
                                            // is the row's date only when the serialized array
                                            // contains a "date" key with a string value somewhere;
                                            // otherwise it is empty.
                                            aradmin.add(new Attendancemodeladmin("IN",
                                                    jsonArray.getJSONObject(x).getString("1pin"), jsonArray.getJSONObject(x).get("1pinlat").toString().trim(), jsonArray.getJSONObject(x).get("1pinlong").toString().trim(), jsonArray.getJSONObject(x).getString("1pinimg"),jsonArray.getJSONObject(x).getString("name"), "OUT", jsonArray.getJSONObject(x).getString("1pout"), jsonArray.getJSONObject(x).get("1poutlat").toString().trim(), jsonArray.getJSONObject(x).get("1poutlong").toString().trim(), jsonArray.getJSONObject(x).getString("1poutimg")
                                                    , (jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(x).getString("date"):"")));
                                            lat.add(jsonArray.getJSONObject(x).get("1pinlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("1pinlong").toString().trim());
                                            lat.add(jsonArray.getJSONObject(x).get("1poutlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("1poutlong").toString().trim());
                                        }
                                        suctoday = 0;
                                    }
                                    // Because && binds tighter than ||, a slot is skipped when
                                    // both its times are blank or when suctoday != 0, so a row
                                    // stops at its first blank pair. Example: slots 1 and 2
                                    // filled, 3 blank and 4 filled give two records, and slot 4 is
                                    // dropped.
                                    if (jsonArray.getJSONObject(x).get("2pin").toString().trim().isEmpty() && jsonArray.getJSONObject(x).get("2pout").toString().trim().isEmpty() || suctoday != 0) {suctoday = 1;
                                    } else {{aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(x).getString("2pin"), jsonArray.getJSONObject(x).get("2pinlat").toString().trim(), jsonArray.getJSONObject(x).get("2pinlong").toString().trim(), jsonArray.getJSONObject(x).getString("2pinimg"),jsonArray.getJSONObject(x).getString("name") ,"OUT", jsonArray.getJSONObject(x).getString("2pout"), jsonArray.getJSONObject(x).get("2poutlat").toString().trim(), jsonArray.getJSONObject(x).get("2poutlong").toString().trim(), jsonArray.getJSONObject(x).getString("2poutimg")
                                            , (jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(x).getString("date"):"")));
                                        lat.add(jsonArray.getJSONObject(x).get("2pinlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("2pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(x).get("2poutlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("2poutlong").toString().trim());
                                    }suctoday = 0;}
                                    if (jsonArray.getJSONObject(x).get("3pin").toString().trim().isEmpty() && jsonArray.getJSONObject(x).get("3pout").toString().trim().isEmpty() || suctoday != 0) {suctoday = 1;
                                    } else {{aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(x).getString("3pin"), jsonArray.getJSONObject(x).get("3pinlat").toString().trim(), jsonArray.getJSONObject(x).get("3pinlong").toString().trim(), jsonArray.getJSONObject(x).getString("3pinimg"),jsonArray.getJSONObject(x).getString("name") ,"OUT", jsonArray.getJSONObject(x).getString("3pout"), jsonArray.getJSONObject(x).get("3poutlat").toString().trim(), jsonArray.getJSONObject(x).get("3poutlong").toString().trim(), jsonArray.getJSONObject(x).getString("3poutimg")
                                            , (jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(x).getString("date"):"")));
                                        lat.add(jsonArray.getJSONObject(x).get("3pinlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("3pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(x).get("3poutlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("3poutlong").toString().trim());
                                    }suctoday = 0;}
                                    if (jsonArray.getJSONObject(x).get("4pin").toString().trim().isEmpty() && jsonArray.getJSONObject(x).get("4pout").toString().trim().isEmpty() || suctoday != 0) {suctoday = 1;
                                    } else {{aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(x).getString("4pin"), jsonArray.getJSONObject(x).get("4pinlat").toString().trim(), jsonArray.getJSONObject(x).get("4pinlong").toString().trim(), jsonArray.getJSONObject(x).getString("4pinimg"),jsonArray.getJSONObject(x).getString("name") ,"OUT", jsonArray.getJSONObject(x).getString("4pout"), jsonArray.getJSONObject(x).get("4poutlat").toString().trim(), jsonArray.getJSONObject(x).get("4poutlong").toString().trim(), jsonArray.getJSONObject(x).getString("4poutimg")
                                            , (jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(x).getString("date"):"")));
                                        lat.add(jsonArray.getJSONObject(x).get("4pinlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("4pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(x).get("4poutlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("4poutlong").toString().trim());
                                    }suctoday = 0;}
                                    if (jsonArray.getJSONObject(x).get("5pin").toString().trim().isEmpty() && jsonArray.getJSONObject(x).get("5pout").toString().trim().isEmpty() || suctoday != 0) {suctoday = 1;
                                    } else {{aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(x).getString("5pin"), jsonArray.getJSONObject(x).get("5pinlat").toString().trim(), jsonArray.getJSONObject(x).get("5pinlong").toString().trim(), jsonArray.getJSONObject(x).getString("5pinimg"),jsonArray.getJSONObject(x).getString("name") ,"OUT", jsonArray.getJSONObject(x).getString("5pout"), jsonArray.getJSONObject(x).get("5poutlat").toString().trim(), jsonArray.getJSONObject(x).get("5poutlong").toString().trim(), jsonArray.getJSONObject(x).getString("5poutimg")
                                            , (jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(x).getString("date"):"")));
                                        lat.add(jsonArray.getJSONObject(x).get("5pinlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("5pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(x).get("5poutlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("5poutlong").toString().trim());
                                    }suctoday = 0;}
                                }
                                // The adapter and layout manager are set only on the first
                                // non-empty page. Setting the layout manager also lets the scroll
                                // listener get past its null check. Later pages just notify adm.
                                if (recyclerView.getAdapter() == null) {
                                    adm = new Reporttodayattendanceadminrecyclerlayout(aradmin, activity);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setAdapter(adm);
                                } else {
                                    adm.notifyDataSetChanged();
                                }
                            }else{
                                // Same slot walk as the admin branch, filling arnormal with
                                // records that carry no name.
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    if (jsonArray.getJSONObject(x).get("1pin").toString().trim().isEmpty() && jsonArray.getJSONObject(x).get("1pout").toString().trim().isEmpty()) {
                                        suctoday = 1;
                                    } else {
                                        {
                                            arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(x).getString("1pin"), jsonArray.getJSONObject(x).get("1pinlat").toString().trim(), jsonArray.getJSONObject(x).get("1pinlong").toString().trim(), jsonArray.getJSONObject(x).getString("1pinimg"), "OUT", jsonArray.getJSONObject(x).getString("1pout"), jsonArray.getJSONObject(x).get("1poutlat").toString().trim(), jsonArray.getJSONObject(x).get("1poutlong").toString().trim(), jsonArray.getJSONObject(x).getString("1poutimg")
                                                    , (jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(x).getString("date"):"")));
                                            lat.add(jsonArray.getJSONObject(x).get("1pinlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("1pinlong").toString().trim());
                                            lat.add(jsonArray.getJSONObject(x).get("1poutlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("1poutlong").toString().trim());
                                        }
                                        suctoday = 0;
                                    }
                                    if (jsonArray.getJSONObject(x).get("2pin").toString().trim().isEmpty() && jsonArray.getJSONObject(x).get("2pout").toString().trim().isEmpty() || suctoday != 0) {suctoday = 1;
                                    } else {{
                                        arnormal.add(new Attendancemodelnormal("IN",  jsonArray.getJSONObject(x).getString("2pin"), jsonArray.getJSONObject(x).get("2pinlat").toString().trim(), jsonArray.getJSONObject(x).get("2pinlong").toString().trim(), jsonArray.getJSONObject(x).getString("2pinimg"), "OUT", jsonArray.getJSONObject(x).getString("2pout"), jsonArray.getJSONObject(x).get("2poutlat").toString().trim(), jsonArray.getJSONObject(x).get("2poutlong").toString().trim(), jsonArray.getJSONObject(x).getString("2poutimg")
                                                , (jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(x).getString("date"):"")));
                                        lat.add(jsonArray.getJSONObject(x).get("2pinlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("2pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(x).get("2poutlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("2poutlong").toString().trim());
                                    }suctoday = 0;}
                                    if (jsonArray.getJSONObject(x).get("3pin").toString().trim().isEmpty() && jsonArray.getJSONObject(x).get("3pout").toString().trim().isEmpty() || suctoday != 0) {suctoday = 1;
                                    } else {{arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(x).getString("3pin"), jsonArray.getJSONObject(x).get("3pinlat").toString().trim(), jsonArray.getJSONObject(x).get("3pinlong").toString().trim(), jsonArray.getJSONObject(x).getString("3pinimg"),"OUT", jsonArray.getJSONObject(x).getString("3pout"), jsonArray.getJSONObject(x).get("3poutlat").toString().trim(), jsonArray.getJSONObject(x).get("3poutlong").toString().trim(), jsonArray.getJSONObject(x).getString("3poutimg")
                                        , (jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(x).getString("date"):"")));
                                        lat.add(jsonArray.getJSONObject(x).get("3pinlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("3pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(x).get("3poutlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("3poutlong").toString().trim());
                                    }suctoday = 0;}
                                    if (jsonArray.getJSONObject(x).get("4pin").toString().trim().isEmpty() && jsonArray.getJSONObject(x).get("4pout").toString().trim().isEmpty() || suctoday != 0) {suctoday = 1;
                                    } else {{arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(x).getString("4pin"), jsonArray.getJSONObject(x).get("4pinlat").toString().trim(), jsonArray.getJSONObject(x).get("4pinlong").toString().trim(), jsonArray.getJSONObject(x).getString("4pinimg"),"OUT", jsonArray.getJSONObject(x).getString("4pout"), jsonArray.getJSONObject(x).get("4poutlat").toString().trim(), jsonArray.getJSONObject(x).get("4poutlong").toString().trim(), jsonArray.getJSONObject(x).getString("4poutimg")
                                        , (jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(x).getString("date"):"")));
                                        lat.add(jsonArray.getJSONObject(x).get("4pinlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("4pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(x).get("4poutlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("4poutlong").toString().trim());
                                    }suctoday = 0;}
                                    if (jsonArray.getJSONObject(x).get("5pin").toString().trim().isEmpty() && jsonArray.getJSONObject(x).get("5pout").toString().trim().isEmpty() || suctoday != 0) {suctoday = 1;
                                    } else {{arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(x).getString("5pin"), jsonArray.getJSONObject(x).get("5pinlat").toString().trim(), jsonArray.getJSONObject(x).get("5pinlong").toString().trim(), jsonArray.getJSONObject(x).getString("5pinimg"),"OUT", jsonArray.getJSONObject(x).getString("5pout"), jsonArray.getJSONObject(x).get("5poutlat").toString().trim(), jsonArray.getJSONObject(x).get("5poutlong").toString().trim(), jsonArray.getJSONObject(x).getString("5poutimg")
                                        , (jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(x).getString("date"):"")));
                                        lat.add(jsonArray.getJSONObject(x).get("5pinlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("5pinlong").toString().trim());
                                        lat.add(jsonArray.getJSONObject(x).get("5poutlat").toString().trim());lon.add(jsonArray.getJSONObject(x).get("5poutlong").toString().trim());
                                    }suctoday = 0;}
                                }
                                // Mirrors the admin case, using ad.
                                if (recyclerView.getAdapter() == null) {
                                    ad = new Reporttodayattendancenormalrecyclerlayout(arnormal, activity);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setAdapter(ad);
                                } else {
                                    ad.notifyDataSetChanged();
                                }
                            }
                            // Runs after a first load and after an appended page alike; the footer
                            // is hidden only if it was showing.
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            if (linloadmore.getVisibility() == View.VISIBLE) {
                                linloadmore.setVisibility(View.GONE);
                            }

                        } else {
                           // An empty page with success "1" also ends paging. Rows from earlier
                           // pages stay; the no-data view shows only when there are none.
                           Reportlatecomersyesterday.this.success = 1;//no more data
                           avLoadingIndicatorView.setVisibility(View.GONE);
                           if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0) {
                               nodata.setVisibility(View.VISIBLE);
                               recyclerView.setVisibility(View.GONE);
                           }
                            if (linloadmore.getVisibility() == View.VISIBLE) {
                                linloadmore.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A response whose success is not "1" also ends paging. Rows already
                        // loaded stay visible; otherwise the no-data view replaces the list.
                        Reportlatecomersyesterday.this.success=1;//no more data
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                            if (linloadmore.getVisibility() == View.VISIBLE) {
                                linloadmore.setVisibility(View.GONE);
                            }
                            nodata.setVisibility(View.GONE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.VISIBLE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response only prints the trace and leaves the views as they
                    // were; loading was already cleared above.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared so that a later scroll can request the page again.
                loading=false;
                if (loadmor != 0) {
                    // Steps the field back so that the next attempt asks for the same rows. For
                    // example, a failed request at 40 puts the field back to 20, and the next
                    // scroll moves it to 40 again. The qualified name reaches the field, not the
                    // final parameter.
                    Reportlatecomersyesterday.this.offset -= 20;
                }
                avLoadingIndicatorView.setVisibility(View.GONE);
                linloadmore.setVisibility(View.GONE);
                // Rows from earlier pages stay on screen; the no-data view appears only when
                // nothing has been loaded.
                if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0) {
                    nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }) {
            // Volley calls this when building the POST body. Each session value is read through a
            // new Sessionmanager.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                // code carries the session's name value.
                map.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                map.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                // The parameter captured when getdata was called, not the field; for a load-more
                // it is the field's value at that moment.
                map.put("offset",String.valueOf(offset));
                map.put("date", date);
                // p is the packagename string resource.
                map.put("p", activity.getString(R.string.packagename));
                return map;
            }
        };
        // Queued on the shared Volley queue obtained from Singleton. The call returns at once, and
        // the result arrives later in the listeners above.
        Singleton.getInstance(activity).addToRequestQueue(request);
    }
}
