/*
 * Shows one tab of payments in pages of ten, fetched by POST from Api.Paymenttoday into a list
 * shared with a Paymenttodaylistviewadapter. getdata is the single entry point and takes a mode: 0
 * for the first load behind a full-screen spinner, 1 for the next page when the user reaches the
 * bottom, 2 for a pull-to-refresh that empties the list first. The fields loading, success and
 * offset are shared by the scroll listener, onRefresh and the response handlers, and they decide
 * whether another page may be requested. Each response appends rows, then builds a new adapter in
 * modes 0 and 2 or notifies the current one in mode 1.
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

public class Paymenttoday extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    Activity activity;

    private ArrayList<Paymentviewmodel> arrayList;
    private TextView emptyText;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private Paymenttodaylistviewadapter listadapter;
    private ListView listview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout linearLayout;

    /**
     * Set to 1 once a page returns other than ten rows or a success flag other than "1"; this
     * stops page loads until a refresh sets it back to 0.
     */
    private int success=0;
    /**
     * Row offset of the last page requested; it grows by ten for each page and returns to 0 on
     * refresh.
     */
    private int offset=0;
    // True while a page request is pending, so only one runs at a time.
    private boolean loading=false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the request and the adapter can use the host activity later; the cast throws for
        // a context that is not an Activity.
        this.activity=(Activity)context;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view=inflater.inflate(R.layout.paymenttoday,container,false);


        arrayList=new ArrayList<>();
        emptyText=view.findViewById(R.id.vii);
        listview=view.findViewById(R.id.today_payment);
        avLoadingIndicatorView=view.findViewById(R.id.avipaymenttoday);
        swipeRefreshLayout=view.findViewById(R.id.refreshswipe);
        linearLayout=view.findViewById(R.id.linearautoload);
        swipeRefreshLayout.setOnRefreshListener(this);


        // Mode 0 requests the first page, at offset 0, behind the full-screen spinner.
        getdata(0,0);


        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

                // Paging starts only once at least ten rows are loaded, and it is checked when a
                // touch scroll begins or the list comes to rest.
                if (listview.getCount() >= 10 && ( i == SCROLL_STATE_TOUCH_SCROLL || i == SCROLL_STATE_IDLE)) {
                    // Example: with 20 rows and row 19 visible, offset goes from 10 to 20 and
                    // getdata requests rows from 20; the loading flag blocks a second request
                    // until this one answers.
                    if (success == 0 && !loading && (listview.getLastVisiblePosition() >= listview.getCount() - 1)) {
                        offset = offset + 10;
                        getdata(offset, 1);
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
        // A pending request takes priority, so the refresh spinner is stopped and the pull
        // ignored, and two responses never write to the list at once.
        if(loading){
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        offset=0;
        getdata(offset,2);
    }
    public void getdata(final int offset, final int scroll){

        loading=true;
        if(scroll==0) {
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }else if(scroll==2){
            // The list is cleared and its adapter told now; the adapter is rebuilt when the
            // response arrives, so the view stays disabled in between.
            listview.setEnabled(false);
            arrayList.clear();
            if(listadapter!=null) listadapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(true);
        }else{
            linearLayout.setVisibility(View.VISIBLE);
        }
        final StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.Paymenttoday, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                loading=false;
                try {
                    JSONObject jo=new JSONObject(s);
                    if(jo.getString("success").equals("1")) {
                        JSONArray ja = jo.getJSONArray("data");
                        // A full page of ten means more rows may follow; a page of seven, for
                        // example, sets success to 1 and the scroll listener stops asking.
                        if(ja.length()!=10){
                            success=1;
                        }
                        for (int i = 0; i < ja.length(); i++) {
                            arrayList.add(new Paymentviewmodel(ja.getJSONObject(i).getString("name"), ja.getJSONObject(i).getString("method"), ja.getJSONObject(i).getString("amount"), ja.getJSONObject(i).getString("remarks")
                                    , ja.getJSONObject(i).getString("date") , ja.getJSONObject(i).getString("chequeimage")));
                        }
                    }else{
                        success=1;
                    }
                // Modes 0 and 2 attach a new adapter over the same list; mode 1 only notifies the
                // existing adapter, so mode 0 or 2 must have run first.
                if(scroll==0) {
                    listadapter = new Paymenttodaylistviewadapter(activity, arrayList);
                    listview.setAdapter(listadapter);
                    listview.setEmptyView(emptyText);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }else if(scroll==2) {
                    listadapter = new Paymenttodaylistviewadapter(activity, arrayList);
                    listview.setAdapter(listadapter);
                    listview.setEmptyView(emptyText);
                    swipeRefreshLayout.setRefreshing(false);
                    listview.setEnabled(true);
                    // Paging is allowed again after a refresh, so the scroll listener may request
                    // further pages.
                    success=0;
                }else{
                    listadapter.notifyDataSetChanged();
                    linearLayout.setVisibility(View.GONE);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors hide the loaders for the mode and undo the offset step of a page load.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading=false;
                if(scroll==0) {
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }else if(scroll==2) {
                    if(listadapter!=null) listadapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    listview.setEnabled(true);
                }else{
                    Paymenttoday.this.offset-=10;
                    linearLayout.setVisibility(View.GONE);
                }
            }
        })    {
            @Override
            protected Map<String, String> getParams(){
                Map<String,String> params=new HashMap<String,String>();
                // Session values are read again for each parameter when Volley builds the request
                // body.
                params.put("uid",new Sessionmanager(activity).getUserDetails().get("userid"));
                // This offset is getdata's parameter, fixed when the request was made, not the
                // field that later scrolling may change.
                params.put("offset",String.valueOf(offset));
                params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                return params;
            }

        };

        // Requests go on one shared queue, and Volley delivers callbacks on the main thread, where
        // they update the views.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);

    }

}
