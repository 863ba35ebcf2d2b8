/*
 * Shows a paged list of payments in a fragment, fetched from a server ten rows at a time. getdata
 * posts the user's session details and an offset through Volley, parses the JSON reply into
 * Paymentviewmodel rows and hands them to a Paymentyesterdaylistviewadapter. It runs in three
 * modes: the initial load from onCreateView, a pull-to-refresh that clears the rows and restarts
 * from offset 0, and a scroll-triggered append of the next page. The fields success, offset and
 * loading are shared between the scroll listener and the response handlers to decide when another
 * page may be fetched.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paymentyesterday extends Fragment  implements SwipeRefreshLayout.OnRefreshListener{
    Activity activity;
    private ListView listview;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private TextView emptyText;
    /**
     * Backing list shared with the adapter by reference; it is filled in place, so after an append
     * the adapter only needs notifyDataSetChanged.
     */
    private ArrayList<Paymentviewmodel>arrayList;
    private LinearLayout linearLayout;
    /**
     * 0 while more pages may exist, 1 once a reply held other than ten rows or reported failure;
     * the scroll listener fetches nothing while it is 1.
     */
    private int success=0;
    /**
     * Offset of the last requested page, in steps of 10; e.g. 0 at first, then 10 and 20 as the
     * user scrolls.
     */
    private int offset=0;
    /**
     * True while a scroll-triggered page request is in flight, so further scroll events don't
     * queue a duplicate request.
     */
    private boolean loading=false;
    private Paymentyesterdaylistviewadapter listadapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.paymentyesterday,container,false);
        arrayList=new ArrayList<>();
        emptyText=(TextView)view.findViewById(R.id.vii);
        avLoadingIndicatorView=(AVLoadingIndicatorView)view.findViewById(R.id.avipaymentyesterday);
        listview=(ListView)view.findViewById(R.id.payment_today);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.refreshswipe);
        linearLayout=(LinearLayout)view.findViewById(R.id.linearautoload);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Mode 0: initial load of the first page behind the full-screen loading indicator.
        getdata(0,0);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // A page is requested only when the list holds at least ten rows, the scroll is
                // touch-driven or has stopped, no end has been reached, no page is loading and the
                // last row is visible; e.g. with 20 rows the last visible position must reach 19.
                if(listview.getCount()>=10){
                    if(i==SCROLL_STATE_TOUCH_SCROLL || i==SCROLL_STATE_IDLE){
                        if(success==0 && !loading){
                            if(listview.getLastVisiblePosition()>= listview.getCount()-1){
                                // The offset is advanced before the request; the error handler
                                // steps it back by 10 so the same page is asked for again next
                                // time.
                                offset=offset+10;
                                getdata(offset,1);

                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from the first page; getdata mode 2 clears the rows before fetching.
        offset=0;
        getdata(offset,2);
    }
    /**
     * offset is sent to the server and scroll picks the mode: 0 initial load, 2 refresh, any other
     * value a paged append (1 is used). Each mode sets up its own progress UI here and undoes it
     * in the matching branch of the success or error handler.
     */
    public void getdata(final int offset, final int scroll){
        if(scroll==0) {
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }else if(scroll==2){
            listview.setEnabled(false);
            // Rows are cleared and the adapter notified before the request so no stale rows stay
            // on screen, and the list is disabled while the refresh runs.
            arrayList.clear();
            if(listadapter!=null){
                listadapter.notifyDataSetChanged();
            }
            swipeRefreshLayout.setRefreshing(true);
        }else {
            loading=true;
            linearLayout.setVisibility(View.VISIBLE);
        }
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.Paymentyesterday, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the paged mode sets loading, so only it clears the flag.
                if(scroll!=0 && scroll!=2){
                    loading=false;
                }
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getString("success").equals("1")) {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // A short page marks the end: e.g. 7 rows means no page follows; exactly
                        // 10 keeps paging on, and if the next page comes back empty its length 0
                        // ends it.
                        if(jsonArray.length()!=10){
                            success=1;
                        }
                        for(int i=0;i<jsonArray.length();i++){
                            // Each item must carry all six keys; getString throws JSONException
                            // for a missing one, which leaves the rows parsed so far in the list
                            // and skips the view updates below.
                            arrayList.add(new Paymentviewmodel(jsonArray.getJSONObject(i).getString("name"),
                                    jsonArray.getJSONObject(i).getString("method"),
                                    jsonArray.getJSONObject(i).getString("amount"),
                                    jsonArray.getJSONObject(i).getString("remarks"),
                                    jsonArray.getJSONObject(i).getString("date"),
                                    jsonArray.getJSONObject(i).getString("chequeimage")));
                        }
                    }else{
                        success=1;
                    }
                    // Initial and refresh modes create a fresh adapter over the same list; the
                    // paged mode reuses the existing one, which mode 0 or 2 must have created
                    // first.
                    if(scroll==0){
                        listadapter=new Paymentyesterdaylistviewadapter(activity,arrayList);
                        listview.setAdapter(listadapter);
                        listview.setEmptyView(emptyText);
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }else if(scroll==2){
                        listadapter=new Paymentyesterdaylistviewadapter(activity,arrayList);
                        listview.setAdapter(listadapter);
                        listview.setEmptyView(emptyText);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        listview.setEnabled(true);
                        // This reset runs after the page-size check above, so after a refresh
                        // success is 0 whatever the size of the page just received.
                        success=0;
                    }
                    else{
                        listadapter.notifyDataSetChanged();
                        linearLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(scroll==0){
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }else if(scroll==2){
                    swipeRefreshLayout.setRefreshing(false);
                    listview.setEnabled(true);
                }else{
                    loading=false;
                    // The parameter offset shadows the field, so the outer instance is named to
                    // roll the shared field back, e.g. from 30 to 20.
                    Paymentyesterday.this.offset-=10;
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String>params=new HashMap<>();
                // Each value is read from a fresh Sessionmanager's user details when Volley builds
                // the request body, together with the page offset.
                params.put("p_username",new Sessionmanager(activity).getUserDetails().get("userid"));
                params.put("offset",String.valueOf(offset));
                params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                return params;
            }
        };
        // Volley delivers the response and error callbacks on the main thread, so they can touch
        // the views directly.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
}
