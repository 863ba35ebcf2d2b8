/*
 * Lists products in a paged, filterable list loaded from the server, and lets the list adapter ask
 * for a product to be deleted through the Ondeletelistener callback. onCreateView wires up the
 * search button, the status filter dialog and a scroll listener. Each of these resets or advances
 * the shared offset, success, stext and searchstring fields and then calls getdata. getdata and
 * delete both probe a host over a socket on a background thread, then send a Volley POST from the
 * UI thread and update the list, spinner and empty-text views from the reply. Failures show a
 * blocking dialog whose Retry button repeats the same call.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Ondeletelistener so that the adapter built inside getdata can hand a row position
 * back to ondelete.
 */
public class Productview extends Fragment  implements Productviewrecyclerlayout.Ondeletelistener {
    View view;
    RecyclerView recyclerView;
    ArrayList<Productviewmodel> arrayList;
    Activity activity;
    Productviewrecyclerlayout productviewrecyclerlayout;
    Customedittext customsearch;
    AVLoadingIndicatorView avLoadingIndicatorView;
    TextView nodata, filterby;
    FragmentActivity fragmentActivity;
    AlertDialog alertDialog;
   LinearLayout linloadmore, linfilter;
   Productviewrecyclerlayout.Ondeletelistener ondeletelistener;
   ImageButton filter, search;
   SpinnerDialog spinnerDialog;
   /**
    * Labels shown by the status filter dialog. Only admins reach them, since the filter button is
    * hidden for everyone else.
    */
   ArrayList<String>slist;
   /**
    * stext is the status sent to the server (all, show or hide), mapped from the dialog label.
    * searchstring starts empty and is replaced only by a trimmed search of three or more
    * characters.
    */
   String stext="all", searchstring="";
   /**
    * success becomes 1 once a reply has fewer than 20 rows or is not a success, and it then blocks
    * scroll paging until a reset sets it back to 0. offset counts rows already asked for, in steps
    * of 20. A scroll value of 0 means a full reload.
    */
   int suc=0,success=0, offset=0,scroll=0;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host serves as the context for dialogs, toasts, session reads and fragment
        // transactions. A host that is not a FragmentActivity fails here with ClassCastException.
        activity=(Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.contextmenu, menu);
        // Only the admin user type keeps the add item. usertype is read from the stored session
        // each time the menu is built; if that key is missing, HashMap.get returns null and equals
        // throws NullPointerException.
        if (!new Sessionmanager(activity).getUserDetails().get("usertype").equals("admin"))
        {
            MenuItem item=menu.findItem(R.id.add);
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add)
        {
            // Opens the product form in the same container and puts this screen on the back stack,
            // so Back returns to the list.
            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Productfragment()).addToBackStack(null).commit();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.productview, container, false);
        // The root view must be focusable and hold focus for its key listener to receive the Back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of the press is handled, so a single Back press acts
                // once.
                if( event.getAction() == KeyEvent.ACTION_DOWN ) {
                    switch( keyCode ) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back replaces this screen with the home fragment without adding to
                            // the back stack. Returning true consumes the event, so the default
                            // back handling does not also run.
                            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Homefragment()).commit();
                            return true;
                    }
                }
                return false;
            }

        });
        activity.setTitle("Product");
        arrayList=new ArrayList<>();

        slist=new ArrayList<>();
        slist.add("All");
        slist.add("Active");
        slist.add("Inactive");
        // Kept so that the adapter created later, inside the Volley callback, gets this fragment
        // as its delete listener.
        ondeletelistener=this;
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview);
        customsearch=(Customedittext)view.findViewById(R.id.namesearch);
        avLoadingIndicatorView=(AVLoadingIndicatorView)view.findViewById(R.id.aviproductview);
        nodata=(TextView)view.findViewById(R.id.nodataproductview);
        linloadmore=(LinearLayout)view.findViewById(R.id.linloadmore);
        filterby=(TextView)view.findViewById(R.id.filterby);
        linfilter=(LinearLayout)view.findViewById(R.id.linfilter);
        search=(ImageButton)view.findViewById(R.id.searchbutton);
        spinnerDialog=new SpinnerDialog(activity,slist, "Select Status");


        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // Any selection restarts paging from the first page with scroll 0, so getdata
                // clears the current rows before loading those with the new status. For example,
                // picking Active sends status show with offset 0.
                filterby.setText(item);
                switch (item){
                    case "All":
                        stext="all";
                        break;
                    case "Active":
                        stext="show";
                        break;
                    case "Inactive":
                        stext="hide";
                        break;
                    // Only the three labels in slist can arrive here; any other label falls back
                    // to hide.
                    default:
                        stext="hide";
                        break;
                }
                // linfilter shows the chosen filter label once a filter has been picked.
                linfilter.setVisibility(View.VISIBLE);
                offset=0;
                scroll=0;
                success=0;
                getdata(searchstring, stext,offset, scroll);
            }
        });


        filter=(ImageButton) view.findViewById(R.id.filterbutton);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spinnerDialog!=null){
                    spinnerDialog.showSpinerDialog();
                }

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A search shorter than three trimmed characters is refused with a toast and
                // leaves searchstring and the list unchanged.
                if (customsearch.getText().toString().trim().length()>=3){
                    searchstring=customsearch.getText().toString().trim();
                    offset=0;
                    scroll=0;
                    success=0;
                    // Hides the soft keyboard from whichever view currently holds focus before
                    // reloading.
                    View view1 = activity.getCurrentFocus();
                    if (view1 != null)
                    {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                    getdata(searchstring,stext, offset, scroll);
                } else {
                    Toast toast = Toast.makeText(activity, "Please input atleast three characters to search", Toast.LENGTH_LONG);
                    toast.show();
                }

            }


        });
        // First load uses all statuses, an empty search, offset 0 and scroll 0, which clears the
        // list and shows the spinner.
        getdata(searchstring, stext,offset, scroll);

        HashMap<String, String> details=new Sessionmanager(activity).getUserDetails();
        // Only admins can change the status filter. For other users, getdata's request always asks
        // for status show.
        if (details.get("usertype").equals("admin")){
            filter.setVisibility(View.VISIBLE);
        } else {
            filter.setVisibility(View.GONE);
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging fires only when all of these hold: the list has at least 20 items, the
                // user starts dragging or the list comes to rest, the last reply was a full page
                // (success 0), and no page is already loading (load-more bar hidden).
                if (linearLayoutManager != null && recyclerView.getAdapter().getItemCount() >= 20 && (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) && success==0 && linloadmore.getVisibility()!=View.VISIBLE)
                {
                    // The last attached child is the lowest row on screen, and its adapter
                    // position tells whether the final item is showing.
                    View v = linearLayoutManager.getChildAt(linearLayoutManager.getChildCount() - 1);
                    if (v != null)
                    {
                        int pos = linearLayoutManager.getPosition(v);
                        boolean endHasBeenReached = (pos == linearLayoutManager.getItemCount() - 1 ? true : false);
                        if (endHasBeenReached)
                        {
                            // For example, with 20 rows loaded and row 19 on screen, offset
                            // becomes 20 and getdata runs with scroll 1. The next page is then
                            // added under the load-more bar instead of replacing the list.
                            offset += 20;
                            getdata(searchstring, stext, offset, 1);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return view;
    }


    /**
     * Loads one page of products for searchText and status stext, starting at row offset. A scroll
     * of 0 replaces the list and any other value adds to it. The filter and search buttons stay
     * disabled until a reply is parsed, so they cannot start a second load meanwhile.
     */
    public void getdata(String searchText, String stext,int offset, int scroll){
        filter.setEnabled(false);
        search.setEnabled(false);
        if (scroll==0){
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            // The adapter is null before the first successful reply. Clearing the shared list and
            // notifying the adapter empties the screen before the new first page arrives, so a
            // reply with no rows ends in the empty-text branch.
            arrayList.clear();
            if (recyclerView.getAdapter()!=null){
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            linloadmore.setVisibility(View.VISIBLE);
        }

        // Runs on AsyncTask's background executor because the socket connect below blocks, and
        // Android does not allow network work on the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before sending the request
                    Socket sock = new Socket();
                    SocketAddress sockaddr = new InetSocketAddress(Api.checkhost, Api.checkport);
                    // Waits at most 1500 ms. A timeout or refused connection raises IOException
                    // and leads to the enable-internet dialog instead of any request.
                    sock.connect(sockaddr, 1500);
                    sock.close();
                    // Adding to the Volley queue and updating views happen back on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.productview, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {

                                        JSONObject responseobj=new JSONObject(response);
                                        // success is read as a string, so only the exact value 1
                                        // counts; any other value goes to the else branch.
                                        if (responseobj.getString("success").equals("1")){
                                            JSONArray jsonArray=responseobj.getJSONArray("data");
                                            // A page shorter than 20 rows is taken as the last
                                            // one. For example, pages of 20 and then 7 rows give
                                            // 27 products and end paging.
                                            if (jsonArray.length()<20){
                                                success=1;
                                            }
                                            // Every row needs each listed key. A missing key
                                            // throws JSONException, which stops the loop and
                                            // leaves the rows already added in the list.
                                            for (int i=0;i<jsonArray.length();i++){
                                                Productviewmodel productviewmodel;
                                                arrayList.add(productviewmodel= new Productviewmodel(jsonArray.getJSONObject(i).getString("status"),
                                                        jsonArray.getJSONObject(i).getString("name"),
                                                        jsonArray.getJSONObject(i).getString("qtytype"),
                                                        jsonArray.getJSONObject(i).getString("price"),
                                                        jsonArray.getJSONObject(i).getString("detail"),
                                                        jsonArray.getJSONObject(i).getString("id"),
                                                        jsonArray.getJSONObject(i).getString("image"),
                                                        jsonArray.getJSONObject(i).getString("image2"),
                                                        jsonArray.getJSONObject(i).getString("image3"),
                                                        jsonArray.getJSONObject(i).getString("image4"),
                                                        jsonArray.getJSONObject(i).getString("gst"),
                                                        jsonArray.getJSONObject(i).getString("category")));
                                            }
                                            // The adapter is made once, over arrayList, the first
                                            // time data arrives. Later loads only add to or clear
                                            // arrayList and then notify the adapter.
                                            if (recyclerView.getAdapter()==null){
                                                productviewrecyclerlayout=new Productviewrecyclerlayout(arrayList,activity, fragmentActivity, ondeletelistener);
                                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                                recyclerView.setAdapter(productviewrecyclerlayout);
                                            } else {
                                                productviewrecyclerlayout.notifyDataSetChanged();
                                            }
                                            recyclerView.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            nodata.setVisibility(View.GONE);
                                            // Hides the load-more bar once an added page has
                                            // arrived.
                                            if (linloadmore.getVisibility()==View.VISIBLE){
                                                linloadmore.setVisibility(View.GONE);
                                            }
                                        }
                                        else {
                                            // A non-success reply also ends paging. If earlier
                                            // pages are still in the adapter, for example when a
                                            // next page comes back empty, they stay on screen;
                                            // otherwise the empty-text view is shown.
                                            success=1;
                                            if (recyclerView.getAdapter()!=null && recyclerView.getAdapter().getItemCount()>0){
                                                recyclerView.setVisibility(View.VISIBLE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                nodata.setVisibility(View.GONE);
                                            } else {
                                                recyclerView.setVisibility(View.GONE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                nodata.setVisibility(View.VISIBLE);
                                            }

                                        }
                                        // The buttons are enabled again only here, after a parsed
                                        // reply.
                                        filter.setEnabled(true);
                                        search.setEnabled(true);
                                    }catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });

                                    alertDialog = builder.create();
                                    // The dialog is shown only while the fragment is visible, so a
                                    // reply that arrives after leaving the screen shows nothing.
                                    if (isVisible())
                                    {
                                        alertDialog.show();
                                        // The positive button exists only after show(). Replacing
                                        // its click listener stops the dialog from closing by
                                        // itself, so it closes only through the cancel() below.
                                        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        nbutton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View m) {
                                                alertDialog.cancel();
                                                // Retry repeats the call with this invocation's
                                                // arguments rather than the current fields, so a
                                                // failed page retries the same offset and scroll.
                                                getdata(searchText, stext, offset, scroll);
                                            }
                                        });
                                    }

                                }
                            }){
                                // Built when Volley sends the request. Here offset, searchText and
                                // stext are getdata's parameters, which shadow the fields.
                                // Credentials come from the stored session, and non-admin users
                                // are always limited to status show.
                                protected Map<String,String> getParams(){
                                    Map<String,String> params=new HashMap<>();
                                    params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("offset", String.valueOf(offset));
                                    params.put("userid",new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("p",activity.getString(R.string.packagename));
                                    if (new Sessionmanager(activity).getUserDetails().get("usertype").equals("admin")){
                                        params.put("status",stext);
                                    } else {
                                        params.put("status","show");
                                    }

                                    params.put("string",searchText);
                                    return params;
                                }
                            };

                            // Requests go through the app-wide queue held by Singleton.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    // The socket probe failed. This follows the same Retry dialog flow as a Volley
                    // error, with a message asking for internet.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                            alertDialog= builder.create();
                            if (isVisible()) {
                                alertDialog.show();
                                Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                nbutton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View m) {
                                        alertDialog.cancel();
                                        getdata(searchText, stext, offset, scroll);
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
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps a shown dialog from staying attached to a window the host is
        // leaving.
        if (alertDialog!=null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    @Override
    public void ondelete(int i) {
        // The adapter reports a row position. The product id at that position in arrayList is what
        // gets sent for deletion.
        delete(arrayList.get(i).getId());
    }

    /**
     * Hides the list behind the spinner, probes connectivity the same way getdata does, then posts
     * the id to the delete endpoint. Retry in either failure dialog repeats delete with the same
     * id.
     */
    public void delete(String id){
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        AsyncTask.execute(new Runnable()

        {
            @Override
            public void run() {
                try {
                    // Connectivity check before sending the request
                    Socket sock = new Socket();
                    SocketAddress sockaddr = new InetSocketAddress(Api.checkhost, Api.checkport);
                    sock.connect(sockaddr, 1500);
                    sock.close();
                    activity.runOnUiThread(new Runnable()

                    {
                        @Override
                        public void run() {

                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.productdelete,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response)
                                        {

                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                if (jsonObject.getString("success").equals("1"))
                                                {
                                                    Toast toast = Toast.makeText(activity, "Product removed successfully", Toast.LENGTH_LONG);
                                                    toast.show();
                                                    // A successful delete reloads from the first page
                                                    // with scroll 0, which clears the list before
                                                    // fetching again and lets paging run again.
                                                    offset=0;
                                                    success=0;
                                                    getdata(searchstring, stext, offset, 0);
                                                } else {
                                                    Toast toast = Toast.makeText(activity, "Something went wrong. Try againb later.", Toast.LENGTH_LONG);
                                                    toast.show();
                                                    // The server refused the delete, so the unchanged
                                                    // list is shown again in place of the spinner.
                                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    nodata.setVisibility(View.GONE);
                                                }

                                            } catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, new Response.ErrorListener()

                            {
                                @Override
                                public void onErrorResponse(VolleyError error)
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });

                                    alertDialog= builder.create();
                                    if (isVisible()) {
                                        alertDialog.show();
                                        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        nbutton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View m) {
                                                alertDialog.cancel();
                                                delete(id);
                                            }
                                        });
                                    }
                                }
                            })

                            {
                                protected Map<String, String> getParams()
                                {
                                    // Sends the same session credentials as getdata, plus the
                                    // product id, with no paging, status or search fields.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("id", id);
                                    params.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("p", activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                            alertDialog= builder.create();
                            if (isVisible()) {
                                alertDialog.show();
                                Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                nbutton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View m) {
                                        alertDialog.cancel();
                                        delete(id);
                                    }
                                });
                            }
                        }
                    });
                }
            }});}}
