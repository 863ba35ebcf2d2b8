/*
 * Lists customers from the server in pages of 20, with a search box, an add-customer menu and
 * navigation from each row. getdata is the single loading path. With scroll 0 it clears the list
 * and shows the spinner for a fresh first page, and with scroll 1 it appends the next page behind
 * a footer indicator. Each call first tries a short socket connect on a background thread, then
 * queues a Volley form POST from the UI thread, and the response appends rows to the arrayList
 * that the adapter reads directly. The fields offset, stext, success and loadingmore carry paging
 * state between the search handlers, the scroll listener and the response callbacks.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

public class Customerview extends Fragment{
    Activity activity;
    FragmentActivity fragmentActivity;
    View view;
    Customerviewrecyclerlayout customerviewrecyclerlayout;
    RecyclerView recyclerView;
    ArrayList<Customerviewmodel> arrayList;
    Customerviewrecyclerlayout.AdapterCallback adapterCallback;
    TextView nodata;
    AlertDialog alertDialog;
    AVLoadingIndicatorView avLoadingIndicatorView;
    LinearLayout linloadmore;
    Customedittext customer;
    ImageView imagesearch;
    /**
     * The add dialog's switch matches on these exact strings, so renaming an entry means changing
     * its case label too.
     */
    String selectitem [] = {"Temporary","Permanent","Cancel"};
    /**
     * Last submitted search term. The scroll listener reuses it so that later pages query the same
     * term as the first.
     */
    String stext = "";
    int scroll = 0;
    /**
     * Set to 1 once a page returns fewer than 20 rows, which stops the scroll listener from asking
     * for more.
     */
    int success = 0;
    /**
     * Row offset for the next page request: 0 for a first page, then plus 20 per page, so the
     * third page asks for 40.
     */
    int offset = 0;
    /**
     * True while a next-page request is in flight; the scroll listener requests no further page
     * until it completes.
     */
    boolean loadingmore = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the add item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be a FragmentActivity, or the second cast throws. Both fields hold the
        // same object: one serves Activity calls and the other the support fragment manager.
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.customerview,container,false);
        // The root must be focusable and hold focus for its key listener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction()== KeyEvent.ACTION_DOWN){
                    if (keyCode== KeyEvent.KEYCODE_BACK){
                        // Back swaps in Homefragment with no back-stack entry, so back leads home
                        // rather than popping a transaction.
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();
                        return true;
                    }
                    else {
                        // Other keys, and key-up events, return false so default handling still
                        // runs.
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        activity.setTitle("Customer");
        arrayList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerview);
        nodata = view.findViewById(R.id.nodatacustomerview);
        avLoadingIndicatorView = view.findViewById(R.id.avicustomerview);
        linloadmore = view.findViewById(R.id.linloadmore);
        recyclerView = view.findViewById(R.id.recyclerview);
        customer = view.findViewById(R.id.customeredit);
        imagesearch = view.findViewById(R.id.search);

        customer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the search box loses focus, focus returns to the root so the back-key
                // listener keeps working.
                if (!b){
                    Customerview.this.view.requestFocus();
                }
            }
        });

        customer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // A search needs at least three characters after trimming. For example, " ab "
                // trims to "ab" (length 2), which only shows the toast. The action is consumed in
                // both branches.
                if (customer.getText().toString().trim().length() >=3){
                    // Resetting offset starts the new search at the first page. Storing stext lets
                    // later pages reuse the term.
                    offset = 0;
                    stext = customer.getText().toString().trim();
                    // The keyboard is hidden through whichever view holds focus. If no view does,
                    // there is nothing to hide.
                    View viewa = activity.getCurrentFocus();
                    if (viewa != null){
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(viewa.getWindowToken(),0);
                    }
                    getdata(offset, 0, customer.getText().toString().trim());
                } else {
                    Toast.makeText(activity,"Please enter at least three characters", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        recyclerView.addOnItemTouchListener(new Recyclerviewclicklistener(activity, recyclerView, new Recyclerviewclicklistener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(activity,Editwod.class);
                // position indexes arrayList, the same list the adapter displays, so it maps
                // directly to the tapped row.
                intent.putExtra("id",Customerview.this.arrayList.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, final int position) {
                // Offers the customer's visit or order history, shown in place of the list until
                // back.
                new AlertDialog.Builder(activity).setTitle("History").setItems(new String[]{"Visits", "Orders"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Bundle bundle = new Bundle();
                        // Dialog item 0 selects "visit" and item 1 selects "order". The back-stack
                        // entry lets back return to this list.
                        bundle.putString("string", i == 0 ? "visit" : "order");
                        bundle.putString("id", Customerview.this.arrayList.get(position).getId());
                        Customervisitorderhistory customervisitorderhistory = new Customervisitorderhistory();
                        customervisitorderhistory.setArguments(bundle);
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, customervisitorderhistory).addToBackStack(null).commit();
                    }
                }).show();
            }
        }));

        // Loads the next page once the last item is visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging is considered only once at least 20 rows are loaded, meaning a full first
                // page. With fewer rows, the only page has already arrived.
                if (linearLayoutManager != null && recyclerView.getAdapter().getItemCount() >= 20){
                    // Checking both on drag start and on settling to idle catches an end reached
                    // by a fling.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE){
                        if (success == 0 && !loadingmore){
                            // The last attached child is the bottom-most laid-out row. For
                            // example, with 40 rows loaded, that child at adapter position 39
                            // means the end is reached, offset moves from 20 to 40 and that page
                            // is requested.
                            View view = linearLayoutManager.getChildAt(linearLayoutManager.getChildCount() - 1);
                            boolean endHasBeenReached = false;
                            if (view != null){
                                endHasBeenReached = linearLayoutManager.getPosition(view) == linearLayoutManager.getItemCount() - 1;
                            }
                            if (endHasBeenReached){
                                // offset advances before the request. A retry after a failure
                                // reuses the captured offset, so it is not advanced twice.
                                offset = offset + 20;
                                getdata(offset, 1, stext);
                            }
                        }
                    }
                }
            }
        });

        customer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The search icon shows only while the box holds text.
                if (charSequence.length() > 0){
                    imagesearch.setVisibility(View.VISIBLE);
                } else imagesearch.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        imagesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule and steps as the keyboard search action above.
                if (customer.getText().toString().trim().length() >= 3){
                    offset = 0;
                    stext = customer.getText().toString().trim();
                    View viewa = activity.getCurrentFocus();
                    if (viewa != null){
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(viewa.getWindowToken(),0);
                    }
                    getdata(offset, 0, customer.getText().toString().trim());
                } else {
                    Toast.makeText(activity,"Please enter at least three characters", Toast.LENGTH_LONG).show();
                }
            }
        });
        // First page with the stored term. When this view is rebuilt on return from the back
        // stack, the last search is reloaded.
        getdata(0, 0, stext);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This menu supplies the add item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.contextmenu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add){
            new AlertDialog.Builder(activity)
                    .setTitle("Select Customer Type")
                    .setCancelable(false)
                    .setItems(selectitem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (selectitem[i]){
                                case "Temporary": {
                                    // Temporary registration replaces this fragment in framehome
                                    // with no back-stack entry. Permanent registration opens an
                                    // activity instead.
                                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Registerusertemporary()).commit();
                                    dialogInterface.cancel();
                                    break;
                                }
                                case "Permanent": {
                                    Intent intent = new Intent(activity,Registeruser.class);
                                    startActivity(intent);
                                    dialogInterface.cancel();
                                    break;
                                }
                                case "Cancel": {
                                    dialogInterface.cancel();
                                    break;
                                }
                            }
                        }
                    }).show();
            // Only the add item is consumed. Other items return false so other handlers can
            // process them.
            return true;
        } else return false;
    }

    /**
     * Loads one page for the given offset and search string. scroll 0 replaces the list and scroll
     * 1 appends to it. Only the socket check runs off the UI thread, and every view change is
     * posted back to it. The retry alerts call this again with the same three arguments.
     */
    public void getdata(int offset, final int scroll, final String string){
        if (scroll == 0){
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            // The list is cleared and the adapter notified before the request, so old rows never
            // stay bound to positions that no longer exist.
            arrayList.clear();
            if (recyclerView.getAdapter() != null) customerviewrecyclerlayout.notifyDataSetChanged();
            // A new first page may page again, even after an earlier list reached its end.
            success = 0;
        } else {
            linloadmore.setVisibility(View.VISIBLE);
            // Set before sending so the scroll listener cannot start a second request for the same
            // page. Every success, error and no-connection path clears it.
            loadingmore = true;
        }
        // Captured as final so the anonymous callbacks, the request parameters and the retry all
        // see this call's offset.
        final int finalOffset = offset;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before sending the request
                    Socket socket = new Socket();
                    int timeoutMs = 1500;
                    // Throws IOException if the check host does not accept within 1500 ms. That
                    // routes to the "enable internet" alert and no request is sent.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport),timeoutMs);
                    socket.close();
                    // Volley requests are queued, and the list updated, from the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.fetchwod, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    // Cleared first so it is reset whatever the body contains,
                                    // including one that fails to parse.
                                    loadingmore = false;
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        if (jsonObject.getString("success").equals("1")){
                                            JSONArray data = jsonObject.getJSONArray("data");
                                            // A short page marks the end. For example, 7 rows set
                                            // success to 1, and the scroll listener stops. A final
                                            // page of exactly 20 rows leaves success at 0, so the
                                            // next scroll asks once more.
                                            if (data.length()< 20){
                                                Customerview.this.success = 1;
                                            }
                                            for (int i = 0;i<data.length();i++){
                                                Customerview.this.arrayList.add(new Customerviewmodel(data.getJSONObject(i).getString("id"),
                                                        data.getJSONObject(i).getString("name"),
                                                        data.getJSONObject(i).getString("category"),
                                                        data.getJSONObject(i).getString("codetype")));
                                            }
                                            // The adapter and layout manager are created on the
                                            // first successful page. Later pages only notify,
                                            // because the adapter holds this same arrayList.
                                            if (recyclerView.getAdapter() == null){
                                                customerviewrecyclerlayout = new Customerviewrecyclerlayout(activity,arrayList,adapterCallback);
                                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                                recyclerView.setAdapter(customerviewrecyclerlayout);
                                            } else customerviewrecyclerlayout.notifyDataSetChanged();
                                            if (linloadmore.getVisibility() == View.VISIBLE) linloadmore.setVisibility(View.GONE);
                                            nodata.setVisibility(View.GONE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        } else {
                                            // On a non-success reply, rows already shown (for
                                            // example, when a later page came back with nothing)
                                            // stay visible with the footer hidden. Otherwise the
                                            // no-data message replaces the spinner.
                                            if (Customerview.this.recyclerView.getAdapter() != null && Customerview.this.recyclerView.getAdapter().getItemCount() > 0){
                                                nodata.setVisibility(View.GONE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                if (linloadmore.getVisibility() == View.VISIBLE) linloadmore.setVisibility(View.GONE);
                                            } else {
                                                nodata.setVisibility(View.VISIBLE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    loadingmore = false;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    // The Retry listener here does nothing. The real one is
                                    // attached after show(), so a tap does not auto-dismiss first.
                                    // It cancels the dialog and repeats the call with the same
                                    // offset, mode and string.
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    alertDialog = builder.create();
                                    // The alert appears only while the fragment is visible.
                                    // Otherwise the failure only clears loadingmore.
                                    if (Customerview.this.isVisible()){
                                        alertDialog.show();
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Customerview.this.alertDialog.cancel();
                                                getdata(finalOffset,scroll,string);
                                            }
                                        });
                                    }
                                }
                            }){
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    // Credentials are read from the session each time Volley
                                    // builds the request body.
                                    params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("userid",new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("offset", String.valueOf(finalOffset));
                                    params.put("string", string);
                                    return params;
                                }
                            };
                            // Requests go through the shared queue returned by Singleton.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing this lets the scroll listener try again even when the alert
                            // is not shown.
                            loadingmore = false;
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                            alertDialog = builder.create();
                            if (Customerview.this.isVisible()){
                                alertDialog.show();
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Customerview.this.alertDialog.cancel();
                                        getdata(finalOffset,scroll,string);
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
        // An open alert is dismissed when the fragment pauses, so its retry does not run after
        // that.
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }
}
