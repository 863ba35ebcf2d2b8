/*
 * Shows an attendance report for one period as a pie chart of present, absent, late-comer and
 * early-leaver counts, with a four-tab pager listing each group below it. onCreateView calls
 * check, which probes the server off the main thread and runs setdata on the UI thread only if the
 * probe succeeds. setdata wires the chart, pager and tabs, then proceed reads the "page" argument,
 * sets the title and calls getdata, which posts session details and the period and builds the
 * chart from the reply. Tapping a slice moves the pager and selecting a tab highlights the slice,
 * because slices and tabs share one order.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reporttodayattendance extends Fragment
{
    View view;
    ViewPager viewPager;
    Bundle bundle;
    AlertDialog alertDialog;
    TextView title;
    Activity activity;
    FragmentActivity fragmentActivity;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must be a FragmentActivity; both fields hold the same object, one typed for
        // fragment transactions and one for dialogs, session lookups and posting work to the UI
        // thread.
        fragmentActivity = (FragmentActivity) context;
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.reporttodayattendance, container, false);
        // The root view has to be focusable and focused, otherwise its key listener never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down half is handled, so one back press replaces the fragment once;
                // returning true consumes the press so the activity does not also act on it.
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        // Back swaps ReportAttendance into framehome rather than popping a back
                        // stack entry.
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new ReportAttendance()).commit();
                        return true;
                    }
                }
                return false;
            }
        } );
        // Views are not wired here; setdata runs later from check, and only once the server is
        // reachable, so view must be assigned before check is called.
        check();
        return view;
    }

    /**
     * getdata appends slices in the order present, absent, late comers, early leavers, so each
     * slice's index equals the position of its tab.
     */
    ArrayList<PieEntry> entry = new ArrayList<>();
    /**
     * Colours are indexed the same way as the slices, the tabs and the legend entries.
     */
    int[] color = new int[]
            {
                    Color.parseColor("#FF109E09"),//P
                    Color.parseColor("#FFBF320A"),//A
                    Color.parseColor("#FF145193"),//LC
                    Color.parseColor("#FFD16E31")//EL
            };

    PieChart pieChart;

    /**
     * page selects the reporting period. pieChart and viewPager must already be set by setdata,
     * because the reply handler uses both directly.
     */
    public void getdata(final String page)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.attendancegraph, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject mainobj = new JSONObject(response);
                    String success = mainobj.getString("success");
                    // Any other success value leaves the chart empty and shows no message.
                    if(success.equals("1"))
                    {
                        // Only the first object of the graph array is read; it carries all four
                        // counts as strings.
                        JSONArray jsonArray = mainobj.getJSONArray("graph");
                        pieChart.setUsePercentValues(false);
                        pieChart.setRotationEnabled(true);

                       // A zero count still gets a slice so indexes stay aligned with tabs and
                       // colours, but with an empty label, so no letter is drawn and the selection
                       // switch below finds no case for it.
                       if(jsonArray.getJSONObject(0).getString("present").equals("0"))
                       {
                           entry.add(new PieEntry(Integer.valueOf(jsonArray.getJSONObject(0).getString("present")), ""));
                       }
                       else
                       {
                           entry.add(new PieEntry(Integer.valueOf(jsonArray.getJSONObject(0).getString("present")), "P"));
                       }

                        if(jsonArray.getJSONObject(0).getString("absent").equals("0"))
                        {
                            entry.add(new PieEntry(Integer.valueOf(jsonArray.getJSONObject(0).getString("absent")), ""));
                        }
                        else
                        {
                            entry.add(new PieEntry(Integer.valueOf(jsonArray.getJSONObject(0).getString("absent")), "A"));
                        }

                        if(jsonArray.getJSONObject(0).getString("late_comers").equals("0"))
                        {
                            entry.add(new PieEntry(Integer.valueOf(jsonArray.getJSONObject(0).getString("late_comers")), ""));
                        }
                        else
                        {
                            entry.add(new PieEntry(Integer.valueOf(jsonArray.getJSONObject(0).getString("late_comers")), "LC"));
                        }

                        if(jsonArray.getJSONObject(0).getString("early_leavers").equals("0"))
                        {
                            entry.add(new PieEntry(Integer.valueOf(jsonArray.getJSONObject(0).getString("early_leavers")), ""));
                        }
                        else
                        {
                            entry.add(new PieEntry(Integer.valueOf(jsonArray.getJSONObject(0).getString("early_leavers")), "EL"));
                        }



                        // The dataset label is empty because the legend is replaced by hand-built
                        // entries further down.
                        PieDataSet set = new PieDataSet(entry, "");
                        set.setSliceSpace(3f);
                        PieData data = new PieData(set);
                        data.setValueFormatter(new Zeroentry());
                        data.setValueTextSize(10f);
                        data.setValueTextColor(Color.WHITE);
                        pieChart.setHoleRadius(40);
                        pieChart.setCenterTextSize((float) 25);
                        pieChart.getDescription().setEnabled(false);

                        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
                        {
                            @Override
                            public void onValueSelected(Entry e, Highlight h)
                            {
                                PieEntry pe = (PieEntry) e;

                                // The slice label, not its index, picks the tab: P goes to 0, A to
                                // 1, LC to 2, EL to 3; an empty label leaves the pager where it
                                // is.
                                switch (pe.getLabel())
                                {
                                    case "P" :
                                    {
                                        viewPager.setCurrentItem(0, true);
                                        break;
                                    }

                                    case "A" :
                                    {
                                        viewPager.setCurrentItem(1, true);
                                        break;
                                    }

                                    case "LC" :
                                    {
                                        viewPager.setCurrentItem(2, true);
                                        break;
                                    }

                                    case "EL" :
                                    {
                                        viewPager.setCurrentItem(3, true);
                                        break;
                                    }
                                }
                            }
                            @Override
                            public void onNothingSelected() {

                            }
                        });
                        // The legend is built by hand so all four categories appear with their
                        // colours even when a count is zero and its slice carries no label.
                        Legend legend = pieChart.getLegend();
                        legend.setFormSize(15);
                        LegendEntry l0 = new LegendEntry();
                        l0.label = "Present(P)";
                        l0.formColor= color[0];

                        LegendEntry l1 = new LegendEntry();
                        l1.label = "Absent(A)";
                        l1.formColor= color[1];

                        LegendEntry l2 = new LegendEntry();
                        l2.label = "Late Comers(LC)";
                        l2.formColor= color[2];

                        LegendEntry l3 = new LegendEntry();
                        l3.label = "Early Leavers(EL)";
                        l3.formColor= color[3];

                        legend.setCustom(Arrays.asList(l0,l1,l2,l3));
                        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                        // Colours follow slice order, so color[i] paints the i-th entry.
                        set.setColors(color);
                        pieChart.setData(data);
                        // The chart draws its slices with a 1000 ms vertical animation.
                        pieChart.animateY(1000);
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener()
        {
            // Network errors are ignored and the chart stays empty.
            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // These are sent as form fields of the POST; every period carries the session
                // token, code, user id and the package name string resource.
                Map<String,String> params = new HashMap<>();
                // A new Sessionmanager is made for each lookup; each one reads the stored user
                // details.
                params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                params.put("userid",new Sessionmanager(activity).getUserDetails().get("userid"));
                params.put("p",activity.getString(R.string.packagename));

                // today, yesterday and any unlisted value pass page through as the type; only the
                // two ranged periods become type "custom" with explicit from and to dates plus a
                // rid.
                switch (page)
                {
                    case "today":
                    {
                        params.put("type", page);
                        break;
                    }

                    case "yesterday":
                    {
                        params.put("type", page);
                        break;
                    }

                    case "last7days":
                    {
                        String convertedDate1 = "";
                        String convertedDate2 = "";
                        Calendar c1 = Calendar.getInstance();
                        // Adding -7 to DAY_OF_YEAR lets Calendar roll back across month and year
                        // boundaries.
                        c1.add(Calendar.DAY_OF_YEAR, -7);
                        int fromday = c1.get(Calendar.DATE);
                        int frommonth = c1.get(Calendar.MONTH);
                        int fromyear = c1.get(Calendar.YEAR);

                        Calendar c2 = Calendar.getInstance();
                        int today = c2.get(Calendar.DATE);
                        int tomonth = c2.get(Calendar.MONTH);
                        int toyear = c2.get(Calendar.YEAR);

                        // frommonth + 1 is added as numbers before any string joins, turning the
                        // zero-based Calendar month into a calendar month: MONTH 0 produces a
                        // leading "1/".
                        String fromDate = frommonth + 1 + "/" + fromday + "/" + fromyear;
                        String toDate = tomonth + 1 + "/" + today + "/" + toyear;
                        try
                        {
                            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            // Parsing the built string and formatting it again pads month and day
                            // to two digits, e.g. a "1/5/" prefix comes out as "01/05/".
                            Date date1 = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(fromDate);
                            Date date2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(toDate);
                            convertedDate1 = fmt.format(date1);
                            convertedDate2 = fmt.format(date2);
                        }
                        catch (ParseException pe)
                        {
                            pe.printStackTrace();
                        }


                        params.put("type", "custom");
                        params.put("fromdate", convertedDate1);
                        params.put("todate", convertedDate2);

                        // Admins send rid as "all"; any other user type sends its own user id.
                        if (new Sessionmanager(activity).getUserDetails().get("usertype").equals("admin"))
                        {
                            params.put("rid","all");
                        }
                        else
                        {
                            params.put("rid", new Sessionmanager(activity).getUserDetails().get("userid"));
                        }
                        break;
                    }

                    case "last30days":
                    {
                        String convertedDate1 = "";
                        String convertedDate2 = "";
                        Calendar c1 = Calendar.getInstance();
                        // Same steps as last7days, but the start date is 30 days back.
                        c1.add(Calendar.DAY_OF_YEAR, -30);
                        int fromday = c1.get(Calendar.DATE);
                        int frommonth = c1.get(Calendar.MONTH);
                        int fromyear = c1.get(Calendar.YEAR);

                        Calendar c2 = Calendar.getInstance();
                        int today = c2.get(Calendar.DATE);
                        int tomonth = c2.get(Calendar.MONTH);
                        int toyear = c2.get(Calendar.YEAR);

                        String fromDate = frommonth + 1 + "/" + fromday + "/" + fromyear;
                        String toDate = tomonth + 1 + "/" + today + "/" + toyear;
                        try
                        {
                            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            Date date1 = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(fromDate);
                            Date date2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(toDate);
                            convertedDate1 = fmt.format(date1);
                            convertedDate2 = fmt.format(date2);
                        }
                        catch (ParseException pe)
                        {
                            pe.printStackTrace();
                        }

                        params.put("type", "custom");
                        params.put("fromdate", convertedDate1);
                        params.put("todate", convertedDate2);

                        if (new Sessionmanager(activity).getUserDetails().get("usertype").equals("admin"))
                        {
                            params.put("rid","all");
                        }
                        else
                        {
                            params.put("rid", new Sessionmanager(activity).getUserDetails().get("userid"));
                        }
                        break;
                    }

                    default:
                    {
                        params.put("type", page);
                        break;
                    }
                }
                return params;
            }
        };
        // The request goes on the shared Volley queue; Volley delivers the reply to the listeners
        // on the main thread, where touching the chart is allowed.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

        public void proceed()
        {
            // Without arguments or a page value nothing is fetched, so the chart stays empty and
            // the title keeps its current text.
            if(bundle != null)
            {
                if(bundle.getString("page") != null)
                {
                    // The fetch starts for any page value; a value not listed below is still
                    // requested but sets no title.
                    getdata(bundle.getString("page"));
                    switch (bundle.getString("page")) {
                        case "today": {
                            title.setText("Today's Attendance");
                            break;
                        }

                        case "yesterday": {
                            title.setText("Yesterday's Attendance");
                            break;
                        }

                        case "last7days": {
                            title.setText("Last 7 Days Attendance");
                            break;
                        }

                        case "last30days": {
                            title.setText("Last 30 Days Attendance");
                            break;
                        }
                    }
                }
            }
        }

    public void setdata()
    {
        // view must already be assigned by onCreateView; check calls this on the UI thread only
        // after the server probe succeeds.
        pieChart = view.findViewById(R.id.piechart);
        title = view.findViewById(R.id.title);
        viewPager = view.findViewById(R.id.viewpager_rta);
        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs_rat);

        // With four pages a limit of 4 keeps every tab's fragment alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(4);
        MyAdapter myAdapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(myAdapter);
        // Tab titles come from MyAdapter.getPageTitle through setupWithViewPager.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

                // The first Highlight argument is the slice index in entry and the last picks the
                // single dataset; tab position and slice index match, so tab n lights slice n.
                switch (position)
                {
                    case 0 :
                    {
                        pieChart.highlightValues(new Highlight[]{new Highlight(0f, 0f, 0)});
                        break;
                    }

                    case 1 :
                    {
                        pieChart.highlightValues(new Highlight[]{new Highlight(1f, 0f, 0)});
                        break;
                    }

                    case 2 :
                    {
                        pieChart.highlightValues(new Highlight[]{new Highlight(2f, 0f, 0)});
                        break;
                    }

                    case 3 :
                    {
                        pieChart.highlightValues(new Highlight[]{new Highlight(3f, 0f, 0)});
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });


        // A "link" argument of "absent" opens the pager on the Absent tab before the data is
        // fetched.
        bundle=this.getArguments();
        if(bundle!=null)
        {
            if(bundle.getString("link")!=null)
            {
                if(bundle.getString("link").equals("absent"))
                {
                    viewPager.setCurrentItem(1, true);
                }
            }
        }
        // proceed runs last, once viewPager and pieChart exist, since getdata's reply handler uses
        // both.
        proceed();

    }

    /**
     * Supplies the four tab fragments; getCount fixes the count at 4, and positions 0 to 3 are
     * Present, Absent, Late Comers and Early Leavers, matching the slice order.
     */
    class MyAdapter extends FragmentPagerAdapter
    {

        public MyAdapter(FragmentManager supportFragmentManager)
        {
            super(supportFragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            switch (position)
            {
                case 0:
                    return "Present";

                case 1:
                    return "Absent";

                case 2:
                    return "Late Comers";

                case 3:
                    return "Early Leavers";
            }
            // Positions outside 0 to 3 get no title.
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Each child gets its own bundle holding this fragment's page under a tab-specific
            // key: pagep, pagea, pagelc or pageel. If this fragment has no arguments, the bundle
            // stays empty.
            Bundle bundle=new Bundle();
            switch (position)
            {
                case 0:
                    Reporttodayattendancepresent reporttodayattendancepresent = new Reporttodayattendancepresent();
                    if(getArguments() != null)
                    {
                        bundle.putString("pagep",getArguments().getString("page"));
                    }
                    reporttodayattendancepresent.setArguments(bundle);
                    return reporttodayattendancepresent;
                case 1:
                    Reporttodayattendanceabsent reporttodayattendanceabsent = new Reporttodayattendanceabsent();
                    if(getArguments() != null)
                    {
                        bundle.putString("pagea",getArguments().getString("page"));
                    }
                    reporttodayattendanceabsent.setArguments(bundle);
                    return reporttodayattendanceabsent;
                case 2:
                    Reporttodayattendancelatecomers reporttodayattendancelatecomers = new Reporttodayattendancelatecomers();
                    if(getArguments() != null)
                    {
                        bundle.putString("pagelc",getArguments().getString("page"));
                    }
                    reporttodayattendancelatecomers.setArguments(bundle);
                    return reporttodayattendancelatecomers;
                case 3:
                    Reporttodayattendanceearlyleavers reporttodayattendanceearlyleavers = new Reporttodayattendanceearlyleavers();
                    if(getArguments() != null)
                    {
                        bundle.putString("pageel",getArguments().getString("page"));
                    }
                    reporttodayattendanceearlyleavers.setArguments(bundle);
                    return reporttodayattendanceearlyleavers;
            }
            return null;
        }
    }

    public void check()
    {

        // The reachability probe opens a socket to Api.checkhost on Api.checkport with a 1500 ms
        // connect timeout, off the main thread because socket I/O is not allowed there.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket sock = new Socket();
                    SocketAddress sockaddr = new InetSocketAddress(Api.checkhost, Api.checkport);
                    sock.connect(sockaddr, 1500);
                    sock.close();

                    // Both outcomes post back through runOnUiThread, since setdata and the dialog
                    // touch views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setdata();
                        }
                    });
                } catch (IOException e) {
                    // Any IOException, a timeout included, is treated as no connectivity.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                            alert.setTitle("Alert!!!");

                            // set dialog message
                            alert.setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        // This empty handler only makes the builder add a positive
                                        // button; the handler that does the retrying is attached
                                        // after show.
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });

                            //Create alert dialog object via builder
                            alertDialog = alert.create();

                            //Show the dialog
                            if (isVisible()) {
                                // The dialog is shown only while the fragment is visible;
                                // otherwise it is created but never displayed, and setdata is not
                                // reached.
                                alertDialog.show();
                                // getButton returns the button only after show. Replacing its
                                // click listener stops the dialog from closing itself; the new
                                // handler cancels it and probes again, so Retry repeats until a
                                // probe succeeds.
                                alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        alertDialog.cancel();
                                        check();
                                    }
                                });
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dismissing on pause keeps the dialog from staying on screen after the fragment leaves
        // the foreground.
        if(alertDialog!=null){
            if(alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        }
    }
}
