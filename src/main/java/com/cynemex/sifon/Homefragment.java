/*
 * Home screen fragment that greets the signed-in user, shows today's date, and fills a dashboard
 * from one POST to Api.home. The session's usertype chooses between an admin layout and a user
 * layout. onCreateView binds every view, wires tile taps that swap other fragments into
 * R.id.framehome, asks for location permissions if either is missing, and then calls getdata.
 * getdata first probes a host socket on a background thread, then on the UI thread queues a Volley
 * request whose response fills the counters, the target pie chart and the session expiry. Each
 * dialog is kept in the shared alertDialog field so onPause can dismiss the last one built.
 */
package com.cynemex.sifon;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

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

public class Homefragment extends Fragment {

    /**
     * Same object as activity, kept with its FragmentActivity type so tile taps can reach
     * getSupportFragmentManager.
     */
    FragmentActivity fragmentActivity;
    TextView total, achieved, remaining, name, message;
    /**
     * Session usertype, read in onCreateView. The value admin selects the admin layout and the
     * admin response handling; any other value selects the user layout.
     */
    String type = "";
    /**
     * The admin counters are filled from the first object of the response's data array. The last
     * four fields (visitcounttoday through ordercountyesterday) are the user layout's counters.
     */
    TextView presentcount, absentcount, visittodaycount, visityesterdaycount, ordertodaycount, orderyesterdaycount, customercount, productcount, claimcount, claimprice,
            visitcounttoday, ordercounttoday, visitcountyesterday, ordercountyesterday;
    PieChart pieChart;
    /**
     * simpleDateFormat and datefromd are used only to build the text shown in the date label.
     */
    SimpleDateFormat simpleDateFormat;
    Date datefromd;
    /**
     * Value of the attad response field; anything other than exactly Y disables the attendance
     * button.
     */
    String showatt = "";
    /**
     * Holds the dialog most recently built by the back key, error or connectivity handlers. Each
     * new dialog replaces the previous one here, so onPause reaches only the latest.
     */
    AlertDialog alertDialog;

