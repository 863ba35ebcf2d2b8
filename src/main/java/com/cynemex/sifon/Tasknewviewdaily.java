/*
 * Loads tasks in four groups, which the server returns under the keys daily, day, date and month,
 * from one POST request and shows each group in its own RecyclerView inside a NestedScrollView.
 * onCreateView wires four adapters to four lists and calls check(). check() probes a host with a
 * raw socket off the UI thread and, if the connection succeeds, calls getdata() on the UI thread,
 * which clears the lists, posts the request and refills them. The adapters call back into this
 * fragment: a delete callback asks for confirmation and then runs delete(id), which probes again,
 * posts the deletion and reloads through getdata(); a show callback opens a detail dialog that can
 * enlarge the task image. Network failures raise non-cancelable Retry dialogs stored in
 * alertDialog, which onPause dismisses.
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
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
 * The fragment itself implements all four adapter listener interfaces, so every delete and show
 * callback from any section lands in the methods below.
 */
public class Tasknewviewdaily extends Fragment implements Tasknewviewdailyrecycleradapter.Dailydeletelistener, Tasknewviewdatewiserecycleradapter.Datewisedeletelistener, Tasknewviewdaywiserecycleradapter.Daywisedeletelistener, Tasknewviewmonthwiserecycleradapter.Monthlydeletelistener {
    RecyclerView recyclerViewdaily,recyclerViewdatewise,recyclerViewdaywise,recyclerViewmonthly;
    /**
     * The first four containers are the section blocks that onResponse hides when their group
     * comes back as an empty array.
     */
    LinearLayout lindaily,lindatewise,lindaywise,linmonthly,lindailynodata,lindatewisenodata,lindaywisenodata,linmonthlynodata;
    Activity activity;
    FragmentActivity fragmentActivity;
    Tasknewviewdailyrecycleradapter tasknewviewdailyrecycleradapter;
    /**
     * Each listener field is set to this in onCreateView and handed to the matching adapter
     * constructor, so it is just another reference to the fragment.
     */
    Tasknewviewdailyrecycleradapter.Dailydeletelistener dailydeletelistener;
    Tasknewviewdatewiserecycleradapter tasknewviewdatewiserecycleradapter;
    Tasknewviewdatewiserecycleradapter.Datewisedeletelistener datewisedeletelistener;
    Tasknewviewdaywiserecycleradapter tasknewviewdaywiseyrecycleradapter;
    Tasknewviewdaywiserecycleradapter.Daywisedeletelistener daywisedeletelistener;
    Tasknewviewmonthwiserecycleradapter tasknewviewmonthwiserecycleradapter;
    Tasknewviewmonthwiserecycleradapter.Monthlydeletelistener monthlydeletelistener;
    /**
     * The four lists are created once per view and are afterwards only cleared and refilled in
     * place by getdata(), so the references handed to the adapters stay the lists being filled;
     * the show methods index into these same lists by adapter position.
     */
    ArrayList<Tasknewviewdatewisemodel> arrayListdatewise;
    ArrayList<Tasknewviewdaywisemodel> arrayListdaywise;
    ArrayList<Tasknewviewdailymodel> arrayListdaily;
    ArrayList<Tasknewviewmonthwisemodel> arrayListmonthly;
    TextView nodata;
    View view;
    NestedScrollView nestedScrollView;
    /**
     * Holds the most recent Retry or "enable internet" dialog from getdata, delete or check; each
     * new one overwrites it, and onPause dismisses only the one held here.
     */
    AlertDialog alertDialog;
    /**
     * Counts how many of the four groups came back empty in the latest response; it is reset at
     * the start of each onResponse, so only a value of 4 means every group was empty.
     */
    int countget=0;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Casts the host to both Activity and FragmentActivity, so attaching this fragment to a host
     * that is not a FragmentActivity throws ClassCastException; activity is the context used for
     * every dialog, toast, request, session read and Glide load below.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity= (Activity) context;
        fragmentActivity= (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        view=inflater.inflate(R.layout.tasknewviewdaily,container,false);
        dailydeletelistener=this;
        datewisedeletelistener=this;
        daywisedeletelistener=this;
        monthlydeletelistener=this;
        arrayListdatewise=new ArrayList<>();
        arrayListdaywise=new ArrayList<>();
        arrayListdaily=new ArrayList<>();
        arrayListmonthly=new ArrayList<>();
        nodata=view.findViewById(R.id.nodatamain);
        lindaily=view.findViewById(R.id.linpreviousday);
        lindatewise=view.findViewById(R.id.lintoday);
        lindaywise=view.findViewById(R.id.lintomorrow);
        linmonthly=view.findViewById(R.id.linmonthly);
        lindailynodata=view.findViewById(R.id.linnodatadaily);
        lindatewisenodata=view.findViewById(R.id.linnodatadatewise);
        lindaywisenodata=view.findViewById(R.id.linnodatadaywise);
        linmonthlynodata=view.findViewById(R.id.linnodatamonthly);
        recyclerViewmonthly=view.findViewById(R.id.recyclermonthly);
        recyclerViewdaily=view.findViewById(R.id.recyclerdaily);
        recyclerViewdatewise=view.findViewById(R.id.recyclerdatewise);
        recyclerViewdaywise=view.findViewById(R.id.recyclerdaywise);
        nestedScrollView=view.findViewById(R.id.nestedscroll);
        avLoadingIndicatorView=view.findViewById(R.id.avi);
        // Nested scrolling is turned off on every list so that the outer NestedScrollView does all
        // scrolling and the lists lay out their full content inside it.
        recyclerViewdatewise.setNestedScrollingEnabled(false);
        recyclerViewdaywise.setNestedScrollingEnabled(false);
        recyclerViewdaily.setNestedScrollingEnabled(false);
        recyclerViewmonthly.setNestedScrollingEnabled(false);
        //calling monthwise recycle adapter
        tasknewviewmonthwiserecycleradapter =new Tasknewviewmonthwiserecycleradapter(arrayListmonthly,activity,monthlydeletelistener);
        recyclerViewmonthly.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewmonthly.setAdapter(tasknewviewmonthwiserecycleradapter);
        //calling daily recycle adapter
        tasknewviewdailyrecycleradapter =new Tasknewviewdailyrecycleradapter(arrayListdaily,activity,dailydeletelistener);
        recyclerViewdaily.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewdaily.setAdapter(tasknewviewdailyrecycleradapter);
        //calling daywise recycler adapter
        tasknewviewdaywiseyrecycleradapter =new Tasknewviewdaywiserecycleradapter(arrayListdaywise,activity,daywisedeletelistener);
        recyclerViewdaywise.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewdaywise.setAdapter(tasknewviewdaywiseyrecycleradapter);
        //calling datewise recycler adapter
        tasknewviewdatewiserecycleradapter=new Tasknewviewdatewiserecycleradapter(arrayListdatewise,activity,datewisedeletelistener);
        recyclerViewdatewise.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewdatewise.setAdapter(tasknewviewdatewiserecycleradapter);
        //calling internet connection function
        check();
        return view;
    }
    /**
     * Reloads all four groups: it hides the content behind a spinner, empties the lists, posts one
     * request and refills every list from the JSON arrays in the response; it is called from
     * check(), after a successful delete, and from its own Retry button.
     */
    public void getdata()
    {
        //making the scroll invisible
        nestedScrollView.setVisibility(View.GONE);
        // The spinner stays visible until onResponse parses a response; the error path leaves it
        // showing behind the Retry dialog.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        //clearing the array list
        arrayListdaily.clear();
        arrayListdaywise.clear();
        arrayListdatewise.clear();
        arrayListmonthly.clear();
        // Each adapter is told about the clearing right away, so the recyclers stop showing rows
        // for items that are gone while the new request is in flight.
        if(recyclerViewdaily.getAdapter()!=null)
        {
            tasknewviewdailyrecycleradapter.notifyDataSetChanged();
        }
        if(recyclerViewdatewise.getAdapter()!=null)
        {
            tasknewviewdatewiserecycleradapter.notifyDataSetChanged();
        }
        if(recyclerViewdaywise.getAdapter()!=null)
        {
            tasknewviewdaywiseyrecycleradapter.notifyDataSetChanged();
        }
        if(recyclerViewmonthly.getAdapter()!=null)
        {
            tasknewviewmonthwiserecycleradapter.notifyDataSetChanged();
        }

        // Volley delivers both listeners on the main thread, so the views and lists can be touched
        // directly inside them.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.taskviewdaily, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //resetting the count of empty sections
                countget=0;
                try {
                    // new JSONObject, getString and getJSONArray throw JSONException on text that
                    // is not JSON or on a missing key, which jumps straight to the catch below and
                    // skips all remaining groups.
                    JSONObject jsonObject=new JSONObject(response);
                    // A success value other than "1" skips all filling, but the content is still
                    // revealed below with whatever the lists hold, which is nothing after the
                    // clearing in getdata().
                    if(jsonObject.getString("success").equals("1"))
                    {
                        //getting daily data
                        JSONArray jsonArray=jsonObject.getJSONArray("daily");
                        // An empty group hides its whole section and adds one to countget, so for
                        // example empty daily and month arrays with non-empty day and date arrays
                        // leave countget at 2.
                        if(jsonArray.length()==0)
                        {
                            lindaily.setVisibility(View.GONE);
                            countget++;
                        }
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            // The daily model takes start and end time as arguments three and
                            // four, unlike the other three models, which take their day, date or
                            // month value third and the start time last; the keys must match this
                            // order.
                            arrayListdaily.add(new Tasknewviewdailymodel(jsonArray.getJSONObject(i).getString("tname"),
                                    jsonArray.getJSONObject(i).getString("tid"),
                                    jsonArray.getJSONObject(i).getString("tstarttime"),
                                    jsonArray.getJSONObject(i).getString("tendtime"),
                                    jsonArray.getJSONObject(i).getString("tfrom"),
                                    jsonArray.getJSONObject(i).getString("tdetail"),
                                    jsonArray.getJSONObject(i).getString("timage"),
                                    jsonArray.getJSONObject(i).getString("tpriority")));

                        }
                        //getting daywise data
                        jsonArray=jsonObject.getJSONArray("day");
                        if(jsonArray.length()==0)
                        {
                            lindaywise.setVisibility(View.GONE);
                            countget++;
                        }
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            // Here the third argument is the "day" field and the start time comes
                            // last, the same layout the date-wise and month-wise models use.
                            arrayListdaywise.add(new Tasknewviewdaywisemodel(jsonArray.getJSONObject(i).getString("tname"),
                                    jsonArray.getJSONObject(i).getString("tid"),
                                    jsonArray.getJSONObject(i).getString("day"),
                                    jsonArray.getJSONObject(i).getString("tfrom"),
                                    jsonArray.getJSONObject(i).getString("tdetail"),
                                    jsonArray.getJSONObject(i).getString("timage"),
                                    jsonArray.getJSONObject(i).getString("tpriority"),
                                    jsonArray.getJSONObject(i).getString("tstarttime")));
                        }

                        //getting datewise data
                        jsonArray=jsonObject.getJSONArray("date");
                        if(jsonArray.length()==0)
                        {
                            lindatewise.setVisibility(View.GONE);
                            countget++;
                        }
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            // Same argument order as the day-wise model, with the "date" field
                            // third.
                            arrayListdatewise.add(new Tasknewviewdatewisemodel(jsonArray.getJSONObject(i).getString("tname"),
                                    jsonArray.getJSONObject(i).getString("tid"),
                                    jsonArray.getJSONObject(i).getString("date"),
                                    jsonArray.getJSONObject(i).getString("tfrom"),
                                    jsonArray.getJSONObject(i).getString("tdetail"),
                                    jsonArray.getJSONObject(i).getString("timage"),
                                    jsonArray.getJSONObject(i).getString("tpriority"),
                                    jsonArray.getJSONObject(i).getString("tstarttime")));
                        }

