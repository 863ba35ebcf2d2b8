/*
 * Shows a server-backed, paged list of assigned tasks with a status filter, and opens a detail
 * dialog when a row is tapped. onCreateView wires up the list, the status picker and the tap
 * handler, then calls getdata(0, 0) for the first page. getdata checks connectivity with a socket,
 * then posts a Volley request whose reply appends up to 20 rows to arrayList, the same list the
 * adapter displays. The fields offset, status and success are shared: the scroll listener, the
 * picker and the response handler all read and write them. A reply shorter than 20 rows, or one
 * whose success is not "1", sets success to 1 and stops paging until a fresh load resets it.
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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tasknewviewassigned extends Fragment {
    Activity activity;
    View view;
    RecyclerView recyclerView;
    /**
     * The adapter is built on arrayList itself, so each change to arrayList needs a
     * notifyDataSetChanged call before the list on screen matches it again.
     */
    Tasknewviewassignedrecycleradapter tasknewviewpendingrecycleradapter;
    ArrayList<Tasknewviewassignedmodel> arrayList;
    ArrayList<String> statuslist;

    AlertDialog alertDialog;
    /**
     * The default matches the first picker entry. getParams reads this field when Volley builds
     * the request, so the filter sent is whatever is selected at send time.
     */
    String status = "pending";
    TextView nodata;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Besides showing the chosen filter, its enabled state marks whether a request is in flight.
     * The scroll listener only loads a page while it is enabled, and a disabled view ignores taps,
     * so the picker cannot open mid-load.
     */
    Customedittext customstatus;
    /**
     * Row index where the next page starts, stepping by the page size of 20: 0, then 20, then 40.
     * Each filter choice sets it back to 0.
     */
    int offset = 0;
    int scroll = 0;
    /**
     * 0 means more pages may exist; 1 means a short page or a non-"1" reply ended the list. Only a
     * fresh load (scroll 0) sets it back to 0.
     */
    int success = 0;
    /**
     * Footer shown while a later page loads, in place of the full-screen spinner used for a fresh
     * load.
     */
    LinearLayout linloadmore;
    FragmentActivity fragmentActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host is not a FragmentActivity. The activity
        // field is the context for every view, dialog, Glide call and request below.
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tasknewviewassigned, container, false);
        // The list is created here, so a recreated view starts empty, and the getdata(0, 0) call
        // at the end of this method refills it.
        arrayList = new ArrayList<>();
        statuslist = new ArrayList<>();
        // These labels must match the switch cases in the picker listener exactly, because the
        // picker passes back the label text.
        statuslist.add("Pending");
        statuslist.add("Completed");
        statuslist.add("All");

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        nodata = (TextView) view.findViewById(R.id.nodatauholiday);
        linloadmore = (LinearLayout) view.findViewById(R.id.linloadmore);
        customstatus = (Customedittext) view.findViewById(R.id.usernamefilterby);

        avLoadingIndicatorView = view.findViewById(R.id.aviuholiday);
        tasknewviewpendingrecycleradapter = new Tasknewviewassignedrecycleradapter(arrayList, activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(tasknewviewpendingrecycleradapter);

        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, final int newState) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                        // An adapter holding fewer than 20 items means the first page was already
                        // short, so there is nothing more to page. The null checks guard the casts
                        // and calls below.
                        if (linearLayoutManager == null ||
                                recyclerView.getAdapter() == null ||
                                recyclerView.getAdapter().getItemCount() < 20) {
                            return;
                        }

                        // DRAGGING and IDLE both count, so the end check runs when a drag starts
                        // and when a fling comes to rest; SETTLING alone does not trigger it.
                        boolean isScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE;

                        // The layout's last child is the lowest row on screen. With 40 items
                        // loaded, that row must be at position 39 for the next page to load.
                        View lastChildView = linearLayoutManager.getChildAt(linearLayoutManager.getChildCount() - 1);
                        boolean hasReachedEndOfDisplay = lastChildView != null && linearLayoutManager.getPosition(lastChildView) == linearLayoutManager.getItemCount() - 1;

                        // Load the next page once the last item is visible
                        if (isScrolling && hasReachedEndOfDisplay && success == 0 && customstatus.isEnabled()) {
                            // The offset advances before the call and is passed as an argument, so
                            // 20 becomes 40 and the server is asked for rows starting at 40.
                            offset += 20;
                            getdata(1, offset);
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);


                    }
                });
        // Created once per view and reused for each tap on the filter field.
        final SpinnerDialog spinnerDialog = new SpinnerDialog(activity, statuslist, "Select status", "Close");
        customstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (spinnerDialog != null) {
                    spinnerDialog.showSpinerDialog();
                }
            }
        });
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // Each label maps to the lower-case value sent as "status". Each choice then
                // restarts at offset 0 with getdata(0, 0), which clears the list and re-enables
                // paging.
                customstatus.setText(item);

                switch (item) {
                    case "Pending": {
                        status = "pending";
                        offset = 0;
                        getdata(0, 0);
                        break;
                    }
                    case "Completed": {
                        status = "completed";
                        offset = 0;
                        getdata(0, 0);
                        break;
                    }
                    case "All": {
                        status = "all";
                        offset = 0;
                        getdata(0, 0);
                        break;
                    }
                }
            }
        });

        recyclerView.addOnItemTouchListener(new Recyclerviewclicklistener(activity, recyclerView, new Recyclerviewclicklistener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {


                // A fresh dialog view is inflated on each tap and filled from arrayList at the
                // tapped position.
                View dialogView = View.inflate(activity, R.layout.tasknewviewassignedalertdialog, null);
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                        CoordinatorLayout.LayoutParams.MATCH_PARENT,
                        CoordinatorLayout.LayoutParams.MATCH_PARENT
                );
                final ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageviewalert);
                TextView name = (TextView) dialogView.findViewById(R.id.productname);
                TextView datetext = (TextView) dialogView.findViewById(R.id.status);
                final LinearLayout linCompleteCancel = (LinearLayout) dialogView.findViewById(R.id.lincompcancel);
                final TextView compCancelt = (TextView) dialogView.findViewById(R.id.compcancel);
                TextView fromtieme = (TextView) dialogView.findViewById(R.id.fromtieme);

                TextView completeddate = dialogView.findViewById(R.id.completeddate);
                TextView completedremarks = dialogView.findViewById(R.id.completedremarks);
                TextView statustask = dialogView.findViewById(R.id.statustask);
                final LinearLayout lincompleteddate = dialogView.findViewById(R.id.lincompleteddate);
                final LinearLayout lincompletedremarks = dialogView.findViewById(R.id.lincompletedremarks);
                TextView totime = dialogView.findViewById(R.id.totime);
                TextView from = dialogView.findViewById(R.id.from);
                TextView fromt = dialogView.findViewById(R.id.fromt);
                final TextView priceet = dialogView.findViewById(R.id.qtytype);
                TextView price = dialogView.findViewById(R.id.price);
                TextView detail = dialogView.findViewById(R.id.detail);

                LinearLayout linfromtime = dialogView.findViewById(R.id.linfromtime);
                LinearLayout lintotime = dialogView.findViewById(R.id.lintotime);
                LinearLayout linfrom = dialogView.findViewById(R.id.linfrom);
                TextView textmonth = dialogView.findViewById(R.id.month);
                TextView textday = dialogView.findViewById(R.id.day);
                TextView texttime = dialogView.findViewById(R.id.time);
                LinearLayout lindate = dialogView.findViewById(R.id.lindate);
                LinearLayout linmonth = dialogView.findViewById(R.id.linmonth);
                LinearLayout linday = dialogView.findViewById(R.id.linday);
                LinearLayout lintime = dialogView.findViewById(R.id.lintime);
                // texttime also gets the start time, because the day-, date- and month-based
                // layouts show it in their own time row.
                fromtieme.setText(arrayList.get(position).getTstart());
                totime.setText(arrayList.get(position).getTend());
                texttime.setText(arrayList.get(position).getTstart());
                priceet.setText(arrayList.get(position).getTdetail());
                name.setText(arrayList.get(position).getTname());
                price.setText(arrayList.get(position).getTtype());
                datetext.setText(arrayList.get(position).getTdate());
                textday.setText(arrayList.get(position).getTday());
                textmonth.setText(arrayList.get(position).getTmonth());
                from.setText(arrayList.get(position).getTfrom());
                from.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                // Fixed label that replaces whatever text the layout gives this caption.
                fromt.setText("Assign to");
                detail.setText(arrayList.get(position).getTpriority());
                // Only a status of "done", after trimming, shows Completed; every other value,
                // including an empty one, shows Pending.
                if (arrayList.get(position).getTstatus().trim().equals("done")) {
                    statustask.setText("Completed");
                } else {
                    statustask.setText("Pending");
                }
                completedremarks.setText(arrayList.get(position).getTcompletedremarks());
                completeddate.setText(arrayList.get(position).getTcompleteddate());
                compCancelt.setText(arrayList.get(position).getTcstatus());
                // This check does not trim, so a value made only of spaces still reveals the row,
                // while the next two checks trim first.
                if (!arrayList.get(position).getTcstatus().isEmpty()) {

                    linCompleteCancel.setVisibility(View.VISIBLE);

                }
                // The remarks and completed-date rows appear only when their values are non-blank.
                // getdata leaves the completed date empty unless both its date and time parts were
                // present.
                if (!arrayList.get(position).getTcompletedremarks().trim().isEmpty()) {

                    lincompletedremarks.setVisibility(View.VISIBLE);

                }
                if (!arrayList.get(position).getTcompleteddate().trim().isEmpty()) {

                    lincompleteddate.setVisibility(View.VISIBLE);

                }
                // This row is set visible or gone in both branches. The rows above are only ever
                // made visible here.
                if (!arrayList.get(position).getTfrom().trim().isEmpty()) {
                    from.setText(arrayList.get(position).getTfrom());
                    linfrom.setVisibility(View.VISIBLE);
                } else {
                    linfrom.setVisibility(View.GONE);
                }
                // The image block runs only for a non-blank URL. Only then does the view get
                // MATCH_PARENT layout params and a tap handler that opens the same URL enlarged in
                // show_image.
                if (!arrayList.get(position).getTimage().trim().isEmpty()) {
                    imageView.setLayoutParams(params);
                    Glide.with(activity)
                            .load(arrayList.get(position).getTimage())
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Overriding setResource wraps the decoded, center-cropped bitmap in a
                            // circular drawable, so the thumbnail shows as a circle rather than
                            // the plain square bitmap.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            show_image(arrayList.get(position).getTimage());

                        }
                    });
                }
                // Each known type reveals its own rows: "daily" shows from and to times;
                // "daywise", "datewise" and "monthwise" show day, date or month plus the time row.
                // Any other value reveals none of them, so the layout's own visibility stands.
                switch (arrayList.get(position).getTtype()) {
                    case "daily": {
                        linfromtime.setVisibility(View.VISIBLE);
                        lintotime.setVisibility(View.VISIBLE);

                        break;
                    }
                    case "daywise": {
                        linday.setVisibility(View.VISIBLE);
                        lintime.setVisibility(View.VISIBLE);


                        break;
                    }
                    case "datewise": {

                        lindate.setVisibility(View.VISIBLE);
                        lintime.setVisibility(View.VISIBLE);


                        break;
                    }
                    case "monthwise": {


                        linmonth.setVisibility(View.VISIBLE);
                        lintime.setVisibility(View.VISIBLE);


                        break;
                    }


                }


                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Not cancelable, so back or an outside tap does not close it; only Ok does.
                builder.setView(dialogView).setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                // This local shadows the alertDialog field, so onPause never dismisses this detail
                // dialog.
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // getButton is called after show() because the buttons exist only once the dialog
                // is shown. The listener set here replaces the builder's empty one and closes the
                // dialog itself.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // First load, using the default "pending" status and offset 0.
        getdata(0, 0);


        return view;
    }


    public void getdata(final int scroll, final int offset) {
        // The filter stays disabled while a request is in flight, so a status change cannot start
        // a second load mid-page. It is re-enabled once a response has been handled.
        customstatus.setEnabled(false);
        // A fresh load resets the end-of-list flag, then clears and notifies before hiding the
        // list, so the adapter never refers to removed rows. The spinner covers the list until the
        // reply arrives.
        if (scroll == 0) {
            success = 0;
            arrayList.clear();
            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);

        } else {
            // A later page keeps the current rows on screen and only adds the load-more footer.
            linloadmore.setVisibility(View.VISIBLE);
        }
        // The socket probe runs on a background thread because Android forbids network I/O on the
        // main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Connectivity check before sending the request
                    Socket sock = new Socket();
                    // If the host cannot be reached within 1500 ms, an IOException (a timeout is
                    // one) sends control to the catch branch, which shows the enable-internet
                    // dialog instead of sending the request.
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);

                    sock.close();

                    // The request is queued from the UI thread. Volley delivers both listeners on
                    // the main thread, which is why they touch views directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.taskviewassigned,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            try {
                                                JSONObject object = new JSONObject(response);
                                                // success is read as a string and compared to "1". A
                                                // missing key throws, and that reply goes to the
                                                // JSONException branch.
                                                if (object.getString("success").equals("1")) {
                                                    final JSONArray jsonArray = object.getJSONArray("assign");

                                                    // A short page ends paging: 13 rows set success to
                                                    // 1, and the scroll listener stops asking. A page of
                                                    // exactly 20 leaves it at 0, so one more request is
                                                    // made, and that request ends in the non-"1" branch
                                                    // or an empty short page.
                                                    if (jsonArray.length() < 20) {

                                                        success = 1;

                                                    }
                                                    // Every key is read with getString, so a missing key
                                                    // throws mid-loop. Rows added before that point stay
                                                    // in arrayList, and the catch branch displays them.
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        // The completed-date argument joins tcompletedt and
                                                        // tcompletetime as "A, B" only when both are
                                                        // non-empty. Otherwise it passes an empty string,
                                                        // which keeps the detail dialog's completed-date row
                                                        // hidden.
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

                                                                ((!jsonArray.getJSONObject(i).getString("tcompletedt").isEmpty() && !jsonArray.getJSONObject(i).getString("tcompletetime").isEmpty()) ? jsonArray.getJSONObject(i).getString("tcompletedt") + ", " + jsonArray.getJSONObject(i).getString("tcompletetime") : ""),
                                                                jsonArray.getJSONObject(i).getString("tcremarks"),
                                                                jsonArray.getJSONObject(i).getString("tcstatus")

                                                        ));

                                                    }


                                                    // One notify after the loop covers the whole
                                                    // appended page, then the footer or spinner gives
                                                    // way to the list.
                                                    tasknewviewpendingrecycleradapter.notifyDataSetChanged();
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                                    nodata.setVisibility(View.GONE);
                                                    if (linloadmore.getVisibility() == View.VISIBLE) {
                                                        linloadmore.setVisibility(View.GONE);
                                                    }

                                                } else {

                                                    // A non-"1" reply ends paging. If earlier pages
                                                    // already filled the adapter, those rows stay
                                                    // visible; otherwise the no-data view replaces the
                                                    // list.
                                                    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {


                                                        success = 1;

                                                        nodata.setVisibility(View.GONE);
                                                        recyclerView.setVisibility(View.VISIBLE);
                                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                                        if (linloadmore.getVisibility() == View.VISIBLE) {
                                                            linloadmore.setVisibility(View.GONE);
                                                        }

                                                    } else {
                                                        success = 1;

                                                        if (linloadmore.getVisibility() == View.VISIBLE) {
                                                            linloadmore.setVisibility(View.GONE);
                                                        }
                                                        nodata.setVisibility(View.VISIBLE);
                                                        recyclerView.setVisibility(View.GONE);
                                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                                    }


                                                }
                                                // Reached after both the success and the non-success
                                                // branches, which ends the in-flight period for the
                                                // filter and for paging.
                                                customstatus.setEnabled(true);
                                            } catch (JSONException e) {

                                                // Shows whatever rows were parsed before the
                                                // failure. The no-data text appears only if none
                                                // were.
                                                e.printStackTrace();
                                                tasknewviewpendingrecycleradapter.notifyDataSetChanged();
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                linloadmore.setVisibility(View.GONE);
                                                recyclerView.setVisibility(arrayList.isEmpty() ? View.GONE : View.VISIBLE);
                                                nodata.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
                                                customstatus.setEnabled(true);
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A Volley failure shows a retry dialog. Retry re-runs
                                            // getdata with the same scroll and offset, so a failed
                                            // later page asks for the same rows again, and a
                                            // failed fresh load clears and reloads.
                                            AlertDialog.Builder builder;

                                            builder = new AlertDialog.Builder(activity);
                                            builder.setTitle("Alert!!!")
                                                    .setMessage("Something went wrong. Try again")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                        }
                                                    });
                                            // The dialog is stored in the field so onPause can
                                            // dismiss it.
                                            alertDialog = builder.create();
                                            // If the fragment is not visible, the dialog is built
                                            // but never shown, and no retry takes place.
                                            if (isVisible()) {
                                                alertDialog.show();
                                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        alertDialog.cancel();
                                                        // scroll and offset here are getdata's final
                                                        // parameters, not the fields, so the retry repeats
                                                        // the original arguments. status is still read from
                                                        // the field when the new request is built.
                                                        getdata(scroll, offset);

                                                    }
                                                });
                                            }

                                        }
                                    })
                            {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();

                                    // A new Sessionmanager is made for each value. The user id,
                                    // token and name come from the same getUserDetails map under
                                    // the keys shown.
                                    params.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    // This offset is the method parameter, which shadows the
                                    // field. status has no parameter, so the field value is sent.
                                    params.put("offset", String.valueOf(offset));
                                    params.put("status", status);
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    // Sends the app's packagename string resource along with every
                                    // request.
                                    params.put("p", activity.getString(R.string.packagename));
                                    return params;
                                }
                            };

                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });

                } catch (IOException e) {

                    // Connectivity failure path. It runs on the UI thread because dialogs must be
                    // built there, and it follows the same visible-only rule and the same retry
                    // arguments as the Volley error dialog.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            alertDialog = builder.create();
                            if (isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        getdata(scroll, offset);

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
     * Loads the URL into an enlarged-image dialog. The listener returns false in both callbacks,
     * so Glide still sets the image or its default error handling itself; the spinner is hidden
     * only once a resource is ready and stays visible if loading fails.
     */
    public void show_image(String url) {

        View dialogView = View.inflate(activity, R.layout.imageenlargedialog, null);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.image);
        final AVLoadingIndicatorView avi = (AVLoadingIndicatorView) dialogView.findViewById(R.id.avi);
        Glide.with(activity).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                avi.setVisibility(View.GONE);
                return false;
            }
        })
                .crossFade().into(imageView);


        // This uses the platform AlertDialog builder and is cancelable, so back or an outside tap
        // closes it. It is not stored anywhere, so onPause does not dismiss it.
        final android.app.AlertDialog.Builder imgalert = new android.app.AlertDialog.Builder(activity);
        imgalert.setCancelable(true);

        imgalert.setView(dialogView);
        imgalert.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the dialog held in the alertDialog field is dismissed here, which is the latest
        // retry dialog from getdata. The detail and image dialogs are held in locals and are left
        // open.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
