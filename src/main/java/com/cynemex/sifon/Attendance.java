/*
 * Shows the signed-in user's attendance punches as a paged list and lets the user record a new
 * punch with a camera photo and GPS coordinates. After the view is built, a socket reachability
 * check runs on a background thread. If it succeeds, setView wires the views and calls getdata,
 * which posts the session credentials and an offset, then turns each returned row into up to five
 * in/out pairs: every row for admins, only the first row for other users. A tap on the punch
 * button goes through check2, dopunch, the camera intent and onActivityResult to punch, which
 * uploads the compressed photo and refetches from offset 0 once the upload completes. The fields
 * status, Punch_Allow, success and offset are shared by these callbacks. They decide whether a tap
 * punches, waits or is refused, and whether scrolling loads another page.
 */
package com.cynemex.sifon;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the socket probes in check and check2 are started off the main thread here, and both return
 * through runOnUiThread before they touch any view or field.
 */
public class Attendance extends Fragment {
    RecyclerView recyclerView;
    /**
     * Becomes 1 when a pair slot has both its in and out time empty, and slots 2 to 5 are skipped
     * while it is 1. Slot 1 ignores the flag, so it restarts on each row. For example, if slots 1
     * and 2 are filled, 3 is empty and 4 is filled, only pairs 1 and 2 are shown.
     */
    int suctoday = 0;
    /**
     * Starts as "loading" and becomes "loaded" after any parsed fetch response, whether or not the
     * server reports success. punch sets it back to "loading". Together with Punch_Allow it picks
     * what a tap on the punch button does.
     */
    String status = "loading";
    /**
     * 0 lets the scroll listener request another page. It is set to 1 when a page has fewer than
     * 20 rows, when the list ends up empty, or when the server does not report success. A
     * completed upload resets it to 0.
     */
    int success = 0;
    /**
     * srcoll is only ever 0 here, so the fetches it drives always replace the list. offset is the
     * row offset sent to the server and advances by 20 for each appended page.
     */
    int srcoll = 0, offset = 0;
    /**
     * Admin rows go into aradmin and other users' rows into arnormal. getdata clears both on a
     * fresh load and then notifies the current adapter, so stale items are not left on screen.
     */
    ArrayList<Attendancemodeladmin> aradmin;
    ArrayList<Attendancemodelnormal> arnormal;
    /**
     * Coordinate strings, two per pair in the order in then out, in the same order as the pairs
     * were added. Pair k's in point sits at index 2k and its out point at 2k+1.
     */
    ArrayList<String> lat, lon;
    /**
     * Adapter for non-admin users. It is created on the first page that has no adapter yet, and
     * later pages only call notifyDataSetChanged on it.
     */
    Attendancenormalrecyclerlayout ad;

    FragmentActivity fragmentActivity;
    /**
     * Footer shown while an appended page is loading. The scroll listener will not start another
     * request while it is visible, so it also acts as the in-flight guard.
     */
    LinearLayout linloadmore;
    /**
     * False until a fetch response allows punching. It goes false again when the first row's limit
     * field is "over", and while an upload is running.
     */
    boolean Punch_Allow = false;
    /**
     * Shared by the network-error dialog and both no-internet dialogs, so it holds only the most
     * recent one. onPause dismisses that one.
     */
    AlertDialog alertDialog;
    View view;
    Activity activity;
    AVLoadingIndicatorView avLoadingIndicatorView;
    TextView nodata;
    LinearLayout fabmain;

    /**
     * The upload service holds a punch's delegate only weakly, so it is kept here until the
     * upload ends.
     */
    UploadStatusDelegate uploadStatusDelegate;

    /**
     * Request code that onActivityResult matches before it treats the result as a captured photo.
     */
    static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Set by createImageFile before the camera starts. The camera writes the full image to this
     * file through EXTRA_OUTPUT, and onActivityResult compresses it from here.
     */
    String mCurrentPhotoPath = "";


    /**
     * Request code passed with the permission request in dopunch.
     */
    private final static int PERMISSION_CALLBACK_CONSTANT = 100;