                        //getting monthwise data
                        jsonArray=jsonObject.getJSONArray("month");
                        if(jsonArray.length()==0)
                        {
                            linmonthly.setVisibility(View.GONE);
                            countget++;
                        }
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            // Same order again, with the "tmonth" field third; the monthly detail
                            // dialog later reads it back through getDate().
                            arrayListmonthly.add(new Tasknewviewmonthwisemodel(jsonArray.getJSONObject(i).getString("tname"),
                                    jsonArray.getJSONObject(i).getString("tid"),
                                    jsonArray.getJSONObject(i).getString("tmonth"),
                                    jsonArray.getJSONObject(i).getString("tfrom"),
                                    jsonArray.getJSONObject(i).getString("tdetail"),
                                    jsonArray.getJSONObject(i).getString("timage"),
                                    jsonArray.getJSONObject(i).getString("tpriority"),
                                    jsonArray.getJSONObject(i).getString("tstarttime")));
                        }
                        // Only when all four arrays were empty does the shared no-data text
                        // appear; with 3 or fewer empty groups the sections that have items carry
                        // the screen.
                        if(countget==4)
                        {
                            nodata.setVisibility(View.VISIBLE);
                        }
                        //updating datas in Adapters
                        tasknewviewdailyrecycleradapter.notifyDataSetChanged();
                        tasknewviewdatewiserecycleradapter.notifyDataSetChanged();
                        tasknewviewdaywiseyrecycleradapter.notifyDataSetChanged();
                        tasknewviewmonthwiserecycleradapter.notifyDataSetChanged();
                    }
                    // Reached for both a success and a non-success reply, but not when parsing
                    // throws.
                    nestedScrollView.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // After a parse failure the catch only logs, so the content stays hidden and
                    // the spinner keeps spinning until another load runs.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //SHOWING ALERT IF ERROR OCCURRED
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setTitle("Alert!!!")
                        .setMessage("Something went wrong. Try again")
                        .setCancelable(false)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {

                            }
                        });
                alertDialog=builder.create();
                // isVisible() is true only while the fragment is added and shown, so a failure
                // that arrives after the user leaves builds the dialog but never shows it, and no
                // retry is offered.
                if(isVisible()) {
                    alertDialog.show();
                    // getButton returns the button only after show(), so the listener has to be
                    // set here; replacing the button's View listener bypasses the dialog's
                    // automatic dismissal, which is why cancel() is called by hand before
                    // retrying.
                    Button positive=alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.cancel();
                            getdata();
                        }
                    });
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these pairs as the form-encoded POST body: user id, token and the
                // value stored under "name" from the session, plus the packagename string
                // resource.
                Map<String,String> map=new HashMap<>();
                map.put("uid",new Sessionmanager(activity).getUserDetails().get("userid"));
                map.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                map.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                map.put("p",activity.getString(R.string.packagename));
                return map;
            }
        };
        //ADDING REQUEST TO QUEUE
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);

    }
    /**
     * Deletes one task by its id: it first checks connectivity off the UI thread, then posts the
     * deletion on the UI thread and, when the server reports success, reloads every group through
     * getdata().
     */
    public void delete(final String id)
    {
        //MAKING NESTED SCROLL INVISIBLE
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        // AsyncTask.execute runs the runnable on a background executor, which is needed because
        // Android forbids socket connections on the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket=new Socket();
                    // The connect call waits at most 1500 ms; a refused, unreachable or timed-out
                    // host throws and sends control to the catch below instead of sending the
                    // deletion.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport),1500);
                    socket.close();
                    // Requests are created and queued back on the UI thread, so their response and
                    // error callbacks can update views without further thread hops.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // All four sections post to this same delete endpoint, and the server
                            // is told which task through the tid parameter alone.
                            StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.taskviewdailytaskdelete, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject=new JSONObject(response);
                                        if(jsonObject.getString("success").equals("1"))
                                        {
                                            Toast.makeText(activity,"Task deleted successfully",Toast.LENGTH_LONG).show();;
                                            // A successful delete refetches all four groups rather
                                            // than removing one row locally, so section visibility
                                            // and the no-data text are recomputed from the
                                            // server's data.
                                            getdata();
                                        }
                                        else
                                        {
                                            // On a non-success reply nothing is reloaded and the
                                            // lists keep the row the user tried to delete.
                                            Toast.makeText(activity,"Something went wrong. Try again later",Toast.LENGTH_LONG).show();;
                                        }
                                        nestedScrollView.setVisibility(View.VISIBLE);
                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                    } catch (JSONException e) {
                                        // A reply that is not valid JSON leaves the content hidden
                                        // and the spinner showing, because the visibility reset
                                        // above sits inside the try.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    //SHOWING ALERT IF ERROR OCCURRED
                                    AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!")
                                            .setMessage("Something went wrong. Try again")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i)
                                                {

                                                }
                                            });
                                    // Same Retry pattern as in getdata(), but the retry repeats
                                    // the whole delete for the same id, connectivity probe
                                    // included.
                                    alertDialog=builder.create();
                                    if(isVisible()) {
                                        alertDialog.show();
                                        Button positive=alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        positive.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialog.cancel();
                                                delete(id);
                                            }
                                        });
                                    }
                                }
                            }){
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String,String> map=new HashMap<>();
                                    // id is the value the adapter passed to the delete callback,
                                    // captured as final so this anonymous request can still read
                                    // it.
                                    map.put("tid",id);
                                    map.put("uid",new Sessionmanager(activity).getUserDetails().get("userid"));
                                    map.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    map.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                                    map.put("p",activity.getString(R.string.packagename));
                                    return map;
                                }
                            };
                            //ADDING REQUEST TO QUEUE
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                }
                catch (Exception e)
                {
                    //dialogs must be built on the UI thread
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reached when the probe fails; because this catch takes Exception,
                            // anything thrown before the socket closes also ends up at this
                            // "Please enable internet" dialog, and the content stays hidden behind
                            // the spinner until the retry succeeds.
                            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i)
                                        {

                                        }
                                    });
                            alertDialog=builder.create();
                            // Like the other Retry dialogs, it is shown only while the fragment is
                            // visible; otherwise nothing is shown and the delete is not retried.
                            if(isVisible()) {
                                alertDialog.show();
                                Button positive=alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancel();
                                        delete(id);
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
     * Called by the daily adapter with a task id; the deletion only runs after the user confirms.
     */
    @Override
    public void ondailydelete(final String id)
    {
        // The confirmation is non-cancelable, so only Yes or No closes it, and it is not stored in
        // alertDialog, so onPause leaves it open.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("Delete!")
                .setMessage("Are you sure to delete?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        delete(id);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the daily task at the given adapter position in a non-cancelable detail dialog,
     * reading every field from arrayListdaily at call time.
     */
    @Override
    public void ondailyshow(final int position) {
        // The daily dialog reuses the date-wise dialog layout; its date view is simply left as the
        // layout defines it.
        View view=View.inflate(activity,R.layout.tasknewviewdatewisealertdialog,null);
        // These match-parent params are applied to the image view only when the task has an image.
        CoordinatorLayout.LayoutParams lp=new CoordinatorLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ImageView imageViewalert=view.findViewById(R.id.imageviewalert);
        TextView name=view.findViewById(R.id.name);
        TextView time=view.findViewById(R.id.time);
        TextView from=view.findViewById(R.id.from);
        TextView detail=view.findViewById(R.id.detail);
        TextView priority=view.findViewById(R.id.priority);
        LinearLayout linearLayout=view.findViewById(R.id.linfrom);
        detail.setText(arrayListdaily.get(position).getDetail());
        name.setText(arrayListdaily.get(position).getName());
        // Start and end are joined with a hyphen, so a from-time of 09:00 and a to-time of 10:30
        // show as 09:00-10:30.
        time.setText(arrayListdaily.get(position).getFromtime()+"-"+arrayListdaily.get(position).getTotime());
        // A from value that is empty or only whitespace, such as "  ", trims to empty and hides
        // the whole from row rather than showing a blank label.
        if(!arrayListdaily.get(position).getFrom().trim().isEmpty())
        {
            from.setText(arrayListdaily.get(position).getFrom());
        }
        else
        {
            linearLayout.setVisibility(View.GONE);
        }
        priority.setText(arrayListdaily.get(position).getPriority());
        // With a blank image value the image view keeps its layout params and gets no click
        // handler, so there is nothing to enlarge.
        if(!arrayListdaily.get(position).getImage().trim().isEmpty())
        {
            imageViewalert.setLayoutParams(lp);
            // Glide loads the image as a bitmap, center-crops it to the view, and hands it to the
            // custom target below instead of setting it directly.
            Glide.with(activity)
                    .load(arrayListdaily.get(position).getImage())
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(imageViewalert) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Wrapping the bitmap in a RoundedBitmapDrawable with
                            // setCircular(true) draws it as a circle clipped from the cropped
                            // square.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageViewalert.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            // The click reads the list again at click time, so the enlarged image comes from
            // whatever item is at that position when it is tapped.
            imageViewalert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show_image(arrayListdaily.get(position).getImage());
                }
            });
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });
        // The dialog is kept in a local rather than in alertDialog, so onPause does not dismiss
        // detail dialogs.
        final AlertDialog alertDialog1=builder.create();
        alertDialog1.show();
        // As with the Retry dialogs, the button exists only after show(); its listener here
        // dismisses just like the builder's listener does.
        Button positivebutton=alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE);
        positivebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });
    }

    /**
     * Same confirmation flow as ondailydelete; every section funnels into the one delete(id)
     * method.
     */
    @Override
    public void ondatewisedelete(final String id) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("Delete!")
                .setMessage("Are you sure to delete?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        delete(id);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a date-wise task in the same dialog layout as the daily one, filling its date and time
     * views from the model.
     */
    @Override
    public void ondatewiseshow(final int position) {
        View view=View.inflate(activity,R.layout.tasknewviewdatewisealertdialog,null);
        CoordinatorLayout.LayoutParams lp=new CoordinatorLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ImageView imageViewalert=view.findViewById(R.id.imageviewalert);
        TextView name=view.findViewById(R.id.name);
        TextView date=view.findViewById(R.id.date);
        TextView from=view.findViewById(R.id.from);
        TextView time=view.findViewById(R.id.time);
        TextView detail=view.findViewById(R.id.detail);
        TextView priority=view.findViewById(R.id.priority);
        LinearLayout linearLayout=view.findViewById(R.id.linfrom);
        detail.setText(arrayListdatewise.get(position).getDetail());
        name.setText(arrayListdatewise.get(position).getName());
        date.setText(arrayListdatewise.get(position).getDate());
        time.setText(arrayListdatewise.get(position).getTime());
        if(!arrayListdatewise.get(position).getFrom().trim().isEmpty())
        {
            from.setText(arrayListdatewise.get(position).getFrom());
        }
        else
        {
            linearLayout.setVisibility(View.GONE);
        }
        priority.setText(arrayListdatewise.get(position).getPriority());
        if(!arrayListdatewise.get(position).getImage().trim().isEmpty())
        {
            imageViewalert.setLayoutParams(lp);
            Glide.with(activity)
                    .load(arrayListdatewise.get(position).getImage())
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
                public void onClick(View view) {
                    show_image(arrayListdatewise.get(position).getImage());
                }
            });
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });
        final AlertDialog alertDialog1=builder.create();
        alertDialog1.show();
        Button positivebutton=alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE);
        positivebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });
    }

    /**
     * Same confirmation flow as the other sections, leading to delete(id) only on Yes.
     */
    @Override
    public void ondaywisedelete(final String id) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("Delete!")
                .setMessage("Are you sure to delete?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        delete(id);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a day-wise task using its own dialog layout, which has a day view in place of the date
     * view.
     */
    @Override
    public void ondaywiseshow(final int position) {
        View view=View.inflate(activity,R.layout.tasknewviewdaywisealertdialog,null);
        CoordinatorLayout.LayoutParams lp=new CoordinatorLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ImageView imageViewalert=view.findViewById(R.id.imageviewalert);
        TextView name=view.findViewById(R.id.name);
        TextView day=view.findViewById(R.id.day);
        TextView from=view.findViewById(R.id.from);
        TextView detail=view.findViewById(R.id.detail);
        TextView priority=view.findViewById(R.id.priority);
        LinearLayout linearLayout=view.findViewById(R.id.linfrom);
        TextView time=view.findViewById(R.id.time);
        detail.setText(arrayListdaywise.get(position).getDetail());
        name.setText(arrayListdaywise.get(position).getName());
        day.setText(arrayListdaywise.get(position).getDay());
        time.setText(arrayListdaywise.get(position).getTime());
        if(!arrayListdaywise.get(position).getFrom().trim().isEmpty())
        {
            from.setText(arrayListdaywise.get(position).getFrom());
        }
        else
        {
            linearLayout.setVisibility(View.GONE);
        }
        priority.setText(arrayListdaywise.get(position).getPriority());
        if(!arrayListdaywise.get(position).getImage().trim().isEmpty())
        {
            imageViewalert.setLayoutParams(lp);
            Glide.with(activity)
                    .load(arrayListdaywise.get(position).getImage())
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
                public void onClick(View view) {
                    show_image(arrayListdaywise.get(position).getImage());
                }
            });
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });
        final AlertDialog alertDialog1=builder.create();
        alertDialog1.show();
        Button positivebutton=alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE);
        positivebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });
    }

    /**
     * Same confirmation flow as the other sections, for month-wise tasks.
     */
    @Override
    public void onmonthlydelete(final String id) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("Delete!")
                .setMessage("Are you sure to delete?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        delete(id);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a month-wise task using its own dialog layout, with the same blank-from and
     * blank-image rules as the other detail dialogs.
     */
    @Override
    public void onmonthlyshow(final int position) {
        View view=View.inflate(activity,R.layout.tasknewviewmonthwisealertdialog,null);
        CoordinatorLayout.LayoutParams lp=new CoordinatorLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ImageView imageViewalert=view.findViewById(R.id.imageviewalert);
        TextView time=view.findViewById(R.id.time);
        TextView name=view.findViewById(R.id.name);
        TextView day=view.findViewById(R.id.day);
        TextView from=view.findViewById(R.id.from);
        TextView detail=view.findViewById(R.id.detail);
        TextView priority=view.findViewById(R.id.priority);
        LinearLayout linearLayout=view.findViewById(R.id.linfrom);
        time.setText(arrayListmonthly.get(position).getTime());
        detail.setText(arrayListmonthly.get(position).getDetail());
        name.setText(arrayListmonthly.get(position).getName());
        // The layout's day view receives the monthly model's getDate() value.
        day.setText(arrayListmonthly.get(position).getDate());
        if(!arrayListmonthly.get(position).getFrom().trim().isEmpty())
        {
            from.setText(arrayListmonthly.get(position).getFrom());
        }
        else
        {
            linearLayout.setVisibility(View.GONE);
        }
        priority.setText(arrayListmonthly.get(position).getPriority());
        if(!arrayListmonthly.get(position).getImage().trim().isEmpty())
        {
            imageViewalert.setLayoutParams(lp);
            Glide.with(activity)
                    .load(arrayListmonthly.get(position).getImage())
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
                public void onClick(View view) {
                    show_image(arrayListmonthly.get(position).getImage());
                }
            });
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });
        final AlertDialog alertDialog1=builder.create();
        alertDialog1.show();
        Button positivebutton=alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE);
        positivebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });
    }
    /**
     * Opens the image at url in a cancelable dialog with a spinner that hides once Glide has the
     * image ready.
     */
    public void show_image(String url)
    {
        // This uses the framework AlertDialog builder rather than the support one used everywhere
        // else in this class.
        android.app.AlertDialog.Builder imagebuilder;
        View view=View.inflate(activity,R.layout.imageenlargedialog,null);
        ImageView imageView=view.findViewById(R.id.image);
        final AVLoadingIndicatorView avi=view.findViewById(R.id.avi);
        Glide.with(activity)
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On a load failure the spinner is left visible, since only
                        // onResourceReady hides it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        avi.setVisibility(View.GONE);
                        return false;
                    }
                })
                .crossFade().into(imageView);
        // Unlike the other dialogs here it is cancelable, so back or an outside tap closes it, and
        // it is not kept in alertDialog.
        imagebuilder =new android.app.AlertDialog.Builder(activity)
                .setCancelable(true)
                .setView(view);
        imagebuilder.show();
    }
    /**
     * Probes connectivity off the UI thread and, only when the socket connects, loads the lists;
     * onCreateView calls it on every view creation, and its Retry dialog calls it again.
     */
    public void check()
    {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket=new Socket();
                    // The probe opens and immediately closes a TCP connection to Api.checkhost on
                    // Api.checkport with a 1500 ms limit, so a slow or unreachable host counts as
                    // no internet.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport),1500);
                    socket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getdata() touches views, so it has to run on the UI thread rather
                            // than on the background executor.
                            getdata();
                        }
                    });

                }
                catch (IOException e)
                {
                    // Only IOException is caught here, which covers refused, unreachable and
                    // timed-out connections; the dialog must be built on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i)
                                        {

                                        }
                                    });
                            alertDialog=builder.create();
                            // Shown only while the fragment is visible; otherwise no dialog is
                            // shown, so nothing loads until check() runs again.
                            if(isVisible()) {
                                alertDialog.show();
                                Button positive=alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancel();
                                        // Retry repeats the probe rather than calling getdata()
                                        // directly, so a connection that is still down brings this
                                        // dialog back.
                                        check();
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
     * Closes the last stored Retry or "enable internet" dialog when the fragment pauses, so it is
     * not left on screen; confirmation, detail and image dialogs are not tracked here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(alertDialog!=null)
        {
            if(alertDialog.isShowing())
            {
                alertDialog.dismiss();
            }
        }
    }
}
