/*
 * getdata refills arrayList, the list handed to the adapter, and then notifies the adapter; delete
 * posts a row's id and, on success, calls getdata again. Every server call goes through send,
 * which probes a host on a background thread and then queues a POST on the UI thread. Any failure
 * lands in retry, whose button calls send again with the same url, id and listener. onDestroyView
 * closes a retry dialog left on screen.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shift list, opened from Utility and returned to by Utilityshiftedit. It loads Api.utilityshiftview
 * into Utilityshiftrecyclerlayout, whose edit opens Utilityshiftedit and whose delete, once confirmed,
 * comes back through delete(position) and is sent to Api.utilityshiftdelete.
 */
public class Utilityshiftview extends Fragment implements Utilityshiftrecyclerlayout.Callbackk {
    View view;
    Activity activity;
    FragmentActivity fragmentActivity;
    RecyclerView recyclerView;
    /**
     * Filled only by getdata; delete reads a row's id from it by the adapter position, so its
     * order must match what the adapter shows.
     */
    ArrayList<Utilityshiftmodel> arrayList;
    AVLoadingIndicatorView avLoadingIndicatorView;
    TextView nodata;
    /**
     * The latest retry dialog; each retry call replaces it.
     */
    AlertDialog alertDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.utilityshiftview, container, false);
        // The root view holds focus so that its key listener receives BACK, which goes to the
        // Utility menu.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Utility()).commit();
                    return true;
                }
                return false;
            }
        });
        activity.setTitle("Shift");
        arrayList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerview);
        avLoadingIndicatorView = view.findViewById(R.id.aviutilityshiftview);
        nodata = view.findViewById(R.id.nodatautilityshiftview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts empty; getdata fills the same arrayList and notifies the adapter when
        // the reply arrives.
        recyclerView.setAdapter(new Utilityshiftrecyclerlayout(activity, arrayList, fragmentActivity, this));
        getdata();
        return view;
    }

    /**
     * Loads the whole list again. Each row needs every key the model holds; a missing key leaves the
     * spinner.
     */
    public void getdata() {
        // Only the spinner shows while loading; the list and the no-data text stay hidden until
        // the reply decides which one to show.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        // An empty id makes send leave the id field out, so the list request carries only the
        // session fields.
        send(Api.utilityshiftview, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Cleared before success is checked, so a reply whose success is not "1" shows
                    // the no-data text rather than stale rows.
                    arrayList.clear();
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // The model takes the break end before the break start.
                            arrayList.add(new Utilityshiftmodel(o.getString("weekoff"), o.getString("name"), o.getString("intime"),
                                    o.getString("outtime"), o.getString("btimeend"), o.getString("btimestart"), o.getString("id")));
                        }
                    }
                    // The adapter is notified after the whole array is parsed; a JSONException
                    // part-way leaves the rows parsed so far in arrayList, and the catch branch
                    // still notifies but keeps the list hidden.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    // Example: three rows show the list and hide the no-data text; zero rows do
                    // the reverse.
                    recyclerView.setVisibility(arrayList.isEmpty() ? View.GONE : View.VISIBLE);
                    nodata.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void delete(int pos) {
        // The list hides behind the spinner while the delete is in flight, so no other row can be
        // tapped.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The id is read now, before the request starts; pos must be a valid index into arrayList,
        // or get throws IndexOutOfBoundsException.
        send(Api.utilityshiftdelete, arrayList.get(pos).getId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getString("success").equals("1")) {
                        Toast.makeText(activity, "Shift removed successfully", Toast.LENGTH_LONG).show();
                        // Success reloads the whole list from the server rather than removing the
                        // row locally; getdata then takes over the spinner and visibility.
                        getdata();
                    } else {
                        Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                        // On a refusal the list comes back unchanged, since nothing was removed
                        // from arrayList.
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts the session's credentials (and the shift id, when not empty) to url after the
     * reachability probe. A failed probe or request offers Retry, which sends it again.
     */
    public void send(final String url, final String id, final Response.Listener<String> listener) {
        // The socket probe blocks, so it runs on AsyncTask's background executor; each UI and
        // Volley step is posted back with runOnUiThread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before sending the request
                    Socket socket = new Socket();
                    // A TCP connect with a 1500 ms timeout; any IOException, including a timeout
                    // or a refused connection, counts as offline, and the socket closes right away
                    // because only reachability matters.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success goes straight to the caller's listener; any Volley error,
                            // such as a timeout or a non-2xx status, opens retry with the same
                            // url, id and listener.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    retry("Something went wrong. Try again", url, id, listener);
                                }
                            }) {
                                // Volley calls getParams when it builds the body, so the session
                                // values are read then, not when send was called.
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("p", activity.getString(R.string.packagename));
                                    // id is "" for the list load and a shift id for delete, so
                                    // only delete adds an id field.
                                    if (!id.isEmpty()) {
                                        params.put("id", id);
                                    }
                                    return params;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    // The probe failed on the background thread, and the dialog has to be built on
                    // the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retry("Please enable internet", url, id, listener);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shown only while the fragment is visible. The Retry listener is set after show(), so the
     * dialog is cancelled by hand.
     */
    public void retry(String message, final String url, final String id, final Response.Listener<String> listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable: Back and outside taps cannot close it, so Retry is the only way out.
        builder.setTitle("Alert!!!").setMessage(message).setCancelable(false).setPositiveButton("Retry", null);
        alertDialog = builder.create();
        // When the fragment is not visible, the dialog is created but never shown, and nothing is
        // sent again.
        if (isVisible()) {
            alertDialog.show();
            // getButton returns the button only after show(), and a click listener set on the
            // button itself keeps the dialog from closing on its own.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    // The same url, id and listener are sent again, so a retried delete removes
                    // the same shift and a retried load refills the list.
                    send(url, id, listener);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isShowing skips a dialog that was created but never shown.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
