/*
 * Loads the claims the server returns for the session's user and shows them as a list, with a
 * count and a rupee total above it. getdata first probes Api.checkhost on a background thread.
 * Once that probe succeeds, it posts the session fields to Api.claimviewmain through the shared
 * Volley queue, back on the UI thread. One reply fills the list, the count and the total together.
 * A failed probe or request goes to retry, whose Retry button calls getdata again, and onPause
 * dismisses any dialog still open. Back replaces this fragment with Homefragment.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the claims from Api.claimviewmain (an admin gets everyone's) under their count and total
 * amount, the figures the dashboard's claim tile shows.
 */
public class Claimview extends Fragment {
    View view;
    /**
     * Both this and fragmentActivity are set in onAttach from the same host context, so the host
     * must be a FragmentActivity or the casts throw ClassCastException.
     */
    Activity activity;
    FragmentActivity fragmentActivity;
    /**
     * Holds the last dialog built by retry, so onPause can dismiss it; it stays null until retry
     * first runs.
     */
    AlertDialog alertDialog;
    ListView listView;
    TextView nodata, claimcount, claimamount;
    AVLoadingIndicatorView avLoadingIndicatorView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(Activity)context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.setTitle("Claim");
        view=inflater.inflate(R.layout.claimview,container,false);
        // The view must hold focus for its key listener to receive Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down event is handled. Returning true consumes it, so the
                // activity's own back handling does not also run.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Homefragment()).commit();
                    return true;
                }
                return false;
            }
        });
        listView=view.findViewById(R.id.listclaimview);
        nodata=view.findViewById(R.id.nodataclaimview);
        claimcount=view.findViewById(R.id.claimcount);
        claimamount=view.findViewById(R.id.claimamount);
        avLoadingIndicatorView=view.findViewById(R.id.aviclaimview);
        // Runs only after every view above is looked up, since getdata touches the spinner and
        // nodata at once.
        getdata();
        return view;
    }

    public void getdata(){
        // The spinner stays up until a reply is parsed, and nodata is hidden so an earlier empty
        // result does not show during the reload.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        // Opening a socket is blocking network I/O, which Android does not allow on the main
        // thread, so the probe runs on AsyncTask's shared executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket();
                    // This only tests whether Api.checkhost:Api.checkport can be reached within
                    // 1500 ms. A refusal or timeout throws IOException and lands in the catch
                    // below.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    // Views and dialogs may only be touched on the UI thread, so the request is
                    // built there; Volley then delivers its callbacks on the main thread as well.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.claimviewmain, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject=new JSONObject(response);
                                        // Rows and total start empty, so a reply whose success is
                                        // not "1" still updates the screen: "0 Claims", a total of
                                        // "₹ 0" and the nodata text.
                                        ArrayList<HashMap<String,String>> arrayList=new ArrayList<>();
                                        BigDecimal total=BigDecimal.ZERO;
                                        if (jsonObject.getString("success").equals("1")){
                                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                                            for (int i=0;i<jsonArray.length();i++){
                                                JSONObject o=jsonArray.getJSONObject(i);
                                                HashMap<String,String> row=new HashMap<>();
                                                row.put("name",o.getString("name"));
                                                row.put("type",o.getString("type"));
                                                // The shown amount carries the rupee sign, while the
                                                // raw string is what gets summed below, so the
                                                // prefix never reaches BigDecimal.
                                                row.put("amount","\u20B9 "+o.getString("amount"));
                                                row.put("date",o.getString("date"));
                                                row.put("remarks",o.getString("remarks"));
                                                arrayList.add(row);
                                                // BigDecimal keeps decimal amounts exact: "1200.50"
                                                // plus "300" gives 1500.50, where adding doubles can
                                                // drift.
                                                total=total.add(new BigDecimal(o.getString("amount")));
                                            }
                                        }
                                        claimcount.setText(arrayList.size()+" Claims");
                                        // toPlainString avoids exponent form; an amount sent as
                                        // "1E+3" adds a value that prints as "1000", not "1E+3".
                                        claimamount.setText("\u20B9 "+total.toPlainString());
                                        // The key and id arrays are paired by position, so "type"
                                        // fills claimtype, "amount" fills amount and so on;
                                        // reordering one array without the other swaps columns.
                                        listView.setAdapter(new SimpleAdapter(activity,arrayList,R.layout.claimviewlistlayout,
                                                new String[]{"type","amount","name","date","remarks"},
                                                new int[]{R.id.claimtype,R.id.amount,R.id.name,R.id.date,R.id.remarks}));
                                        nodata.setVisibility(arrayList.isEmpty()?View.VISIBLE:View.GONE);
                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    retry("Something went wrong. Try again");
                                }
                            }){
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    // Volley calls getParams when it builds the POST body, so the
                                    // session values are read at send time, not when the request
                                    // is created.
                                    params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("userid",new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("p",activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    // The failure is posted back to the UI thread because retry builds and shows a
                    // dialog.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retry("Please enable internet");
                        }
                    });
                }
            }
        });
    }

    /**
     * The Retry button's listener is replaced after show(), so it cancels the dialog and loads again.
     */
    public void retry(String message){
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
        alertdialog.setTitle("Alert!!!")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog = alertdialog.create();
        // isVisible is false once the fragment is hidden or detached; the dialog is then created
        // but never shown, and nothing reloads until getdata is called again.
        if (isVisible()) {
            alertDialog.show();
            // getButton returns a button only once the dialog is shown, which is why this listener
            // is attached after show().
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    getdata();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the screen when the user leaves;
        // alertDialog is still null if retry never ran.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
