/*
 * Lists payments for the signed-in user between two chosen dates, fetched from Api.Paymentall in
 * pages of 10 rows. The two date fields open pickers through setdate, which keeps the request
 * format in each field's tag and a display format in its text. Search, scroll-to-end and
 * pull-to-refresh all call getdata with a mode: 0 for a new search, 1 for the next page and 2 for
 * a refresh from offset 0. Rows accumulate in arrayList, which the list adapter shows. offset and
 * success track the next page and whether more pages may be requested.
 */
package com.cynemex.sifon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paymentall extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rows from all loaded pages. Every adapter is built over this same list, so clearing it and
     * notifying the adapter empties the screen.
     */
    private ArrayList<Paymentviewmodel>arrayList;
    private ListView listviewa;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private Paymentalllistviewadapter listadapter;
    private LinearLayout linearLayout;
    private TextView todate;
    private TextView fromdate,emptyText;
    String datepass="";
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout linearLayout1;
    private String strfromdate,strtodate;
    Activity activity;
    /**
     * offset is the row index of the last page asked for, moving in steps of 10. success is 0
     * while more pages may be requested and 1 once paging has stopped.
     */
    private int offset=0,success=0;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(Activity) context;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view=inflater.inflate(R.layout.paymentall,container,false);
        arrayList=new ArrayList<>();
        listviewa=(ListView)view.findViewById(R.id.ListViewPayment);
        emptyText=(TextView)view.findViewById(R.id.vii);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.refreshswipe);
        linearLayout1=(LinearLayout)view.findViewById(R.id.linearautoload) ;
        dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        linearLayout=(LinearLayout)view.findViewById(R.id.linearpaymentall);
        avLoadingIndicatorView=(AVLoadingIndicatorView)view.findViewById(R.id.avipaymentall);
        Button search=(Button)view.findViewById(R.id.pymntallsearch);
        todate=(TextView)view.findViewById(R.id.paymntalltodate);
        fromdate=(TextView)view.findViewById(R.id.paymntallfromdate);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strtodate=todate.getText().toString();
                strfromdate=fromdate.getText().toString();
                // A field still showing Select Date has never been picked. Each missing date gets
                // its own message, and the refresh spinner is stopped.
                if(todate.getText().toString().trim().equals("Select Date") && fromdate.getText().toString().trim().equals("Select Date")){
                    Toast.makeText(activity,"Please select from date and to date",Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.setRefreshing(false);
                }else if(fromdate.getText().toString().trim().equals("Select Date")) {
                    Toast.makeText(activity, "Please select from date", Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
                else if(todate.getText().toString().trim().equals("Select Date")){
                    Toast.makeText(activity, "Please select to date", Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.setRefreshing(false);
                }else {
                    // A new search always starts again from the first page, with paging on again.
                    arrayList.clear();
                    if(listadapter!=null){
                        listadapter.notifyDataSetChanged();
                    }
                    offset=0;
                    success=0;
                    getdata(offset,0);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        // Load the next page of 10 when the list is scrolled to its end
        listviewa.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Paging is considered only when all of these hold: at least 10 rows are shown,
                // the user is touch-scrolling or the list is idle (states 1 and 0), paging has not
                // stopped, and no page load is showing its footer.
                if(listviewa.getCount()>=10){
                    if(i==1 || i==0){
                        if(success==0 && linearLayout1.getVisibility()!=View.VISIBLE){
                            if(listviewa.getLastVisiblePosition() >= listviewa.getCount()-1){
                                // Example: with 10 rows and position 9 visible, offset goes from 0
                                // to 10 and the second page is requested in mode 1.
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
        todate.setOnClickListener(this);
        fromdate.setOnClickListener(this);
        return view;
    }
    @Override
    public void onClick(View view) {
        if (view == todate) {
            setdate(todate);
        } else if (view == fromdate) {
            setdate(fromdate);
        }
    }
    @Override
    public void onRefresh() {
        // Uses the same date checks as search. A refresh restarts at offset 0, and getdata in mode
        // 2 clears the list itself.
        if(todate.getText().toString().trim().equals("Select Date") && fromdate.getText().toString().trim().equals("Select Date")){
            Toast.makeText(activity,"Please select from date and to date",Toast.LENGTH_LONG).show();
            swipeRefreshLayout.setRefreshing(false);
        }else if(fromdate.getText().toString().trim().equals("Select Date")){
            Toast.makeText(activity,"Please select from date",Toast.LENGTH_LONG).show();
            swipeRefreshLayout.setRefreshing(false);
        }
        else if(todate.getText().toString().trim().equals("Select Date")){
            Toast.makeText(activity,"Please select to date",Toast.LENGTH_LONG).show();
            swipeRefreshLayout.setRefreshing(false);
        }else {
            offset=0;
            getdata(offset,2);
        }
    }
    public void getdata(final int offset, final int scroll) {
        // Mode 0 hides the content behind the full loader. Mode 2 clears the rows, disables the
        // list and shows the refresh spinner. Any other mode shows the footer loader
        // linearLayout1, which also blocks further scroll loads until it is hidden.
        if(scroll==0){
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }else if(scroll==2){
            listviewa.setEnabled(false);
            arrayList.clear();
            if(listadapter!=null){
                listadapter.notifyDataSetChanged();
            }
            swipeRefreshLayout.setRefreshing(true);
        }else{
            linearLayout1.setVisibility(View.VISIBLE);
        }
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.Paymentall, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // success is compared as a string, so the reply must carry "1" for rows to be
                    // read.
                    if(jsonObject.getString("success").equals("1")){
                        JSONArray jsonArray=jsonObject.getJSONArray("payment");
                        // A page with fewer than 10 rows, or a reply whose success is not "1",
                        // sets success to 1 and stops loading on scroll. It is reset to 0 by a new
                        // search and in the scroll==2 branch.
                        if(jsonArray.length()!=10){
                            success=1;
                        }
                        for (int i=0;i<jsonArray.length();i++){
                            // Each row must carry all six keys. A missing key throws
                            // JSONException, which ends this response's handling at that row.
                            arrayList.add(new Paymentviewmodel(jsonArray.getJSONObject(i).getString("name"),jsonArray.getJSONObject(i).getString("method"),jsonArray.getJSONObject(i).getString("amount"),jsonArray.getJSONObject(i).getString("remarks"),jsonArray.getJSONObject(i).getString("date"),jsonArray.getJSONObject(i).getString("chequeimage")));
                        }
                    }else{
                        success=1;
                    }
                    if(scroll==0){
                        // Modes 0 and 2 set a new adapter over arrayList and attach the empty
                        // view. Mode 1 only notifies the existing adapter, which an earlier mode 0
                        // or 2 response must have created.
                        listadapter=new Paymentalllistviewadapter(activity,arrayList);
                        listviewa.setAdapter(listadapter);
                        listviewa.setEmptyView(emptyText);
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    }else if(scroll==2){
                        listadapter=new Paymentalllistviewadapter(activity,arrayList);
                        listviewa.setAdapter(listadapter);
                        listviewa.setEmptyView(emptyText);
                        swipeRefreshLayout.setRefreshing(false);
                        listviewa.setEnabled(true);
                        success=0;
                    }
                    else{
                        listadapter.notifyDataSetChanged();
                        linearLayout1.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(scroll==0){
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                }else if(scroll==2){
                    if(listadapter!=null){
                        listadapter.notifyDataSetChanged();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    listviewa.setEnabled(true);
                }else{
                    // A failed next-page load steps offset back by 10, so the next scroll asks for
                    // the same page again. For example, a failed request at offset 20 leaves
                    // offset at 10, and the next scroll requests 20 again. Paymentall.this is
                    // needed because the parameter offset shadows the field.
                    Paymentall.this.offset-=10;
                    linearLayout1.setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String > param=new HashMap<>();
                param.put("p_username",new Sessionmanager(activity).getUserDetails().get("userid"));
                // Dates come from the tags set in setdate, in MM/dd/yyyy form, and an unpicked
                // field sends an empty string. The offset sent is the method parameter, captured
                // when the request was built.
                param.put("fromdate",fromdate.getTag()!=null ? fromdate.getTag().toString().trim():"");
                param.put("todate",todate.getTag()!=null ? todate.getTag().toString().trim():"");
                param.put("offset",String.valueOf(offset));
                return param;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
    public void setdate(final TextView textView){
        DatePickerDialog datePickerDialog=new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                try {
                    // The tag keeps MM/dd/yyyy for the request, the text shows dd/MM/yyyy
                    datepass=(i1+1)+"/"+i2+"/"+i;
                    @SuppressLint("SimpleDateFormat") final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
                    final Date date = sdf.parse(datepass);
                    @SuppressLint("SimpleDateFormat") final SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
                    final Date date1 = sdf1.parse(i2+"/"+(i1+1)+"/"+i);
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
                    String dateString = formatter.format(date);
                    SimpleDateFormat formatter1 = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
                    String dateString1 = formatter1.format(date1);
                    textView.setTag(dateString);
                    textView.setText(dateString1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // The picker opens on today and refuses later dates.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
}
