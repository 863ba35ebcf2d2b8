/*
 * Runs a two-step company sign-up: a details form, then a plan list, with a spinner replacing both
 * while a request is out. Each server call goes through post, which probes the server over a
 * socket, posts form fields with Volley and hands the parsed JSON to a listener for that step. On
 * failure, post shows a toast and brings back the panel the step belongs to. The chosen plan lives
 * in the plan, price, amount and pos fields, and tid carries the payment id from onPaymentSuccess
 * into register.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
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
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Company sign-up in LogRegact. The details are checked with the server (mobile and email not yet
 * taken, the referral id if one is given) and kept with Sessionmanager.storereg_details; then a plan is
 * chosen as in Expiry. A free plan registers at once, a paid one after Razorpay Checkout (LogRegact
 * passes its result here). The new admin then logs in with the mobile number as username.
 */
public class Register extends Fragment implements PaymentResultListener {
    Activity activity;
    Customedittext name, mobile, email, password, refid;
    Button next;
    TextView login, nodata;
    LinearLayout linreg, linplan, registerbutton;
    RecyclerView recyclerView;
    Planrecyclerlayout planrecyclerlayout;
    ArrayList<Regplanmodel> arrayList;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * plan stays empty until plans load or a row is tapped, and tid until a payment succeeds.
     * register sends both as they are, so a free plan goes with an empty tid.
     */
    String plan = "", tid = "";
    /**
     * amount is what register reports as paid, and price decides whether the register button pays
     * first. The empty price it starts with counts as free.
     */
    String amount = "0", price = "";
    /**
     * Stays 0 until a row is tapped, which matches getdata's preselection of the first plan.
     * startPayment reads it.
     */
    int pos = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register, container, false);
        activity = getActivity();
        name = (Customedittext) view.findViewById(R.id.name);
        mobile = (Customedittext) view.findViewById(R.id.mobile);
        email = (Customedittext) view.findViewById(R.id.email);
        password = (Customedittext) view.findViewById(R.id.password);
        refid = (Customedittext) view.findViewById(R.id.refid);
        next = (Button) view.findViewById(R.id.next);
        login = (TextView) view.findViewById(R.id.login);
        nodata = (TextView) view.findViewById(R.id.nodataplan);
        linreg = (LinearLayout) view.findViewById(R.id.linreg);
        linplan = (LinearLayout) view.findViewById(R.id.linplan);
        registerbutton = (LinearLayout) view.findViewById(R.id.registerbutton);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.avireg);

        arrayList = new ArrayList<>();
        planrecyclerlayout = new Planrecyclerlayout(activity, arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(planrecyclerlayout);
        // A tap copies that plan's price and id into the fields that register and startPayment
        // read. It then hands the position to the adapter and redraws every row.
        recyclerView.addOnItemTouchListener(new Recyclerviewclicklistener(activity, recyclerView, new Recyclerviewclicklistener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                pos = position;
                amount = arrayList.get(position).getPrice();
                plan = arrayList.get(position).getId();
                price = arrayList.get(position).getPrice();
                planrecyclerlayout.pos = position;
                planrecyclerlayout.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so only one toast shows.
                // The mobile must be exactly ten digits after trimming, so "98765 43210" fails on
                // the inner space.
                if (name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter company name", Toast.LENGTH_SHORT).show();
                } else if (!mobile.getText().toString().trim().matches("[0-9]{10}")) {
                    Toast.makeText(activity, "Enter valid mobile number", Toast.LENGTH_SHORT).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
                    Toast.makeText(activity, "Enter valid email id", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter password", Toast.LENGTH_SHORT).show();
                } else {
                    verify();
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new LogRegact and finishes the current one instead of navigating back.
                startActivity(new Intent(activity, LogRegact.class));
                activity.finish();
            }
        });
        registerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start a second payment or registration.
                // show(), onPaymentError and a failed startPayment enable it again.
                registerbutton.setEnabled(false);
                // An empty or "0" price registers directly with amount "0". A price such as "499"
                // goes to Checkout first.
                if (price.isEmpty() || price.equals("0")) {
                    amount = "0";
                    register();
                } else {
                    startPayment(pos);
                }
            }
        });
        return view;
    }

    /**
     * Mobile and email must not be registered yet; then the referral id, if given, is checked.
     */
    public void verify() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile.getText().toString().trim());
        params.put("email", email.getText().toString().trim());
        params.put("p", activity.getString(R.string.packagename));
        post(Api.registrationverifymobemail, params, linreg, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString gives "" when success is missing, which falls to the generic message.
                String success = response.optString("success");
                // A success of "1" with no referral id skips the referral check. "2" and "3" name
                // the field that is already taken.
                if (success.equals("1") && refid.getText().toString().trim().isEmpty()) {
                    getdata();
                } else if (success.equals("1")) {
                    checkref();
                } else {
                    Toast.makeText(activity, success.equals("2") ? "Mobile number already registered"
                            : success.equals("3") ? "Email id already registered"
                            : "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                    show(linreg);
                }
            }
        });
    }

    public void checkref() {
        Map<String, String> params = new HashMap<>();
        params.put("refid", refid.getText().toString().trim());
        params.put("p", activity.getString(R.string.packagename));
        post(Api.registrationrefid, params, linreg, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any other success value, including a missing one, is treated as an invalid
                // referral id.
                if (response.optString("success").equals("1")) {
                    getdata();
                } else {
                    Toast.makeText(activity, "Invalid referral id", Toast.LENGTH_LONG).show();
                    show(linreg);
                }
            }
        });
    }

    /**
     * Keeps the checked details for the registration and loads the plans, the first one preselected.
     */
    public void getdata() {
        // Stored before the plan request so register and startPayment can read the details back by
        // index: name 0, mobile 1, email 2, password 3, referral id 4.
        new Sessionmanager(activity).storereg_details(name.getText().toString().trim(), mobile.getText().toString().trim(),
                email.getText().toString().trim(), password.getText().toString().trim(), refid.getText().toString().trim());
        Map<String, String> params = new HashMap<>();
        params.put("type", "app");
        params.put("p", activity.getString(R.string.packagename));
        post(Api.registrationdropdown, params, linreg, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Cleared before parsing so a repeated load never duplicates plans. A refusal
                    // leaves the list empty with the no-data text.
                    arrayList.clear();
                    if (response.getString("success").equals("1")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // The first plan is preselected by copying its price and id. An empty data
                        // array throws here, and the catch sends the user back to the form.
                        price = jsonArray.getJSONObject(0).getString("price");
                        amount = price;
                        plan = jsonArray.getJSONObject(0).getString("id");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            arrayList.add(new Regplanmodel(o.getString("id"), o.getString("name"), o.getString("price"),
                                    o.getString("type"), o.getString("title"), o.getString("detail1"),
                                    o.getString("detail2"), o.getString("detail3"), o.getString("detail4")));
                        }
                        nodata.setVisibility(View.GONE);
                    } else {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    planrecyclerlayout.notifyDataSetChanged();
                    // The plan panel opens even on a refusal, showing the no-data text with an
                    // empty list.
                    show(linplan);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                    show(linreg);
                }
            }
        });
    }

    public void startPayment(int pos) {
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Demo Shop");
            options.put("description", arrayList.get(pos).getTitle());
            options.put("image", "https://media.example/store/cron/logo.png");
            options.put("currency", "INR");
            // Checkout takes the amount in paise, so a price of "499" becomes "49900". A
            // non-integer price such as "499.50" throws NumberFormatException, which the catch
            // below handles.
            options.put("amount", String.valueOf(Integer.valueOf(arrayList.get(pos).getPrice()) * 100));

            JSONObject preFill = new JSONObject();
            // Email and contact are prefilled from the details stored by getdata.
            preFill.put("email", new Sessionmanager(activity).getreg_details()[2]);
            preFill.put("contact", new Sessionmanager(activity).getreg_details()[1]);
            options.put("prefill", preFill);

            new Checkout().open(activity, options);
        } catch (Exception e) {
            // Any failure while building the options or opening Checkout lands here and re-enables
            // the register button.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            registerbutton.setEnabled(true);
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        Toast.makeText(activity, "Payment Successful", Toast.LENGTH_SHORT).show();
        // Checkout hands back the payment id, which register sends as app_tid.
        tid = s;
        register();
    }

    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(activity, "Payment failed. Try again", Toast.LENGTH_SHORT).show();
        // The re-enabled button lets the user try the payment again.
        registerbutton.setEnabled(true);
    }

    /**
     * Registers the company with the stored details and the chosen plan, then opens the login.
     */
    public void register() {
        String[] details = new Sessionmanager(activity).getreg_details();
        Map<String, String> params = new HashMap<>();
        params.put("name", details[0]);
        params.put("mobile", details[1]);
        params.put("email", details[2]);
        params.put("password", details[3]);
        params.put("refid", details[4]);
        // plan, tid and amount come from the fields set by a row tap, getdata or onPaymentSuccess.
        params.put("app_plan", plan);
        params.put("app_application", "com.cynemex.sifon");
        params.put("app_tid", tid);
        params.put("app_tamount", amount);
        params.put("p", activity.getString(R.string.packagename));
        // Failures here bring back the plan panel rather than the form, since the details were
        // already checked.
        post(Api.registration, params, linplan, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On success the user goes to a new LogRegact. Otherwise the plan panel returns
                // with the button enabled.
                if (response.optString("success").equals("1")) {
                    Toast.makeText(activity, "Registered successfully. Login with your mobile number", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(activity, LogRegact.class));
                    activity.finish();
                } else {
                    Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                    show(linplan);
                }
            }
        });
    }

    void show(View view) {
        // Ends every request path: it hides the spinner, shows the given panel and re-enables the
        // register button.
        avLoadingIndicatorView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        registerbutton.setEnabled(true);
    }

    /**
     * Posts params to url once the server is reachable, with the spinner in place of the form; a failure
     * shows the form again.
     */
    void post(final String url, final Map<String, String> params, final View form, final Response.Listener<JSONObject> listener) {
        // Both panels hide, so the panel named by form is the one that reappears on failure.
        linreg.setVisibility(View.GONE);
        linplan.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket();
                    // A blocking probe on a background thread. No connection within 1500 ms means
                    // IOException and the internet toast, and the request is never sent.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // Only parsing the reply can throw JSONException here.
                                        // Response.Listener cannot throw it, so the step listeners
                                        // catch their own JSON errors.
                                        listener.onResponse(new JSONObject(response));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                        show(form);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                    show(form);
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    // The same map is returned whenever Volley asks, so the caller
                                    // must fill it before calling post.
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
                            Toast.makeText(activity, "Please enable internet", Toast.LENGTH_LONG).show();
                            show(form);
                        }
                    });
                }
            }
        });
    }
}
