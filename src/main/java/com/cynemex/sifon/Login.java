/*
 * Checks that both fields are filled in, then login hides the form and probes Api.checkhost with a
 * socket on a background thread. If the host is reachable, the credentials are posted through
 * Volley from the UI thread. On success the first data row is stored as the session; on any
 * failure, whether no connection, a rejected login, a bad reply or a Volley error, a toast is
 * shown and the form returns.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * The login form in LogRegact. On success the server's user record becomes the session and Splash opens,
 * so the app's own start check (the plan expiry among it) routes the new session.
 */
public class Login extends Fragment {
    Activity activity;
    Customedittext username, password;
    Button submit;
    TextView register;
    LinearLayout linlogin;
    AVLoadingIndicatorView avLoadingIndicatorView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login, container, false);
        // Captured once here, and every later callback uses it for toasts, the session and
        // navigation.
        activity = getActivity();
        username = (Customedittext) view.findViewById(R.id.username);
        password = (Customedittext) view.findViewById(R.id.password);
        submit = (Button) view.findViewById(R.id.submit);
        register = (TextView) view.findViewById(R.id.register);
        linlogin = (LinearLayout) view.findViewById(R.id.linlogin);
        avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.avilogin);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so whitespace alone counts as empty; username is
                // checked first, so at most one toast appears.
                if (username.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter username", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter password", Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens LogRegact with frag "reg" and finishes this activity, so Back does not
                // return to the login form.
                Intent intent = new Intent(activity, LogRegact.class);
                intent.putExtra("frag", "reg");
                startActivity(intent);
                activity.finish();
            }
        });
        return view;
    }

    public void login() {
        // Hiding the form while the spinner shows keeps a second submit from being sent.
        linlogin.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket();
                    // 1500 ms is the timeout for the reachability probe; a refusal or timeout
                    // throws IOException.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.login, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("success").equals("1")) {
                                            // Only the first element of data is read; an empty
                                            // array throws JSONException and ends in the generic
                                            // toast.
                                            JSONObject u = jsonObject.getJSONArray("data").getJSONObject(0);
                                            // All ten getString calls run before create_session,
                                            // so a missing key throws before anything is stored.
                                            new Sessionmanager(activity).create_session(u.getString("userid"), u.getString("name"),
                                                    u.getString("code"), u.getString("usertype"), u.getString("type"), u.getString("typec"),
                                                    u.getString("token"), u.getString("company"), u.getString("email"), u.getString("mobile"));
                                            startActivity(new Intent(activity, Splash.class));
                                            activity.finish();
                                            // Returning skips the form restore below, since this
                                            // activity is finishing.
                                            return;
                                        }
                                        // Any success value other than "1" is reported as bad
                                        // credentials.
                                        Toast.makeText(activity, "Invalid username or password", Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                    }
                                    // Reached after a rejected login or a parse failure, and it
                                    // brings the form back for another try.
                                    linlogin.setVisibility(View.VISIBLE);
                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                    linlogin.setVisibility(View.VISIBLE);
                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    // Read again when Volley builds the body and trimmed as in
                                    // validation, so leading or trailing spaces in the password
                                    // are not sent.
                                    params.put("username", username.getText().toString().trim());
                                    params.put("password", password.getText().toString().trim());
                                    params.put("p", activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    // Any IOException from the probe reports no internet and restores the form.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Please enable internet", Toast.LENGTH_LONG).show();
                            linlogin.setVisibility(View.VISIBLE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }
}
