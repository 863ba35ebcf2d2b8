/*
 * Loads the logged-in user's profile from the server and shows it. A spinner shows while waiting,
 * a no-data text appears when the server refuses, and a blocking Retry dialog appears on other
 * failures. getdata first probes Api.checkhost over a plain socket on a background thread, then
 * posts the session's credentials with Volley from the UI thread and fills the text views from the
 * reply. The alertDialog field keeps the latest dialog so onPause can close it, and its Retry
 * button calls getdata again. Back replaces this screen with a new Homefragment instead of popping
 * the back stack.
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
import android.widget.LinearLayout;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the logged-in user's details from Api.profile. The drawer offers it to non-admins only.
 */
public class Profile extends Fragment {
    View view;
    Activity activity;
    FragmentActivity fragmentActivity;
    AlertDialog alertDialog;
    LinearLayout linprofile;
    TextView nodata, name, code, email, mobile, department, designation, shift;
    AVLoadingIndicatorView avLoadingIndicatorView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, since both casts throw ClassCastException
        // otherwise. Every later step uses these fields rather than getActivity().
        activity=(Activity)context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.setTitle("Profile");
        view=inflater.inflate(R.layout.profile,container,false);
        // The view must hold focus for its key listener to receive Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Replaces rather than pops, so Back always leads to a new Homefragment
                    // whatever the back stack holds.
                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Homefragment()).commit();
                    // Returning true consumes the press so the activity's own Back handling does
                    // not also run.
                    return true;
                }
                return false;
            }
        });
        linprofile=view.findViewById(R.id.linprofile);
        nodata=view.findViewById(R.id.nodataprofile);
        avLoadingIndicatorView=view.findViewById(R.id.aviprofile);
        name=view.findViewById(R.id.name);
        code=view.findViewById(R.id.code);
        email=view.findViewById(R.id.email);
        mobile=view.findViewById(R.id.mobile);
        department=view.findViewById(R.id.department);
        designation=view.findViewById(R.id.designation);
        shift=view.findViewById(R.id.shift);
        // Loading starts as soon as the views are found, so each time the view is created the
        // profile is fetched again.
        getdata();
        return view;
    }

    public void getdata(){
        // Only the spinner shows while loading. When a reply parses, either the profile panel or
        // the no-data text is made visible.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        linprofile.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket();
                    // The probe runs off the UI thread because connect blocks. A host that does
                    // not accept within 1500 ms ends in IOException and the internet prompt, and
                    // no request is sent.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    // The Volley request is queued from the UI thread, and Volley delivers its
                    // callbacks there too, so the views can be touched directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.profile, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject=new JSONObject(response);
                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                        // Only a success of "1" counts. Any other value shows the
                                        // no-data text and leaves the panel hidden.
                                        if (jsonObject.getString("success").equals("1")){
                                            // Only the first entry of data is shown. An empty
                                            // array throws JSONException here and ends in the
                                            // retry dialog.
                                            JSONObject o=jsonObject.getJSONArray("data").getJSONObject(0);
                                            name.setText(o.getString("name"));
                                            code.setText(o.getString("code"));
                                            email.setText(o.getString("email"));
                                            mobile.setText(o.getString("mobile"));
                                            department.setText(o.getString("department"));
                                            designation.setText(o.getString("designation"));
                                            shift.setText(o.getString("shift"));
                                            linprofile.setVisibility(View.VISIBLE);
                                        }else {
                                            nodata.setVisibility(View.VISIBLE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                        retry("Something went wrong. Try again");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network and HTTP errors go straight to the retry dialog.
                                    retry("Something went wrong. Try again");
                                }
                            }){
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    // The session's "name" entry is sent as code, alongside the
                                    // token and user id. Volley calls getParams when it builds the
                                    // body, so the session is read at send time.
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
        // The dialog is kept in the field even when it is not shown, which is why onPause checks
        // isShowing() before dismissing.
        alertDialog = alertdialog.create();
        // A failure that arrives after the fragment has left the screen builds the dialog but
        // never shows it, so no reload is attempted.
        if (isVisible()) {
            alertDialog.show();
            // getButton returns null before show(), so this line must stay after it. cancel() runs
            // before getdata() brings the spinner back.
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
        // Dismissed on pause so the dialog does not outlive the visible fragment. A later failure
        // builds a new one.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