    Activity activity;
    /**
     * adminlinear and userlinear are the two alternative dashboards, linchart wraps the pie chart,
     * and the remaining containers are tappable tiles that open detail fragments.
     */
    LinearLayout linchart, linearadmin, linearuser, linearfabatt, linearvisittoday,
            linearordertoday, linearvisitadduser, linearorderadduser, linearvisittodayuser, linearordertodayuser, linearvisityesterdayuser, linearorderyesterdayuser,
            linearcustomer, linearclaim, linearproduct, linearabsent, linearpresent, linearvisityesterday, linearorderyesterday;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts need a host that is a FragmentActivity; any other host throws
        // ClassCastException here.
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    /**
     * Request code passed with the location permission request so its result can be told apart
     * from other requests.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    ImageView imageViewthumb;
    TextView date;
    /**
     * Parts of today's date, filled in onCreateView from Calendar; fmonth is zero-based.
     */
    int fyear, fmonth, fday;
    String tdatess = "";
    /**
     * Pie slices, added in the order achieved then remaining, which matches color indexes 0 and 1
     * and the order of the custom legend entries.
     */
    ArrayList<PieEntry> entry = new ArrayList<PieEntry>();
/**
 * Slice colors: index 0 is used for the achieved slice and its legend entry, index 1 for
 * remaining.
 */
int [] color = {Color.parseColor("#FF04691A"), Color.parseColor("#FFAE0306")};
    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.homefragment, container, false);
        // The root view must be focusable and hold focus for its key listener to receive the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN keeps one back press from being handled twice, once
                // for its down event and once for its up event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The listeners passed to the builder are empty; the handlers that act are
                        // attached to the buttons after show().
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Alert!").setMessage("Are you sure to quit ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog = builder.create();
                        // The dialog is shown only while the fragment is visible, but the back key
                        // is consumed either way.
                        if (isVisible()) {
                            alertDialog.show();
                            // getButton returns the button only after show(), so the handlers are
                            // attached here. Because the button's own click listener is replaced,
                            // the dialog closes only through the explicit dismiss calls.
                            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    // finishAffinity closes this activity and the activities below
                                    // it in the task that share its affinity.
                                    activity.finishAffinity();
                                }
                            });
                            Button buttonn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            buttonn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                        }
                        // Returning true consumes the back key so the activity does not handle it
                        // on its own.
                        return true;
                    }
                }
                // Other keys and key-up events fall through to default handling.
                return false;
            }
        });
        activity.setTitle("Home");

        // type decides which dashboard is shown below and how getdata reads the response.
        type = new Sessionmanager(activity).getUserDetails().get("usertype");
        pieChart = view.findViewById(R.id.piechart);
        total = view.findViewById(R.id.totaltarget);
        achieved = view.findViewById(R.id.achievedtarget);
        remaining = view.findViewById(R.id.remainingtarget);
        linchart = view.findViewById(R.id.linchart);

        name = view.findViewById(R.id.name);
        message = view.findViewById(R.id.message);
        date = view.findViewById(R.id.date);
        imageViewthumb = view.findViewById(R.id.thumbimage);
        linearfabatt = view.findViewById(R.id.fabbtnmain);
        linearadmin = view.findViewById(R.id.adminlinear);
        linearuser = view.findViewById(R.id.userlinear);

        linearvisitadduser = view.findViewById(R.id.presentuser);
        linearorderadduser = view.findViewById(R.id.absentuser);
        linearvisittodayuser = view.findViewById(R.id.visittodayuser);
        linearordertodayuser = view.findViewById(R.id.ordertodayuser);
        linearvisityesterdayuser = view.findViewById(R.id.visityesterdayuser);
        linearorderyesterdayuser = view.findViewById(R.id.orderyesterdayuser);
        visitcounttoday = view.findViewById(R.id.todayvisitcountuser);
        ordercounttoday = view.findViewById(R.id.todayordercountuser);
        visitcountyesterday = view.findViewById(R.id.yesterdayvisitcountuser);
        ordercountyesterday = view.findViewById(R.id.yesterdayordercountuser);

        linearabsent = view.findViewById(R.id.linearabsentadmin);
        linearpresent = view.findViewById(R.id.linearpresentadmin);
        linearvisittoday = view.findViewById(R.id.lineartodayvisitadmin);
        linearordertoday = view.findViewById(R.id.lineartodayorderadmin);
        linearvisityesterday = view.findViewById(R.id.linearyesterdayvisitadmin);
        linearorderyesterday = view.findViewById(R.id.linearyesterdayorderadmin);
        linearclaim = view.findViewById(R.id.linearclaimadmin);
        linearproduct = view.findViewById(R.id.linearproductadmin);
        linearcustomer = view.findViewById(R.id.linearcustomeradmin);

        presentcount = view.findViewById(R.id.presentcount);
        absentcount = view.findViewById(R.id.absentcount);
        visittodaycount = view.findViewById(R.id.todayvisitcount);
        ordertodaycount = view.findViewById(R.id.todayordercount);
        visityesterdaycount = view.findViewById(R.id.yesterdayvisitcount);
        orderyesterdaycount = view.findViewById(R.id.yesterdayordercount);
        customercount = view.findViewById(R.id.customercount);
        productcount = view.findViewById(R.id.productcount);
        claimcount = view.findViewById(R.id.claimcount);
        claimprice = view.findViewById(R.id.claimprice);

        // Exactly one dashboard is made visible here; getdata sets it visible again when its data
        // arrives.
        if (type.equals("admin")) {
            linearadmin.setVisibility(View.VISIBLE);

        } else {
            linearuser.setVisibility(View.VISIBLE);
        }

        // Each tile tap replaces the content of R.id.framehome. None of these transactions calls
        // addToBackStack.
        linearvisitadduser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Visitfrag()).commit();
            }
        });
        linearorderadduser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Orderfrag()).commit();
            }
        });
        linearvisittodayuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Visitview()).commit();
            }
        });
        // The yesterday tiles pass key set to yesterday in the arguments. The today tiles open the
        // same fragment class with no arguments.
        linearvisityesterdayuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("key", "yesterday");
                Visitview visitview = new Visitview();
                visitview.setArguments(bundle);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, visitview).commit();
            }
        });
        linearordertodayuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Orderview()).commit();
            }
        });
        linearorderyesterdayuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("key", "yesterday");
                Orderview orderview = new Orderview();
                orderview.setArguments(bundle);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, orderview).commit();
            }
        });

        // The admin tiles open the same fragments as the user tiles, with the same argument
        // convention.
        linearvisittoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Visitview()).commit();
            }
        });
        linearordertoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Orderview()).commit();
            }
        });
        linearvisityesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("key", "yesterday");
                Visitview visitview = new Visitview();
                visitview.setArguments(bundle);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, visitview).commit();
            }
        });
        linearorderyesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("key", "yesterday");
                Orderview orderview = new Orderview();
                orderview.setArguments(bundle);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, orderview).commit();
            }
        });
        linearcustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Customerview()).commit();
            }
        });
        linearclaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Claimview()).commit();
            }
        });
        linearproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Productview()).commit();
            }
        });

        // Both attendance tiles open ReportAttendance and differ only in the link argument, absent
        // or present.
        linearabsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("link", "absent");
                ReportAttendance reportAttendance = new ReportAttendance();
                reportAttendance.setArguments(bundle);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, reportAttendance).commit();
            }
        });
        linearpresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("link", "present");
                ReportAttendance reportAttendance = new ReportAttendance();
                reportAttendance.setArguments(bundle);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, reportAttendance).commit();
            }
        });


        // If either location permission is missing, both are requested together. Calling
        // requestPermissions on the fragment routes the result back to this fragment.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permission, PERMISSION_CALLBACK_CONSTANT);
        }
        // Opens Attendance; getdata disables this button when attad is not Y.
        linearfabatt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Attendance()).commit();
            }
        });
        // The label shows the session's code value, while getdata sends the session's name value
        // as the code parameter.
        name.setText(new Sessionmanager(activity).getUserDetails().get("code"));

        //date

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is why one is added when fdate is built.
        fmonth = calendar.get(Calendar.MONTH);
        fday = calendar.get(Calendar.DAY_OF_MONTH);
        fyear = calendar.get(Calendar.YEAR);
        simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String fdate = (fmonth + 1) + "/" + fday + "/" + fyear;
        try {
            // Parsing the unpadded string and formatting it back pads the month and day. For
            // example, month index 2 and day 5 become 03/05 followed by the year. On
            // ParseException the error is only logged and the date label keeps its layout text.
            datefromd = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(fdate);
            tdatess = simpleDateFormat.format(datefromd);
            date.setText(tdatess);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The four ranges cover every hour from 0 to 23: 0 to 11 gives morning, 12 to 15
        // afternoon, 16 to 20 evening, and 21 to 23 night. For example, hour 15 shows the
        // afternoon greeting.
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        if (currentHour >= 0 && currentHour < 12) {
            //morning

            message.setText(String.valueOf("Good Morning..!!"));
        } else if (currentHour >= 12 && currentHour < 16) {
            //afternoon

            message.setText(String.valueOf("Good Afternoon..!!"));
        } else if (currentHour >= 16 && currentHour < 21) {
            //evening

            message.setText(String.valueOf("Good Evening..!!"));
        } else if (currentHour >= 21 && currentHour < 24) {
            //night

            message.setText(String.valueOf("Good Night..!!"));
        }

        // The view is returned before any data arrives; getdata fills it asynchronously.
        getdata();

        return view;
    }

    /**
     * Loads the dashboard data, and the Retry buttons call it again. The reachability check runs
     * off the UI thread because a blocking socket connect is not allowed on the main thread. It
     * then switches back to the UI thread to build and queue the request.
     */
    public void getdata() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // connectivity check before sending the request
                    Socket sock = new Socket();
                    // The probe's host and port come from Api. connect waits at most 1500 ms, and
                    // any failure, timeout included, jumps to the catch below, so no request is
                    // sent.
                    SocketAddress sockaddr = new InetSocketAddress(Api.checkhost, Api.checkport);
                    sock.connect(sockaddr, 1500);
                    // The probe socket carries no data and is closed as soon as it connects.
                    sock.close();

                    // Views and the Volley request are touched only on the UI thread, so the rest
                    // of the work runs through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest request = new StringRequest(Request.Method.POST, Api.home, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Admin data is read only when type is admin and success
                                        // is 1. success 6 fills the user dashboard whatever the
                                        // type, and any other success value leaves the screen
                                        // unchanged.
                                        if (type.equals("admin") && jsonObject.getString("success").equals("1")) {
                                            linearadmin.setVisibility(View.VISIBLE);
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            // Every field is read from the first element of data.
                                            // A missing key throws JSONException, which stops the
                                            // rest of the branch and is only logged.
                                            presentcount.setText(jsonArray.getJSONObject(0).getString("present"));
                                            absentcount.setText(jsonArray.getJSONObject(0).getString("absent"));
                                            claimcount.setText(jsonArray.getJSONObject(0).getString("claimno") + " " + "Claims");
                                            claimprice.setText("\u20B9" + " " + jsonArray.getJSONObject(0).getString("claimamt"));
                                            visityesterdaycount.setText(jsonArray.getJSONObject(0).getString("yvisit"));
                                            orderyesterdaycount.setText(jsonArray.getJSONObject(0).getString("yorder"));
                                            visittodaycount.setText(jsonArray.getJSONObject(0).getString("tvisit"));
                                            ordertodaycount.setText(jsonArray.getJSONObject(0).getString("torder"));
                                            customercount.setText(jsonArray.getJSONObject(0).getString("cutomer"));
                                            productcount.setText(jsonArray.getJSONObject(0).getString("product"));
                                           showatt = jsonArray.getJSONObject(0).getString("attad");
                                            // The target totals and the chart are filled only when
                                            // target is non-blank after trimming. Otherwise no
                                            // slices are added and linchart keeps its visibility.
                                            if (!jsonArray.getJSONObject(0).getString("target").trim().isEmpty()) {
                                                total.setText("\u20B9" + " " + jsonArray.getJSONObject(0).getString("target"));
                                                achieved.setText("\u20B9" + " " + jsonArray.getJSONObject(0).getString("target_achiv"));
                                                remaining.setText("\u20B9" + " " + jsonArray.getJSONObject(0).getString("target_remaing"));
                                                // An empty achieved or remaining value becomes a
                                                // zero slice; any other value is parsed as an
                                                // integer. For example, 300 and 700 give slices in a
                                                // 30 to 70 proportion.
                                                if (jsonArray.getJSONObject(0).getString("target_achiv").equals("")) {
                                                    entry.add(new PieEntry(0, ""));
                                                } else {
                                                    entry.add(new PieEntry((float) (Integer.valueOf(jsonArray.getJSONObject(0).getString("target_achiv"))), ""));
                                                }
                                                if (jsonArray.getJSONObject(0).getString("target_remaing").equals("")) {
                                                    entry.add(new PieEntry(0, ""));
                                                } else {
                                                    entry.add(new PieEntry((float) (Integer.valueOf(jsonArray.getJSONObject(0).getString("target_remaing"))), ""));
                                                }
                                                // The empty label keeps the data set from naming
                                                // itself; the custom legend below names the slices
                                                // instead.
                                                PieDataSet pieDataSet = new PieDataSet(entry, "");
                                                pieDataSet.setSliceSpace(3);
                                                PieData pieData = new PieData(pieDataSet);
                                                // Zeroentry formats the slice values drawn on the
                                                // chart.
                                                pieData.setValueFormatter(new Zeroentry());
                                                pieData.setValueTextSize(10);
                                                pieData.setValueTextColor(Color.WHITE);
                                                pieChart.setHoleRadius(40);
                                                pieChart.setCenterTextSize(25f);
                                                pieChart.getDescription().setEnabled(false);
                                                Legend legend = pieChart.getLegend();
                                                legend.setFormSize(15f);
                                                LegendEntry legendEntry1 = new LegendEntry();
                                                legendEntry1.label = "Achieved";
                                                legendEntry1.formColor = color[0];

                                                LegendEntry legendEntry2 = new LegendEntry();
                                                legendEntry2.label = "Remaining";
                                                legendEntry2.formColor = color[1];
                                                // setCustom replaces the automatic legend with these
                                                // two entries, which use the same colors as the
                                                // slices.
                                                legend.setCustom(Arrays.asList(legendEntry1, legendEntry2));
                                                legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                                                pieDataSet.setColors(color);
                                                pieChart.setData(pieData);

                                                // The slices animate over 1000 ms, and then the
                                                // chart's container is made visible.
                                                pieChart.animateY(1000);
                                                linchart.setVisibility(View.VISIBLE);
                                            }
                                            // Every admin response stores its about and expdate
                                            // values in the session through
                                            // Sessionmanager.setexpiry.
                                            new Sessionmanager(activity).setexpiry(jsonArray.getJSONObject(0).getString("about"), jsonArray.getJSONObject(0).getString("expdate"));
                                            // Unless attad is exactly Y, the thumbnail image is
                                            // swapped and the attendance button is disabled.
                                            // Nothing in this class enables it again.
                                            if (!showatt.equals("Y")) {
                                                imageViewthumb.setImageDrawable(activity.getResources().getDrawable(R.drawable.pocketbuzzooo));
                                                linearfabatt.setEnabled(false);
                                            }

                                        }
                                        else if (jsonObject.getString("success").equals("6")) {
                                            // The user branch fills only the four visit and order
                                            // counters from the first element of data.
                                            linearuser.setVisibility(View.VISIBLE);
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            visitcounttoday.setText(jsonArray.getJSONObject(0).getString("tvisit"));
                                            ordercounttoday.setText(jsonArray.getJSONObject(0).getString("torder"));
                                            visitcountyesterday.setText(jsonArray.getJSONObject(0).getString("yvisit"));
                                            ordercountyesterday.setText(jsonArray.getJSONObject(0).getString("yorder"));

                                        }
                                    } catch (JSONException e) {
                                        // A malformed response is only logged, and whatever was
                                        // set before the failing read stays on screen.
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any Volley failure shows a Retry dialog. Retry cancels the
                                    // dialog and calls getdata again, which repeats the
                                    // connectivity probe before sending.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog = builder.create();
                                    // As with the back-key dialog, the buttons can be fetched only
                                    // after show(), so the handler is attached inside this check.
                                    if (isVisible()) {
                                        alertDialog.show();
                                        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                alertDialog.cancel();
                                                getdata();
                                            }
                                        });
                                    }
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    // Volley calls getParams when it encodes the form body. code
                                    // comes from the session's name value, token from usertoken,
                                    // uid from userid, and p from the packagename string resource.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    map.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    map.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    // Logs the name and userid values sent with the request.
                                    Log.e("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    Log.e("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    map.put("p", activity.getString(R.string.packagename));

                                    return map;
                                }
                            };
                            // The request goes into the shared queue that Singleton returns for
                            // this activity.
                            Singleton.getInstance(activity).addToRequestQueue(request);
                        }
                    });
                } catch (Exception e) {
                    // The catch runs on the background thread, so the connectivity dialog is built
                    // on the UI thread. Any exception from the probe leads here, not only
                    // connection failures.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alertDialog = builder.create();
                            // The Retry handler is attached after show(), as in the other dialogs;
                            // it cancels the dialog and probes again through getdata.
                            if (isVisible()) {
                                alertDialog.show();
                                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        alertDialog.cancel();
                                        getdata();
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
    public void onPause() {
        super.onPause();
        // Closes the dialog so it does not stay on screen once the fragment leaves the foreground.
        // Dialogs already replaced in alertDialog are not reached here.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

}
