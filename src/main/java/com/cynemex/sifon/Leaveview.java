/*
 * Shows leave requests in a RecyclerView, fetched page by page. getdata first probes Api.checkhost
 * with a plain socket on a background thread, then queues the Volley request from the UI thread;
 * its listener appends rows to arrayList, the same list the adapter renders. The state shared
 * across calls is offset, success, loading and loadgen; each fresh load bumps loadgen, so replies
 * to an older load are dropped. Any failure opens the retry dialog, which calls getdata again with
 * the same arguments. Row approve and reject callbacks go through confirm to leaveaprej, which
 * restarts at offset 0 on success.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
 * The Leaveview list: leave requests 20 at a time from Api.leaveview, appended as the list is
 * scrolled to the end. Admins approve or reject pending rows through Api.leavear; the add menu
 * opens the Leavefrag form.
 */
public class Leaveview extends Fragment implements Leaveviewrecyclerlayout.Onclicklistener {
    View view;
    /**
     * success becomes 1 once a short or failed page arrives, which stops scroll paging.
     */
    int success=0,offset=0;
    /**
     * Counts fresh loads. Each request captures the value at its start and ignores its reply if
     * another fresh load has begun since. Example: a page request is in flight at 1 when an
     * approval calls getdata(0,0), which makes it 2; the page reply sees 1 != 2 and is dropped.
     * Paging calls reuse the current value without bumping it.
     */
    int loadgen=0;
    /**
     * True while a request is pending, which keeps the scroll listener from starting a second
     * page. Only a reply that passes the generation check clears it.
     */
    boolean loading=false;
    TextView nodata;
    LinearLayout linloadmore;
    ArrayList<Leaveviewmodel> arrayList;
    RecyclerView recyclerView;
    AVLoadingIndicatorView avLoadingIndicatorView;
    Leaveviewrecyclerlayout leaveviewrecyclerlayout;
    Leaveviewrecyclerlayout.Onclicklistener onclicklistener;
    Activity activity;
    FragmentActivity fragmentActivity;
    AlertDialog alertDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts assume the host is a FragmentActivity; any other host throws
        // ClassCastException on attach.
        activity=(Activity)context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.setTitle("Leave");
        view=inflater.inflate(R.layout.leaveview,container,false);
        // The view must hold focus for its key listener to receive Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down is acted on, so the matching key-up does not trigger a second
                // transaction. Returning true consumes Back, so the activity does not also handle
                // it, and Homefragment replaces this fragment.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Homefragment()).commit();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Handed to the adapter so that its row buttons call approve and reject here.
        onclicklistener=this;
        arrayList=new ArrayList<>();
        recyclerView=view.findViewById(R.id.recyclerviewleaveview);
        avLoadingIndicatorView=view.findViewById(R.id.avileaveview);
        nodata=view.findViewById(R.id.nodataleaveview);
        linloadmore=view.findViewById(R.id.linloadmore);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging is considered only once a full page of 20 rows is listed and the last
                // row is on screen.
                if (mLayoutManager != null && recyclerView.getAdapter().getItemCount()>=20 && success == 0 && !loading) {
                    // Checked both when a drag starts and when scrolling settles.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View view1 = mLayoutManager.getChildAt(mLayoutManager.getChildCount() - 1);
                        // The end is reached when the last attached child is the last adapter
                        // item. Example: with 20 rows and position 19 on screen, offset goes from
                        // 0 to 20 and getdata(1,20) asks for the second page.
                        if (view1 != null && mLayoutManager.getPosition(view1) == mLayoutManager.getItemCount() - 1) {
                            // offset is advanced before the request; a failed page is retried
                            // through the dialog with this same offset.
                            offset += 20;
                            getdata(1,offset);
                        }
                    }
                }
            }
        });
        getdata(0,0);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.contextmenu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item opens the leave form in the same container.
        if(item.getItemId()==R.id.add){
            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Leavefrag()).commit();
            return true;
        }
        return false;
    }

    /**
     * scroll 0 clears the list and shows the spinner; any other value appends under the footer.
     * The retry buttons repeat the same request.
     */
    public void getdata(final int scroll,final int offset){
        loading=true;
        // A fresh load (scroll 0) takes a new generation; a paging load keeps the current one, so
        // a refresh also discards its pending replies.
        final int gen=scroll==0?++loadgen:loadgen;
        if(scroll==0){
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            // The adapter holds this same list instance, so it is cleared, never reassigned.
            arrayList.clear();
            // Reset so that paging can resume after a refresh that previously hit the last page.
            success=0;
            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
        }else
            linloadmore.setVisibility(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The connect with a 1500 ms timeout runs on a background thread because
                    // blocking network calls are not allowed on the main thread. A refusal or
                    // timeout lands in the IOException branch below.
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    // The request is built and queued on the UI thread; Volley also delivers its
                    // callbacks there, so they can touch views directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.leaveview, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // A stale reply is ignored entirely, leaving loading and the
                                    // views to the newer load.
                                    if (gen!=loadgen) return;
                                    loading=false;
                                    try {
                                        JSONObject jsonObject=new JSONObject(response);
                                        if (jsonObject.getString("success").equals("1")){
                                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                                            // A short page is the last one. Example: 45 leaves
                                            // arrive as pages of 20, 20 and 5, and the third sets
                                            // success to 1.
                                            if (jsonArray.length()<20)
                                                success=1;
                                            for (int i=0;i<jsonArray.length();i++) {
                                                JSONObject o=jsonArray.getJSONObject(i);
                                                arrayList.add(new Leaveviewmodel(o.getString("id"),o.getString("name"),o.getString("type"),o.getString("reason"),o.getString("fromdate"),o.getString("todate"),
                                                        o.getString("fromtime"),o.getString("totime"),o.getString("status"),o.getString("apremarks"),o.getString("approvalby"),o.getString("approvaldate"),o.getString("appdate"),o.getString("url")));
                                            }
                                            // The adapter and layout manager are created once, on
                                            // the first successful page, around the shared list;
                                            // after that, only a notify is needed.
                                            if (recyclerView.getAdapter()==null){
                                                leaveviewrecyclerlayout=new Leaveviewrecyclerlayout(arrayList,activity,onclicklistener);
                                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                                recyclerView.setAdapter(leaveviewrecyclerlayout);
                                            }
                                            else
                                                leaveviewrecyclerlayout.notifyDataSetChanged();
                                            linloadmore.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            nodata.setVisibility(View.GONE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                        }else {
                                            // Any reply other than success "1" ends paging.
                                            // Earlier rows stay listed, and the no-data view
                                            // appears only when the list is empty.
                                            success=1;
                                            linloadmore.setVisibility(View.GONE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            if (arrayList.size()>0){
                                                nodata.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                            }else {
                                                nodata.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A parse failure is only logged; loading was already
                                        // cleared above.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Same generation check as the success path.
                                    if (gen!=loadgen) return;
                                    loading=false;
                                    retry("Something went wrong. Try again", scroll, offset);
                                }
                            }){
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    // Each value is read through a new Sessionmanager when Volley
                                    // builds the body; the session's name is sent as code.
                                    params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("userid",new Sessionmanager(activity).getUserDetails().get("userid"));
                                    // This is the offset captured for this call, not the field, so
                                    // a retry resends the same page.
                                    params.put("offset",String.valueOf(offset));
                                    params.put("p",activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    // Any IOException from the probe, a timeout among them, ends in the retry
                    // dialog.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (gen!=loadgen) return;
                            loading=false;
                            retry("Please enable internet", scroll, offset);
                        }
                    });
                }
            }
        });
    }

    /**
     * The Retry button's listener is replaced after show(), so it cancels the dialog and loads the
     * same page again.
     */
    public void retry(String message, final int scroll, final int offset){
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
        alertdialog.setTitle("Alert!!!")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    // The empty listener is what makes the builder add a Retry button; its real
                    // behavior is set on the button after show().
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // Kept in a field so onDestroyView can dismiss the latest retry dialog.
        alertDialog = alertdialog.create();
        // When the fragment is not visible, the dialog is built but not shown, so no retry
        // follows.
        if (Leaveview.this.isVisible()) {
            alertDialog.show();
            Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    getdata(scroll,offset);
                }
            });
        }
    }

    /**
     * Sends an approve or reject for one leave, then reloads the list from the first page.
     */
    public void leaveaprej(final String status, final String remark, final String id){
        // The list is hidden behind the spinner until the approval reply arrives.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        // Unlike getdata, this request has no socket probe first; a failure shows a toast and
        // brings the list back.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.leavear, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").equals("1")) {
                        if (status.equals("approve"))
                            Toast.makeText(activity, "Leave Approved successfully", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(activity, "Leave Rejected successfully", Toast.LENGTH_LONG).show();
                        // Resetting offset and calling getdata(0,0) bumps loadgen, so a page still
                        // in flight is discarded and the list reloads from the top.
                        offset=0;
                        getdata(0,offset);
                    } else {
                        Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                avLoadingIndicatorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                // Here the session's userid is sent under the key eid.
                params.put("eid", new Sessionmanager(activity).getUserDetails().get("userid"));
                params.put("status", status);
                params.put("id", id);
                // confirm, its only caller here, always passes an empty remark.
                params.put("remark", remark);
                params.put("p",activity.getString(R.string.packagename));
                return params;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    @Override
    public void approve(int pos) {
        // pos indexes arrayList, the list the adapter renders, so the id is the tapped row's while
        // the list is unchanged.
        confirm("Approve!", "Are you sure to approve ?", "approve", arrayList.get(pos).getId());
    }

    @Override
    public void reject(int pos) {
        confirm("Reject!", "Are you sure to reject ?", "reject", arrayList.get(pos).getId());
    }

    /**
     * Yes sends the status for the leave id; No only closes the dialog.
     */
    public void confirm(String title, String message, final String status, final String id){
        // This dialog is not stored in alertDialog, so onDestroyView does not dismiss it.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveaprej(status,"",id);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a pending retry dialog, so its Retry cannot call getdata after this view is
        // gone.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
