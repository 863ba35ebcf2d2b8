/*
 * Shows a paged, status-filtered list of forwarded tasks, loaded from the server 20 rows at a
 * time, with a detail dialog for each row. getdata is the only loader: a fresh load (scroll 0)
 * clears the list and bumps a generation counter, while a scroll load appends the next page. Each
 * load first probes a TCP connection on a background thread, then queues a Volley POST on the UI
 * thread whose response fills arrayList, the same list instance the adapter renders. The fields
 * success and generation are shared between the scroll listener and the response handlers: success
 * stops further paging, and generation makes responses from superseded loads get dropped. Tapping
 * a row builds a read-only dialog from its model, and onPause closes the last error dialog.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.wang.avi.AVLoadingIndicatorView;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tasknewviewforwarded extends Fragment {
    View view;
    RecyclerView recyclerView;
    /**
     * The same instance is handed to the adapter, so adding to or clearing it and then calling
     * notifyDataSetChanged is how the list on screen changes.
     */
    ArrayList<Tasknewviewassignedmodel> arrayList;
    Tasknewviewassignedrecycleradapter tasknewviewpendingrecycleradapter;
    FragmentActivity fragmentActivity;
    TextView nodata;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Holds the most recent network-error dialog so onPause can close it; the item detail dialog
     * uses its own local variable and is not stored here.
     */
    AlertDialog alertDialog;
    LinearLayout linloadmore;
    /**
     * Sent as the "status" request parameter; the spinner sets it to "pending", "completed" or
     * "all".
     */
    String status="pending";
    Customedittext customstatus;
    ArrayList<String> statuslist;
    /**
     * offset is the row index of the next page and steps by 20. success becomes 1 once the server
     * has no more rows, which blocks load-more. generation counts fresh loads so late responses
     * can be recognised.
     */
    int offset=0,scroll=0,success=0,generation=0;
    Activity activity;
    /**
     * Casts the host to both Activity and FragmentActivity, so attaching to a host that is not a
     * FragmentActivity throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity= (Activity) context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.tasknewviewforwarded,container,false);
        arrayList=new ArrayList<>();
        statuslist= new ArrayList<String>();
        statuslist.add("Pending");
        statuslist.add("Completed");
        statuslist.add("All");
        // The three labels here must match the case strings in the spinner listener below, which
        // map each label to the lowercase status sent to the server.
        final SpinnerDialog spinnerDialog=new SpinnerDialog(activity,statuslist,"Select status","Close");
        recyclerView=view.findViewById(R.id.recyclerview);
        nodata=view.findViewById(R.id.nodatauholiday);
        linloadmore=view.findViewById(R.id.linloadmore);
        customstatus=view.findViewById(R.id.usernamefilterby);
        avLoadingIndicatorView=view.findViewById(R.id.aviuholiday);
        // The adapter is built over arrayList itself, not a copy, so later edits to arrayList need
        // only a notify call.
        tasknewviewpendingrecycleradapter=new Tasknewviewassignedrecycleradapter(arrayList,activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(tasknewviewpendingrecycleradapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load-more runs only when a full first page (at least 20 rows) exists, the list
                // is dragged or settles, the server has not signalled the end (success 0), and no
                // page is in flight (footer not visible). For example, after the first 20 rows
                // reaching index 19 sets offset to 20 and requests rows 20 to 39.
                if (layoutManager != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() >= 20 && (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) && success==0 && linloadmore.getVisibility()!=View.VISIBLE) {
                    View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                    // Compares the adapter position of the last laid-out child with the final
                    // index, so the next page is requested only when the bottom row is on screen.
                    if (lastChild != null && layoutManager.getPosition(lastChild) == (layoutManager.getItemCount() - 1)) {
                        // The field is advanced first and the new value is passed in, because
                        // getdata uses its parameter, not the field, for the request.
                        offset = offset + 20;
                        getdata(1,offset);
                    }
                }
            }
        });
        customstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spinnerDialog!=null){
                    spinnerDialog.showSpinerDialog();
                }
            }
        });
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                customstatus.setText(item);
                // Each choice resets offset and starts a fresh load, which clears the current rows
                // and invalidates any page still in flight.
                switch (item) {
                    case "Pending":
                        status = "pending";
                        offset=0;
                        getdata(0,0);
                        break;
                    case "Completed":
                        status = "completed";
                        offset=0;
                        getdata(0,0);
                        break;
                    case "All":
                        status = "all";
                        offset=0;
                        getdata(0,0);
                        break;
                }
            }
        });
        // Opens a read-only detail dialog for the tapped row, reading every value from arrayList
        // at that position.
        recyclerView.addOnItemTouchListener(new Recyclerviewclicklistener(activity, recyclerView, new Recyclerviewclicklistener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                View view1=View.inflate(activity,R.layout.tasknewviewassignedalertdialog,null);
                // Full-size layout params, applied to the image view only when the task has an
                // image URL.
                CoordinatorLayout.LayoutParams params=new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT
                        ,CoordinatorLayout.LayoutParams.MATCH_PARENT);
                final ImageView alertImage=view1.findViewById(R.id.imageviewalert);
                TextView productname=view1.findViewById(R.id.productname);
                TextView status,compCancel,fromtieme,completeddate;
                status=view1.findViewById(R.id.status);
                LinearLayout linCompCancel,linCompletedDate,linCompletedRemarks;
                TextView totime,from,fromt,qtytype,price,detail;
                LinearLayout linfromtime,lintotime,linFrom,linDate,linMonth,linDay,
                        linTime;
                linCompCancel=view1.findViewById(R.id.lincompcancel);
                linCompletedDate=view1.findViewById(R.id.lincompleteddate);
                linCompletedRemarks=view1.findViewById(R.id.lincompletedremarks);
                completeddate=view1.findViewById(R.id.completeddate);
                compCancel=view1.findViewById(R.id.compcancel);
                fromtieme=view1.findViewById(R.id.fromtieme);
                TextView completedremarks=view1.findViewById(R.id.completedremarks);
                TextView statustask=view1.findViewById(R.id.statustask);
                totime=view1.findViewById(R.id.totime);
                from=view1.findViewById(R.id.from);
                fromt=view1.findViewById(R.id.fromt);
                qtytype=view1.findViewById(R.id.qtytype);
                price=view1.findViewById(R.id.price);
                detail=view1.findViewById(R.id.detail);
                linfromtime=view1.findViewById(R.id.linfromtime);
                lintotime=view1.findViewById(R.id.lintotime);
                linFrom=view1.findViewById(R.id.linfrom);
                TextView month=view1.findViewById(R.id.month);
                TextView day=view1.findViewById(R.id.day);
                TextView time=view1.findViewById(R.id.time);
                linDate=view1.findViewById(R.id.lindate);
                linMonth=view1.findViewById(R.id.linmonth);
                linDay=view1.findViewById(R.id.linday);
                linTime=view1.findViewById(R.id.lintime);
                // Views are filled by resource id, not by matching names: qtytype gets the detail,
                // price gets the type, status gets the date and detail gets the priority.
                fromtieme.setText(arrayList.get(position).getTstart());
                totime.setText(arrayList.get(position).getTend());
                time.setText(arrayList.get(position).getTstart());
                qtytype.setText(arrayList.get(position).getTdetail());
                productname.setText(arrayList.get(position).getTname());
                price.setText(arrayList.get(position).getTtype());
                status.setText(arrayList.get(position).getTdate());
                day.setText(arrayList.get(position).getTday());
                month.setText(arrayList.get(position).getTmonth());
                from.setText(arrayList.get(position).getTfrom());
                from.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                fromt.setText("Forward to");
                detail.setText(arrayList.get(position).getTpriority());
                // After trimming, only the exact value "done" shows Completed; any other status
                // shows Pending.
                if (arrayList.get(position).getTstatus().trim().equals("done")){
                    statustask.setText("Completed");
                }else statustask.setText("Pending");
                completedremarks.setText(arrayList.get(position).getTcompletedremarks());
                completeddate.setText(arrayList.get(position).getTcompleteddate());
                compCancel.setText(arrayList.get(position).getTcstatus());
                // These optional sections are only ever switched to VISIBLE here, otherwise
                // keeping the visibility set in the layout. The compcancel check does not trim, so
                // a whitespace-only value still shows its row.
                if (!arrayList.get(position).getTcstatus().isEmpty()){
                    linCompCancel.setVisibility(View.VISIBLE);
                }
                if (!arrayList.get(position).getTcompletedremarks().trim().isEmpty()){
                    linCompletedRemarks.setVisibility(View.VISIBLE);
                }
                if (!arrayList.get(position).getTcompleteddate().trim().isEmpty()){
                    linCompletedDate.setVisibility(View.VISIBLE);
                }
                // Unlike the sections above, the "from" row is set both ways, shown when the value
                // is non-blank and GONE otherwise.
                if (!arrayList.get(position).getTfrom().trim().isEmpty()){
                    from.setText(arrayList.get(position).getTfrom());
                    linFrom.setVisibility(View.VISIBLE);
                }else linFrom.setVisibility(View.GONE);

                // A blank image URL leaves the image view untouched. Otherwise Glide loads a
                // center-cropped bitmap, the target wraps it in a circular drawable, and tapping
                // it opens the enlarged view.
                if (!arrayList.get(position).getTimage().trim().isEmpty()){
                    alertImage.setLayoutParams(params);
                    Glide.with(activity)
                            .load(arrayList.get(position).getTimage())
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(alertImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            alertImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    alertImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            show_image(arrayList.get(position).getTimage());
                        }
                    });
                }
                // The task type decides which schedule rows appear: daily shows from and to time,
                // daywise day and time, datewise date and time, monthwise month and time. Any
                // other value leaves all of them as laid out.
                String ttype=arrayList.get(position).getTtype();
                switch (ttype){
                    case "daily":
                        linfromtime.setVisibility(View.VISIBLE);
                        lintotime.setVisibility(View.VISIBLE);
                        break;
                    case "daywise":
                        linDay.setVisibility(View.VISIBLE);
                        linTime.setVisibility(View.VISIBLE);
                        break;
                    case "datewise":
                        linDate.setVisibility(View.VISIBLE);
                        linTime.setVisibility(View.VISIBLE);
                        break;
                    case "monthwise":
                        linMonth.setVisibility(View.VISIBLE);
                        linTime.setVisibility(View.VISIBLE);
                        break;
                }
                final AlertDialog.Builder alert=new AlertDialog.Builder(activity);
                // Not cancelable, so back presses and outside touches do not close it; only the Ok
                // button does.
                alert.setView(view1).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                final AlertDialog alertDialog=alert.create();
                alertDialog.show();
                // getButton returns the button only after show(), which is why the dismiss
                // listener is attached here and not on the builder.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // First load runs with the default "pending" status and offset 0.
        getdata(0,0);
        return view;
    }

    /**
     * scroll 0 means a fresh load that replaces the list, and any other value appends a page.
     * offset is the row index sent to the server. Both parameters shadow the fields of the same
     * names, and the retry buttons below reuse these parameter values.
     */
    public void getdata(int scroll,int offset) {
        if (scroll==0){
            // Bumping generation makes every response already in flight fail the check in
            // onResponse, so rows from an older filter never mix into the new list.
            generation++;
            success=0;
            arrayList.clear();
            // The adapter is told right after clear so it never binds a position that no longer
            // exists.
            if (recyclerView.getAdapter()!=null){
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        }else linloadmore.setVisibility(View.VISIBLE);
        // Captured per call so the response can compare it with the field value current when the
        // response arrives.
        final int requestgeneration=generation;
        // The socket probe blocks, so it runs off the main thread, and only the request setup hops
        // back to the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // connectivity check before issuing the request
                    Socket sock = new Socket();
                    // Waits at most 1500 ms. Any exception here, such as a timeout or an
                    // unresolved host, goes to the outer catch and shows the enable-internet
                    // dialog without sending the request.
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    sock.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.taskforwardview, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Example: picking Completed while a pending page is loading
                                    // raises generation from 1 to 2, so the pending response,
                                    // captured with 1, returns here without touching the list.
                                    if (requestgeneration!=generation) return;
                                    try {
                                        JSONObject jsonObject=new JSONObject(response);
                                        if (jsonObject.getString("success").equals("1")){
                                            JSONArray jsonArray=jsonObject.getJSONArray("forward");
                                            // A short page means the end has been reached. For
                                            // example, 7 rows sets success to 1 and scrolling
                                            // requests no more pages; exactly 20 leaves paging
                                            // open.
                                            if (jsonArray.length() < 20){
                                                success=1;
                                            }
                                            for (int i=0;i<jsonArray.length();i++){
                                                // A missing key throws JSONException and jumps to
                                                // the catch. Rows added before that point stay in
                                                // the list.
                                                arrayList.add(new Tasknewviewassignedmodel(
                                                        jsonArray.getJSONObject(i).getString("tid"),
                                                        jsonArray.getJSONObject(i).getString("tname"),
                                                        jsonArray.getJSONObject(i).getString("tdetail"),
                                                        jsonArray.getJSONObject(i).getString("tfrom"),
                                                        jsonArray.getJSONObject(i).getString("tdate"),
                                                        jsonArray.getJSONObject(i).getString("tpriority"),
                                                        jsonArray.getJSONObject(i).getString("ttype"),
                                                        jsonArray.getJSONObject(i).getString("tstatus"),
                                                        jsonArray.getJSONObject(i).getString("timage"),
                                                        jsonArray.getJSONObject(i).getString("tstarttime"),
                                                        jsonArray.getJSONObject(i).getString("tendtime"),
                                                        jsonArray.getJSONObject(i).getString("tmonth"),
                                                        jsonArray.getJSONObject(i).getString("tday"),
                                                        (!jsonArray.getJSONObject(i).getString("tcompletedt").isEmpty() && !jsonArray.getJSONObject(i).getString("tcompletetime")
                                                                .isEmpty()) ? jsonArray.getJSONObject(i).getString("tcompletedt")+", "+
                                                                jsonArray.getJSONObject(i).getString("tcompletetime") : "",
                                                        jsonArray.getJSONObject(i).getString("tcremarks"),
                                                        jsonArray.getJSONObject(i).getString("tcstatus")
                                                ));
                                            }
                                            tasknewviewpendingrecycleradapter.notifyDataSetChanged();
                                            recyclerView.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            nodata.setVisibility(View.GONE);
                                            linloadmore.setVisibility(View.GONE);
                                        }else {

                                            // A non-success reply on a later page keeps the rows
                                            // already shown and stops paging. On an empty list it
                                            // shows the no-data text.
                                            if (recyclerView.getAdapter()!=null && recyclerView.getAdapter().getItemCount()!=0){
                                                success=1;
                                                nodata.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                if (linloadmore.getVisibility()==View.VISIBLE){
                                                    linloadmore.setVisibility(View.GONE);
                                                }
                                            }else {
                                                success=1;
                                                if (linloadmore.getVisibility()==View.VISIBLE){
                                                    linloadmore.setVisibility(View.GONE);
                                                }
                                                nodata.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Parsing failures also end paging. The adapter is
                                        // refreshed so any rows appended before the failure are
                                        // displayed.
                                        e.printStackTrace();
                                        success=1;
                                        tasknewviewpendingrecycleradapter.notifyDataSetChanged();
                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                        linloadmore.setVisibility(View.GONE);
                                        if (arrayList.isEmpty()){
                                            nodata.setVisibility(View.VISIBLE);
                                        }else recyclerView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Volley failures show a retry dialog, but only while the
                                    // fragment is visible. Retry calls getdata with the same
                                    // scroll and offset, so a fresh load retried bumps generation
                                    // again.
                                    AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    alertDialog=builder.create();
                                    if (isVisible()){
                                        alertDialog.show();
                                        // The listener is replaced after show() so the click
                                        // cancels the dialog explicitly and then reruns the load.
                                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.cancel();
                                                getdata(scroll,offset);
                                            }
                                        });
                                    }
                                }
                            }){
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params=new HashMap<>();
                                    params.put("uid",new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("offset",String.valueOf(offset));
                                    params.put("status",status);
                                    params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("p", activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            // Queued on the queue held by Singleton, keyed by this activity.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                }catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertDialog=builder.create();
                            if (isVisible()){
                                alertDialog.show();
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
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
     * Shows one image in a cancelable dialog. The loading indicator is hidden once Glide has the
     * resource, and onException returns false so Glide's normal failure handling still runs while
     * the indicator stays visible.
     */
    public void show_image(String image){
        View view1=View.inflate(activity,R.layout.imageenlargedialog,null);
        ImageView imageView=view1.findViewById(R.id.image);
        final AVLoadingIndicatorView avi=view1.findViewById(R.id.avi);
        Glide.with(activity)
                .load(image)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        avi.setVisibility(View.GONE);
                        return false;
                    }
                })
                .crossFade()
                .into(imageView);
        // A framework AlertDialog that is not kept in the alertDialog field, so onPause does not
        // close it.
        android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(activity);
        builder.setCancelable(true).setView(view1).show();

    }
    /**
     * Closes only the last network-error dialog if it is still showing. Detail and image dialogs
     * are not tracked here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (alertDialog!=null){
            if (alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        }

    }
}
