/*
 * Fragment forming one step of a stepper flow that edits identity and bank details. On creation it
 * fires two POST requests: getdata pre-fills and locks fields already stored on the server, and
 * getdatareq hides rows and marks fields optional from per-field flags. Typing an 11-character
 * IFSC code triggers validateifsc, which probes a host over a socket before asking a lookup
 * service for the bank name and city. onNextClicked checks the fields in a fixed order and, when
 * all pass, writes eight trimmed values into the shared list Editwod.accdetails before advancing.
 * onPause dismisses the dialogs that validateifsc creates.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.wang.avi.AVLoadingIndicatorView;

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

public class Editwodaccountdetails extends Fragment implements BlockingStep {
    NestedScrollView nestedscroll;
    /**
     * Each input field has a lin* row, which getdatareq may hide, and a text* label, whose tag
     * getdatareq sets to mark the field optional for onNextClicked.
     */
    LinearLayout linpan, linaadhar, lingst, linifsc, linbankname, linbankcity, linaccholder, linaccno;
    Customedittext pancard, aadharno, bankname, bankcity, holdername, accno, gstcerti, bankifsc;
    Activity activity;
    TextView invalidifsc, textpan, textaadhar, textgst, textbankname, textbankcity, textaccholder, textaccno, textifsc;
    /**
     * progressDialog and alertDialog are kept as fields so onPause can dismiss them; each
     * validateifsc call replaces progressDialog with a new instance.
     */
    ProgressDialog progressDialog;
    FragmentActivity fragmentActivity;
    ArrayList<String> details;
    AVLoadingIndicatorView avLoadingIndicatorView;
    AlertDialog alertDialog;

    /**
     * The host must be a FragmentActivity, since both casts run on attach and any other context
     * throws ClassCastException here. The activity field is used later for toasts, dialogs,
     * session lookups and the request queue.
     */
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.editwodaccountdetails, container, false);
        // Making the root focusable in touch mode and giving it focus lets it receive key events,
        // so the listener below can swallow the hardware back press; moving to the previous step
        // goes through onBackClicked instead.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true; // consumes the back key event - ie generates no further processing
                    }
                }
                return false;
            }
        });
        details = new ArrayList<>();
        invalidifsc = view.findViewById(R.id.invalidifsc);
        pancard = view.findViewById(R.id.pannumber);
        gstcerti = view.findViewById(R.id.gstnumber);
        aadharno = view.findViewById(R.id.aaadharnumber);
        bankname = view.findViewById(R.id.bankname);
        holdername = view.findViewById(R.id.accountholdername);
        accno = view.findViewById(R.id.accountnumber);
        nestedscroll = view.findViewById(R.id.nestedscroll);
        avLoadingIndicatorView = view.findViewById(R.id.avi);
        bankcity = view.findViewById(R.id.bankcity);
        bankifsc = view.findViewById(R.id.ifsccode);
        linpan = view.findViewById(R.id.linpanno);
        linaadhar = view.findViewById(R.id.linaadharno);
        linifsc = view.findViewById(R.id.linifsccode);
        lingst = view.findViewById(R.id.lingstno);
        linbankname = view.findViewById(R.id.linbankname);
        linbankcity = view.findViewById(R.id.linbankcity);
        linaccholder = view.findViewById(R.id.linaccholdername);
        linaccno = view.findViewById(R.id.linaccno);
        textpan = view.findViewById(R.id.textpanno);
        textaadhar = view.findViewById(R.id.textaadharno);
        textifsc = view.findViewById(R.id.textifsccode);
        textgst = view.findViewById(R.id.textgstno);
        textbankname = view.findViewById(R.id.textbankname);
        textbankcity = view.findViewById(R.id.textbankcity);
        textaccholder = view.findViewById(R.id.textaccholder);
        textaccno = view.findViewById(R.id.textaccno);
        // Validation starts when the raw text length is exactly 11, the same IFSC length
        // onNextClicked enforces. Typing a 12th character does not trigger it again, but deleting
        // back to 11 does. The length check uses the untrimmed text, while the lookup gets the
        // trimmed value.
        bankifsc.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() == 11) {
                    validateifsc(bankifsc.getText().toString().trim());
                }
            }
        });
        // Both requests hide the form and show the loading indicator, and each success path shows
        // the form again, so the form reappears as soon as either response parses.
        getdata();
        getdatareq();
        return view;
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns without calling the
     * callback, so the stepper stays on this step. A null tag on a label means its field is
     * required; getdatareq sets a tag to let the field stay empty. Example: PAN "ABCDE1234" has 9
     * characters, so the first branch fires, while an empty PAN gets past both PAN checks only if
     * textpan has a tag.
     */
    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        if (pancard.getText().toString().trim().length() < 10 && !pancard.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Please enter proper Pan no", Toast.LENGTH_LONG).show();
        } else if (pancard.getText().toString().trim().isEmpty() && textpan.getTag() == null) {
            Toast.makeText(activity, "Please enter Pan no", Toast.LENGTH_LONG).show();
        } else if (aadharno.getText().toString().trim().length() < 12 && !aadharno.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Please enter proper Aadhar no", Toast.LENGTH_LONG).show();
        } else if (aadharno.getText().toString().trim().isEmpty() && textaadhar.getTag() == null) {
            Toast.makeText(activity, "Please enter Aadhar no", Toast.LENGTH_LONG).show();
        } else if (gstcerti.getText().toString().trim().isEmpty() && textgst.getTag() == null) {
            Toast.makeText(activity, "Please enter GST no.", Toast.LENGTH_LONG).show();
        } else if (gstcerti.getText().toString().trim().length() < 15 && !gstcerti.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Please enter proper GST no", Toast.LENGTH_LONG).show();
        } else if (bankname.getText().toString().trim().isEmpty() && textbankname.getTag() == null) {
            Toast.makeText(activity, "Please enter bank name", Toast.LENGTH_LONG).show();
        } else if (bankcity.getText().toString().trim().isEmpty() && textbankcity.getTag() == null) {
            Toast.makeText(activity, "Please enter bank city", Toast.LENGTH_LONG).show();
        } else if (holdername.getText().toString().trim().isEmpty() && textaccholder.getTag() == null) {
            Toast.makeText(activity, "Please enter account holder name", Toast.LENGTH_LONG).show();
        } else if (accno.getText().toString().trim().isEmpty() && textaccno.getTag() == null) {
            Toast.makeText(activity, "Please enter account no", Toast.LENGTH_LONG).show();
        } else if (bankifsc.getText().toString().trim().isEmpty() && textifsc.getTag() == null) {
            Toast.makeText(activity, "Please enter IFSC code", Toast.LENGTH_LONG).show();
        } else if (!bankifsc.getText().toString().trim().isEmpty() && bankifsc.getText().toString().trim().length() < 11) {
            Toast.makeText(activity, "Please enter valid IFSC code", Toast.LENGTH_LONG).show();
        } else if (invalidifsc.getVisibility() == View.VISIBLE && !bankifsc.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity, "Please enter correct IFSC code", Toast.LENGTH_LONG).show();
        } else {
            // Clearing first keeps the list at exactly eight entries however often Next is
            // pressed. Positions follow the add order: 0 PAN, 1 Aadhar, 2 GST, 3 bank name, 4 bank
            // city, 5 holder name, 6 account number, 7 IFSC. Optional fields left empty are stored
            // as empty strings.
            Editwod.accdetails.clear();
            Editwod.accdetails.add(pancard.getText().toString().trim());
            Editwod.accdetails.add(aadharno.getText().toString().trim());
            Editwod.accdetails.add(gstcerti.getText().toString().trim());
            Editwod.accdetails.add(bankname.getText().toString().trim());
            Editwod.accdetails.add(bankcity.getText().toString().trim());
            Editwod.accdetails.add(holdername.getText().toString().trim());
            Editwod.accdetails.add(accno.getText().toString().trim());
            Editwod.accdetails.add(bankifsc.getText().toString().trim());
            callback.goToNextStep();
        }
    }

    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {
        // Completion is passed straight through; no fields are checked or saved here.
        callback.complete();

    }

    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
        // Going back is always allowed without checks, and nothing typed is written to
        // Editwod.accdetails on the way back.
        callback.goToPrevStep();
    }

    @Override
    public void onSelected() {

    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Shows a cancelable progress dialog, then on a background thread opens a TCP socket to
     * Api.checkhost and Api.checkport as a reachability probe. If it connects, the lookup request
     * is built and queued on the UI thread; if connect throws IOException, a Retry alert is shown
     * instead. Results are reported through the invalidifsc label and the IFSC field background,
     * which onNextClicked reads.
     */
    public void validateifsc(final String ifsc) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // With a 1.5 s limit, an unreachable host releases the progress dialog
                    // quickly; a timeout surfaces as an IOException and takes the retry path.
                    int timeoutMs = 1500;
                    Socket sock = new Socket();
                    SocketAddress sockaddr = new InetSocketAddress(Api.checkhost, Api.checkport);
                    sock.connect(sockaddr, timeoutMs);
                    sock.close();
                    // Volley requests and view updates are posted back to the UI thread because
                    // this block runs on the AsyncTask executor.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The trimmed code is appended directly to the Api.validateifsc
                            // string, with no encoding.
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, Api.validateifsc + ifsc, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // A successful lookup fills bank city and bank name from
                                        // the CITY and BANK keys, overwriting whatever was typed,
                                        // and clears any earlier invalid marker.
                                        JSONObject object = new JSONObject(response);
                                        bankcity.setText(object.getString("CITY"));
                                        bankname.setText(object.getString("BANK"));
                                        if (invalidifsc.getVisibility() == View.VISIBLE) {
                                            invalidifsc.setVisibility(View.GONE);
                                        }
                                        bankifsc.setBackgroundColor(Color.parseColor("#FF10AB8C"));
                                        progressDialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any Volley error, including a non-2xx response from the
                                    // lookup, marks the code invalid; onNextClicked then refuses
                                    // to advance while the IFSC field is non-empty.
                                    progressDialog.dismiss();
                                    invalidifsc.setVisibility(View.VISIBLE);
                                    bankifsc.setBackgroundColor(Color.parseColor("#FFBC1136"));
                                }
                            });
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });

                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            // The empty listener is still needed so the builder creates a positive
                            // button; its click handling is replaced after show() below.
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertDialog = builder.create();
                            // The alert is only shown while the fragment is visible, so no dialog
                            // appears over another step.
                            if (isVisible()) {
                                alertDialog.show();
                                // getButton returns the button only after show(). Overriding its
                                // listener here keeps the dialog from dismissing on its own and
                                // lets the handler cancel it and rerun the whole probe with the
                                // same code.
                                Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

                                b.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        validateifsc(ifsc);
                                    }
                                });
                            }
                        }
                    });
                    // internet check functionality
                }
            }
        });

    }

    /**
     * Fetches the record identified by Editwod.id and pre-fills each field whose stored value is
     * non-empty, disabling it so existing data cannot be changed here; empty values leave the
     * field editable. Only the first element of data is read, so an empty array throws
     * JSONException, which is caught below, and the form stays hidden.
     */
    public void getdata() {
        nestedscroll.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.viewwod, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any success value other than "1" skips pre-filling but still reveals the
                    // form for the user to fill.
                    if (object.getString("success").equals(String.valueOf("1"))) {
                        JSONArray array = object.getJSONArray("data");
                        if (!array.getJSONObject(0).getString("aadharcard_number").trim().isEmpty()) {
                            aadharno.setText(array.getJSONObject(0).getString("aadharcard_number").trim());
                            aadharno.setEnabled(false);
                        }
                        if (!array.getJSONObject(0).getString("panno").trim().isEmpty()) {
                            pancard.setText(array.getJSONObject(0).getString("panno").trim());
                            pancard.setEnabled(false);
                        }
                        if (!array.getJSONObject(0).getString("gstin").trim().isEmpty()) {
                            gstcerti.setText(array.getJSONObject(0).getString("gstin").trim());
                            gstcerti.setEnabled(false);
                        }
                        if (!array.getJSONObject(0).getString("bankname").trim().isEmpty()) {
                            bankname.setText(array.getJSONObject(0).getString("bankname").trim());
                            bankname.setEnabled(false);
                        }
                        if (!array.getJSONObject(0).getString("bankholdername").trim().isEmpty()) {
                            holdername.setText(array.getJSONObject(0).getString("bankholdername").trim());
                            holdername.setEnabled(false);
                        }
                        if (!array.getJSONObject(0).getString("bank_city").trim().isEmpty()) {
                            bankcity.setText(array.getJSONObject(0).getString("bank_city").trim());
                            bankcity.setEnabled(false);
                        }
                        if (!array.getJSONObject(0).getString("ifsccode").trim().isEmpty()) {
                            bankifsc.setText(array.getJSONObject(0).getString("ifsccode").trim());
                            bankifsc.setEnabled(false);
                        }
                        if (!array.getJSONObject(0).getString("bank_accno").trim().isEmpty()) {
                            accno.setText(array.getJSONObject(0).getString("bank_accno").trim());
                            accno.setEnabled(false);
                        }
                    }
                    nestedscroll.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // isAdded keeps a dialog from being built for a fragment no longer attached to its
                // activity; Retry reruns getdata, which hides the form and shows the loader again.
                if (isAdded()) {
                    new AlertDialog.Builder(activity).setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getdata();
                        }
                    }).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params1 = new HashMap<>();
                // Session values are read from a new Sessionmanager on each getParams call; code
                // comes from the stored name entry.
                params1.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params1.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                params1.put("id", Editwod.id);
                params1.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                return params1;

            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Reads per-field configuration from the flat object in data[0]. For each field, the key
     * ending in r controls whether it is required: any value other than "yes" removes the label's
     * compound drawables and sets a tag, which onNextClicked reads as permission to leave the
     * field empty. The key without r controls visibility: any value other than "yes" hides the
     * row.
     */
    public void getdatareq() {
        nestedscroll.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.customeraccount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("success").equals(String.valueOf("1"))) {
                        JSONArray array = object.getJSONArray("data");
                        JSONObject object2 = array.getJSONObject(0);
                        // Only whether a label's tag is non-null matters; the value set is not
                        // read anywhere here.
                        if (!object2.getString("pannor").equals("yes")) {
                            textpan.setCompoundDrawables(null, null, null, null);
                            textpan.setTag(textpan.getId());
                        }
                        if (!object2.getString("panno").equals("yes")) {
                            linpan.setVisibility(View.GONE);
                        }
                        if (!object2.getString("aadharcard_numberr").equals("yes")) {
                            textaadhar.setCompoundDrawables(null, null, null, null);
                            textaadhar.setTag(textpan.getId());
                        }
                        if (!object2.getString("aadharcard_number").equals("yes")) {
                            linaadhar.setVisibility(View.GONE);
                        }
                        if (!object2.getString("gstinr").equals("yes")) {
                            textgst.setCompoundDrawables(null, null, null, null);
                            textgst.setTag(textpan.getId());
                        }
                        // Hiding a row does not by itself relax validation. If "gstin" is not
                        // "yes" but "gstinr" is "yes", the GST row is hidden, textgst keeps a null
                        // tag, and an empty GST field still stops Next with "Please enter GST
                        // no.".
                        if (!object2.getString("gstin").equals("yes")) {
                            lingst.setVisibility(View.GONE);
                        }
                        if (!object2.getString("banknamer").equals("yes")) {
                            textbankname.setCompoundDrawables(null, null, null, null);
                            textbankname.setTag(textpan.getId());
                        }
                        if (!object2.getString("bankname").equals("yes")) {
                            linbankname.setVisibility(View.GONE);
                        }
                        if (!object2.getString("bank_cityr").equals("yes")) {
                            textbankcity.setCompoundDrawables(null, null, null, null);
                            textbankcity.setTag(textpan.getId());
                        }
                        if (!object2.getString("bank_city").equals("yes")) {
                            linbankcity.setVisibility(View.GONE);
                        }
                        if (!object2.getString("bankholdernamer").equals("yes")) {
                            textaccholder.setCompoundDrawables(null, null, null, null);
                            textaccholder.setTag(textpan.getId());
                        }
                        if (!object2.getString("bankholdername").equals("yes")) {
                            linaccholder.setVisibility(View.GONE);
                        }
                        if (!object2.getString("bank_accnor").equals("yes")) {
                            textaccno.setCompoundDrawables(null, null, null, null);
                            textaccno.setTag(textpan.getId());
                        }
                        if (!object2.getString("bank_accno").equals("yes")) {
                            linaccno.setVisibility(View.GONE);
                        }
                        if (!object2.getString("ifsccoder").equals("yes")) {
                            textifsc.setCompoundDrawables(null, null, null, null);
                            textifsc.setTag(textpan.getId());
                        }
                        if (!object2.getString("ifsccode").equals("yes")) {
                            linifsc.setVisibility(View.GONE);
                        }
                    }
                    nestedscroll.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params1 = new HashMap<>();
                params1.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                params1.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                return params1;

            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Dismisses the IFSC retry alert and the progress dialog when the fragment pauses, so neither
     * stays attached to the activity window; the null checks cover the case where validateifsc has
     * never run.
     */
    public void onPause() {
        super.onPause();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
