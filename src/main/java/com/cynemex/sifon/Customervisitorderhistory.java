/*
 * Shows one customer's order or visit history as a paged list fetched from the server.
 * onCreateView reads the arguments to pick the endpoint and the mode, then calls getdata for the
 * first page. The scroll listener calls getdata again, with an offset advanced by 20, once the
 * last row is on screen. getdata first checks off the main thread that the host accepts a socket
 * connection, then queues a Volley POST whose response appends rows to arrayListv or arrayListo
 * and creates the adapter on the first page. The success flag is shared by the listener and the
 * response handler and blocks further page loads while one is in flight or after a short page.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customervisitorderhistory extends Fragment {
    ArrayList<Orderviewrecyclermodel> arrayListo;
    View view;
    Activity activity;
    Orderviewrecyclerlayout orderviewrecyclerlayout;
    Orderviewrecyclerlayoutcust orderviewrecyclerlayoutcust;
    LinearLayout linloadmore;
    TextView textView;
    RecyclerView recyclerView;
    AVLoadingIndicatorView avLoadingIndicatorView;
    ArrayList<Visitviewmodel> arrayListv;
    TextView nodata;
    Visitviewrecyclerlayout visitviewrecyclerlayout;
    FragmentActivity fragmentActivity;
    String type = "", api = "", cid = ""; // visit or order
    /**
     * Row offset sent as the offset parameter; it starts at 0 and grows by 20 for each extra page,
     * so it counts the rows already requested.
     */
    int offset = 0;
    int scroll = 0;
    /**
     * 0 means another page may be requested. It is set to 1 when a page load starts and stays 1
     * after a page with fewer than 20 rows, a non-success reply or a parse failure, which stops
     * paging.
     */
    int success = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts require the host to be a FragmentActivity; any other host throws
        // ClassCastException here. activity is used for UI-thread posting, dialogs and the
        // session, and fragmentActivity only for the order adapter.
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.customervisitorderhistory, container, false);
        linloadmore = view.findViewById(R.id.linloadmore);
        textView = view.findViewById(R.id.text);
        recyclerView = view.findViewById(R.id.recyclerview);
        avLoadingIndicatorView = view.findViewById(R.id.avicustomerview);
        nodata = view.findViewById(R.id.textnodata);
        arrayListv = new ArrayList<>();
        arrayListo = new ArrayList<>();

        // The "string" argument selects the mode: exactly "order" uses the order endpoint, and any
        // other non-null value uses visits. "id" becomes cid, which is sent with every request.
        // Without these arguments nothing is loaded and api stays empty.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("string") != null) {
            cid = bundle.getString("id");
            if (bundle.getString("string").equals("order")) {
                api = Api.ordercust;
                type = "order";
                textView.setText("Orders");
                // First page: scroll 0 shows the full-screen spinner, and offset 0 asks for rows
                // from the start.
                getdata(api, 0, 0);
            } else {
                api = Api.visitcust;
                type = "visit";
                textView.setText("Visits");
                getdata(api, 0, 0);
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging is only considered once the list holds at least 20 rows, one full first
                // page, and is checked when scrolling stops or a drag starts.
                if (linearLayoutManager != null && recyclerView.getAdapter().getItemCount() >= 20 && (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING)) {
                    if(success==0){
                        // The last attached child is the bottom-most laid-out row. If its adapter
                        // position is the last index, for example position 19 of 20 rows, the end
                        // has been reached.
                        View view1 = linearLayoutManager.getChildAt(linearLayoutManager.getChildCount() - 1);
                        if (view1 != null) {
                            boolean endHasBeenReached = linearLayoutManager.getPosition(view1) == linearLayoutManager.getItemCount() - 1;
                            if (endHasBeenReached) {
                                // load the next page of 20 items
                                success = 1;
                                offset += 20;
                                getdata(api, 1, offset);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        return view;
    }

    /**
     * Loads one page. scroll 0 is a first load and hides the list behind the spinner; any other
     * value keeps the list and shows the load-more bar. The final parameters are captured by both
     * retry dialogs, so Retry repeats the same page with the same offset.
     */
    public void getdata(final String url, final int scroll, final int offset) {
        if(scroll==0){
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            linloadmore.setVisibility(View.VISIBLE);
        }
        // Opening a socket must not run on the main thread, so the check runs on AsyncTask's
        // executor and the Volley work is posted back to the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket sock = new Socket();
                    // A refused connection, or one slower than 1500 ms, throws and lands in the
                    // catch below, which shows the internet dialog instead of sending the request.
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    sock.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("res", response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // success is compared as a string, and any other value
                                        // goes to the empty branch. A missing key throws
                                        // JSONException, caught below; rows parsed before the bad
                                        // item stay in the list.
                                        if (jsonObject.getString("success").equals("1")) {
                                            JSONArray array = jsonObject.getJSONArray("data");
                                            if (type.equals("visit")) {
                                                for (int i = 0; i < array.length(); i++) {
                                                    arrayListv.add(new Visitviewmodel(array.getJSONObject(i).getString("uname"), array.getJSONObject(i).getString("cname"), array.getJSONObject(i).getString("date"), array.getJSONObject(i).getString("lat"), array.getJSONObject(i).getString("long"), "", array.getJSONObject(i).getString("remarks"), array.getJSONObject(i).getString("image")));
                                                }
                                                // The first successful page creates the adapter and
                                                // layout manager. Later pages only append to the
                                                // same list and notify the adapter, so earlier rows
                                                // keep their positions.
                                                if (recyclerView.getAdapter() == null) {
                                                    visitviewrecyclerlayout = new Visitviewrecyclerlayout(activity, arrayListv, new Sessionmanager(activity).getUserDetails().get("usertype"));
                                                    LinearLayoutManager manager = new LinearLayoutManager(activity);
                                                    recyclerView.setLayoutManager(manager);
                                                    recyclerView.setAdapter(visitviewrecyclerlayout);
                                                } else {
                                                    recyclerView.getAdapter().notifyDataSetChanged();
                                                }
                                            } else {
                                                for (int i = 0; i < array.length(); i++) {
                                                    arrayListo.add(new Orderviewrecyclermodel(array.getJSONObject(i).getString("date"), array.getJSONObject(i).getString("ename"), array.getJSONObject(i).getString("cname"), array.getJSONObject(i).getString("status"), array.getJSONObject(i).getString("otoken")));
                                                }
                                                if (recyclerView.getAdapter() == null) {
                                                    orderviewrecyclerlayoutcust = new Orderviewrecyclerlayoutcust(arrayListo, activity, new Sessionmanager(activity).getUserDetails().get("usertype"), fragmentActivity);
                                                    LinearLayoutManager manager = new LinearLayoutManager(activity);
                                                    recyclerView.setLayoutManager(manager);
                                                    recyclerView.setAdapter(orderviewrecyclerlayoutcust);
                                                } else {
                                                    orderviewrecyclerlayoutcust.notifyDataSetChanged();
                                                }
                                            }
                                            linloadmore.setVisibility(View.GONE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            nodata.setVisibility(View.GONE);
                                            // A full page of 20 rows re-enables paging. With 7
                                            // rows the server has no more, so success stays 1 and
                                            // the scroll listener stops requesting.
                                            success = array.length() < 20 ? 1 : 0;
                                        } else {
                                            // A non-success reply after earlier pages keeps the
                                            // existing rows on screen; the no-data text is shown
                                            // only when there are no rows at all.
                                            if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                                                nodata.setVisibility(View.GONE);
                                                linloadmore.setVisibility(View.GONE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                            } else {
                                                nodata.setVisibility(View.VISIBLE);
                                                linloadmore.setVisibility(View.GONE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs after every response, including one that threw
                                    // JSONException, so the full-screen spinner never stays up.
                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network and HTTP errors show a dialog that back and outside
                                    // taps do not dismiss; its Retry button reruns getdata with
                                    // the same arguments.
                                    new AlertDialog.Builder(activity).setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getdata(url, scroll, offset);
                                        }
                                    }).show();
                                }
                            }) {
                                // Volley reads these as the form body when it sends the POST. The
                                // session name and usertoken identify the user, and offset is the
                                // value captured for this call, not the field.
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    map.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    map.put("cid", cid);
                                    map.put("offset", String.valueOf(offset));
                                    map.put("p", activity.getString(R.string.packagename));
                                    return map;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });

                } catch (Exception e) {
                    // Any exception from the socket check ends here, not only a missing network.
                    // The dialog is shown on the UI thread, and Retry restarts the whole check.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(activity).setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getdata(url, scroll, offset);
                                }
                            }).show();
                        }
                    });
                }
            }
        });
    }
}
