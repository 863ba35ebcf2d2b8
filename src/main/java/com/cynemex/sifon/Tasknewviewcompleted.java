/*
 * Shows a paged list of completed tasks loaded from the server, and opens a detail dialog when a
 * row is tapped. onCreateView builds the list and asks getdata for the first page. A scroll
 * listener calls getdata again, with an offset 20 higher, each time the last row comes into view.
 * getdata first probes a host with a raw socket on a background thread. It then queues a Volley
 * POST on the UI thread, appends the parsed rows to the shared list the adapter reads, and
 * switches between the spinner, the empty text and the load-more bar. The fields loading and
 * success gate further page requests, and alertDialog keeps the latest error dialog so onPause can
 * dismiss it.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tasknewviewcompleted extends Fragment {
    View v;
    Activity activity;
    FragmentActivity fragmentActivity;
    Tasknewviewcompletedrecycleradapter tasknewviewcompletedrecycleradapter;
    ArrayList<Tasknewviewcompletedmodel> tasknewviewcompletedmodelArrayList;
    RecyclerView recyclerView;
    TextView nodata;
    AlertDialog alertDialog;
    AVLoadingIndicatorView avi;
    /**
     * offset is the row offset for the next page and grows by 20 per page. success becomes 1 once
     * a page is short or the server answers with a success other than "1", and from then on the
     * scroll listener stops asking for pages until onCreateView resets it to 0.
     */
    int offset = 0,scroll = 0,success =0;
    /**
     * True from the start of getdata until the response, the Volley error or the socket-failure
     * path clears it; while true, no further page is requested.
     */
    boolean loading = false;
    LinearLayout linloadmore;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts assume the host is a FragmentActivity; any other host makes the second cast
        // throw ClassCastException.
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tasknewviewcompleted, container, false);
        // A new list is made each time the view is built and is handed to the adapter; getdata
        // changes this same instance, so notifyDataSetChanged is enough to show new rows.
        tasknewviewcompletedmodelArrayList = new ArrayList<Tasknewviewcompletedmodel>();
        recyclerView = v.findViewById(R.id.recyclerview);
        nodata = v.findViewById(R.id.nodatauholiday);
        linloadmore = v.findViewById(R.id.linloadmore);
        avi = v.findViewById(R.id.aviuholiday);
        tasknewviewcompletedrecycleradapter = new Tasknewviewcompletedrecycleradapter(tasknewviewcompletedmodelArrayList,activity);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tasknewviewcompletedrecycleradapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                // Paging only starts once the adapter holds at least 20 rows, the list is dragging
                // or idle, no last page has been seen and no request is in flight. For example,
                // after a full first page of 20 rows, reaching row 19 asks for offset 20.
                if (layoutManager != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 20 && (newState==RecyclerView.SCROLL_STATE_DRAGGING || newState==RecyclerView.SCROLL_STATE_IDLE) && success==0 && !loading) {
                    // The last attached child sits at adapter position itemCount-1 only when the
                    // final row is actually laid out on screen.
                    View view = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                    if (view != null) {
                        boolean isBottom = layoutManager.getPosition(view) == layoutManager.getItemCount() - 1;
                        if (isBottom) {
                            // The offset advances before the request, so pages go 0, 20, 40. A
                            // retry resends the offset captured by getdata, not a newly advanced
                            // one.
                            offset += 20;
                            getdata(1,offset);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        recyclerView.addOnItemTouchListener(new Recyclerviewclicklistener(activity, recyclerView, new Recyclerviewclicklistener.OnItemClickListener() {


            @Override
            public void onItemClick(View view, final int position) {
                // The dialog reads the model at position from the shared list, so the tapped
                // position must still be valid in that list.
                View alertLayout = View.inflate(activity, R.layout.tasknewviewcompletedalertdialog, null);
                // These params are applied to the image only when the row has an image URL.
                CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                        CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
                final ImageView image = (ImageView) alertLayout.findViewById(R.id.imageviewalert);
                final TextView productname = (TextView)alertLayout.findViewById(R.id.productname);
                final TextView status = (TextView)alertLayout.findViewById(R.id.status);
                TextView fromtime = (TextView)alertLayout.findViewById(R.id.fromtieme);
                TextView totime = (TextView)alertLayout.findViewById(R.id.totime);
                TextView from = (TextView)alertLayout.findViewById(R.id.from);
                TextView qtytype = (TextView)alertLayout.findViewById(R.id.qtytype);
                final TextView compcancel = (TextView)alertLayout.findViewById(R.id.compcancel);
                LinearLayout lincompcancel = (LinearLayout)alertLayout.findViewById(R.id.lincompcancel);
                final TextView price = (TextView)alertLayout.findViewById(R.id.price);
                TextView detail = (TextView)alertLayout.findViewById(R.id.detail);
                LinearLayout linfromtime = (LinearLayout)alertLayout.findViewById(R.id.linfromtime);
                TextView day = (TextView)alertLayout.findViewById(R.id.day);
                TextView month = (TextView)alertLayout.findViewById(R.id.month);
                LinearLayout linday = (LinearLayout)alertLayout.findViewById(R.id.linday);
                LinearLayout linmonth = (LinearLayout)alertLayout.findViewById(R.id.linmonth);
                LinearLayout lintime = (LinearLayout)alertLayout.findViewById(R.id.lintime);
                LinearLayout lindate = (LinearLayout)alertLayout.findViewById(R.id.lindate);
                final TextView time = (TextView)alertLayout.findViewById(R.id.time);
                final TextView remarks = (TextView)alertLayout.findViewById(R.id.remarks);
                TextView tcdate = (TextView)alertLayout.findViewById(R.id.tcdate);
                LinearLayout linremarks = (LinearLayout)alertLayout.findViewById(R.id.linremarks);
                LinearLayout lintotime = (LinearLayout)alertLayout.findViewById(R.id.lintotime);
                LinearLayout linfrom = alertLayout.findViewById(R.id.linfrom);


                // Values do not go to the views their names suggest: qtytype gets tdetail, price
                // gets ttype, status gets tdate, detail gets tpriority, and time repeats the start
                // time.
                qtytype.setText(tasknewviewcompletedmodelArrayList.get(position).getTdetail());
                productname.setText(tasknewviewcompletedmodelArrayList.get(position).getTname());
                price.setText(tasknewviewcompletedmodelArrayList.get(position).getTtype());
                status.setText(tasknewviewcompletedmodelArrayList.get(position).getTdate());
                remarks.setText(tasknewviewcompletedmodelArrayList.get(position).getTremarks());
                status.setText(tasknewviewcompletedmodelArrayList.get(position).getTdate());
                day.setText(tasknewviewcompletedmodelArrayList.get(position).getTday());
                month.setText(tasknewviewcompletedmodelArrayList.get(position).getTmonth());
                fromtime.setText(tasknewviewcompletedmodelArrayList.get(position).getTstart());
                totime.setText(tasknewviewcompletedmodelArrayList.get(position).getTend());
                time.setText(tasknewviewcompletedmodelArrayList.get(position).getTstart());
                detail.setText(tasknewviewcompletedmodelArrayList.get(position).getTpriority());
                tcdate.setText(tasknewviewcompletedmodelArrayList.get(position).getTcdate());
                from.setText(tasknewviewcompletedmodelArrayList.get(position).getTfrom());
                compcancel.setText(tasknewviewcompletedmodelArrayList.get(position).getTcstatus());

                // Each optional section is only ever made visible here, never hidden, so its
                // default state comes from the layout. tcstatus is not trimmed, so a value of only
                // spaces still shows its row.
                if(!tasknewviewcompletedmodelArrayList.get(position).getTcstatus().isEmpty()){
                    lincompcancel.setVisibility(View.VISIBLE);
                }
                if(!tasknewviewcompletedmodelArrayList.get(position).getTfrom().trim().isEmpty()){
                    linfrom.setVisibility(View.VISIBLE);
                }
                // With a non-empty URL the image is center-cropped and wrapped in a circular
                // drawable inside setResource, and tapping it opens the full URL in show_image.
                if(!tasknewviewcompletedmodelArrayList.get(position).getTimage().trim().isEmpty()){
                    final ImageView imageViewalert = image;
                    imageViewalert.setLayoutParams(layoutParams);
                    Glide.with(activity)
                            .load(tasknewviewcompletedmodelArrayList.get(position).getTimage())
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(imageViewalert) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imageViewalert.setImageDrawable(circularBitmapDrawable);
                                }
                            });

                    imageViewalert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            show_image(tasknewviewcompletedmodelArrayList.get(position).getTimage());
                        }
                    });
                }

                if(!tasknewviewcompletedmodelArrayList.get(position).getTremarks().trim().isEmpty()){
                    linremarks.setVisibility(View.VISIBLE);
                }

                // ttype decides which schedule rows appear: daywise shows day and time, datewise
                // shows date and time, monthwise shows month and time, and daily shows the from
                // and to times. Any other value shows none of them.
                switch (tasknewviewcompletedmodelArrayList.get(position).getTtype()){
                    case "daywise":
                        linday.setVisibility(View.VISIBLE);
                        lintime.setVisibility(View.VISIBLE);
                        break;
                    case "datewise":
                        lindate.setVisibility(View.VISIBLE);
                        lintime.setVisibility(View.VISIBLE);
                        break;
                    case "monthwise":
                        linmonth.setVisibility(View.VISIBLE);
                        lintime.setVisibility(View.VISIBLE);
                        break;

                    case "daily":
                        linfromtime.setVisibility(View.VISIBLE);
                        lintotime.setVisibility(View.VISIBLE);
                        break;
                }

                // Because the dialog is not cancelable, it closes only through the Ok button.
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setView(alertLayout).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // This local dialog shadows the field, so onPause does not dismiss it.
                final AlertDialog alertDialog = alert.create();
                alertDialog.show();
                // getButton returns the button only after show(), so its click handler is replaced
                // here; the handler dismisses the dialog explicitly.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
            @Override
            public void onLongClick(View view, int i) {

            }
        }));
        // Paging state is reset so that a rebuilt view starts again at offset 0 with paging
        // enabled.
        offset = 0;
        success = 0;
        getdata(0,0);

        return v;
    }


    /**
     * A scroll value of 0 means a fresh load that clears the list and shows the spinner; any other
     * value appends a page and shows the load-more bar. Both parameters are captured for the retry
     * buttons.
     */
    public void getdata(final int scroll, final int offset){
        loading = true;
        if(scroll==0){
            // The adapter is notified right after the list is cleared so it never holds positions
            // that no longer exist.
            tasknewviewcompletedmodelArrayList.clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.GONE);
            avi.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        }else{
            linloadmore.setVisibility(View.VISIBLE);
        }

        // The socket probe blocks on the network, so it runs on AsyncTask's background executor
        // and not on the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket sock = new Socket();
                    SocketAddress sockaddr = new InetSocketAddress(Api.checkhost, Api.checkport);
                    // If the connect fails within the 1500 ms timeout or throws for any other
                    // reason, control jumps to the catch block, which shows the internet prompt
                    // and sends no request.
                    sock.connect(sockaddr, 1500); // timeout
                    sock.close();
                    // The request is built and queued on the UI thread. Volley delivers its
                    // callbacks on the main thread, so the view changes in them are safe to make.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.taskviewcomplete,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // loading is cleared before parsing, so a JSON failure
                                            // still lets the list page later.
                                            loading = false;
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                if(jsonObject.getString("success").equals("1")){
                                                    JSONArray jsonArray = jsonObject.getJSONArray("complete");
                                                    // A page shorter than 20 rows is treated as the last
                                                    // one. For example, a page of 7 rows sets success to
                                                    // 1 and stops the scroll listener.
                                                    if (jsonArray.length() < 20) {
                                                        success = 1;
                                                    }
                                                    for(int i=0;i<jsonArray.length();i++) {
                                                        // Fifteen keys are read for each row, and status is
                                                        // always the string "pending". A missing key throws
                                                        // JSONException part way through; rows added before
                                                        // it stay in the list, but the adapter is not
                                                        // notified and the views are not switched.
                                                        tasknewviewcompletedmodelArrayList.add(new Tasknewviewcompletedmodel(jsonArray.getJSONObject(i).getString("tid"),jsonArray.getJSONObject(i).getString("tname"),jsonArray.getJSONObject(i).getString("tdetail"),jsonArray.getJSONObject(i).getString("tfrom"),jsonArray.getJSONObject(i).getString("tdate"),jsonArray.getJSONObject(i).getString("tpriority"),jsonArray.getJSONObject(i).getString("ttype"),"pending",jsonArray.getJSONObject(i).getString("timage"),jsonArray.getJSONObject(i).getString("tstarttime"),jsonArray.getJSONObject(i).getString("tendtime"),jsonArray.getJSONObject(i).getString("tcreamrks"),jsonArray.getJSONObject(i).getString("tcdate"),jsonArray.getJSONObject(i).getString("tday"),jsonArray.getJSONObject(i).getString("tmonth"),jsonArray.getJSONObject(i).getString("tcstatus")));
                                                    }
                                                    tasknewviewcompletedrecycleradapter.notifyDataSetChanged();
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    avi.setVisibility(View.GONE);
                                                    nodata.setVisibility(View.GONE);
                                                    linloadmore.setVisibility(View.GONE);
                                                }else{
                                                    // When success is not "1", rows already on screen
                                                    // are kept as the end of the list; an empty list
                                                    // instead shows the no-data text. Both cases set
                                                    // success to 1.
                                                    if(recyclerView.getAdapter()!=null && recyclerView.getAdapter().getItemCount()!=0){
                                                        success = 1;
                                                        nodata.setVisibility(View.GONE);
                                                        recyclerView.setVisibility(View.VISIBLE);
                                                        avi.setVisibility(View.GONE);
                                                        if(linloadmore.getVisibility()==View.VISIBLE){
                                                            linloadmore.setVisibility(View.GONE);
                                                        }
                                                    }else{
                                                        success=1;
                                                        if(linloadmore.getVisibility()==View.VISIBLE){
                                                            linloadmore.setVisibility(View.GONE);
                                                        }
                                                        nodata.setVisibility(View.VISIBLE);
                                                        recyclerView.setVisibility(View.GONE);
                                                        avi.setVisibility(View.GONE);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // Only the stack trace is printed, so the spinner or
                                                // load-more bar stays as it was.
                                                e.printStackTrace();
                                            }

                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On any Volley error a retry dialog is shown, and
                                            // only while the fragment is visible. Retry calls
                                            // getdata with the same scroll and offset, so a failed
                                            // page at offset 40 asks for 40 again.
                                            loading = false;
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            builder.setTitle("Alert!!!")
                                                    .setMessage("Something went wrong. Try again")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                        // The empty listener still makes the button appear;
                                                        // the real action is attached after show().
                                                        public void onClick(DialogInterface dialog, int id) {

                                                        }
                                                    });
                                            // The dialog is kept in the field so onPause can
                                            // dismiss it.
                                            alertDialog = builder.create();
                                            if(isVisible()){
                                                alertDialog.show();
                                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        alertDialog.cancel();
                                                        // Retrying a page with scroll 0 clears the list
                                                        // again before the request is sent.
                                                        getdata(scroll,offset);
                                                    }
                                                });
                                            }
                                        }
                                    }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("offset", String.valueOf(offset));
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("p", activity.getString(R.string.packagename));

                                    return params;
                                }
                            };

                            // The request goes onto the queue held by the Singleton instance for
                            // this activity.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch(Exception e) {
                    // The catch block runs on the background thread, so all dialog work is posted
                    // back to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            alertDialog = builder.create();
                            // The dialog is skipped while the fragment is not visible, which
                            // leaves loading false and no retry pending.
                            if(isVisible()){
                                alertDialog.show();
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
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
     * Loads the URL into an enlarged-image dialog. The spinner is hidden only when the resource is
     * ready. On failure the listener returns false, so Glide handles the error and the spinner
     * stays visible.
     */
    public void show_image(String s) {
        View alertLayout = View.inflate(activity, R.layout.imageenlargedialog, null);
        ImageView img = (ImageView) alertLayout.findViewById(R.id.image);
        final AVLoadingIndicatorView avi = (AVLoadingIndicatorView)alertLayout.findViewById(R.id.avi);
        Glide.with(activity)
                .load(s)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        avi.setVisibility(View.GONE);
                        return false;
                    }})
                .crossFade()
                .into(img);
        // This platform dialog is cancelable and is not stored, so onPause does not dismiss it.
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(activity);
        alert.setCancelable(true)
                .setView(alertLayout)
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the dialog held in the field, which is the most recent error prompt, is closed when
        // the fragment pauses.
        if(alertDialog!=null) {
            if (alertDialog.isShowing())
                alertDialog.dismiss();
        }
    }
}
