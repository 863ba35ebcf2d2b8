/*
 * Shows a paged attendance report for one user-chosen date: latecomers, early leavers or overtime,
 * picked by the "pagec" argument. The submit button and an end-of-list scroll listener both call
 * getdata. getdata first probes Api.checkhost with a 1.5-second socket connect on a background
 * thread, then posts a form request from the UI thread and turns each returned record's numbered
 * in/out slots into list rows. The fields offset and success hold the paging state shared by these
 * paths, and the stored user type decides whether rows go to the admin or the normal list and
 * adapter. Failures show a Retry dialog that reruns the same request, and onPause dismisses any
 * dialog still showing.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that expects its host to be a FragmentActivity, since onAttach casts the context, and
 * that reads its report type from the "pagec" string argument.
 */
public class Reportlatecomerscustom extends Fragment
{
    /**
     * Both fields hold the same attached context; activity is used for Toasts, dialogs, session
     * lookups, adapters and the request queue.
     */
    Activity activity;
    FragmentActivity fragmentActivity;
    RecyclerView recyclerView;
    /**
     * Coordinate lists filled in step with the row lists: each added row appends its in
     * coordinates and then its out coordinates, so every row adds two entries to lat and two to
     * lon.
     */
    ArrayList<String> lat, lon;
    RelativeLayout relativeLayout;
    View view;
    Button submit;
    TextView fdate, nodata;
    /**
     * Initial date for the picker, taken once in onCreateView; month is zero-based as Calendar
     * returns it.
     */
    int year, month, day;
    String date = "";
    /**
     * Last date built by the picker in unpadded month/day/year form, before it is reformatted for
     * display.
     */
    String datepass = "";
    /**
     * Paging stop flag: 0 while more pages may exist. A page with fewer than 20 rows, an empty
     * page or a non-"1" server status sets it to 1, and that stops the scroll listener from asking
     * for more until submit resets it to 0.
     */
    int success = 0;
    /**
     * Display and request format for the date; the fdate text is sent unchanged as the "date"
     * parameter, so it always carries this MM/dd/yyyy shape with Locale.US digits.
     */
    SimpleDateFormat simpleDateFormat;
    /**
     * Holds only the most recently built alert dialog; each new error overwrites it, and onPause
     * dismisses it if it is showing.
     */
    AlertDialog alertDialog;
    AVLoadingIndicatorView avLoadingIndicatorView;
    int scroll = 0;
    /**
     * Footer shown while a further page loads; its visibility also serves as the in-flight marker
     * that the scroll listener checks before starting another load.
     */
    LinearLayout linloadmore;
    /**
     * Row offset sent to the server. It is 0 for a new query and grows by 20 for each further
     * page, so the third page asks for offset 40.
     */
    int offset = 0;
    /**
     * The row lists are handed to the adapters by reference, so rows appended to them show up
     * after notifyDataSetChanged without building a new adapter.
     */
    ArrayList<Attendancemodeladmin> aradmin;
    ArrayList<Attendancemodelnormal> arnormal;
    Reporttodayattendanceadminrecyclerlayout adm;
    Reporttodayattendancenormalrecyclerlayout ad;
    /**
     * Per-record chain flag: it becomes 1 as soon as one numbered slot of a record is empty, and
     * every later slot of that record is then skipped.
     */
    int suctoday = 0;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a FragmentActivity.
        fragmentActivity = (FragmentActivity) context;
        activity = ((Activity)context);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.reportlatecomerscustom, container, false);

        // Lists are recreated with each new view, so rows and paging data do not survive a view
        // rebuild.
        lat = new ArrayList<>();
        lon = new ArrayList<>();
        aradmin = new ArrayList<>();
        arnormal = new ArrayList<>();

        // Today's date is the picker's starting point; each call reads a fresh Calendar instance.
        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH);
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        relativeLayout = view.findViewById(R.id.linmain);
        fdate = view.findViewById(R.id.fromodaterlcc);
        submit = view.findViewById(R.id.submitrlcc);
        nodata = view.findViewById(R.id.nodatarlcc);
        avLoadingIndicatorView = view.findViewById(R.id.avirlcc);
        recyclerView = view.findViewById(R.id.recyclerviewrlcc);
        linloadmore = view.findViewById(R.id.linloadmore);

        // Today's date is built without zero padding, for example month 3 and day 7 give text
        // starting "3/7/". Parsing and reformatting below pads it to "03/07/" for display.
        Calendar c = Calendar.getInstance();
        int getcurrentday = c.get(Calendar.DAY_OF_MONTH);
        int getcurrentmonth = c.get(Calendar.MONTH) + 1;
        int getcurrentyear = c.get(Calendar.YEAR);

        String datetoday = getcurrentmonth + "/" + getcurrentday + "/" + getcurrentyear;
        try
        {
            Date date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(datetoday);
            String date2 = simpleDateFormat.format(date);
            fdate.setText(date2);
        }
        catch(ParseException e)
        {
            // If parsing fails, fdate keeps its layout text, and submit warns only if that text is
            // empty.
            e.printStackTrace();
        }

        // Pagination trigger: when the user drags or settles at the last row of a list holding at
        // least 20 items, the next page is requested.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // The layout manager is null until the first page sets it together with the
                // adapter, so this check skips scroll events before any data exists.
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

                if(layoutManager != null)
                {
                    // Lists under 20 items are skipped because a first page shorter than 20
                    // already marked the last page.
                    if(recyclerView.getAdapter().getItemCount() >= 20)
                    {
                        // Reacting to DRAGGING as well as IDLE lets a drag attempt at the very end
                        // trigger a load even when the list cannot move further.
                        if(newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE)
                        {
                            // Both guards prevent double loads: success 1 means the last page was
                            // seen, and a visible footer means a page request is already running.
                            // getdata shows the footer right away, so the next scroll event
                            // already sees it.
                            if(success == 0 && linloadmore.getVisibility() != View.VISIBLE)
                            {
                                View view = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                                if(view != null)
                                {
                                    // The user is at the end when the last attached child is the
                                    // adapter's last item; with 20 items, the child at position 19
                                    // matches 20 - 1.
                                    boolean b = layoutManager.getPosition(view) == (layoutManager.getItemCount() - 1);
                                    if(b)
                                    {
                                        // Offset advances before the request, and getdata captures
                                        // it, so a Retry after a failure asks for the same page
                                        // again.
                                        offset = offset + 20;

                                        if(getArguments().getString("pagec").equals("latecomers"))
                                        {
                                            // The last argument 1 makes getdata append to the
                                            // current list instead of clearing it.
                                            getdata(fdate.getText().toString(), Api.attendancereportlatecomers, offset, 1);
                                        }
                                        else if(getArguments().getString("pagec").equals("earlyleavers"))
                                        {
                                            getdata(fdate.getText().toString(), Api.attendancereportearlyleavers, offset, 1);
                                        }

                                        // This is a separate if rather than an else-if, but the
                                        // three "pagec" values exclude one another, so at most one
                                        // request starts.
                                        if(getArguments().getString("pagec").equals("overtime"))
                                        {
                                            getdata(fdate.getText().toString(), Api.attendancereportovertime, offset, 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The date text must be non-blank before any request; trimming makes a
                // whitespace-only text count as empty.
                if(fdate.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(activity, "Please select Date", Toast.LENGTH_LONG).show();
                }
                else
                {
                   // Without arguments or a "pagec" value, submit does nothing visible.
                   if(getArguments() != null)
                    {
                        if(getArguments().getString("pagec") != null)
                        {
                            // A new query pages again from the start.
                            offset = 0;
                            // Resetting success re-enables scroll paging that an earlier short or
                            // empty result had stopped.
                            success = 0;
                            if(getArguments().getString("pagec").equals("latecomers"))
                            {
                                // Offset 0 and scroll 0 start a fresh query: getdata clears the
                                // lists and shows the spinner.
                                getdata(fdate.getText().toString(), Api.attendancereportlatecomers, 0, 0);
                            }
                            else if(getArguments().getString("pagec").equals("earlyleavers"))
                            {
                                getdata(fdate.getText().toString(), Api.attendancereportearlyleavers, 0, 0);
                            }

                            if(getArguments().getString("pagec").equals("overtime"))
                            {
                                getdata(fdate.getText().toString(), Api.attendancereportovertime, 0, 0);
                            }

                            // The main report area is made visible once a valid submit has started
                            // a request.
                            relativeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        fdate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The chosen date is written straight into fdate, which submit and paging read
                // later.
                setdate(fdate);
            }
        });

        return view;
    }

    /**
     * Loads one page of report rows for date from url starting at offset; scroll 0 starts a fresh
     * list, and any other value appends a further page. The work runs in three steps: a
     * reachability check on a background thread, building the request on the UI thread, and
     * parsing in the response listener. The parameters are final because the request, its
     * parameter builder and both Retry handlers capture them and reuse them unchanged.
     */
    public void getdata(final String date, final String url, final int offset, final int scroll)
    {
        // A fresh query empties all four lists and notifies the adapter before the request, so old
        // rows disappear at once and cannot mix with the new result.
        if(scroll == 0)
        {
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            arnormal.clear();
            aradmin.clear();
            lat.clear();
            lon.clear();

            if(recyclerView.getAdapter() != null)
            {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        else
        {
            // Paging keeps the current rows on screen and only shows the footer, which also blocks
            // further scroll-triggered loads until the response hides it.
            linloadmore.setVisibility(View.VISIBLE);
        }

        // The socket probe is blocking network I/O, which Android does not allow on the main
        // thread, so it runs on AsyncTask's shared executor.
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Socket sock = new Socket();
                    // Only reachability is tested: the socket is connected with a 1500 ms timeout
                    // and closed at once. A timeout or any other IOException leads to the "Please
                    // enable internet" dialog below.
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    sock.close();

                    // The request is built and queued on the UI thread, and Volley delivers its
                    // listeners on the main thread, so list and view changes below run there.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // POST request whose form body comes from getParams below.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
                            {
                                @Override
                                public void onResponse(String response)
                                {
                                    try
                                    {
                                        // The response must be a JSON object with a "success"
                                        // field; a parse or missing-key failure goes to the
                                        // JSONException handler.
                                        JSONObject jsonObject = new JSONObject(response);

                                        // getString also turns a numeric 1 into "1", so either
                                        // form of the status passes this test.
                                        if(jsonObject.getString("success").equals("1"))
                                        {
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            // Pages hold at most 20 records; a shorter page is
                                            // taken as the last. For example, 13 records set
                                            // success to 1 and scrolling loads nothing more.
                                            if(jsonArray.length() < 20)
                                            {
                                                success = 1;
                                            }

                                            if(jsonArray.length() != 0)
                                            {
                                                Sessionmanager sessionmanager = new Sessionmanager(activity);
                                                String usertype = sessionmanager.getUserDetails().get("usertype");
                                                // An "admin" session user type builds admin rows
                                                // that include the record's "name"; any other type
                                                // builds normal rows without it.
                                                if(usertype.equals("admin"))
                                                {
                                                    // Each record carries up to five numbered punch
                                                    // slots "1" to "5", each with in and out times,
                                                    // latitude, longitude and image fields.
                                                    for(int i=0; i<jsonArray.length(); i++)
                                                    {
                                                        // A slot becomes a row if either its in or its out
                                                        // value is non-blank after trimming.
                                                        // get().toString() accepts non-string values, and a
                                                        // JSON null turns into "null", which counts as
                                                        // non-blank.
                                                        if(!jsonArray.getJSONObject(i).get("1pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("1pout").toString().trim().isEmpty())
                                                        {
                                                            // The date is read only if the whole serialized
                                                            // array contains a "date" string key somewhere;
                                                            // otherwise the row gets an empty date. A record
                                                            // lacking that key while another has it makes
                                                            // getString throw.
                                                            aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("1pin"), jsonArray.getJSONObject(i).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("1pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("1pout"), jsonArray.getJSONObject(i).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("1poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));

                                                            // Coordinates go in in-then-out order, matching the
                                                            // two entries each row contributes.
                                                            lat.add(jsonArray.getJSONObject(i).get("1pinlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("1pinlong").toString().trim());

                                                            lat.add(jsonArray.getJSONObject(i).get("1poutlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("1poutlong").toString().trim());

                                                            suctoday = 0;
                                                        }
                                                        else
                                                        {
                                                            // An empty first slot marks the record done, so
                                                            // slots 2 to 5 are skipped even if they hold values.
                                                            suctoday = 1;
                                                        }

                                                        // Slot 2 counts only if slot 1 produced a row. For
                                                        // example, with slots 1 and 3 filled and slot 2
                                                        // empty, slot 2 sets the flag to 1, slot 3 is
                                                        // skipped, and the record yields one row.
                                                        if((!jsonArray.getJSONObject(i).get("2pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("2pout").toString().trim().isEmpty()) && suctoday == 0)
                                                        {
                                                            aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("2pin"), jsonArray.getJSONObject(i).get("2pinlat").toString().trim(), jsonArray.getJSONObject(i).get("2pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("2pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("2pout"), jsonArray.getJSONObject(i).get("2poutlat").toString().trim(), jsonArray.getJSONObject(i).get("2poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("2poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));

                                                            lat.add(jsonArray.getJSONObject(i).get("2pinlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("2pinlong").toString().trim());

                                                            lat.add(jsonArray.getJSONObject(i).get("2poutlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("2poutlong").toString().trim());

                                                            suctoday = 0;
                                                        }
                                                        else
                                                        {
                                                            suctoday = 1;
                                                        }

                                                        // Slot 3 continues the same chain: it needs slots 1
                                                        // and 2 to have produced rows.
                                                        if((!jsonArray.getJSONObject(i).get("3pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("3pout").toString().trim().isEmpty()) && suctoday == 0)
                                                        {
                                                            aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("3pin"), jsonArray.getJSONObject(i).get("3pinlat").toString().trim(), jsonArray.getJSONObject(i).get("3pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("3pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("3pout"), jsonArray.getJSONObject(i).get("3poutlat").toString().trim(), jsonArray.getJSONObject(i).get("3poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("3poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));

                                                            lat.add(jsonArray.getJSONObject(i).get("3pinlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("3pinlong").toString().trim());

                                                            lat.add(jsonArray.getJSONObject(i).get("3poutlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("3poutlong").toString().trim());

                                                            suctoday = 0;
                                                        }
                                                        else
                                                        {
                                                            suctoday = 1;
                                                        }

                                                        // Slot 4 needs slots 1 to 3 to have produced rows.
                                                        if((!jsonArray.getJSONObject(i).get("4pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("4pout").toString().trim().isEmpty()) && suctoday == 0)
                                                        {
                                                            aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("4pin"), jsonArray.getJSONObject(i).get("4pinlat").toString().trim(), jsonArray.getJSONObject(i).get("4pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("4pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("4pout"), jsonArray.getJSONObject(i).get("4poutlat").toString().trim(), jsonArray.getJSONObject(i).get("4poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("4poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));

                                                            lat.add(jsonArray.getJSONObject(i).get("4pinlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("4pinlong").toString().trim());

                                                            lat.add(jsonArray.getJSONObject(i).get("4poutlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("4poutlong").toString().trim());

                                                            suctoday = 0;
                                                        }
                                                        else
                                                        {
                                                            suctoday = 1;
                                                        }

                                                        // Slot 5 is the last slot read; the flag's value
                                                        // after it only matters until the next record resets
                                                        // it at slot 1.
                                                        if((!jsonArray.getJSONObject(i).get("5pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("5pout").toString().trim().isEmpty()) && suctoday == 0)
                                                        {
                                                            aradmin.add(new Attendancemodeladmin("IN", jsonArray.getJSONObject(i).getString("5pin"), jsonArray.getJSONObject(i).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("5pinimg"), jsonArray.getJSONObject(i).getString("name"), "OUT", jsonArray.getJSONObject(i).getString("5pout"), jsonArray.getJSONObject(i).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("5poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));

                                                            lat.add(jsonArray.getJSONObject(i).get("5pinlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("5pinlong").toString().trim());

                                                            lat.add(jsonArray.getJSONObject(i).get("5poutlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("5poutlong").toString().trim());

                                                            suctoday = 0;
                                                        }
                                                        else
                                                        {
                                                            suctoday = 1;
                                                        }
                                                    }

                                                    // The adapter and layout manager are created on the
                                                    // first page. Later pages notify the same adapter,
                                                    // because aradmin is the list it already holds.
                                                    if(recyclerView.getAdapter() == null)
                                                    {
                                                        adm = new Reporttodayattendanceadminrecyclerlayout(aradmin, activity);
                                                        // Setting the layout manager here is what later
                                                        // makes the scroll listener's null check pass.
                                                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                                        recyclerView.setAdapter(adm);
                                                    }
                                                    else
                                                    {
                                                        adm.notifyDataSetChanged();
                                                    }
                                                }
                                                else
                                                {
                                                    // Non-admin users get the same five-slot chain,
                                                    // stored as normal rows without the name field.
                                                    for(int i=0; i<jsonArray.length(); i++)
                                                    {
                                                        if(!jsonArray.getJSONObject(i).get("1pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("1pout").toString().trim().isEmpty())
                                                        {
                                                            arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("1pin"), jsonArray.getJSONObject(i).get("1pinlat").toString().trim(), jsonArray.getJSONObject(i).get("1pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("1pinimg"), "OUT", jsonArray.getJSONObject(i).getString("1pout"), jsonArray.getJSONObject(i).get("1poutlat").toString().trim(), jsonArray.getJSONObject(i).get("1poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("1poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));

                                                            lat.add(jsonArray.getJSONObject(i).get("1pinlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("1pinlong").toString().trim());

                                                            lat.add(jsonArray.getJSONObject(i).get("1poutlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("1poutlong").toString().trim());

                                                            suctoday = 0;
                                                        }
                                                        else
                                                        {
                                                            suctoday = 1;
                                                        }

                                                        if((!jsonArray.getJSONObject(i).get("2pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("2pout").toString().trim().isEmpty()) && suctoday == 0)
                                                        {
                                                            arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("2pin"), jsonArray.getJSONObject(i).get("2pinlat").toString().trim(), jsonArray.getJSONObject(i).get("2pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("2pinimg"), "OUT", jsonArray.getJSONObject(i).getString("2pout"), jsonArray.getJSONObject(i).get("2poutlat").toString().trim(), jsonArray.getJSONObject(i).get("2poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("2poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));

                                                            lat.add(jsonArray.getJSONObject(i).get("2pinlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("2pinlong").toString().trim());

                                                            lat.add(jsonArray.getJSONObject(i).get("2poutlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("2poutlong").toString().trim());

                                                            suctoday = 0;
                                                        }
                                                        else
                                                        {
                                                            suctoday = 1;
                                                        }

                                                        if((!jsonArray.getJSONObject(i).get("3pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("3pout").toString().trim().isEmpty()) && suctoday == 0)
                                                        {
                                                            arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("3pin"), jsonArray.getJSONObject(i).get("3pinlat").toString().trim(), jsonArray.getJSONObject(i).get("3pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("3pinimg"), "OUT", jsonArray.getJSONObject(i).getString("3pout"), jsonArray.getJSONObject(i).get("3poutlat").toString().trim(), jsonArray.getJSONObject(i).get("3poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("3poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));

                                                            lat.add(jsonArray.getJSONObject(i).get("3pinlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("3pinlong").toString().trim());

                                                            lat.add(jsonArray.getJSONObject(i).get("3poutlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("3poutlong").toString().trim());

                                                            suctoday = 0;
                                                        }
                                                        else
                                                        {
                                                            suctoday = 1;
                                                        }

                                                        if((!jsonArray.getJSONObject(i).get("4pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("4pout").toString().trim().isEmpty()) && suctoday == 0)
                                                        {
                                                            arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("4pin"), jsonArray.getJSONObject(i).get("4pinlat").toString().trim(), jsonArray.getJSONObject(i).get("4pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("4pinimg"), "OUT", jsonArray.getJSONObject(i).getString("4pout"), jsonArray.getJSONObject(i).get("4poutlat").toString().trim(), jsonArray.getJSONObject(i).get("4poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("4poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));

                                                            lat.add(jsonArray.getJSONObject(i).get("4pinlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("4pinlong").toString().trim());

                                                            lat.add(jsonArray.getJSONObject(i).get("4poutlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("4poutlong").toString().trim());

                                                            suctoday = 0;
                                                        }
                                                        else
                                                        {
                                                            suctoday = 1;
                                                        }

                                                        if((!jsonArray.getJSONObject(i).get("5pin").toString().trim().isEmpty() || !jsonArray.getJSONObject(i).get("5pout").toString().trim().isEmpty()) && suctoday == 0)
                                                        {
                                                            arnormal.add(new Attendancemodelnormal("IN", jsonArray.getJSONObject(i).getString("5pin"), jsonArray.getJSONObject(i).get("5pinlat").toString().trim(), jsonArray.getJSONObject(i).get("5pinlong").toString().trim(), jsonArray.getJSONObject(i).getString("5pinimg"), "OUT", jsonArray.getJSONObject(i).getString("5pout"), jsonArray.getJSONObject(i).get("5poutlat").toString().trim(), jsonArray.getJSONObject(i).get("5poutlong").toString().trim(), jsonArray.getJSONObject(i).getString("5poutimg"), jsonArray.toString().contains("\"date\":\"") ? jsonArray.getJSONObject(i).getString("date") : ""));

                                                            lat.add(jsonArray.getJSONObject(i).get("5pinlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("5pinlong").toString().trim());

                                                            lat.add(jsonArray.getJSONObject(i).get("5poutlat").toString().trim());
                                                            lon.add(jsonArray.getJSONObject(i).get("5poutlong").toString().trim());

                                                            suctoday = 0;
                                                        }
                                                        else
                                                        {
                                                            suctoday = 1;
                                                        }
                                                    }

                                                    // Same first-page creation and later notification as
                                                    // the admin branch, using arnormal.
                                                    if(recyclerView.getAdapter() == null)
                                                    {
                                                        ad = new Reporttodayattendancenormalrecyclerlayout(arnormal, activity);
                                                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                                        recyclerView.setAdapter(ad);
                                                    }
                                                    else
                                                    {
                                                        ad.notifyDataSetChanged();
                                                    }
                                                }

                                                // A page with records swaps the spinner for the list
                                                // and hides the footer that a further-page load
                                                // showed.
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                nodata.setVisibility(View.GONE);

                                                if(linloadmore.getVisibility() == View.VISIBLE)
                                                {
                                                    linloadmore.setVisibility(View.GONE);
                                                }
                                            }
                                            else
                                            {
                                                // An empty data array also ends paging. Rows from
                                                // earlier pages stay; the no-data view shows only
                                                // when there are none.
                                                success = 1;
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                // The check covers both a missing adapter and an
                                                // adapter that holds no rows.
                                                if(recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0)
                                                {
                                                    nodata.setVisibility(View.VISIBLE);
                                                    recyclerView.setVisibility(View.GONE);
                                                }

                                                if(linloadmore.getVisibility() == View.VISIBLE)
                                                {
                                                    linloadmore.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Any status other than "1" also ends paging; rows
                                            // already shown are kept, and the no-data view is used
                                            // only when the list is empty.
                                            success = 1;
                                            if(recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0)
                                            {
                                                nodata.setVisibility(View.GONE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);

                                                if(linloadmore.getVisibility() == View.VISIBLE)
                                                {
                                                    linloadmore.setVisibility(View.GONE);
                                                }
                                            }
                                            else
                                            {
                                                // Nothing loaded yet: the list is hidden and the
                                                // no-data view replaces the spinner.
                                                nodata.setVisibility(View.VISIBLE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    catch(JSONException e)
                                    {
                                        // The handler only prints the trace, so the spinner or
                                        // footer that getdata showed stays as it was.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener()
                            {
                                @Override
                                public void onErrorResponse(VolleyError error)
                                {
                                    // The dialog cannot be cancelled by back or outside taps. Its
                                    // positive listener is a placeholder so the button exists; the
                                    // real handler is attached after show, because getButton only
                                    // returns the button once the dialog is shown.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                        }
                                    });
                                    alertDialog = builder.create();
                                    // When the fragment is not visible, no dialog appears and no
                                    // retry happens; the loading views keep their current state.
                                    if(isVisible())
                                    {
                                        alertDialog.show();
                                        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                        button.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                alertDialog.cancel();
                                                // Retry repeats the same date, url, offset and mode;
                                                // with scroll 0 this clears the lists again first.
                                                getdata(date, url, offset, scroll);
                                            }
                                        });
                                    }
                                }
                            })
                            {
                                @Override
                                protected Map<String, String> getParams()
                                {
                                    Map<String, String> params = new HashMap<>();
                                    // Each value is read through a new Sessionmanager built on the
                                    // activity; the "code" parameter carries the session's "name"
                                    // entry.
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    // Offset and date are the values captured by this getdata
                                    // call, so a retry sends exactly the same page request.
                                    params.put("offset", String.valueOf(offset));
                                    params.put("date", date);
                                    // "p" carries the packagename string resource.
                                    params.put("p", activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            // The request is handed to the queue kept by
                            // Singleton.getInstance(activity); it runs asynchronously, and the
                            // listeners above handle its result.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                }
                catch(IOException e)
                {
                    // A failed connect or close lands here on the background thread, so the dialog
                    // is built back on the UI thread.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            });
                            alertDialog = builder.create();
                            // The same visibility rule as the request-error dialog applies: a
                            // hidden fragment shows nothing and does not retry.
                            if(isVisible())
                            {
                                alertDialog.show();
                                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                button.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        alertDialog.cancel();
                                        // Retry starts again with the reachability probe, using
                                        // the same captured arguments.
                                        getdata(date, url, offset, scroll);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    //set date
    public void setdate(final TextView customedittext)
    {
        // Opens a date picker starting at the date stored in onCreateView, not at the last
        // selection, and writes the chosen date into the given TextView in MM/dd/yyyy form.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day)
            {
                try
                {
                    // The picker's month is zero-based, hence the +1; month 0 and day 5 give
                    // "1/5/" and the year, which the reformat below pads to "01/05/" and the year.
                    datepass = (month + 1) + "/" + day + "/" + year;

                    Date date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(datepass);
                    String date2 = simpleDateFormat.format(date);
                    customedittext.setText(date2);
                }
                catch(ParseException e)
                {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        // The maximum date is the current moment, so future dates cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Only the latest dialog is tracked; dismissing it on pause keeps a dialog from outliving
        // the fragment's window.
        if(alertDialog != null && alertDialog.isShowing())
        {
            alertDialog.dismiss();
        }
    }
}
