/*
 * Runs one stepper step that collects PAN, Aadhaar, GST and bank account details. When the view is
 * created, getdata posts the session's code and token and reads per-field flags from the reply.
 * Those flags hide rows, or clear a label's required marker and tag the label. Typing an
 * 11-character IFSC calls validateifsc, which probes a host with a plain socket and then fills in
 * the bank name and city or shows the invalid-IFSC marker. onNextClicked checks the fields in a
 * fixed order, where a non-null label tag lets an empty field pass. It then writes the eight
 * trimmed values into the shared Registeruser.accdetails list before advancing, and onPause
 * dismisses any open dialog.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking step: the stepper calls onNextClicked and waits for the callback, so a failed check
 * simply returns without advancing.
 */
public class Registeruserfragaccdetail extends Fragment implements BlockingStep {
    /**
     * Input fields read back, trimmed, by onNextClicked; bankname and bankcity are also
     * overwritten by a successful IFSC lookup.
     */
    Customedittext pancard,gstcerti,aadharno,bankname,holdername,accno,bankcity,bankifsc;
    /**
     * Made visible by a failed IFSC lookup and hidden by a successful one; while it is visible and
     * an IFSC is entered, onNextClicked refuses to advance.
     */
    TextView invalidifsc;
    Activity activity;
    FragmentActivity fragmentActivity;
    ArrayList<String> details;
    /**
     * Kept in a field so the Retry button listener and onPause can reach the dialog after it is
     * built.
     */
    AlertDialog alertDialog;
    /**
     * Replaced on every validateifsc call, so onPause and the response handlers only reach the
     * most recent one.
     */
    ProgressDialog progressDialog;

