/*
 * Lets the user change their password. The form has old, new and confirm fields, and a tap on each
 * field's right-hand icon toggles masking. Submit validates locally, then getdata opens a socket
 * off the main thread to check connectivity. If that works, it posts a Volley form request with
 * session values and both passwords. A success code of 1 swaps in Homefragment, and 5 reports a
 * wrong old password. Every failure path restores the form and re-enables submit, and network
 * errors show a Retry dialog that calls getdata again. The back key also returns to Homefragment,
 * and onPause dismisses the last dialog.
 */
package com.cynemex.sifon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Changepassword extends Fragment {

    View view;
    Activity activity;
    /**
     * Holds only the most recently built dialog, which is the one onPause dismisses.
     */
    AlertDialog alertDialog;
    FragmentActivity fragmentActivity;

    /**
     * Both casts use the same host, so the fragment must be attached to a FragmentActivity or a
     * ClassCastException is thrown here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }


    AVLoadingIndicatorView avLoadingIndicatorView;
    NestedScrollView nestedScrollView;
    Customedittext oldp, newp, confirmp;
    Button submit;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.changepassword, container, false);

        // The root must be focusable and hold focus to receive key events; otherwise onKey never
        // sees the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled on key-down and consumed with true, so the activity does not
                // also process that down event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        fragmentActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.framehome, new Homefragment())
                                .commit();
                        return true;
                    }
                }
                return false;
            }
        });

        // Sets the screen title each time the view is created.
        activity.setTitle("Change Password");

        avLoadingIndicatorView = view.findViewById(R.id.avicpass);
        nestedScrollView = view.findViewById(R.id.scrollcpass);
        oldp = view.findViewById(R.id.oldpassword);
        newp = view.findViewById(R.id.newpassword);
        confirmp = view.findViewById(R.id.confirmpassword);
        submit = view.findViewById(R.id.submitcpass);

        // Tapping the right-hand drawable toggles password visibility
        oldp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Checks that the tap landed in the strip as wide as the right-hand drawable
                    // at the field's right edge. Example: a width of 600 and a drawable 48 wide
                    // accept x of 552 or more. This relies on the field having a right-hand
                    // compound drawable.
                    if (event.getX() >= (oldp.getWidth() - oldp.getCompoundDrawables()[2].getBounds().width())) {

                        // The selection is saved because changing the transformation method resets
                        // it; restoring it keeps the cursor where the user left it.
                        int selection_end = oldp.getSelectionEnd();
                        int selection_start = oldp.getSelectionStart();
                        // On an empty field the tap is still consumed but nothing is toggled.
                        if (oldp.getText().toString().trim().length() != 0) {
                            // A null transformation means the text is currently shown in plain
                            // form, so this tap masks it; otherwise the mask is removed. The icon
                            // itself is never changed.
                            if (oldp.getTransformationMethod() == null) {
                                oldp.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                oldp.setSelection(selection_start, selection_end);

                            } else {
                                oldp.setTransformationMethod(null);
                                oldp.setSelection(selection_start, selection_end);
                            }
                        }

                        // Consuming the up event stops the EditText from also treating the icon
                        // tap as a normal tap.
                        return true;

                    }
                }
                return false;
            }
        });

        // Same right-icon toggle as the old password field, applied to the new password field.
        newp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (newp.getWidth() - newp.getCompoundDrawables()[2].getBounds().width())) {

                        int selection_end = newp.getSelectionEnd();
                        int selection_start = newp.getSelectionStart();
                        if (newp.getText().toString().trim().length() != 0) {
                            if (newp.getTransformationMethod() == null) {
                                newp.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                newp.setSelection(selection_start, selection_end);

                            } else {
                                newp.setTransformationMethod(null);
                                newp.setSelection(selection_start, selection_end);
                            }
                        }

                        return true;

                    }
                }
                return false;
            }
        });

        // Same right-icon toggle, applied to the confirm field.
        confirmp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (confirmp.getWidth() - confirmp.getCompoundDrawables()[2].getBounds().width())) {

                        int selection_end = confirmp.getSelectionEnd();
                        int selection_start = confirmp.getSelectionStart();
                        if (confirmp.getText().toString().trim().length() != 0) {
                            if (confirmp.getTransformationMethod() == null) {
                                confirmp.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                confirmp.setSelection(selection_start, selection_end);

                            } else {
                                confirmp.setTransformationMethod(null);
                                confirmp.setSelection(selection_start, selection_end);
                            }
                        }

                        return true;

                    }
                }
                return false;
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and only the first failure shows a toast. Every
                // comparison uses trimmed text, so "abc123 " and "abc123" count as equal.
                if (oldp.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter Old Password", Toast.LENGTH_LONG).show();
                } else if (newp.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter New Password", Toast.LENGTH_LONG).show();
                } else if (confirmp.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter Confirm Password", Toast.LENGTH_LONG).show();
                } else if (!newp.getText().toString().trim().equals(confirmp.getText().toString().trim())) {
                    Toast.makeText(activity, "Password and Confirm Password do not match", Toast.LENGTH_LONG).show();
                } else if (confirmp.getText().toString().trim().length() < 6) {
                    Toast.makeText(activity, "Password must be at least 6 characters long", Toast.LENGTH_LONG).show();
                } else {
                    getdata();
                }
            }
        });

        return view;
    }


    public void getdata() {
        // The form is hidden and submit disabled while a request is in flight, so a second tap
        // cannot send a duplicate. Every later path except the successful one restores the form,
        // and all paths re-enable submit.
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        submit.setEnabled(false);

        // The socket connect can block for up to 1500 ms, so it runs off the main thread, where
        // Android forbids network calls.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Connectivity check before sending the request
                    Socket socket = new Socket();
                    // A refused connection or a timeout throws IOException, which jumps to the
                    // catch below and skips sending the request.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    // The request is built and queued back on the UI thread. Volley delivers its
                    // callbacks on the main thread, so they can touch views directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.changepass,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // A response without a success key throws
                                                // JSONException, which is logged and restores the form.
                                                String s = jsonObject.getString("success");

                                                // The server's code is compared as a string. Any
                                                // value other than "1" or "5" falls to the generic
                                                // message.
                                                switch (s) {
                                                    case "1":
                                                        Toast.makeText(activity, "Password changed successfully", Toast.LENGTH_LONG).show();
                                                        // commitAllowingStateLoss is used because the
                                                        // response can arrive after the activity has saved
                                                        // its state, when a plain commit would throw.
                                                        fragmentActivity.getSupportFragmentManager()
                                                                .beginTransaction()
                                                                .replace(R.id.framehome, new Homefragment())
                                                                .commitAllowingStateLoss();
                                                        break;
                                                    case "5":
                                                        Toast.makeText(activity, "Old Password incorrect", Toast.LENGTH_LONG).show();
                                                        // The fields keep their text, so the user only has
                                                        // to correct the old password.
                                                        nestedScrollView.setVisibility(View.VISIBLE);
                                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                                        break;
                                                    default:
                                                        Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                                        nestedScrollView.setVisibility(View.VISIBLE);
                                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                                        break;
                                                }
                                                submit.setEnabled(true);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                nestedScrollView.setVisibility(View.VISIBLE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                submit.setEnabled(true);
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // The builder's Retry listener is left empty. The working
                                    // listener is set on the button after show(), because
                                    // getButton returns the button only once the dialog is shown.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!")
                                            .setMessage("Something went wrong. Try again")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });
                                    nestedScrollView.setVisibility(View.VISIBLE);
                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                    submit.setEnabled(true);
                                    alertDialog = builder.create();
                                    // The dialog appears only while the fragment is visible;
                                    // otherwise the form is restored silently and alertDialog
                                    // stays unshown.
                                    if (isVisible()) {
                                        alertDialog.show();
                                        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        pbutton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Replacing the button's listener stops the dialog's
                                                // automatic dismissal, so it is cancelled here
                                                // before getdata runs the connectivity check again.
                                                alertDialog.cancel();
                                                getdata();
                                            }
                                        });
                                    }


                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {

                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("password", newp.getText().toString().trim());
                                    params.put("opassword", oldp.getText().toString().trim());
                                    params.put("p", activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            // The request is added to the queue returned by Singleton.getInstance,
                            // which sends it and later calls one of the two listeners.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);

                        }
                    });


                } catch (IOException ex) {

                    // A connectivity failure ends like a Volley error: the form and submit are
                    // restored and a Retry dialog is offered, here asking for internet.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            nestedScrollView.setVisibility(View.VISIBLE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            submit.setEnabled(true);
                            alertDialog = builder.create();
                            if (isVisible()) {
                                alertDialog.show();
                                Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                pbutton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancel();
                                        getdata();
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
     * Dismisses the last dialog when the fragment pauses, so it does not outlive the screen; it is
     * not shown again on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }
}
