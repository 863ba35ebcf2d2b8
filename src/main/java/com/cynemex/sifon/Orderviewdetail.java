/*
 * Shows the line items and totals of one order inside the frame with id framehome. The host
 * activity is cached in onAttach, and onCreateView reads the order token and date from the
 * arguments, wires the back key and starts getData. getData first probes a host on a background
 * thread. When the probe connects, it posts a form-encoded POST to Api.orderfetchdetail, and a
 * successful reply fills the RecyclerView and swaps the loading indicator for the scroll view.
 * Every failure path shows a non-cancelable dialog whose Retry button calls getData again.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects arguments "token" (sent to the server and shown as the order id) and "date" (shown as
 * the placed-on text), as put by both order list adapters.
 */
public class Orderviewdetail extends Fragment {
    View view;
    private ScrollView scrollView;
    /**
     * Loading indicator, hidden only after a response whose success field is "1"; on any other
     * reply it stays on screen.
     */
    private AVLoadingIndicatorView avLoadingIndicatorView;
    Activity activity;
    /**
     * Rows of the order, created once per onCreateView and appended to by each successful
     * response.
     */
    private ArrayList<Orderdetaillistmodel> arrayList;
    private TextView orderidtext, placedontext, qtytext, totaltext;
    /**
     * Both default to the empty string, so a missing argument shows blank text and sends an empty
     * otoken to the server.
     */
    String otoken = "", placedon = "";
    private RecyclerView order;
    FragmentActivity fragmentActivity;
    private LinearLayout linearremark;
    boolean is;

    /**
     * The host is cast to both Activity and FragmentActivity, so it must be a FragmentActivity or
     * this throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        this.fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.orderviewdetail, container, false);
        arrayList = new ArrayList<>();
        // The title string is hard-coded here rather than read from resources.
        activity.setTitle("Order Detail");

        // A View's OnKeyListener only receives key events while the view has focus, so the root is
        // made focusable and focused before the listener is attached.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN handles each back press once, not again on key up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Orderviewrecyclerlayoutcust opens this fragment with addToBackStack,
                            // so popping returns to that list. Orderviewrecyclerlayout opens it
                            // without the back stack, so the count may be zero, and then a new
                            // Orderview replaces this fragment.
                            if (fragmentActivity.getSupportFragmentManager().getBackStackEntryCount() != 0) {
                                fragmentActivity.getSupportFragmentManager().popBackStack();
                            } else {
                                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Orderview()).commit();
                            }
                            // Returning true consumes the back press so the activity does not also
                            // handle it.
                            return true;

                        default:
                            break;
                    }
                }
                // Keys other than back, and back key-up events, fall through to default handling.
                return false;
            }
        });
        scrollView = view.findViewById(R.id.scrollviewmyorderdetail);
        avLoadingIndicatorView = view.findViewById(R.id.avimyorderdetail);
        orderidtext = view.findViewById(R.id.orderid);
        placedontext = view.findViewById(R.id.placedon);
        order = view.findViewById(R.id.orderdetaillistscheme);
        qtytext = view.findViewById(R.id.qty);
        totaltext = view.findViewById(R.id.total);

        Bundle bundle = getArguments();
        // With no arguments at all, the id and date views keep their layout text, and getData
        // still runs with empty otoken.
        if (bundle != null) {
            if (bundle.getString("date") != null) {
                placedon = bundle.getString("date");
            }
            if (bundle.getString("token") != null) {
                otoken = bundle.getString("token");
            }
            orderidtext.setText(otoken);
            placedontext.setText(placedon);
        }
        // Called after the views are looked up, because the response callback writes into order,
        // totaltext, qtytext and the other views.
        getData();
        return view;
    }

    /**
     * Runs a TCP reachability check, then the order detail request. It can be called again from
     * either Retry dialog.
     */
    public void getData() {
        // Socket I/O cannot run on the main thread, so the probe runs on AsyncTask's background
        // executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket sock = new Socket();
                    // Opens a plain TCP connection with a 1500 ms timeout and closes it at once. A
                    // refused connection, unknown host or timeout all raise IOException and lead
                    // to the "enable internet" dialog.
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    sock.close();
                    // The request and its callbacks touch views and the activity, so this work is
                    // moved back to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.orderfetchdetail, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // success is compared as a string, so a reply with any
                                        // value other than "1" adds no rows and leaves the loading
                                        // indicator showing.
                                        if (jsonObject.getString("success").equals("1")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            // Each element of data becomes one row from its pname,
                                            // qty, price and totalprice strings. For example, a
                                            // data array with two objects yields two rows.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                arrayList.add(new Orderdetaillistmodel(
                                                        jsonArray.getJSONObject(i).getString("pname"),
                                                        jsonArray.getJSONObject(i).getString("qty"),
                                                        jsonArray.getJSONObject(i).getString("price"),
                                                        jsonArray.getJSONObject(i).getString("totalprice")
                                                ));
                                            }
                                            // Totals come only from the first element of the total
                                            // array. For example, tprice "250" is shown as "₹
                                            // 250".
                                            JSONArray jsonArray1 = jsonObject.getJSONArray("total");
                                            totaltext.setText("₹ " + jsonArray1.getJSONObject(0).getString("tprice"));
                                            qtytext.setText(jsonArray1.getJSONObject(0).getString("tqty"));
                                            // The adapter and layout manager are attached only
                                            // after the list is filled, so the rows appear in one
                                            // pass.
                                            Reportretailersorderdetaillistadapter reportretailersorderdetaillistadapter = new Reportretailersorderdetaillistadapter(activity, arrayList);
                                            order.setLayoutManager(new LinearLayoutManager(activity));
                                            order.setAdapter(reportretailersorderdetaillistadapter);
                                            scrollView.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        // A missing key or malformed body ends up here. The stack
                                        // trace is printed, and the loading indicator stays
                                        // visible.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Reached on any Volley error, such as a timeout, a connection
                                    // failure or an error HTTP status. Because the dialog cannot
                                    // be cancelled, Retry is the only way to close it.
                                    new AlertDialog.Builder(activity)
                                            .setTitle("Alert!!!")
                                            .setMessage("Something went wrong. Try again")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    dialog.cancel();
                                                    // Retry restarts from the reachability probe, not
                                                    // from this request alone.
                                                    getData();
                                                }
                                            }).show();
                                }
                            }) {
                                // Volley calls this to build the form-encoded POST body.
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    // The session's stored name, usertoken and userid fields are
                                    // sent as code, token and eid. A new Sessionmanager is built
                                    // for each lookup.
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("eid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("otoken", otoken);
                                    // p carries the app's packagename string resource.
                                    params.put("p", activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            // Queued on the shared Singleton request queue, which delivers the
                            // listener callbacks on the main thread.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    // The dialog must be built on the UI thread, but this catch block runs on the
                    // background executor.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(activity)
                                    .setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            dialog.cancel();
                                            // Retry runs the probe again, and the probe only
                                            // reaches the server request once it connects.
                                            getData();
                                        }
                                    }).show();
                        }
                    });

                }
            }
        });
    }
}
