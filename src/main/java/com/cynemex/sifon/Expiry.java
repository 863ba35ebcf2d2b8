/*
 * Renews the user's plan. It loads the available plans from Api.registrationdropdown and lets the
 * user pick one from a list. For a free plan it sends the renewal directly; for a paid plan it
 * runs a Razorpay checkout first and sends the renewal with the returned payment id. Each network
 * call first probes Api.checkhost with a raw socket on a background thread and then queues a
 * Volley POST on the UI thread, and a failure at either step shows a Retry dialog that runs the
 * same call again. The fields plan, price, amount and tid carry the selection and the payment
 * result into register's POST parameters, and the splash flag decides where success and back lead.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Expiry extends AppCompatActivity implements PaymentResultListener {
    TextView nodata;
    LinearLayout registerbutton;
    /**
     * Holds the most recently shown Retry dialog so onStop can dismiss it; each new error dialog
     * replaces the reference.
     */
    AlertDialog alertDialog;
    RecyclerView recyclerView;
    Planrecyclerlayout planrecyclerlayout;
    ArrayList<Regplanmodel> arrayList;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * plan is the selected plan id, and tid is the payment id from Razorpay, which stays empty for
     * free renewals; register sends both.
     */
    String plan = "", tid = "";
    /**
     * price is the selected plan's price string and decides between the free and paid paths;
     * amount is what register reports as paid, and the free path forces it to "0".
     */
    String amount = "0", price = "";
    /**
     * Index into arrayList of the tapped plan; it stays 0, the first plan, if the user never taps,
     * which matches the defaults getdata sets.
     */
    int pos = 0;
    /**
     * True when the activity is started with a "res" extra; it changes what happens after a
     * successful renewal and on back.
     */
    boolean splash=false;
    String planname="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.expiry);

        // Only the presence of the "res" extra matters, not its value.
        if (getIntent()!=null ){
            if (getIntent().getStringExtra("res")!=null)
                splash=true;
        }

        nodata = findViewById(R.id.nodataplan);
        recyclerView = findViewById(R.id.recyclerview);
        avLoadingIndicatorView = findViewById(R.id.aviplan);
        registerbutton = findViewById(R.id.registerbutton);


        arrayList = new ArrayList<>();
        planrecyclerlayout = new Planrecyclerlayout(getApplicationContext(), arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(planrecyclerlayout);

        // An item tap updates the selection fields and gives the adapter the selected position
        // through its pos field, then redraws all rows so they reflect the new selection.
        recyclerView.addOnItemTouchListener(new Recyclerviewclicklistener(getApplicationContext(), recyclerView, new Recyclerviewclicklistener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                pos = position;
                // amount and price get the same value here; they differ only on the free path,
                // where amount is reset to "0".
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
        // The list and the register button stay hidden until the plans load.
        getdata();


        registerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A price of "" or "0" skips checkout. The button is disabled first, so further
                // taps do nothing while a renewal or checkout is pending.
                if (price.isEmpty() || price.equals("0")) {
                    registerbutton.setEnabled(false);
                    register();
                    // This runs before register's request is built, because register only
                    // schedules background work and Volley calls getParams later, so the POST
                    // still carries app_tamount "0".
                    amount = "0";
                } else {
                    registerbutton.setEnabled(false);
                    startPayment(pos);

                }

            }
        });
    }

    /**
     * Opens the Razorpay checkout for the plan at pos; the result arrives in onPaymentSuccess or
     * onPaymentError.
     */
    public void startPayment(int pos) {
        final Activity activity = this;

        final Checkout co = new Checkout();


        try {
            JSONObject options = new JSONObject();
            options.put("name", "Demo Shop");

            options.put("description", arrayList.get(pos).getTitle());
            options.put("image", "https://media.example/store/cron/logo.png");
            options.put("currency", "INR");

            // Checkout takes the amount in the smallest currency unit, so a price of "499" becomes
            // 49900 paise; a non-integer price such as "499.50" throws NumberFormatException and
            // lands in the catch below.
            String payment = String.valueOf(Integer.valueOf(arrayList.get(pos).getPrice()) * 100);

            options.put("amount", payment);

            JSONObject preFill = new JSONObject();
            // Prefills the checkout with the email and mobile number stored in the session.
            preFill.put("email", new Sessionmanager(this).getUserDetails().get("useremail"));
            preFill.put("contact", new Sessionmanager(this).getUserDetails().get("usermobile"));

            options.put("prefill", preFill);

            co.open(activity, options);
            co.setFullScreenDisable(true);

        } catch (Exception e) {
            // Any failure while building the options or opening checkout re-enables the button, so
            // the user can try again.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            registerbutton.setEnabled(true);
            e.printStackTrace();
        }
    }


    @Override
    public void onPaymentSuccess(String s) {
        try {
            Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();

            // The string Razorpay passes on success becomes the transaction id sent with the
            // renewal as app_tid.
            tid = s;
            register();

        } catch (Exception e) {

        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        try {
            Toast.makeText(this, "Payment failed. Try again", Toast.LENGTH_SHORT).show();
            // Only the button is re-enabled; the selection fields keep their values, so the user
            // can retry the same plan.
            registerbutton.setEnabled(true);

        } catch (Exception e) {

        }
    }
    /**
     * Hides the list and the button while loading, checks reachability with a socket connect off
     * the main thread, then builds and queues the plan request on the UI thread, because its
     * callbacks and dialogs touch views.
     */
    public void getdata() {
        this.avLoadingIndicatorView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.registerbutton.setVisibility(View.GONE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket sock = new Socket();
                    // The connect timeout is 1500 ms; an unreachable host or a timeout throws
                    // IOException, which shows the "Please enable internet" dialog instead of
                    // sending the request.
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    sock.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest registerrequest = new StringRequest(Request.Method.POST, Api.registrationdropdown, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("success").equals("1")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            // The first plan is preselected: plan, price, amount
                                            // and planname take its values, which matches the
                                            // initial pos of 0. An empty data array makes
                                            // getJSONObject(0) throw JSONException, and the catch
                                            // below only prints it, so the loading indicator stays
                                            // visible.
                                            price = jsonArray.getJSONObject(0).getString("price");
                                            amount = price;
                                            planname=jsonArray.getJSONObject(0).getString("name");
                                            plan = jsonArray.getJSONObject(0).getString("id");
                                            // Rows are appended to the list shared with the
                                            // adapter, and a single notifyDataSetChanged then
                                            // refreshes it.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                arrayList.add(new Regplanmodel(
                                                        jsonArray.getJSONObject(i).getString("id"),
                                                        jsonArray.getJSONObject(i).getString("name"),
                                                        jsonArray.getJSONObject(i).getString("price"),
                                                        jsonArray.getJSONObject(i).getString("type"),
                                                        jsonArray.getJSONObject(i).getString("title"),
                                                        jsonArray.getJSONObject(i).getString("detail1"),
                                                        jsonArray.getJSONObject(i).getString("detail2"),
                                                        jsonArray.getJSONObject(i).getString("detail3"),
                                                        jsonArray.getJSONObject(i).getString("detail4")
                                                ));

                                            }
                                            nodata.setVisibility(View.GONE);
                                            planrecyclerlayout.notifyDataSetChanged();
                                        } else {
                                            // A success value other than "1" shows the no-data
                                            // text, but the list and the button are still revealed
                                            // below.
                                            nodata.setVisibility(View.VISIBLE);

                                        }
                                        Expiry.this.avLoadingIndicatorView.setVisibility(View.GONE);
                                        Expiry.this.recyclerView.setVisibility(View.VISIBLE);
                                        Expiry.this.registerbutton.setVisibility(View.VISIBLE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Builder builder = new Builder(Expiry.this);
                                    // The Retry button's own listener is empty. The real listener
                                    // is set after show(), because getButton returns the button
                                    // only once the dialog is shown, and replacing the listener
                                    // stops the dialog from dismissing itself before cancel and
                                    // the retry run.
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                                    alertDialog = builder.create();
                                    // Showing is skipped once the activity is destroyed, because a
                                    // dialog cannot be attached to a finished activity's window.
                                    if (!isDestroyed()) {
                                        alertDialog.show();
                                        // -1 is DialogInterface.BUTTON_POSITIVE.
                                        alertDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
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
                                    Map<String, String> params = new HashMap<>();
                                    params.put("type", "app");
                                    params.put("p", getString(R.string.packagename));
                                    params.put("res", "1");

                                    return params;
                                }
                            };

                            Singleton.getInstance(getApplicationContext()).addToRequestQueue(registerrequest);
                        }
                    });
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Builder builder = new Builder(Expiry.this);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            alertDialog = builder.create();
                            if (!isDestroyed()) {
                                alertDialog.show();
                                alertDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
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

    /**
     * Sends the renewal with the current plan, tid and amount, using the same probe-then-Volley
     * pattern and Retry handling as getdata; every retry calls register again.
     */
    public void register() {
        this.avLoadingIndicatorView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.registerbutton.setVisibility(View.GONE);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    Socket sock = new Socket();
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    sock.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest registerrequest = new StringRequest(Request.Method.POST, Api.renew, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        // On success with splash set, LogRegact is started with
                                        // FLAG_ACTIVITY_CLEAR_TOP, which clears any activities
                                        // above an existing LogRegact instance; otherwise this
                                        // screen finishes and returns to its caller.
                                        if (jsonObject.getString("success").equals("1")) {
                                            Toast.makeText(getApplicationContext(), "Plan renewed successfully", Toast.LENGTH_LONG).show();

                                            if (splash){
                                                Intent intent = new Intent(getApplicationContext(), LogRegact.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }else {
                                                finish();
                                            }
                                        } else {
                                            // A rejected renewal brings the views back and
                                            // re-enables the button, keeping the selection so the
                                            // user can retry.
                                            Toast.makeText(getApplicationContext(), "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            registerbutton.setVisibility(View.VISIBLE);
                                            registerbutton.setEnabled(true);

                                        }


                                    } catch (JSONException e) {
                                        // An unparseable response is only logged, and the views
                                        // keep their loading state.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Builder builder = new Builder(Expiry.this);
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                                    alertDialog = builder.create();
                                    if (!isDestroyed()) {
                                        alertDialog.show();
                                        alertDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.cancel();
                                                register();
                                            }
                                        });
                                    }
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    // code comes from the session's "name" entry; app_application
                                    // is a fixed package id rather than the packagename resource
                                    // that getdata sends.
                                    params.put("code", new Sessionmanager(Expiry.this).getUserDetails().get("name"));
                                    params.put("app_plan", plan);
                                    params.put("app_application", "com.cynemex.sifon");
                                    params.put("app_tid", tid);
                                    // Read when Volley builds the body, so the values of plan, tid
                                    // and amount are the ones current at send time.
                                    params.put("app_tamount", amount);

                                    return params;
                                }
                            };

                            Singleton.getInstance(getApplicationContext()).addToRequestQueue(registerrequest);
                        }
                    });

                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Builder builder = new Builder(Expiry.this);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            alertDialog = builder.create();
                            if (!isDestroyed()) {
                                alertDialog.show();
                                alertDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        register();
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
    public void onBackPressed() {
        if (splash){
            AlertDialog.Builder builder=new AlertDialog.Builder(Expiry.this);
            builder.setTitle("Alert!!!").setMessage("Are you sure to continue?").
                    setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // This dialog is a local variable, so onStop's dismissal of the alertDialog field does
            // not cover it.
            final AlertDialog alertDialog=builder.create();
            alertDialog.show();
            // The buttons are overridden after show(), as in the Retry dialogs: Yes opens
            // LogRegact with CLEAR_TOP, and No only closes the dialog.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    Intent intent = new Intent(getApplicationContext(), LogRegact.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });

        }
    }

    /**
     * Dismisses a Retry dialog that is still showing when the activity stops, so it is not left
     * attached to a window that may be torn down.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (alertDialog!= null && alertDialog.isShowing())
        { alertDialog.dismiss();
        }
    }
}