    /*---------------------getdata--------------*/
    LinearLayout linpan,linaadhar,linifsc,lingst,linbankname,linbankcity,linaccholder,linaccno;
    /**
     * Row labels; getdata sets a tag on a label to mark its field optional, and onNextClicked only
     * tests the tag for null.
     */
    TextView textpan,textaadhar,textifsc,textgst,textbankname,textbankcity,textaccholder,textaccno;
    /**
     * Loader and form swap visibility while getdata is waiting for the server.
     */
    AVLoadingIndicatorView avLoadingIndicatorView;
    NestedScrollView nestedScrollView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
         // Both casts use the same host; attaching to anything other than a FragmentActivity
         // throws ClassCastException here.
         activity=(Activity)context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.registeruserfragaccdetail,container,false);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Returning true for a BACK key-down consumes it, so the hardware back key does nothing
        // while this view has focus; key-up and other keys pass through.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        details=new ArrayList<>();

        invalidifsc=view.findViewById(R.id.invalidifsc);
        pancard=view.findViewById(R.id.pannumber);
        gstcerti=view.findViewById(R.id.gstnumber);
        aadharno=view.findViewById(R.id.aaadharnumber);
        bankname=view.findViewById(R.id.bankname);
        holdername=view.findViewById(R.id.accountholdername);
        accno=view.findViewById(R.id.accountnumber);
        bankcity=view.findViewById(R.id.bankcity);
        bankifsc=view.findViewById(R.id.ifsccode);

        linpan=view.findViewById(R.id.linpanno);
        linaadhar=view.findViewById(R.id.linaadharno);
        linifsc=view.findViewById(R.id.linifsccode);
        lingst=view.findViewById(R.id.lingstno);
        linbankname=view.findViewById(R.id.linbankname);
        linbankcity=view.findViewById(R.id.linbankcity);
        linaccholder=view.findViewById(R.id.linaccholdername);
        linaccno=view.findViewById(R.id.linaccno);

        textpan=view.findViewById(R.id.textpanno);
        textaadhar=view.findViewById(R.id.textaadharno);
        textifsc=view.findViewById(R.id.textifsccode);
        textgst=view.findViewById(R.id.textgstno);
        textbankname=view.findViewById(R.id.textbankname);
        textbankcity=view.findViewById(R.id.textbankcity);
        textaccholder=view.findViewById(R.id.textaccholder);
        textaccno=view.findViewById(R.id.textaccno);

        avLoadingIndicatorView=view.findViewById(R.id.avi);
        nestedScrollView=view.findViewById(R.id.nestedscroll);

        bankifsc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fires on every edit whose resulting length is exactly 11, so pasting a code
                // starts a lookup at once, and editing back to 11 characters starts another.
                if(s.length()==11){
                    validateifsc(bankifsc.getText().toString().trim());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts the settings request immediately; the form stays hidden until the reply or an
        // error arrives.
        getdata();

        return view;
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Never reports an error, so the stepper itself never blocks; all checks live in
        // onNextClicked.
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        // Checks run top to bottom and only the first failure is shown. Minimum lengths are PAN
        // 10, Aadhaar 12, GST 15 and IFSC 11, with no upper bound. For example, PAN "ABC12" (5
        // characters) stops at this branch. An empty PAN whose label is tagged falls through to
        // the Aadhaar checks.
        if(pancard.getText().toString().trim().length()<10 && !(pancard.getText().toString().trim().isEmpty())){
            Toast.makeText(activity,"Please enter proper Pan no",Toast.LENGTH_LONG).show();
        }else if(pancard.getText().toString().trim().isEmpty()&& textpan.getTag()==null) {
            Toast.makeText(activity,"Please enter Pan no",Toast.LENGTH_LONG).show();
        }else if(aadharno.getText().toString().trim().length()<12 && !(aadharno.getText().toString().trim().isEmpty())){
            Toast.makeText(activity,"Please enter proper Aadhar no",Toast.LENGTH_LONG).show();
        }else if(aadharno.getText().toString().trim().isEmpty()&& textaadhar.getTag()==null) {
            Toast.makeText(activity,"Please enter Aadhar no",Toast.LENGTH_LONG).show();
        }else if(gstcerti.getText().toString().trim().isEmpty()&& textgst.getTag()==null) {
            Toast.makeText(activity,"Please enter GST no.",Toast.LENGTH_LONG).show();
        }else if(gstcerti.getText().toString().trim().length()<15 && !(gstcerti.getText().toString().trim().isEmpty())){
            Toast.makeText(activity,"Please enter proper GST no.",Toast.LENGTH_LONG).show();
        }else if(bankname.getText().toString().trim().isEmpty()&& textbankname.getTag()==null) {
            Toast.makeText(activity,"Please enter Bank name",Toast.LENGTH_LONG).show();
        }else if(bankcity.getText().toString().trim().isEmpty()&& textbankcity.getTag()==null) {
            Toast.makeText(activity,"Please enter Bank city",Toast.LENGTH_LONG).show();
        }else if(holdername.getText().toString().trim().isEmpty()&& textaccholder.getTag()==null) {
            Toast.makeText(activity,"Please enter account holder name",Toast.LENGTH_LONG).show();
        }else if(accno.getText().toString().trim().isEmpty()&& textaccno.getTag()==null) {
            Toast.makeText(activity,"Please enter account no",Toast.LENGTH_LONG).show();
        }else if(bankifsc.getText().toString().trim().isEmpty()&& textifsc.getTag()==null) {
            Toast.makeText(activity,"Please enter IFSC code",Toast.LENGTH_LONG).show();
        }else if(!(bankifsc.getText().toString().trim().isEmpty()) && bankifsc.getText().toString().trim().length()<11 ){
            Toast.makeText(activity,"Please enter valid IFSC code",Toast.LENGTH_LONG).show();
        }else if(invalidifsc.getVisibility()==View.VISIBLE&&!(bankifsc.getText().toString().trim().isEmpty())){
            Toast.makeText(activity,"Please enter correct IFSC code",Toast.LENGTH_LONG).show();
        }
        else {
            // Cleared first so repeated Next clicks do not append. Values go in the order PAN,
            // Aadhaar, GST, bank name, bank city, holder, account number, IFSC. Blank optional
            // fields are stored as empty strings, so the positions stay fixed.
            Registeruser.accdetails.clear();
            Registeruser.accdetails.add(pancard.getText().toString().trim());
            Registeruser.accdetails.add(aadharno.getText().toString().trim());
            Registeruser.accdetails.add(gstcerti.getText().toString().trim());
            Registeruser.accdetails.add(bankname.getText().toString().trim());
            Registeruser.accdetails.add(bankcity.getText().toString().trim());
            Registeruser.accdetails.add(holdername.getText().toString().trim());
            Registeruser.accdetails.add(accno.getText().toString().trim());
            Registeruser.accdetails.add(bankifsc.getText().toString().trim());
            callback.goToNextStep();
        }

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        // Completion and back navigation pass straight through with no checks.
        callback.complete();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }


    public void validateifsc(final String finalChekedlist)
    {
        // The progress dialog is cancelable, so the user can dismiss it while the probe or request
        // is still running.
        progressDialog=new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // The reachability probe runs on AsyncTask's background executor because Android forbids
        // network I/O on the main thread. A connect that fails or takes more than 1500 ms throws
        // an IOException.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    Socket sock = new Socket();
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);

                    // The socket only proves the host is reachable; the real lookup is the Volley
                    // GET below.
                    sock.close();

                    // The request is built and queued from the UI thread, and Volley delivers both
                    // callbacks on the main thread, so they can touch views directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The trimmed IFSC is appended directly to the endpoint URL.
                            StringRequest stringRequest = new StringRequest(Request.Method.GET,Api.validateifsc+finalChekedlist, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {


                                    try {

                                        // A successful reply must be a JSON object with CITY and
                                        // BANK strings. The dialog is dismissed only after both
                                        // are read, so a JSONException skips the dismissal.
                                        JSONObject jsonObject=new JSONObject(response);
                                        bankcity.setText(jsonObject.getString("CITY"));
                                        bankname.setText(jsonObject.getString("BANK"));

                                        if(invalidifsc.getVisibility()==View.VISIBLE){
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
                                      // Any Volley error, such as a failed connection or a non-2xx
                                      // status, marks the IFSC invalid and tints the field.
                                      progressDialog.dismiss();
                                      invalidifsc.setVisibility(View.VISIBLE);
                                      bankifsc.setBackgroundColor(Color.parseColor("#FFBC1136"));
                                }
                            });

                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);


                        }
                    });

                }
                catch(IOException e) {
                    // Reached when the probe fails; the alert is built on the UI thread because
                    // AlertDialog needs a Looper thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, final int id) {

                                                }
                                            });
                            alertDialog = builder.create();

                            // When the fragment is not visible, the dialog is built but never
                            // shown, and no retry happens.
                            if(isVisible()) {
                                alertDialog.show();
                                // Replacing the button's listener after show() stops the automatic
                                // dismiss. The handler therefore cancels the dialog itself and
                                // reruns validateifsc with the same code.
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        validateifsc(finalChekedlist);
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
     * Loads the per-field settings that decide which rows appear and which are optional.
     */
    public void getdata(){

        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.customeraccount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // When success is anything but "1", no flags are applied, so every row stays
                    // visible and required.
                    if(jsonObject.getString("success").equals("1")){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        jsonObject=jsonArray.getJSONObject(0);
                        // Each field has two flags. The key ending in "r" controls whether the
                        // field is required: any value other than "yes" clears the label's
                        // drawables and tags the label. The plain key controls visibility: any
                        // value other than "yes" hides the whole row.
                        if(!(jsonObject.getString("pannor").equals("yes"))){
                            textpan.setCompoundDrawables(null,null,null,null);
                            textpan.setTag(textpan.getId());
                        }if(!(jsonObject.getString("panno").equals("yes"))){
                            linpan.setVisibility(View.GONE);
                        }if(!(jsonObject.getString("aadharcard_numberr").equals("yes"))){
                            textaadhar.setCompoundDrawables(null,null,null,null);
                            // The tag value itself is never read; any non-null tag marks the field
                            // optional for onNextClicked.
                            textaadhar.setTag(textpan.getId());
                        }if(!(jsonObject.getString("aadharcard_number").equals("yes"))){
                            linaadhar.setVisibility(View.GONE);
                        }if(!(jsonObject.getString("gstinr").equals("yes"))){
                            textgst.setCompoundDrawables(null,null,null,null);
                            textgst.setTag(textpan.getId());
                        }if(!(jsonObject.getString("gstin").equals("yes"))){
                            lingst.setVisibility(View.GONE);
                        }if(!(jsonObject.getString("banknamer").equals("yes"))){
                            textbankname.setCompoundDrawables(null,null,null,null);
                            textbankname.setTag(textpan.getId());
                        }if(!(jsonObject.getString("bankname").equals("yes"))){
                            linbankname.setVisibility(View.GONE);
                        }if(!(jsonObject.getString("bank_cityr").equals("yes"))){
                            textbankcity.setCompoundDrawables(null,null,null,null);
                            textbankcity.setTag(textpan.getId());
                        }if(!(jsonObject.getString("bank_city").equals("yes"))){
                            linbankcity.setVisibility(View.GONE);
                        }if(!(jsonObject.getString("bankholdernamer").equals("yes"))){
                            textaccholder.setCompoundDrawables(null,null,null,null);
                            textaccholder.setTag(textpan.getId());
                        }if(!(jsonObject.getString("bankholdername").equals("yes"))){
                            linaccholder.setVisibility(View.GONE);
                        }if(!(jsonObject.getString("bank_accnor").equals("yes"))){
                            textaccno.setCompoundDrawables(null,null,null,null);
                            textaccno.setTag(textpan.getId());
                        }if(!(jsonObject.getString("bank_accno").equals("yes"))){
                            linaccno.setVisibility(View.GONE);
                        }if(!(jsonObject.getString("ifsccoder").equals("yes"))){
                            textifsc.setCompoundDrawables(null,null,null,null);
                            textifsc.setTag(textpan.getId());
                        }if(!(jsonObject.getString("ifsccode").equals("yes"))){
                            linifsc.setVisibility(View.GONE);
                        }
                    }

                    // Reached whether or not success was "1", but only when parsing did not throw;
                    // a JSONException leaves the loader showing and the form hidden.
                    nestedScrollView.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Field settings could not be loaded, so every row stays visible and required.
                Toast.makeText(activity,"Unable to load field settings, all fields are required",Toast.LENGTH_LONG).show();
                nestedScrollView.setVisibility(View.VISIBLE);
                avLoadingIndicatorView.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                return params;
            }

        };

        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