    /**
     * The same five permissions dopunch checks one by one. They are requested together as soon as
     * any one of them is missing.
     */
    private String[] permission = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * The host must be a FragmentActivity, or these casts throw ClassCastException at attach time.
     * Both references are later used for views, toasts, dialogs, sessions and fragment
     * transactions.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.attendance, container, false);
        // The root view must hold focus to receive key events. Without focus the back-key listener
        // below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back swaps Homefragment into framehome instead of popping the back
                        // stack. Returning true consumes the key press so the activity does not
                        // also handle it.
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Homefragment()).commit();

                        return true;
                    }
                }
                // Other keys, and the ACTION_UP of back, pass through unhandled.
                return false;
            }
        });

        activity.setTitle("Attendance");

        LinearLayout lin = (LinearLayout) view.findViewById(R.id.fabbtnborder);
        fabmain = (LinearLayout) view.findViewById(R.id.fabbtnmain);
        Animation an1 = AnimationUtils.loadAnimation(activity, R.anim.thubanimatezoom);
        lin.setAnimation(an1);
        an1.start();

        Animation an2 = AnimationUtils.loadAnimation(activity, R.anim.thumbanimate);
        fabmain.setAnimation(an2);
        an2.start();
        // check runs asynchronously, so the view is returned before setView has looked up the list
        // views. Until the reachability probe succeeds, the punch button has no click listener.
        check();
        return view;


    }


    /**
     * A scroll of 0 replaces the list, and any other value appends a page. For example, the first
     * load is getdata(0, 0); after scrolling to the bottom of 20 items, the listener calls
     * getdata(1, 20). The offset parameter shadows the field, and getParams sends the parameter.
     */
    public void getdata(final int scroll, final int offset) {
        if (scroll == 0) {

            // A fresh load hides the list, shows the spinner and empties all four lists. It then
            // notifies the old adapter so it does not keep positions that point past the now-empty
            // data.
            recyclerView.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            arnormal.clear();
            aradmin.clear();
            lat.clear();
            lon.clear();

            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }


        }else {
            // An appended page keeps the current items visible and only shows the footer.
            linloadmore.setVisibility(View.VISIBLE);
        }

        StringRequest sr = new StringRequest(Request.Method.POST, Api.attendancefetch, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only the string "1" counts as success. Any other value goes to the else
                    // branch below.
                    if (obj.getString("success").equals("1")) {

                        JSONArray arr = obj.getJSONArray("data");

                        // 20 is the page size, the same step the scroll listener adds to offset. A
                        // shorter page is treated as the last one.
                        if(arr.length()<20){
                            success=1;
                        }


                        // The usertype stored in the session decides whether every row is listed
                        // with names or only the first row is read.
                        Sessionmanager sessionmanager = new Sessionmanager(activity);
                        HashMap<String, String> user = sessionmanager.getUserDetails();
                        String usertype = user.get("usertype");

                        if (usertype.equals("admin")) {

                            // Each row can yield up to five pairs, so a full page of 20 rows can
                            // add up to 100 items.
                            for (int i = 0; i < arr.length(); i++) {
                                // A pair is kept when either its in time or its out time is
                                // non-empty. Only when both are blank does the row's sequence
                                // stop.
                                if (!(arr.getJSONObject(i).get("1pin").toString().trim().isEmpty() && arr.getJSONObject(i).get("1pout").toString().trim().isEmpty())) {

                                    // The pair's image fields are read with getString, so a row
                                    // without one of those keys throws JSONException and aborts
                                    // the rest of the page.
                                    aradmin.add(new Attendancemodeladmin("IN", arr.getJSONObject(i).getString("1pin"), arr.getJSONObject(i).get("1pinlat").toString().trim(), arr.getJSONObject(i).get("1pinlong").toString().trim(), arr.getJSONObject(i).getString("1pinimg"),
                                            arr.getJSONObject(i).getString("name"),
                                            "OUT", arr.getJSONObject(i).getString("1pout"), arr.getJSONObject(i).get("1poutlat").toString().trim(), arr.getJSONObject(i).get("1poutlong").toString().trim(), arr.getJSONObject(i).getString("1poutimg"), ""));

                                    // Coordinates are appended in then out, keeping two entries
                                    // per pair and matching the order of aradmin.
                                    lat.add(arr.getJSONObject(i).get("1pinlat").toString().trim());
                                    lon.add(arr.getJSONObject(i).get("1pinlong").toString().trim());
                                    lat.add(arr.getJSONObject(i).get("1poutlat").toString().trim());
                                    lon.add(arr.getJSONObject(i).get("1poutlong").toString().trim());
                                    suctoday = 0;
                                } else {

                                    suctoday = 1;
                                }

                                // Besides the emptiness test, a pair is read only if every earlier
                                // slot of this row produced one.
                                if (!(arr.getJSONObject(i).get("2pin").toString().trim().isEmpty() && arr.getJSONObject(i).get("2pout").toString().trim().isEmpty()) && suctoday == 0) {

                                    aradmin.add(new Attendancemodeladmin("IN", arr.getJSONObject(i).getString("2pin"), arr.getJSONObject(i).get("2pinlat").toString().trim(), arr.getJSONObject(i).get("2pinlong").toString().trim(), arr.getJSONObject(i).getString("2pinimg"),
                                            arr.getJSONObject(i).getString("name"),
                                            "OUT", arr.getJSONObject(i).getString("2pout"), arr.getJSONObject(i).get("2poutlat").toString().trim(), arr.getJSONObject(i).get("2poutlong").toString().trim(), arr.getJSONObject(i).getString("2poutimg"), ""));

                                    lat.add(arr.getJSONObject(i).get("2pinlat").toString().trim());
                                    lon.add(arr.getJSONObject(i).get("2pinlong").toString().trim());
                                    lat.add(arr.getJSONObject(i).get("2poutlat").toString().trim());
                                    lon.add(arr.getJSONObject(i).get("2poutlong").toString().trim());
                                    suctoday = 0;
                                } else {

                                    suctoday = 1;
                                }


                                if (!(arr.getJSONObject(i).get("3pin").toString().trim().isEmpty() && arr.getJSONObject(i).get("3pout").toString().trim().isEmpty()) && suctoday == 0) {

                                    aradmin.add(new Attendancemodeladmin("IN", arr.getJSONObject(i).getString("3pin"), arr.getJSONObject(i).get("3pinlat").toString().trim(), arr.getJSONObject(i).get("3pinlong").toString().trim(), arr.getJSONObject(i).getString("3pinimg"),
                                            arr.getJSONObject(i).getString("name"),
                                            "OUT", arr.getJSONObject(i).getString("3pout"), arr.getJSONObject(i).get("3poutlat").toString().trim(), arr.getJSONObject(i).get("3poutlong").toString().trim(), arr.getJSONObject(i).getString("3poutimg"), ""));

                                    lat.add(arr.getJSONObject(i).get("3pinlat").toString().trim());
                                    lon.add(arr.getJSONObject(i).get("3pinlong").toString().trim());
                                    lat.add(arr.getJSONObject(i).get("3poutlat").toString().trim());
                                    lon.add(arr.getJSONObject(i).get("3poutlong").toString().trim());
                                    suctoday = 0;
                                } else {

                                    suctoday = 1;
                                }


                                if (!(arr.getJSONObject(i).get("4pin").toString().trim().isEmpty() && arr.getJSONObject(i).get("4pout").toString().trim().isEmpty()) && suctoday == 0) {

                                    aradmin.add(new Attendancemodeladmin("IN", arr.getJSONObject(i).getString("4pin"), arr.getJSONObject(i).get("4pinlat").toString().trim(), arr.getJSONObject(i).get("4pinlong").toString().trim(), arr.getJSONObject(i).getString("4pinimg"),
                                            arr.getJSONObject(i).getString("name"),
                                            "OUT", arr.getJSONObject(i).getString("4pout"), arr.getJSONObject(i).get("4poutlat").toString().trim(), arr.getJSONObject(i).get("4poutlong").toString().trim(), arr.getJSONObject(i).getString("4poutimg"), ""));

                                    lat.add(arr.getJSONObject(i).get("4pinlat").toString().trim());
                                    lon.add(arr.getJSONObject(i).get("4pinlong").toString().trim());
                                    lat.add(arr.getJSONObject(i).get("4poutlat").toString().trim());
                                    lon.add(arr.getJSONObject(i).get("4poutlong").toString().trim());
                                    suctoday = 0;
                                } else {

                                    suctoday = 1;
                                }

                                // Slot 5 is the last one read. Anything the server sends beyond it
                                // is ignored.
                                if (!(arr.getJSONObject(i).get("5pin").toString().trim().isEmpty() && arr.getJSONObject(i).get("5pout").toString().trim().isEmpty()) && suctoday == 0) {

                                    aradmin.add(new Attendancemodeladmin("IN", arr.getJSONObject(i).getString("5pin"), arr.getJSONObject(i).get("5pinlat").toString().trim(), arr.getJSONObject(i).get("5pinlong").toString().trim(), arr.getJSONObject(i).getString("5pinimg"),
                                            arr.getJSONObject(i).getString("name"),
                                            "OUT", arr.getJSONObject(i).getString("5pout"), arr.getJSONObject(i).get("5poutlat").toString().trim(), arr.getJSONObject(i).get("5poutlong").toString().trim(), arr.getJSONObject(i).getString("5poutimg"), ""));

                                    lat.add(arr.getJSONObject(i).get("5pinlat").toString().trim());
                                    lon.add(arr.getJSONObject(i).get("5pinlong").toString().trim());
                                    lat.add(arr.getJSONObject(i).get("5poutlat").toString().trim());
                                    lon.add(arr.getJSONObject(i).get("5poutlong").toString().trim());
                                    suctoday = 0;
                                } else {

                                    suctoday = 1;
                                }
                            }

                            // A new admin adapter is built over the whole accumulated aradmin
                            // after every page, including appended ones.
                            Attendanceadminrecyclerlayout att = new Attendanceadminrecyclerlayout(aradmin, activity);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            recyclerView.setAdapter(att);
                        } else if (arr.length() > 0) {

                            // Only index 0 is read. A success response whose data array is empty
                            // skips this and shows no data.
                            if (!(arr.getJSONObject(0).get("1pin").toString().trim().isEmpty() && arr.getJSONObject(0).get("1pout").toString().trim().isEmpty())) {

                                // The non-admin path builds the same kind of pairs without a name,
                                // using the same slot-by-slot stop rule as the admin loop.
                                arnormal.add(new Attendancemodelnormal("IN", arr.getJSONObject(0).getString("1pin"), arr.getJSONObject(0).get("1pinlat").toString().trim(), arr.getJSONObject(0).get("1pinlong").toString().trim(), arr.getJSONObject(0).getString("1pinimg"),
                                        "OUT", arr.getJSONObject(0).getString("1pout"), arr.getJSONObject(0).get("1poutlat").toString().trim(), arr.getJSONObject(0).get("1poutlong").toString().trim(), arr.getJSONObject(0).getString("1poutimg"), ""));

                                // The coordinate lists follow the same two-per-pair layout as for
                                // admins.
                                lat.add(arr.getJSONObject(0).get("1pinlat").toString().trim());
                                lon.add(arr.getJSONObject(0).get("1pinlong").toString().trim());
                                lat.add(arr.getJSONObject(0).get("1poutlat").toString().trim());
                                lon.add(arr.getJSONObject(0).get("1poutlong").toString().trim());
                                suctoday = 0;
                            } else {

                                suctoday = 1;
                            }

                            if (!(arr.getJSONObject(0).get("2pin").toString().trim().isEmpty() && arr.getJSONObject(0).get("2pout").toString().trim().isEmpty()) && suctoday == 0) {

                                arnormal.add(new Attendancemodelnormal("IN", arr.getJSONObject(0).getString("2pin"), arr.getJSONObject(0).get("2pinlat").toString().trim(), arr.getJSONObject(0).get("2pinlong").toString().trim(), arr.getJSONObject(0).getString("2pinimg"),
                                        "OUT", arr.getJSONObject(0).getString("2pout"), arr.getJSONObject(0).get("2poutlat").toString().trim(), arr.getJSONObject(0).get("2poutlong").toString().trim(), arr.getJSONObject(0).getString("2poutimg"), ""));

                                lat.add(arr.getJSONObject(0).get("2pinlat").toString().trim());
                                lon.add(arr.getJSONObject(0).get("2pinlong").toString().trim());
                                lat.add(arr.getJSONObject(0).get("2poutlat").toString().trim());
                                lon.add(arr.getJSONObject(0).get("2poutlong").toString().trim());
                                suctoday = 0;
                            } else {

                                suctoday = 1;
                            }


                            if (!(arr.getJSONObject(0).get("3pin").toString().trim().isEmpty() && arr.getJSONObject(0).get("3pout").toString().trim().isEmpty()) && suctoday == 0) {

                                arnormal.add(new Attendancemodelnormal("IN", arr.getJSONObject(0).getString("3pin"), arr.getJSONObject(0).get("3pinlat").toString().trim(), arr.getJSONObject(0).get("3pinlong").toString().trim(), arr.getJSONObject(0).getString("3pinimg"),
                                        "OUT", arr.getJSONObject(0).getString("3pout"), arr.getJSONObject(0).get("3poutlat").toString().trim(), arr.getJSONObject(0).get("3poutlong").toString().trim(), arr.getJSONObject(0).getString("3poutimg"), ""));

                                lat.add(arr.getJSONObject(0).get("3pinlat").toString().trim());
                                lon.add(arr.getJSONObject(0).get("3pinlong").toString().trim());
                                lat.add(arr.getJSONObject(0).get("3poutlat").toString().trim());
                                lon.add(arr.getJSONObject(0).get("3poutlong").toString().trim());
                                suctoday = 0;
                            } else {

                                suctoday = 1;
                            }


                            if (!(arr.getJSONObject(0).get("4pin").toString().trim().isEmpty() && arr.getJSONObject(0).get("4pout").toString().trim().isEmpty()) && suctoday == 0) {

                                arnormal.add(new Attendancemodelnormal("IN", arr.getJSONObject(0).getString("4pin"), arr.getJSONObject(0).get("4pinlat").toString().trim(), arr.getJSONObject(0).get("4pinlong").toString().trim(), arr.getJSONObject(0).getString("4pinimg"),
                                        "OUT", arr.getJSONObject(0).getString("4pout"), arr.getJSONObject(0).get("4poutlat").toString().trim(), arr.getJSONObject(0).get("4poutlong").toString().trim(), arr.getJSONObject(0).getString("4poutimg"), ""));

                                lat.add(arr.getJSONObject(0).get("4pinlat").toString().trim());
                                lon.add(arr.getJSONObject(0).get("4pinlong").toString().trim());
                                lat.add(arr.getJSONObject(0).get("4poutlat").toString().trim());
                                lon.add(arr.getJSONObject(0).get("4poutlong").toString().trim());
                                suctoday = 0;
                            } else {

                                suctoday = 1;
                            }

                            if (!(arr.getJSONObject(0).get("5pin").toString().trim().isEmpty() && arr.getJSONObject(0).get("5pout").toString().trim().isEmpty()) && suctoday == 0) {

                                arnormal.add(new Attendancemodelnormal("IN", arr.getJSONObject(0).getString("5pin"), arr.getJSONObject(0).get("5pinlat").toString().trim(), arr.getJSONObject(0).get("5pinlong").toString().trim(), arr.getJSONObject(0).getString("5pinimg"),
                                        "OUT", arr.getJSONObject(0).getString("5pout"), arr.getJSONObject(0).get("5poutlat").toString().trim(), arr.getJSONObject(0).get("5poutlong").toString().trim(), arr.getJSONObject(0).getString("5poutimg"), ""));

                                lat.add(arr.getJSONObject(0).get("5pinlat").toString().trim());
                                lon.add(arr.getJSONObject(0).get("5pinlong").toString().trim());
                                lat.add(arr.getJSONObject(0).get("5poutlat").toString().trim());
                                lon.add(arr.getJSONObject(0).get("5poutlong").toString().trim());
                                suctoday = 0;
                            } else {

                                suctoday = 1;
                            }


                            // The first page creates the adapter. Later pages, and fresh loads
                            // after the lists were cleared, reuse it through notifyDataSetChanged.
                            if (recyclerView.getAdapter() == null) {
                                ad = new Attendancenormalrecyclerlayout(arnormal, activity);
                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                recyclerView.setAdapter(ad);
                            } else {
                                ad.notifyDataSetChanged();
                            }
                        }

                        // Every successful page hides the footer, which lets the scroll listener
                        // ask for the next page.
                        if(linloadmore.getVisibility()==View.VISIBLE){
                            linloadmore.setVisibility(View.GONE);
                        }
                        nodata.setVisibility(View.GONE);

                        // No adapter, for example a non-admin whose data array was empty, or an
                        // empty adapter, shows the no-data text and sets success to 1, so no
                        // further paging is attempted.
                        if (recyclerView.getAdapter() == null || (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() <= 0)) {
                            success = 1;
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                        }

                        // The limit is read from the first row only. "over" blocks punching, and
                        // an empty array leaves punching allowed.
                        if (arr.length() > 0 && arr.getJSONObject(0).getString("limit").equals("over")) {
                            status = "loaded";
                            Punch_Allow = false;
                        } else {
                            status = "loaded";
                            Punch_Allow = true;
                        }


                    } else {
                        // When the server does not report success, punching is allowed and paging
                        // stops. Items already in the list stay visible if there are any.
                        status = "loaded";
                        Punch_Allow = true;
                        success=1;
                        linloadmore.setVisibility(View.GONE);

                        if (recyclerView.getAdapter() == null || (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() <= 0)) {
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // Any missing key, for example a row without "limit" or "2pin", aborts the
                    // rest of the page. Pairs appended before the exception stay in the lists,
                    // while status and Punch_Allow keep their earlier values.
                    e.printStackTrace();
                    linloadmore.setVisibility(View.GONE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    // The toast appears whether or not any items remain visible.
                    Toast.makeText(activity, "Something went wrong. Try again", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The dialog cannot be cancelled by back or an outside tap, so Retry is the only
                // way out.
                AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
                alertbuilder.setTitle("Alert!!!")
                        .setMessage("Something went wrong. Try again")
                        .setCancelable(false)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            // This listener is left empty. The real retry is attached to the
                            // button after show, because a listener placed directly on the button
                            // does not auto-dismiss the dialog.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                alertDialog = alertbuilder.create();
                // If the fragment is not visible, the dialog is created but never shown, so no
                // retry is offered and the spinner stays as it was.
                if (isVisible()) {
                    alertDialog.show();
                    // getButton returns the button only once the dialog has been shown, which is
                    // why the listener is attached here.
                    final Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            // The retry reuses the same scroll and offset, so a failed appended
                            // page reloads that same page rather than skipping it.
                            getdata(scroll, offset);
                        }
                    });
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Each get builds a fresh Sessionmanager over the same stored session. The offset
                // sent here is the method parameter, not the field.
                Map<String, String> map = new HashMap<>();
                map.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                map.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                map.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                map.put("offset", String.valueOf(offset));
                map.put("p",activity.getString(R.string.packagename));
                return map;
            }
        };
        // The request is queued and this method returns right away. All list and flag updates
        // happen later in the listeners above.
        Singleton.getInstance(activity).addToRequestQueue(sr);
    }

    /**
     * The lat and lon parameters shadow the coordinate list fields. They are the single point sent
     * with this punch.
     */
    public void punch(double lat, double lon, String imgpath) throws MalformedURLException, FileNotFoundException {

        // These settings lock the FAB into the "please wait" branch until the upload ends: a failure
        // restores them, and after completion the refetch resets status and Punch_Allow.
        status = "loading";
        Punch_Allow = false;

        // The list is hidden behind the spinner for the whole upload, and one of the delegate
        // callbacks below restores it.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        // The photo file is attached under the form field "img".
        MultipartUploadRequest m = new MultipartUploadRequest(activity, Api.attendanceadd)
                .addFileToUpload(imgpath, "img");

        // No ringtone is played, the completed notification clears itself, and tapping a
        // notification action clears it whatever the upload's status.
        UploadNotificationConfig up = new UploadNotificationConfig();
        up.setRingToneEnabled(false);
        up.getCompleted().autoClear = true;
        up.setClearOnActionForAllStatuses(true);

        // Coordinates travel as String.valueOf of the doubles. The upload is retried up to 5 times
        // before onError runs.
        m.setNotificationConfig(up)
                .addParameter("code", new Sessionmanager(activity).getUserDetails().get("name"))
                .addParameter("token", new Sessionmanager(activity).getUserDetails().get("usertoken"))
                .addParameter("id", new Sessionmanager(activity).getUserDetails().get("userid"))
                .addParameter("latitude", String.valueOf(lat))
                .addParameter("longitude", String.valueOf(lon))
        .addParameter("p",getString(R.string.packagename))
        .setMaxRetries(5);


        m.setDelegate(uploadStatusDelegate = new UploadStatusDelegate() {
            @Override
            public void onProgress(Context context, UploadInfo uploadInfo) {

            }

            @Override
            public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                // A failed upload shows the list again if it has items, and otherwise the no-data
                // text.
                avLoadingIndicatorView.setVisibility(View.GONE);
                if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    nodata.setVisibility(View.VISIBLE);
                }
                // Punching is allowed again so the user can retry at once, without waiting for a
                // new fetch.
                status = "loaded";
                Punch_Allow = true;
                Toast.makeText(context, "Attendance upload failed. Try again", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                // A completed upload resets paging to the first page and refetches. The refetch
                // then sets status and Punch_Allow again from the server's limit field.
                avLoadingIndicatorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                offset = 0;
                 srcoll = 0;
                success = 0;
                getdata(srcoll, offset);
            }

            @Override
            public void onCancelled(Context context, UploadInfo uploadInfo) {

            }
        });
        // The upload service takes over from here, and only the delegate hears the result.
        m.startUpload();


    }

    /**
     * If no app can handle the capture intent, or the temp file cannot be made, nothing is
     * launched and the user gets no message.
     */
    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);

        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                // An IOException leaves photoFile null, which skips the launch below.
                photoFile = createImageFile();
            } catch (IOException ex) {

            }

            if (photoFile != null) {
                // The content URI uses the authority held in the string resources, which has to
                // match a FileProvider declared by the app. That URI is what lets the camera app
                // write into this file.
                Uri photoURI = FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.authority), photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result comes back to this fragment's onActivityResult, not to the
                // activity's.
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {

        // Locale.US keeps the timestamp digits in ASCII. createTempFile inserts random characters
        // before ".jpg", so two captures in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp + "pocket";
        // The file goes in the app-specific external pictures directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // The path must be stored before the intent starts, because onActivityResult has no other
        // way to find the file.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture does nothing more, and the empty temp file is left behind.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

            File file = null;
            try {
                // Compressor writes a smaller copy, and that copy's path is what gets uploaded.
                // The coordinates are GetCurrentGPSLocation's static values as they are when the
                // camera returns, not as they were at the tap.
                file = new Compressor(activity).compressToFile(new File(mCurrentPhotoPath));
                punch(GetCurrentGPSLocation.latitude, GetCurrentGPSLocation.longitude, file.getAbsolutePath());
            } catch (MalformedURLException e) {
                // These failures are only logged. The user sees no message.
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * setView runs on the main thread after check succeeds. The lists must exist before getdata,
     * which clears them on a fresh load.
     */
    public void setView() {
        aradmin = new ArrayList<>();
        arnormal = new ArrayList<>();
        lat = new ArrayList<>();
        lon = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.aviatt);
        nodata = (TextView) view.findViewById(R.id.nodataatt);
        linloadmore = (LinearLayout) view.findViewById(R.id.linloadmore);

        fabmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Loaded and allowed goes on to the network probe. Loading and not allowed asks
                // the user to wait. Every other combination, such as loaded with the limit "over",
                // shows the limit message.
                if (Punch_Allow && status.equals("loaded")) {

                    check2();

                } else if (!Punch_Allow && status.equals("loading")) {
                    Toast.makeText(activity, "Please wait for few seconds", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "You have reached maximum attendance limit", Toast.LENGTH_LONG).show();
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The layout manager is set by getdata when it installs an adapter. Before that
                // this returns null and nothing happens.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager != null) {
                    // Fewer than 20 items means the first page was already short, so there is
                    // nothing more to load.
                    if (recyclerView.getAdapter().getItemCount() >= 20) {
                        // These AbsListView constants have the same values as RecyclerView's idle
                        // and dragging states, so the check runs when scrolling stops or a drag
                        // begins.
                        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // Paging stops once success is 1, and the visible footer blocks a
                            // second request while one is in flight.
                            if (success == 0 && linloadmore.getVisibility() != View.VISIBLE) {

                                // The bottom is reached when the last attached child is bound to
                                // the adapter's last position.
                                View view = manager.getChildAt(manager.getChildCount() - 1);
                                if (view != null) {
                                    boolean reachedBottom = manager.getPosition(view) == manager.getItemCount() - 1;
                                    if (reachedBottom) {
                                        // The offset moves 0, 20, 40 and so on, one page per
                                        // bottom reached.
                                        offset = offset + 20;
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


        // The first fetch uses srcoll 0, so it always goes down the replace path.
        getdata(srcoll, offset);
    }


    /**
     * The socket connect runs on AsyncTask's shared serial executor with a 1500 ms timeout. Any
     * IOException, including a timeout, is treated as having no internet.
     */
    public void check() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reachability check against a public DNS server
                    Socket sock = new Socket();
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    sock.close();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // setView touches views, so it has to run on the main thread.
                            setView();
                        }
                    });

                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
                            alertbuilder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });

                            alertDialog = alertbuilder.create();
                            // If the fragment is not visible, no dialog appears and setView never
                            // runs until the fragment is recreated.
                            if (isVisible()) {
                                alertDialog.show();
                                final Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                btn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        // Retry repeats the whole probe, and a success then builds
                                        // the list.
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
     * Runs the same probe before each punch, so the camera only opens when the host answered
     * within 1500 ms.
     */
    public void check2() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket sock = new Socket();
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    sock.close();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // dopunch requests permissions and starts activities, so it runs back
                            // on the main thread.
                            dopunch();

                        }
                    });

                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
                            alertbuilder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });

                            alertDialog = alertbuilder.create();
                            // As in check, a hidden fragment gets no dialog and the punch is
                            // dropped.
                            if (isVisible()) {
                                alertDialog.show();
                                final Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                btn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        // Retry probes again and continues to dopunch on success.
                                        check2();
                                    }
                                });
                            }


                        }
                    });

                }
            }
        });
    }


    public void dopunch() {

        // All five permissions must be granted. If any one is missing, all five are requested
        // again together.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // The test reads canGetLocation from this new instance and the class-level latitude
            // and longitude. A value of exactly 0.0 in either one counts as no fix.
            GetCurrentGPSLocation gc = new GetCurrentGPSLocation(activity);
            if (gc.canGetLocation && GetCurrentGPSLocation.latitude != 0.0 && GetCurrentGPSLocation.longitude != 0.0) {
                dispatchTakePictureIntent();
            } else {
                // Without a fix, the user gets the location settings prompt and a toast, and has
                // to tap the punch button again.
                StartLocationAlert startLocationAlert = new StartLocationAlert(activity);
                startLocationAlert.settingsrequest();
                Toast.makeText(activity, "Can't get location.", Toast.LENGTH_LONG).show();
            }

        } else {

            // The request is made through the fragment with code 100, so its result goes to this
            // fragment rather than to the activity.
            requestPermissions(permission, PERMISSION_CALLBACK_CONSTANT);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the most recently created dialog is dismissed here, so it does not stay attached
        // while the fragment is paused.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
