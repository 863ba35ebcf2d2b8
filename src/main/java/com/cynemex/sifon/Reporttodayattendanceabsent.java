/*
 * Shows a paged list of names from the attendance report endpoint that are marked absent, with an
 * optional date under each name. onCreateView reads the "pagea" argument and loads the first page
 * through getdata. The scroll listener asks getdata for the next 20 rows when the last row is
 * visible. The fragment and its adapter share the two parallel lists arrayList and date, so
 * appending to them and notifying the adapter is enough to show new rows. The flags success and
 * loading stop paging at the end of the data and while a request is still running.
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

public class Reporttodayattendanceabsent extends Fragment {

    /**
     * Set in onAttach; getdata, getParams and the Sessionmanager calls all read it, so no request
     * can be made before the fragment is attached.
     */
    Activity activity;
    FragmentActivity fragmentActivity;
    View view;
    AVLoadingIndicatorView avLoadingIndicatorView;
    RecyclerView recyclerView;
    LinearLayout linloadmore;
    TextView nodata;
    Reporttodayattendanceabsentrecyclerlayout reporttodayattendanceabsentrecyclerlayout;

    /**
     * Holds the names; index i here and in date describe the same row, and the adapter keeps these
     * same list objects.
     */
    ArrayList<String> arrayList;
    /**
     * Holds one date per name, or an empty string when the response carries no dates; the adapter
     * hides the date row for blank entries.
     */
    ArrayList<String> date;
    /**
     * Stays 0 while more pages may exist; it becomes 1 when a page returns fewer than 20 rows or
     * the server answers with a success other than "1", and only onCreateView sets it back to 0.
     */
    int success = 0;
    int scroll = 0;
    /**
     * Row offset of the most recently requested page; the scroll listener raises it by 20 and the
     * error listener lowers it again when an append fails.
     */
    int offset = 0;
    /**
     * Report kind taken from the "pagea" argument; kept so the scroll listener can request later
     * pages of the same report.
     */
    String page = "";
    /**
     * True from the start of getdata until either listener runs; it keeps a scroll from starting a
     * second request while one is pending.
     */
    boolean loading = false;

    public Reporttodayattendanceabsent() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields hold the same context object; a host that is not a FragmentActivity makes
        // this cast throw.
        fragmentActivity = (FragmentActivity) context;
        activity = (Activity) (context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.reporttodayattendanceabsent, container, false);

        // New empty lists for each created view; the new RecyclerView has no adapter yet, so the
        // first response builds one around these lists.
        arrayList = new ArrayList<>();
        date = new ArrayList<>();

        avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.avirtaa);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        linloadmore = (LinearLayout) view.findViewById(R.id.linloadmore);
        nodata = (TextView) view.findViewById(R.id.nodatartaa);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging is only considered once at least 20 rows exist, meaning a full first page
                // has arrived.
                if (linearLayoutManager != null && recyclerView.getAdapter().getItemCount() >= 20) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // No request is made after the last page (success 1) or while one is
                        // already pending.
                        if ((success == 0) && !loading) {
                            // The last child held by the layout manager is the bottom-most row on
                            // screen; its adapter position is compared with the total count below.
                            final View lastVisibleItemView = linearLayoutManager.getChildAt(linearLayoutManager.getChildCount() - 1);
                            if (lastVisibleItemView != null) {
                                boolean onLastItem = linearLayoutManager.getPosition(lastVisibleItemView) == linearLayoutManager.getItemCount() - 1;
                                // Example: with 20 rows loaded and position 19 visible, offset
                                // goes from 0 to 20 and getdata appends the second page with
                                // scroll 1.
                                if (onLastItem) {
                                    offset = offset + 20;
                                    getdata(page, offset, 1);
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        // Paging state is reset before the first request so that a recreated view starts again
        // from offset 0.
        success = 0;
        offset = 0;
        loading = false;
        // Without arguments nothing is requested and the views keep their layout defaults.
        if (getArguments() != null) {
            page = getArguments().getString("pagea");
            getdata(getArguments().getString("pagea"), 0, 0);
        }


        return view;
    }

    /**
     * The page decides the form fields in getParams and the offset is sent to the server as given.
     * A scroll of 0 starts a fresh load that clears the lists and shows the full spinner; any
     * other scroll value appends a page and shows only the footer. These parameters hide the
     * fields of the same names.
     */
    public void getdata(final String page, final int offset, final int scroll) {
        loading = true;

        if (scroll == 0) {
            nodata.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The lists are cleared and the adapter is notified at once, so the adapter never
            // reports a count larger than the now-empty lists.
            arrayList.clear();
            date.clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            linloadmore.setVisibility(View.VISIBLE);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.todayattendancereport, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server flag is compared as the string "1".
                    if (jsonObject.getString("success").equals("1")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data_absent");
                        // A short page marks the end of the data. For example, 13 rows set success
                        // to 1, and the scroll listener makes no further requests.
                        if (jsonArray.length() < 20) {
                            success = 1;
                        }
                        if (jsonArray.length() != 0) {
                            // The user type is read from the session on each response; rows are
                            // added only for "admin", and every other user type gets the no-data
                            // view.
                            String usertya = new Sessionmanager(activity).getUserDetails().get("usertype");

                            if (usertya.equals("admin")) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    arrayList.add(jsonArray.getJSONObject(i).getString("name"));
                                    String datee = "";
                                    // A date is read only when the serialized array contains a
                                    // string "date" field; otherwise an empty string is stored so
                                    // the positions stay aligned with arrayList.
                                    if (jsonArray.toString().contains("\"date\":\"")) {
                                        datee = jsonArray.getJSONObject(i).getString("date");
                                    }
                                    date.add(datee);
                                }
                                // The adapter is created on the first non-empty page; later pages
                                // only notify it because it already holds these lists.
                                if (recyclerView.getAdapter() == null) {

                                    reporttodayattendanceabsentrecyclerlayout = new Reporttodayattendanceabsentrecyclerlayout(activity, arrayList, date);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setAdapter(reporttodayattendanceabsentrecyclerlayout);

                                } else {
                                    reporttodayattendanceabsentrecyclerlayout.notifyDataSetChanged();
                                }
                                recyclerView.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                linloadmore.setVisibility(View.GONE);
                            } else {
                                nodata.setVisibility(View.VISIBLE);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                if (linloadmore.getVisibility() == View.VISIBLE) {
                                    linloadmore.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Rows from earlier pages stay; the no-data view shows only when there
                            // are none.
                            if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0) {
                                nodata.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            if (linloadmore.getVisibility() == View.VISIBLE) {
                                linloadmore.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Any non-"1" answer ends paging, and rows that are already loaded stay
                        // visible.
                        success = 1;
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                            nodata.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            if (linloadmore.getVisibility() == View.VISIBLE) {
                                linloadmore.setVisibility(View.GONE);

                            }

                        } else {
                            nodata.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; loading is already false, and the spinner
                    // and footer keep the state that getdata set.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                avLoadingIndicatorView.setVisibility(View.GONE);
                linloadmore.setVisibility(View.GONE);
                // Undoes the scroll listener's increment so the same page is asked for again; a
                // failed request at offset 40 sets the field back to 20. The qualified name is
                // needed because the parameter hides the field.
                if (scroll != 0) {
                    Reporttodayattendanceabsent.this.offset = offset - 20;
                }
                // The no-data view appears only when nothing has been loaded yet.
                if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0) {
                    nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                map.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                map.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                map.put("offset", String.valueOf(offset));
                map.put("p", activity.getString(R.string.packagename));

                switch (page) {
                    // The range runs from seven days ago to today, both as MM/dd/yyyy, and rid
                    // "all" covers every user.
                    case "last7days": {
                        String toDate = "";
                        String fromDate = "";
                        Calendar calendar = Calendar.getInstance();
                        // add, unlike roll, carries across month and year boundaries, so
                        // subtracting days early in a month gives the previous month.
                        calendar.add(Calendar.DAY_OF_YEAR, -7);
                        int mnth = calendar.get(Calendar.MONTH);
                        int dy = calendar.get(Calendar.DATE);
                        int yr = calendar.get(Calendar.YEAR);

                        Calendar calendar2 = Calendar.getInstance();
                        int dy2 = calendar2.get(Calendar.DATE);
                        int mnth2 = calendar2.get(Calendar.MONTH);
                        int yr2 = calendar2.get(Calendar.YEAR);

                        // The month is zero-based, hence the +1. The numbers are not padded, so
                        // month 3 day 5 gives "3/5/"; parsing and reformatting with MM/dd/yyyy
                        // turns it into "03/05/".
                        String fdate = (mnth + 1) + "/" + dy
                                + "/" + yr;
                        String tdate = (mnth2 + 1) + "/" + dy2
                                + "/" + yr2;

                        try {
                            SimpleDateFormat output = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            Date date11 = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(fdate);
                            Date date22 = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(tdate);

                            fromDate = output.format(date11);
                            toDate = output.format(date22);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        map.put("type", "custom");
                        map.put("fromdate", fromDate);
                        map.put("todate", toDate);
                        map.put("rid", "all");
                    }
                    break;
                    // Same as last7days but thirty days back.
                    case "last30days": {
                        String toDate = "";
                        String fromDate = "";
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_YEAR, -30);
                        int mnth = calendar.get(Calendar.MONTH);
                        int dy = calendar.get(Calendar.DATE);
                        int yr = calendar.get(Calendar.YEAR);

                        Calendar calendar2 = Calendar.getInstance();
                        int dy2 = calendar2.get(Calendar.DATE);
                        int mnth2 = calendar2.get(Calendar.MONTH);
                        int yr2 = calendar2.get(Calendar.YEAR);

                        String fdate = (mnth + 1) + "/" + dy
                                + "/" + yr;
                        String tdate = (mnth2 + 1) + "/" + dy2
                                + "/" + yr2;
                        try {
                            SimpleDateFormat output = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            Date date11 = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(fdate);
                            Date date22 = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(tdate);

                            fromDate = output.format(date11);
                            toDate = output.format(date22);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        map.put("rid", "all");
                        map.put("type", "custom");
                        map.put("fromdate", fromDate);
                        map.put("todate", toDate);
                    }
                    break;
                    // The range and user come from the "fdatea", "tdatea" and "usera" arguments
                    // and are sent without reformatting.
                    case "custom":
                        map.put("type", "custom");
                        map.put("rid", getArguments().getString("usera"));
                        map.put("fromdate", getArguments().getString("fdatea"));
                        map.put("todate", getArguments().getString("tdatea"));
                        break;
                    // Any other page is sent as the type with no dates and no rid.
                    default:
                        map.put("type", page);
                }
                return map;
            }
        };
        // The request runs asynchronously, and one of the two listeners above handles the result.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

}
