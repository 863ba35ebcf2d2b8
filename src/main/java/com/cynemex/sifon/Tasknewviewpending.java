/*
 * Shows the user's pending tasks as a list fetched from the server in pages of twenty rows.
 * onCreateView builds the list and calls getdata for the first page. getdata tests that a check
 * host can be reached on a background thread, then queues a Volley POST from the UI thread, and
 * the response handler adds rows to the list it shares with the adapter. The scroll listener asks
 * for the next page when the last row shows, guarded by offset, success and the load-more bar's
 * visibility. Tapping a row opens a detail dialog, and a failure opens a Retry dialog kept in
 * alertDialog so that onPause can dismiss it.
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

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tasknewviewpending extends Fragment {
    View view;
    FragmentActivity fragmentActivity;
    Activity activity;
    /**
     * The same list instance is handed to the adapter, so adding rows here followed by
     * notifyDataSetChanged is enough to update the screen.
     */
    ArrayList<Tasknewviewpendingmodel> arrayList;
    RecyclerView recyclerView;
    Tasknewviewpendingrecycleradapter tasknewviewpendingrecycleradapter;
    TextView nodata;
    /**
     * Holds the most recent Retry dialog from getdata, so that onPause can dismiss it if it is
     * still showing.
     */
    AlertDialog alertDialog;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Bar shown while a further page loads; its visibility also marks a paging request as in
     * flight, which the scroll listener checks before starting another.
     */
    LinearLayout linloadmore;
    /**
     * offset is the row index of the next page to request and grows by 20 per page. success
     * becomes 1 once a page returns fewer than 20 rows or the server reports no success. From then
     * on scrolling requests no more pages until the view is created again, which resets both.
     */
    int offset=0,scroll=0,success=0;
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Both casts throw ClassCastException if the host context is not a FragmentActivity.
        this.activity = (Activity) context;
        fragmentActivity=(FragmentActivity)context;

    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each time the view is created the list starts empty and paging starts from offset 0
        // (both are reset just before the first getdata call below).
        view=inflater.inflate(R.layout.tasknewviewpending,container,false);
        arrayList=new ArrayList<>();
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview);
        nodata=view.findViewById(R.id.nodatauholiday);
        linloadmore=view.findViewById(R.id.linloadmore);
        avLoadingIndicatorView=(AVLoadingIndicatorView)view.findViewById(R.id.aviuholiday);

        tasknewviewpendingrecycleradapter=new Tasknewviewpendingrecycleradapter(arrayList,activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(tasknewviewpendingrecycleradapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    int pos;

                    if (null != linearLayoutManager && null != recyclerView.getAdapter()) {
                        // Paging is considered only once the list holds at least 20 rows; a first
                        // page with fewer rows has already set success to 1 anyway.
                        if (recyclerView.getAdapter().getItemCount() >= 20) {

                            // Checking both the dragging and the idle state lets a fresh drag at
                            // the bottom trigger a load even when the list had already come to
                            // rest there.
                            switch (newState) {
                                case RecyclerView.SCROLL_STATE_DRAGGING:
                                case RecyclerView.SCROLL_STATE_IDLE:
                                    if (success == 0) {


                                        // The last child of the layout manager is the lowest row
                                        // on screen, so its adapter position shows whether the
                                        // final row is visible.
                                        View bottomView = linearLayoutManager.getChildAt(linearLayoutManager.getChildCount() - 1);
                                        if (null != bottomView) {

                                            pos = linearLayoutManager.getPosition(bottomView);

                                            // last item reached: load the next page
                                            if (pos == linearLayoutManager.getItemCount() - 1 && linloadmore.getVisibility() != View.VISIBLE) {
                                                // Example: after the first page offset goes from 0
                                                // to 20, and after a second full page from 20 to 40.
                                                // getdata(1, ...) keeps the rows already loaded and
                                                // shows the load-more bar, which blocks a repeat
                                                // request until the response hides the bar.
                                                offset += 20;
                                                getdata(1, offset);
                                            }

                                        }


                                    }
                                    break;
                            }

                        }
                    }

            }
        });
        // Tapping a row opens a dialog filled from the model at that position; a long press does
        // nothing.
        recyclerView.addOnItemTouchListener(new Recyclerviewclicklistener(activity, recyclerView, new Recyclerviewclicklistener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final View view1 = View.inflate(activity,R.layout.tasknewviewpendingalertdialog,null);

                CoordinatorLayout.LayoutParams param1;
                param1 = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                final ImageView imageviewalert=(ImageView)view1.findViewById(R.id.imageviewalert);
                TextView productnam=(TextView)view1.findViewById(R.id.productname);
                TextView status=(TextView)view1.findViewById(R.id.status);
                TextView fromtime=(TextView)view1.findViewById(R.id.fromtieme);
                TextView totime=(TextView)view1.findViewById(R.id.totime);
                TextView from=(TextView)view1.findViewById(R.id.from);
                TextView qytt=(TextView)view1.findViewById(R.id.qtytype);
                TextView price=(TextView)view1.findViewById(R.id.price);
                TextView detail=(TextView)view1.findViewById(R.id.detail);
                LinearLayout linfromtime=(LinearLayout)view1.findViewById(R.id.linfromtime);
                LinearLayout lintotime=(LinearLayout)view1.findViewById(R.id.lintotime);
                LinearLayout linfrom=(LinearLayout)view1.findViewById(R.id.linfrom);

                TextView month=(TextView)view1.findViewById(R.id.month);
                TextView day=(TextView)view1.findViewById(R.id.day);
                TextView time=(TextView)view1.findViewById(R.id.time);

                LinearLayout lindate=(LinearLayout)view1.findViewById(R.id.lindate);
                LinearLayout linmonth=(LinearLayout)view1.findViewById(R.id.linmonth);
                LinearLayout linday=(LinearLayout)view1.findViewById(R.id.linday);
                LinearLayout lintime=(LinearLayout)view1.findViewById(R.id.lintime);

                // Each view gets the model value named in its setter call; for example the price
                // view shows the type and the status view shows the date.
                fromtime.setText(arrayList.get(position).getTstart());
                totime.setText(arrayList.get(position).getTend());
                time.setText(arrayList.get(position).getTstart());

                qytt.setText(arrayList.get(position).getTdetail());
                productnam.setText(arrayList.get(position).getTname());
                price.setText(arrayList.get(position).getTtype());
                status.setText(arrayList.get(position).getTdate());
                day.setText(arrayList.get(position).getTday());
                month.setText(arrayList.get(position).getTmonth());

                detail.setText(arrayList.get(position).getTpriority());
                // The row holding the from value is hidden when that value is blank after
                // trimming.
                if(!arrayList.get(position).getTfrom().trim().isEmpty()) {
                    from.setText(arrayList.get(position).getTfrom());
                }
                else
                {linfrom.setVisibility(View.GONE);}

                // The image is set up only when the model has a non-blank image URL; otherwise the
                // image view keeps its layout defaults and has no click action.
                if(!arrayList.get(position).getTimage().trim().isEmpty()) {
                    imageviewalert.setLayoutParams(param1);
                    Glide.with(activity)
                            .load(arrayList.get(position).getTimage())
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(imageviewalert) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imageviewalert.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    imageviewalert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A tap on the small image opens the same URL full size through
                            // show_image.
                            show_image(arrayList.get(position).getTimage());
                        }
                    });
                }

                // The task type decides which timing rows become visible: daily shows the from and
                // to times, while datewise, daywise and monthwise each show their date, day or
                // month row together with the time row. Any other value reveals none of these
                // rows.
                switch(arrayList.get(position).getTtype())
                {
                    case "daily":
                        linfromtime.setVisibility(View.VISIBLE);
                        lintotime.setVisibility(View.VISIBLE);
                        break;
                    case "datewise":
                        lindate.setVisibility(View.VISIBLE);
                        lintime.setVisibility(View.VISIBLE);
                        break;
                    case "daywise":
                        linday.setVisibility(View.VISIBLE);
                        lintime.setVisibility(View.VISIBLE);
                        break;
                    case "monthwise":
                        linmonth.setVisibility(View.VISIBLE);
                        lintime.setVisibility(View.VISIBLE);
                        break;

                }

                AlertDialog.Builder alertdialog=new AlertDialog.Builder(activity);
                // The dialog cannot be closed by back or by touching outside, so the Ok button is
                // the only way out.
                alertdialog.setView(view1).setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                final AlertDialog contactDialog= alertdialog.create();
                contactDialog.show();

                // The button exists only after show(), which is why its listener is attached here;
                // this listener replaces the builder's empty one and dismisses the dialog.
                contactDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        contactDialog.dismiss();

                    }
                });




            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Resetting both before the first load makes scroll paging work again after the view is
        // recreated, even if an earlier list had reached its end.
        offset=0;
        success=0;
        getdata(0,0);
        return view;
    }

    /**
     * Opens a cancelable dialog that shows the image at the given URL full size, with a spinner
     * until the image has loaded.
     */
    public void show_image(String timage)
    {
        final View view1 = View.inflate(activity,R.layout.imageenlargedialog,null);
        ImageView image=view1.findViewById(R.id.image);
        final AVLoadingIndicatorView avi=view1.findViewById(R.id.avi);

        Glide.with(activity).load(timage).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false leaves error handling to Glide; the spinner stays visible when
                // loading fails.
                return false;
            }

            // Only the spinner is hidden here; returning false lets Glide put the drawable into
            // the view with the cross-fade itself.
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                avi.setVisibility(View.GONE);
                return false;
            }
        }).crossFade().into(image);

        new android.app.AlertDialog.Builder(activity).setCancelable(true).setView(view1).show();
    }

    /**
     * load 0 reloads from scratch and any other value adds a page; offset is the row index sent to
     * the server. Both are final because the retry buttons call getdata again with the same pair,
     * so a failed page is asked for again unchanged.
     */
    public void getdata(final int load, final int offset)
    {
        // A full reload empties the shared list and notifies the adapter at once, then swaps the
        // list for the centred spinner until the response arrives.
        if(load==0) {
            arrayList.clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        }
        else
        {
            // For a further page the rows stay on screen and only the load-more bar appears.
            linloadmore.setVisibility(View.VISIBLE );
        }
        // The socket test blocks for up to 1.5 seconds, so it runs on a background thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                try
                {
                    // connectivity check before sending the request
                    Socket socket=new Socket();
                    // Any failure here, including the 1500 ms timeout, jumps to the catch block
                    // and the "Please enable internet" dialog, and no request is sent.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport),1500);
                    socket.close();

                    // Back on the UI thread, the Volley request is built and queued; Volley calls
                    // both listeners on the main thread, so they may change views directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.taskviewpending, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try
                                    {
                                        JSONObject jsonObject=new JSONObject(response);
                                        // The server returns success as a string; only "1" counts
                                        // as rows returned.
                                        if(jsonObject.getString("success").equals("1"))
                                        {
                                            JSONArray jsonArray=jsonObject.getJSONArray("pending");

                                            // A short page means the server has no more rows.
                                            // Example: a page of 7 rows sets success to 1, and
                                            // scrolling then asks for nothing more.
                                            if(jsonArray.length()<20)
                                            {
                                                success=1;
                                            }

                                            // Each row needs all twelve keys read here; getString
                                            // throws JSONException on a missing key, which ends
                                            // the loop. The status is always set to "pending".
                                            for(int i=0;i<jsonArray.length();i++)
                                            {
                                                arrayList.add(new Tasknewviewpendingmodel(jsonArray.getJSONObject(i).getString("tid"),
                                                        jsonArray.getJSONObject(i).getString("tname"),jsonArray.getJSONObject(i).getString("tdetail"),
                                                        jsonArray.getJSONObject(i).getString("tfrom"),jsonArray.getJSONObject(i).getString("tdate"),
                                                        jsonArray.getJSONObject(i).getString("tpriority"),jsonArray.getJSONObject(i).getString("ttype"),
                                                        "pending",jsonArray.getJSONObject(i).getString("timage"),jsonArray.getJSONObject(i).getString("tstarttime"),
                                                        jsonArray.getJSONObject(i).getString("tendtime"),jsonArray.getJSONObject(i).getString("tmonth"),
                                                        jsonArray.getJSONObject(i).getString("tday")));
                                            }

                                             // After a page is added the list is shown and the
                                             // spinner, no-data text and load-more bar are all
                                             // hidden, for both the first page and later ones.
                                             tasknewviewpendingrecycleradapter.notifyDataSetChanged();
                                             recyclerView.setVisibility(View.VISIBLE);
                                             avLoadingIndicatorView.setVisibility(View.GONE);
                                             nodata.setVisibility(View.GONE);
                                             linloadmore.setVisibility(View.GONE);

                                        }
                                        else
                                        {
                                            // A non-success reply with no rows loaded means the
                                            // user has no pending tasks, so the no-data text
                                            // replaces the list.
                                            if(recyclerView.getAdapter()==null || recyclerView.getAdapter().getItemCount()==0) {

                                                success = 1;

                                                if (linloadmore.getVisibility() == View.VISIBLE) {
                                                    linloadmore.setVisibility(View.GONE);
                                                }
                                                nodata.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                            }
                                            else
                                            {
                                                // A non-success reply after earlier pages means the
                                                // end has been reached: paging stops and the loaded
                                                // rows stay visible.
                                                success=1;
                                                nodata.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                if (linloadmore.getVisibility() == View.VISIBLE) {
                                                    linloadmore.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                    catch(JSONException e)
                                    { e.printStackTrace();}
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any Volley error, such as a timeout or an error status,
                                    // offers a Retry dialog instead of changing the list.
                                    final AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                }
                                            });
                                    alertDialog=builder.create();

                                    // The dialog is shown only while the fragment is visible, so a
                                    // reply arriving after the user has left the screen shows
                                    // nothing.
                                    if(isVisible())
                                    {
                                        alertDialog.show();
                                        // Attached after show() so that the tap cancels the dialog
                                        // and repeats the same request instead of only closing.
                                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                alertDialog.cancel();
                                                getdata(load,offset);
                                            }
                                        });
                                    }}
                            }){
                                // Volley calls this when it builds the POST body; the session
                                // values are read afresh from Sessionmanager on each call.
                                @Override
                                protected Map<String, String> getParams()
                                {
                                    Map<String, String> params = new HashMap<>();

                                    params.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    // This is getdata's offset parameter, not the field, so a
                                    // retried request sends the same offset as the one that
                                    // failed.
                                    params.put("offset", String.valueOf(offset));
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("p", activity.getString(R.string.packagename));

                                    return params;
                                }
                            };
                            // Requests go through the shared request queue held by Singleton.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                }

                catch (Exception e)
                {
                    // Dialogs must be built on the UI thread, and this catch runs on the
                    // background thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final AlertDialog.Builder builder1=new AlertDialog.Builder(activity);
                            builder1.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                            alertDialog=builder1.create();

                            if(isVisible())                            {
                                alertDialog.show();
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        alertDialog.cancel();
                                        getdata(load,offset);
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
     * Closes any Retry dialog still on screen when the fragment pauses; a reply arriving after
     * that finds the fragment not visible and shows no new dialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(alertDialog!=null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }
}
