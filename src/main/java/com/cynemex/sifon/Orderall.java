/*
 * Shows a paged list of orders filtered by status and date, and lets the user approve or reject an
 * order. onCreateView sets up the filter controls and calls getdata(0,0). getdata checks a TCP
 * connection on a background thread, then queues a Volley POST from the UI thread and either
 * refills or appends to arrayList, which the adapter shares. Pages hold 20 rows: the scroll
 * listener adds 20 to offset and requests the next page while success is 0, and a page shorter
 * than 20 rows sets success to 1. Approve and reject come through the adapter's callbacks to a
 * confirm dialog, then leaveaprej, which reloads from the first page on success.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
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

/**
 * Implements the adapter's listener so rows can call onapprove and onreject with their position in
 * arrayList.
 */
public class Orderall extends Fragment implements Orderviewrecyclerlayout.Onarlisteber {
    View view;
    /**
     * datesel is sent as "cdate" in MM/dd/yyyy form, statussel is the lowercase filter sent as
     * "status", datepass holds the picker's unpadded date string, and tdatess is today's formatted
     * date.
     */
    String datesel="",statussel="all",datepass="",tdatess="";

    /**
     * fmonth is zero-based as read from Calendar; success 0 means another page may exist and 1
     * means the last page has been reached.
     */
    int fmonth,fday,fyear,success=0;
    SpinnerDialog spinnerDialogstatus;
    TextView nodata;
    /**
     * offset is the row offset sent to the server and grows by 20 per page; scroll 0 asks getdata
     * for a full reload, any other value for an append.
     */
    int offset=0,scroll=0;
    LinearLayout linloadmore;
    Customedittext status,date;
    ArrayList<String> slist;
    ArrayList<Orderviewrecyclermodel> arrayList;
    RecyclerView recyclerView;
    AVLoadingIndicatorView avLoadingIndicatorView;
    Orderviewrecyclerlayout leaveviewrecyclerlayout;
    Orderviewrecyclerlayout.Onarlisteber onarlisteber;
    Activity activity;
    FragmentActivity fragmentActivity;
    /**
     * Holds the most recent error dialog so its Retry button can cancel it and onDestroyView can
     * dismiss it.
     */
    AlertDialog alertDialog;
    Date datefromd;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(Activity)context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.orderall,container,false);
        // The root view must hold focus to receive key events, otherwise the back key listener
        // below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back is handled only on key down, so the matching key up does not trigger a
                // second replace; returning true consumes the event so the activity does not also
                // act on back.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Homefragment()).commit();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Kept as a field so the adapter created in getdata can be handed this fragment as its
        // callback.
        onarlisteber=this;
        arrayList=new ArrayList<>();
        // These labels are matched literally by the switch in the spinner listener, so renaming
        // one sends it to the default branch.
        slist=new ArrayList<>();
        slist.add("All");
        slist.add("Pending");
        slist.add("Approved");
        slist.add("Rejected");
        spinnerDialogstatus=new SpinnerDialog(activity,slist,"Select Status");
        recyclerView=view.findViewById(R.id.recyclervieworderview);
        avLoadingIndicatorView=view.findViewById(R.id.aviorderview);
        nodata=view.findViewById(R.id.nodataorderview);
        status=view.findViewById(R.id.status);
        date=view.findViewById(R.id.date);
        linloadmore=view.findViewById(R.id.linloadmore);
        Calendar c = Calendar.getInstance();
        fmonth=c.get(Calendar.MONTH);
        fday=c.get(Calendar.DAY_OF_MONTH);
        fyear=c.get(Calendar.YEAR);
        // The shared formatter must be set here, before setdate or the date parsing below can use
        // it.
        simpleDateFormat=new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Builds an unpadded date and round-trips it through the formatter to pad it; a month
        // index of 2 and day 5 give "3/5/" plus the year, which formats as "03/05/" plus the year.
        String datessasl=(fmonth+1)+"/"+fday+"/"+fyear;
        try {
            datefromd=new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(datessasl);
            tdatess=simpleDateFormat.format(datefromd);
            // The list starts filtered to today's date, since datesel is what getParams sends as
            // "cdate".
            datesel=tdatess;
            date.setText(tdatess);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Re-reads the current date into fday, fmonth and fyear, which setdate uses as the date
        // the picker opens on.
        Calendar mcurrentDate = Calendar.getInstance();
        fday=mcurrentDate.get(Calendar.DAY_OF_MONTH);
        fmonth=mcurrentDate.get(Calendar.MONTH);
        fyear=mcurrentDate.get(Calendar.YEAR);
        spinnerDialogstatus.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String s, int i) {
                // Maps the shown label to the lowercase value the server receives; anything other
                // than the first three labels falls to "rejected".
                switch (s){
                    case "All":
                        statussel="all";
                        break;
                    case "Pending":
                        statussel="pending";
                        break;
                    case "Approved":
                        statussel="approved";
                        break;
                    default:
                        statussel="rejected";
                }
                status.setText(s);
                // A new filter invalidates the loaded pages, so paging state is reset and scroll 0
                // makes getdata clear the list first.
                offset=0;
                success=0;
                scroll=0;
                getdata(scroll,offset);
            }
        });
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Orderall.this.setdate(date);
            }
        });
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the status chooser; its selection is handled by the listener bound above.
                if (spinnerDialogstatus!=null)
                    spinnerDialogstatus.showSpinerDialog();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The manager is null until the first successful response sets it in getdata, so
                // no paging happens before that.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (mLayoutManager != null) {
                    // getAdapter is also set only in that same step, so it is non-null whenever
                    // the manager is.
                    int itemcount=recyclerView.getAdapter().getItemCount();
                    // A list under 20 rows is a single short page, so there can be no next page to
                    // fetch.
                    if (itemcount>=20) {
                        // Reacts when scrolling goes idle (0) or the user starts dragging (1),
                        // which is when reaching the bottom is checked.
                        if (newState == 1 || newState == 0) {
                            // status is disabled while a request is in flight, so this guard stops
                            // a second page request from starting before the first returns.
                            if (success == 0 && status.isEnabled()) {
                                View view1 = mLayoutManager.getChildAt(mLayoutManager.getChildCount() - 1);
                                if (view1 != null) {
                                    // True when the last attached child is the final adapter row;
                                    // with 20 rows the last child is at position 19, which equals
                                    // 20 - 1, so offset becomes 20.
                                    boolean lastItem = mLayoutManager.getPosition(view1) == mLayoutManager.getItemCount() - 1;
                                    if (lastItem) {
                                        // offset is advanced before the request, so the page asked
                                        // for is the one after those already loaded.
                                        offset += 20;
                                        getdata(1, offset);
                                    }
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Initial load: a full reload of the first page using today's date and the "all" status.
        getdata(0,0);
        return view;
    }

    /**
     * Loads one page of orders; scroll 0 clears and refills the list with a full-screen spinner,
     * any other value appends with the footer spinner. The parameters shadow the fields, so the
     * request and any retry use the values passed in.
     */
    public void getdata(int scroll,int offset){
        // Both filters stay disabled until a response is parsed, which blocks filter changes and
        // further paging meanwhile.
        date.setEnabled(false);
        status.setEnabled(false);
        if(scroll==0){
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            // The shared list is cleared and the adapter told at once, so stale rows are not shown
            // while the new page loads.
            arrayList.clear();
            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
        }else
            linloadmore.setVisibility(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before sending the request
                    Socket socket = new Socket();
                    // Opens and closes a socket with a 1500 ms timeout; an IOException here skips
                    // the request and shows the "enable internet" dialog.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    // The Volley request is built and queued on the UI thread, and its listeners
                    // are invoked on the main thread, so they can update views directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.orderview, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject=new JSONObject(response);
                                        // The server reports success as the string "1"; any other
                                        // value goes to the else branch below.
                                        if (jsonObject.getString("success").equals("1")){
                                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                                            // A page shorter than 20 rows is the last one: 20 rows
                                            // leave success at 0 so scrolling can fetch more, 7
                                            // rows set it to 1.
                                            if (jsonArray.length()<20)
                                                success=1;
                                            for (int i=0;i<jsonArray.length();i++)
                                                arrayList.add(new Orderviewrecyclermodel(jsonArray.getJSONObject(i).getString("date"),jsonArray.getJSONObject(i).getString("ename"),jsonArray.getJSONObject(i).getString("cname"),jsonArray.getJSONObject(i).getString("status"),jsonArray.getJSONObject(i).getString("otoken")));
                                            // The adapter and layout manager are created once, on
                                            // the first successful page, and later pages only
                                            // notify the existing adapter.
                                            if (recyclerView.getAdapter()==null){
                                                // The adapter gets arrayList itself, so rows
                                                // appended here appear after notifyDataSetChanged.
                                                leaveviewrecyclerlayout=new Orderviewrecyclerlayout(arrayList,activity,onarlisteber,new Sessionmanager(activity).getUserDetails().get("usertype"),fragmentActivity);
                                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                                recyclerView.setAdapter(leaveviewrecyclerlayout);
                                            }
                                            else
                                                leaveviewrecyclerlayout.notifyDataSetChanged();
                                            // Hides the footer spinner shown for an append.
                                            if (linloadmore.getVisibility()==View.VISIBLE)
                                                linloadmore.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            nodata.setVisibility(View.GONE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                        }else {
                                            // A non-success reply also stops paging, so the scroll
                                            // listener makes no further requests until a filter or
                                            // reload resets success.
                                            success=1;
                                            if (linloadmore.getVisibility()==View.VISIBLE)
                                                linloadmore.setVisibility(View.GONE);
                                            // When earlier pages are loaded, they stay on screen;
                                            // the "no data" view shows only when nothing is
                                            // loaded.
                                            if (recyclerView.getAdapter()!=null && recyclerView.getAdapter().getItemCount()>0){
                                                nodata.setVisibility(View.GONE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                            }else {
                                                nodata.setVisibility(View.VISIBLE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.GONE);
                                            }
                                        }
                                        // Re-enabling the filters also re-arms the scroll
                                        // listener's guard for the next page.
                                        date.setEnabled(true);
                                        status.setEnabled(true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
                                    alertdialog.setTitle("Alert!!!")
                                            .setMessage("Something went wrong. Try again")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                    alertDialog = alertdialog.create();
                                    // The dialog is shown only while the fragment is visible;
                                    // otherwise it is created but not shown.
                                    if (Orderall.this.isVisible()) {
                                        alertDialog.show();
                                        Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        // The button's listener is replaced after show, since
                                        // getButton returns null before then, so Retry cancels the
                                        // dialog and retries by itself.
                                        btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Orderall.this.alertDialog.cancel();
                                                // scroll and offset here are getdata's parameters,
                                                // so Retry requests the same page in the same mode.
                                                getdata(scroll,offset);
                                            }
                                        });
                                    }
                                }
                            }){
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    // Volley calls getParams when it builds the request body;
                                    // session values are read from Sessionmanager at that moment.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("userid",new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("status",statussel);
                                    params.put("type","custom");
                                    params.put("cdate",datesel);
                                    // Uses the offset parameter, not the field, so a retry keeps
                                    // the page it was started with.
                                    params.put("offset",String.valueOf(offset));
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
                            AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
                            alertdialog.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alertDialog = alertdialog.create();
                            if (Orderall.this.isVisible()) {
                                alertDialog.show();
                                Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Orderall.this.alertDialog.cancel();
                                        getdata(scroll,offset);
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
     * Sends an approve or reject for one order; status is "approve" or "reject", id is sent as
     * "otoken" and date as "date". remark and rtype are only handed on to retries.
     */
    public void leaveaprej(final String status, final String remark, final String rtype, final String id, final String date){
        // The list is hidden behind the spinner while the request runs, and a reload or the
        // failure branch shows it again.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.orderar, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("success").equals("1")) {
                                            // Any status other than "approve" shows the rejection
                                            // message.
                                            if (status.equals("approve"))
                                                Toast.makeText(activity, "Order Approved successfully", Toast.LENGTH_LONG).show();
                                            else
                                                Toast.makeText(activity, "Order Rejected successfully", Toast.LENGTH_LONG).show();
                                            // The first argument is 0, so the list is cleared and
                                            // reloaded from the first page to show the updated
                                            // order status.
                                            offset=0;
                                            // success is cleared so paging works again after the
                                            // reload.
                                            success=0;
                                            getdata(0,offset);
                                        } else {
                                            // On failure the list is shown again as it was,
                                            // without reloading.
                                            Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            nodata.setVisibility(View.GONE);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
                                    alertdialog.setTitle("Alert!!!")
                                            .setMessage("Something went wrong. Try again")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                    alertDialog = alertdialog.create();
                                    if (Orderall.this.isVisible()) {
                                        alertDialog.show();
                                        Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.cancel();
                                                // Retry repeats the same call with the same
                                                // arguments.
                                                leaveaprej(status, remark, rtype, id, date);
                                            }
                                        });
                                    }
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    // The session user id is sent here under "eid", while getdata
                                    // sends it as "userid".
                                    params.put("eid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("status", status);
                                    params.put("otoken", id);
                                    params.put("date", date);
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
                            AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
                            alertdialog.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alertDialog = alertdialog.create();
                            if (Orderall.this.isVisible()) {
                                alertDialog.show();
                                Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Orderall.this.alertDialog.cancel();
                                        leaveaprej(status, remark, rtype, id, date);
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
    public void onapprove(final int pos) {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(activity);
        alertDialog.setCancelable(false)
                .setTitle("Approve!")
                .setMessage("Are you sure to approve ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        final AlertDialog alertDialog1=alertDialog.create();
        // The dialog must be shown before getButton, which returns null until then.
        alertDialog1.show();
        Button positive=alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the click listener makes the button call dismiss explicitly before starting
        // the request.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
                // The row's otoken and date are read when Yes is clicked, from the current
                // contents of arrayList.
                leaveaprej("approve","","",arrayList.get(pos).getId(),arrayList.get(pos).getDate());
            }
        });
        Button negative=alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });
    }

    @Override
    public void onreject(final int pos) {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(activity);
        alertDialog.setCancelable(false)
                .setTitle("Reject!")
                .setMessage("Are you sure to reject ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        final AlertDialog alertDialog1=alertDialog.create();
        alertDialog1.show();
        Button positive=alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
                leaveaprej("reject","","",arrayList.get(pos).getId(),arrayList.get(pos).getDate());
            }
        });
        Button negative=alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });
    }
    /**
     * Set in onCreateView and used to pad dates to MM/dd/yyyy before they are shown or sent.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Opens a date picker and, on a pick, shows the padded date in the given view and reloads the
     * first page for it.
     */
    public void setdate(final TextView customedittext){
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                try {
                    // i is the year, i1 the zero-based month and i2 the day; i1 + 1 turns a month
                    // index of 0 into 1.
                    datepass=(i1+1)+"/"+i2+"/"+i;
                    Date datefromd=new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(datepass);
                    customedittext.setText(simpleDateFormat.format(datefromd));
                    // Picking a date resets paging and reloads from the first page.
                    datesel=simpleDateFormat.format(datefromd);
                    scroll=0;
                    offset=0;
                    success=0;
                    getdata(scroll,offset);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, fyear, fmonth , fday);
        // Caps the picker at the current time, so days after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog left open after the fragment's view goes would outlive its window, so it is
        // closed here.
        if (alertDialog!=null && alertDialog.isShowing())
            alertDialog.dismiss();
    }
}
