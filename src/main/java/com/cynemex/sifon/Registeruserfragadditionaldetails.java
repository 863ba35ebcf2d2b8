/*
 * Collects a customer's additional registration details as one blocking step of a stepper: opening
 * date, shop type, two references, credit limit, cancelled cheque number, remarks, contacts and a
 * transporter. On creation it starts two loads that share the counter count: the transporter list,
 * and a settings request whose reply can hide rows or make them optional. Contacts are added
 * locally through a dialog. New transporters are posted to the server, which returns the refreshed
 * list. When the user presses Next, the entries are validated against those settings, and only
 * then are they written in a fixed order into Registeruser.addidetails and the stepper advances.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a stepper step, and also as the adapter's callback target, receiving the transporter the
 * user picks in the selection dialog.
 */
public class Registeruserfragadditionaldetails extends Fragment implements  BlockingStep, Registeruserfragadditionaldetailstadapter.Oncheckedlistener {
/**
 * Row containers that getdata hides when the server marks a field as not shown.
 */
LinearLayout linopeningdate,linshoptype,linref1,linref2,lincreditlimit,lincancelledchequeno,linremarks,lincontactlist,lintransportlist;
    ArrayList<Registeruseradditionaldetailscontactmodel> arrayListcontact;
    ArrayList<Registeruseradditionaldetailstransportmodel> arrayListtransport;
RecyclerView recyclercontact,recyclerViewemp;
/**
 * Shop type sent at index 1 of addidetails; it starts as "owned", so it holds that value until the
 * radio group reports a change.
 */
String sel="owned";

    AVLoadingIndicatorView avLoadingIndicatorView;
    NestedScrollView nestedScrollView;
        View view;Customedittext transporter,openingdate,reference1,reference2,creditlimit,remarks,cheqno;
        RadioGroup radioshoptype;
       Activity activity;FragmentActivity fragmentActivity;
       /**
        * Today's date, captured once in onCreateView, used as the date picker's initial selection;
        * month is zero-based as Calendar returns it.
        */
       int day,month,year;
       TextView addtransportlist;
       Registeruserfragadditionaldetailstadapter registeruserfragadditionaldetailstadapter;
/**
 * Field labels whose tag doubles as a flag: getdata sets a non-null tag when a field is optional,
 * and onNextClicked skips the empty check for any label with a tag.
 */
TextView textopeningdate,textshoptype,textref1,textref2,textcreditlimit,textcancelledchequeno,textremarks,textcontactlist,texttransportlist;
       Registeruseradditionaldetailscontactrecycler registeruseradditionaldetailscontactrecycler;
       /**
        * Parallel lists of transporter ids and names at matching indexes, filled by
        * gettransportlist and replaced by addtransportlist after a successful add.
        */
       ArrayList<String> checkedid,checkedname;
       /**
        * Counts finished startup loads; the loading indicator is swapped for the form once two
        * replies have arrived, one from gettransportlist and one from getdata.
        */
       int count=0;
    /**
     * Id and display name of the transporter most recently chosen in the adapter; the name is
     * shown in the transporter field and the id becomes index 7 of addidetails.
     */
    String scheckedid="",scheckedname="";
    Button addcontactlist;

    public Registeruserfragadditionaldetails(){

    }
       /**
        * Keeps the host as both Activity and FragmentActivity for dialogs, toasts and UI-thread
        * posts; the host must be a FragmentActivity or the cast throws ClassCastException.
        */
       @Override
       public void onAttach(Context context) {

           super.onAttach(context);

           fragmentActivity = (FragmentActivity) context;
           activity=(Activity)context;
       }

       /**
        * Inflates the form, binds every view and wires the dialogs, then starts gettransportlist
        * and getdata; the form stays hidden behind the loading indicator until both have answered.
        */
       @Override
      public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                                               Bundle savedInstanceState) {
           view=inflater.inflate(R.layout.registeruserfragadditionaldetails, container, false);
           view.setFocusableInTouchMode(true);
           view.requestFocus();
           // While the root view holds focus, a back-key press is consumed on ACTION_DOWN, so back
           // does not leave this step; other keys and ACTION_UP events pass through.
           view.setOnKeyListener(new View.OnKeyListener() {
               @Override
               public boolean onKey(View v, int keyCode, KeyEvent event) {
                   if(event.getAction()!=KeyEvent.ACTION_DOWN)  {
                       return false;
                   }

                   if(keyCode==KeyEvent.KEYCODE_BACK){
                       return true;
                   }

                   return false;
               }
           });
           arrayListcontact=new ArrayList<>();
           arrayListtransport=new ArrayList<>();
           // The fragment registers itself as the listener handed to the transporter adapter, so
           // picks arrive in oncheckedemp.
           oncheckedlistener=this;
           checkedid=new ArrayList<>();
           checkedname=new ArrayList<>();
nestedScrollView=view.findViewById(R.id.nestedscroll);
avLoadingIndicatorView=view.findViewById(R.id.avitlist);
           transporter=view.findViewById(R.id.transportlist);
           radioshoptype=view.findViewById(R.id.radiogroup);
           recyclercontact=view.findViewById(R.id.recyclercontactlist);
           addcontactlist=view.findViewById(R.id.addcontactlist);
           addtransportlist=view.findViewById(R.id.addtransport);
           openingdate=view.findViewById(R.id.openingdate);
           reference1=view.findViewById(R.id.reference1);
           reference2=view.findViewById(R.id.reference2);
           creditlimit=view.findViewById(R.id.creditlimit);
           remarks=view.findViewById(R.id.remarks);
           cheqno=view.findViewById(R.id.cancelledchequenumber);
           linopeningdate=view.findViewById(R.id.linopeningdate);
           linshoptype=view.findViewById(R.id.linshoptype);
           linref1=view.findViewById(R.id.linref1);
           linref2=view.findViewById(R.id.linref2);
           lincreditlimit=view.findViewById(R.id.lincreditlimit);
           lincancelledchequeno=view.findViewById(R.id.lincancelledchequeno);
           linremarks=view.findViewById(R.id.linremarks);
           lincontactlist=view.findViewById(R.id.lincontactlist);
           lintransportlist=view.findViewById(R.id.lintransportlist);
           textopeningdate=view.findViewById(R.id.textopeningdate);
           textshoptype=view.findViewById(R.id.textshoptype);
           textref1=view.findViewById(R.id.textreference1);
           textref2=view.findViewById(R.id.textreference2);
           textcreditlimit=view.findViewById(R.id.textcreditlimit);
           textcancelledchequeno=view.findViewById(R.id.textcancelledchequeno);
           textremarks=view.findViewById(R.id.textremarks);
           textcontactlist=view.findViewById(R.id.textcontactlist);
           texttransportlist=view.findViewById(R.id.texttransporter);

                // Only the initial date for the picker; the picked date is not written back into
                // day, month and year.
                final Calendar c = Calendar.getInstance();
                day = c.get(Calendar.DAY_OF_MONTH);
                month = c.get(Calendar.MONTH);
                year = c.get(Calendar.YEAR);

           // The contact adapter is given arrayListcontact itself, and the add-contact dialog
           // later appends to that same list and calls notifyDataSetChanged.
           registeruseradditionaldetailscontactrecycler=new Registeruseradditionaldetailscontactrecycler(activity,arrayListcontact);
           recyclercontact.setLayoutManager(new GridLayoutManager(activity,  1));
           recyclercontact.setAdapter(registeruseradditionaldetailscontactrecycler);

            // R.id.yes maps to "owned"; any other checked id maps to "rented".
            radioshoptype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.yes)
                    {
                        sel="owned";
                    }
                    else{
                        sel="rented";
                    }
                }
            });
           // Shows the transporter list in a non-cancelable dialog that can only be closed with
           // OK.
           transporter.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   View add = View.inflate(activity, R.layout.taskaddnewselempbrandep, null);
recyclerViewemp=add.findViewById(R.id.recyclerview);
TextView headertext=add.findViewById(R.id.text);
headertext.setText("Select Transporter");
                   recyclerViewemp.setLayoutManager(new GridLayoutManager(activity,  1));
                   // Uses the adapter built in gettransportlist's reply, so picks in this list
                   // call oncheckedemp and update scheckedid and scheckedname.
                   recyclerViewemp.setAdapter(registeruserfragadditionaldetailstadapter);
                   android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                   builder.setView(add).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           // Copies the last picked name into the field; if nothing was picked
                           // yet, scheckedname is still empty and the field is cleared.
                           transporter.setText(scheckedname);
                           dialog.dismiss();
                       }
                   }).show();

               }
           });
           // Opens a dialog for one contact. Each valid submit appends a model to the list and
           // extends the comma-joined strings that are sent onward.
           addcontactlist.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   View addnewpromptview = View.inflate(activity, R.layout.registeruserfragaddcontactlistalert, null);
                   Button submit=addnewpromptview.findViewById(R.id.submitalert);
                   final Customedittext name,mobile,address,department;
                   name=addnewpromptview.findViewById(R.id.name);
                   mobile=addnewpromptview.findViewById(R.id.mobile);
                   address=addnewpromptview.findViewById(R.id.address);
                   department=addnewpromptview.findViewById(R.id.department);
                   AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                   builder.setView(addnewpromptview).setCancelable(true);
                   final AlertDialog alertDialog=builder.create();
                   alertDialog.show();
                   submit.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           // Checks run in order and stop at the first failure: department, name
                           // and mobile are required, and mobile must be exactly ten ASCII digits
                           // after trimming, so "98765 43210" fails. The email may be empty, but
                           // if it is filled it must match Patterns.EMAIL_ADDRESS.
                           if(department.getText().toString().trim().isEmpty())
                           {
                               Toast.makeText(activity,"Please enter department",Toast.LENGTH_LONG).show();
                           }else if(name.getText().toString().trim().isEmpty())
                           {
                               Toast.makeText(activity,"Please enter name",Toast.LENGTH_LONG).show();
                           }else if(mobile.getText().toString().trim().isEmpty())
                           {
                               Toast.makeText(activity,"Please enter mobile number",Toast.LENGTH_LONG).show();
                           }else if(!mobile.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))
                           {
                               Toast.makeText(activity,"Please enter proper mobile number",Toast.LENGTH_LONG).show();
                           }else if(!(Patterns.EMAIL_ADDRESS.matcher(address.getText().toString().trim()).matches()) && !address.getText().toString().trim().isEmpty())
                           {
                               Toast.makeText(activity,"Please enter proper email",Toast.LENGTH_LONG).show();
                           }else {
                            // The model's arguments follow the order department, name, mobile,
                            // address.
                            arrayListcontact.add(new Registeruseradditionaldetailscontactmodel(department.getText().toString().trim(),name.getText().toString().trim(),mobile.getText().toString().trim(),address.getText().toString().trim()));
                               if(deptcon.trim().isEmpty())
                               {
                                   deptcon=deptcon+department.getText().toString().trim();
                                   namecon=namecon+name.getText().toString().trim();
                                   mobilecon=mobilecon+mobile.getText().toString().trim();
                                   addresscon=addresscon+address.getText().toString().trim();
                               }
                               else{
                                   deptcon=deptcon+","+department.getText().toString().trim();
                                   namecon=namecon+","+name.getText().toString().trim();
                                   mobilecon=mobilecon+","+mobile.getText().toString().trim();
                                   addresscon=addresscon+","+address.getText().toString().trim();
                               }
                               // The dialog closes only on a valid submit; a failed check leaves
                               // it open with its input kept.
                               alertDialog.dismiss();
                               if (registeruseradditionaldetailscontactrecycler != null) {
                                   registeruseradditionaldetailscontactrecycler.notifyDataSetChanged();
                               }
                           }
                       }
                   });

               }
           });
           // Opens a dialog for a new transporter. Name and a ten-digit mobile are required, while
           // the address is passed through as entered, even when empty.
           addtransportlist.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   View addnewpromptview = View.inflate(activity, R.layout.registeruserfragaddtransportlistalert, null);
                   Button submit=addnewpromptview.findViewById(R.id.submitalert);
                   final Customedittext name,mobile,address;
                   name=addnewpromptview.findViewById(R.id.name);
                   mobile=addnewpromptview.findViewById(R.id.mobile);
                   address=addnewpromptview.findViewById(R.id.address);
                   final AVLoadingIndicatorView avitlist;
                   final LinearLayout linearLayout;
                   avitlist=addnewpromptview.findViewById(R.id.avitlist);
                   linearLayout=addnewpromptview.findViewById(R.id.linmain);
                   AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                   builder.setView(addnewpromptview).setCancelable(true);
                   final AlertDialog alertDialog=builder.create();
                   alertDialog.show();
                   submit.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                        if(name.getText().toString().trim().isEmpty())
                           {
                               Toast.makeText(activity,"Please enter name",Toast.LENGTH_LONG).show();
                           }else if(mobile.getText().toString().trim().isEmpty())
                           {
                               Toast.makeText(activity,"Please enter mobile number",Toast.LENGTH_LONG).show();
                           }else if(!mobile.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))
                           {
                               Toast.makeText(activity,"Please enter proper mobile number",Toast.LENGTH_LONG).show();
                           }else {
                               // Hands over the dialog and its spinner and form container, so the
                               // request can show progress inside the dialog and close it on
                               // success.
                               addtransportlist(alertDialog,avitlist,linearLayout,name.getText().toString().trim(),mobile.getText().toString().trim(),address.getText().toString().trim());
                           }
                       }
                   });

               }
           });
           // Tapping the opening-date field opens the picker instead of taking typed input.
           openingdate.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   datepicker(openingdate);
               }
           });
           // The two loads run in parallel, and either may finish first; count decides when the
           // form is revealed.
           gettransportlist();
           getdata();
          return view;
       }
    /**
     * Validates each field in a fixed order and shows a toast for the first one that fails. A
     * field fails only if it is empty and its label has no tag, meaning getdata did not mark it
     * optional. Shop type fails only when no radio button is checked. Contacts fail when the
     * recycler has no adapter or no items. Only when all checks pass are the values written out
     * and the stepper moved on.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if(openingdate.getText().toString().trim().isEmpty() && textopeningdate.getTag()==null)
        {
            Toast.makeText(activity,"Please select opening date",Toast.LENGTH_LONG).show();
        }
        else if(radioshoptype.getCheckedRadioButtonId()==-1 && textshoptype.getTag()==null)
        {
            Toast.makeText(activity,"Please select shop type",Toast.LENGTH_LONG).show();
        }else if(reference1.getText().toString().trim().isEmpty() && textref1.getTag()==null)
        {
            Toast.makeText(activity,"Please enter reference 1",Toast.LENGTH_LONG).show();
        }else if(reference2.getText().toString().trim().isEmpty() && textref2.getTag()==null)
        {
            Toast.makeText(activity,"Please enter reference 2",Toast.LENGTH_LONG).show();
        }else if(creditlimit.getText().toString().trim().isEmpty() && textcreditlimit.getTag()==null)
        {
            Toast.makeText(activity,"Please enter credit limit",Toast.LENGTH_LONG).show();
        }else if(cheqno.getText().toString().trim().isEmpty() && textcancelledchequeno.getTag()==null)
        {
            Toast.makeText(activity,"Please enter cancelled cheque number",Toast.LENGTH_LONG).show();
        }else if(remarks.getText().toString().trim().isEmpty() && textremarks.getTag()==null)
        {
            Toast.makeText(activity,"Please enter remarks",Toast.LENGTH_LONG).show();
        }else if((recyclercontact.getAdapter()==null || (recyclercontact.getAdapter()!=null && recyclercontact.getAdapter().getItemCount()==0)) && textcontactlist.getTag()==null)
        {
            Toast.makeText(activity,"Please add contact",Toast.LENGTH_LONG).show();
        }else if(transporter.getText().toString().trim().isEmpty() && texttransportlist.getTag()==null)
        {
            Toast.makeText(activity,"Please select transporter",Toast.LENGTH_LONG).show();
        }else{
            // Registeruser.addidetails is shared, position-indexed storage, so it is cleared
            // first; a second Next press then rewrites the same twelve slots instead of appending
            // more.
            Registeruser.addidetails.clear();
            // Index 0 takes the picker's tag, which holds MM/dd/yyyy, not the dd/MM/yyyy text
            // shown on screen. It becomes "" when no date was picked.
            Registeruser.addidetails.add(openingdate.getTag()!=null?openingdate.getTag().toString().trim():"");
            Registeruser.addidetails.add(sel);
            Registeruser.addidetails.add(reference1.getText().toString().trim());
            Registeruser.addidetails.add(reference2.getText().toString().trim());
            Registeruser.addidetails.add(creditlimit.getText().toString().trim());
            Registeruser.addidetails.add(cheqno.getText().toString().trim());
            Registeruser.addidetails.add(remarks.getText().toString().trim());
            // Index 7 is the picked transporter id, not the name shown in the field.
            Registeruser.addidetails.add(scheckedid);
            // Indexes 8 to 11 hold the comma-joined contact departments, names, mobiles and
            // emails, aligned by position.
            Registeruser.addidetails.add(deptcon);
            Registeruser.addidetails.add(namecon);
            Registeruser.addidetails.add(mobilecon);
            Registeruser.addidetails.add(addresscon);
            Log.e("eee",Registeruser.addidetails.get(8));
            Log.e("eee2",Registeruser.addidetails.get(9));
            Log.e("eee3",Registeruser.addidetails.get(10));
            Log.e("eee4",Registeruser.addidetails.get(11));
            // The stepper only advances from here, because verifyStep always accepts.
            callback.goToNextStep();
        }
    }
    /**
     * Completing skips the checks in onNextClicked and finishes the stepper at once.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
                callback.complete();
    }

    /**
     * Going back needs no validation, and the entered values stay in the views.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

                callback.goToPrevStep();
    }
    /**
     * Returning null tells the stepper this step is valid; the real gate is onNextClicked, which
     * advances only when its checks pass.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {

        return null;
    }
    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }
    /**
     * Opens a date picker starting at the date captured in onCreateView and writes the result into
     * e: the text shows dd/MM/yyyy, and the tag keeps MM/dd/yyyy for submission.
     */
    public void datepicker( final Customedittext e)
    {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                try {
                    // The picker's month is zero-based, hence the +1. Picking day 7 of month index
                    // 0 builds "1/7/<year>", which parses as the seventh of January. The later
                    // format gives the tag "01/07/<year>" and the text "07/01/<year>".
                    Date date = sdf1.parse((month + 1) + "/" + day + "/" + year);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    Date d1 = sdf.parse(day + "/" + (month + 1) + "/" + year);
                        e.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(d1));
                        // The tag, not the text, is what onNextClicked sends at index 0.
                        e.setTag(sdf1.format(date));

                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }

        }, year, month, day);
        datePickerDialog.show();
    }
    /**
     * Dialogs that onPause dismisses: alertDialog is the open add-transporter dialog, and
     * alertDialog1 is the latest retry alert.
     */
    AlertDialog alertDialog,alertDialog1;
    /**
     * Posts a new transporter to Api.transportadd after a socket check on a background thread. On
     * success, it replaces the local transporter lists with the list the server returns and closes
     * the dialog. A connection or request failure raises a Retry alert that calls this method
     * again with the same arguments.
     */
    public void addtransportlist(final AlertDialog alertDialog, final AVLoadingIndicatorView avitlist, final LinearLayout linearLayout, final String name, final String mobile, final String address){
        // The form is hidden and the spinner shown inside the dialog for as long as the request
        // runs.
        linearLayout.setVisibility(View.INVISIBLE);
        avitlist.setVisibility(View.VISIBLE);
        // AsyncTask.execute runs the blocking socket connect off the main thread; every view or
        // Volley call is then posted back through runOnUiThread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Keeps this dialog in the field so onPause can close it if the fragment pauses
                // during the request.
                Registeruserfragadditionaldetails.this.alertDialog=alertDialog;
                try {
                    // Connectivity check before sending the request
                    Socket sock = new Socket();
                    SocketAddress sockaddr = new InetSocketAddress(Api.checkhost, Api.checkport);

                    // The connect waits at most 1500 ms, and any IOException, including a timeout,
                    // leads to the "Please enable internet" branch instead of the request.
                    sock.connect(sockaddr, 1500);
                    sock.close();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Volley delivers both the response and the error callbacks on the
                                // main thread, so they can touch views directly.
                                StringRequest stringRequest =  new StringRequest(Request.Method.POST, Api.transportadd, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
Log.e("res",response);

                        try{
                            JSONObject jsonObject=new JSONObject(response);
                         // The reply must carry "success" equal to the string "1"; anything else
                         // keeps the dialog open with its form restored. A reply that is not JSON
                         // or lacks a key is only logged.
                         if(jsonObject.getString("success").equals("1"))
                         {
                              // Both lists are emptied before refilling, so ids and names stay
                              // index-aligned with the server's list. If the returned array is
                              // empty, they stay empty.
                              checkedid.clear();
                             checkedname.clear();
                             avitlist.setVisibility(View.GONE);
                             linearLayout.setVisibility(View.VISIBLE);
                             // Each element supplies "name" and "id", added to the two lists at
                             // the same index.
                             JSONArray jsonArray=jsonObject.getJSONArray("transport");
                             if(jsonArray.length()!=0)
                             {

                                 for(int i=0;i<jsonArray.length();i++)
                                 {
                                     checkedname.add(jsonArray.getJSONObject(i).getString("name"));
                                     checkedid.add(jsonArray.getJSONObject(i).getString("id"));
                                 }
                                 // The adapter exists only after gettransportlist has answered,
                                 // hence the null check.
                                 if (registeruserfragadditionaldetailstadapter != null) {
                                     registeruserfragadditionaldetailstadapter.notifyDataSetChanged();
                                 }
                            }
                             Toast.makeText(activity, "Transporter added successfully", Toast.LENGTH_LONG).show();
                             // The dialog closes only after a reply with success equal to "1".
                             alertDialog.dismiss();
                         }
                         else {
                             Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                             avitlist.setVisibility(View.GONE);
                             linearLayout.setVisibility(View.VISIBLE);
                         }
                        }catch(JSONException e){ e.printStackTrace(); }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The "Retry" button gets an empty listener so the button exists; its real
                        // handler is attached after show().
                        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                        builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // Shares the alertDialog1 field with every other retry alert, so only the
                        // latest one can be dismissed in onPause.
                        alertDialog1 =builder.create();
                        // isVisible() is true only while the fragment is added, not hidden and has
                        // a shown view; otherwise no alert and no retry is offered.
                        if(isVisible()){
                            alertDialog1.show();
                            // getButton returns the button only after show(). Replacing its
                            // listener means the click no longer closes the dialog on its own, so
                            // it cancels the alert itself before resending the same name, mobile
                            // and address.
                            alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog1.cancel();
                                    addtransportlist(alertDialog,avitlist,linearLayout,name,mobile,address);
                                }
                            });
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // Every request reads the token, user id and code from a new
                        // Sessionmanager; the keys "usertoken", "userid" and "name" must be
                        // present in its user details map.
                        params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                        params.put("uid",new Sessionmanager(activity).getUserDetails().get("userid"));
                        params.put("name", name);
                        params.put("mobile", mobile);
                        params.put("address", address);
                        params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                        return params;
                    }
                };
                // Requests go through the shared queue from Singleton.getInstance.
                Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                            }
                        });
                } catch (final IOException e) {
                        // A failed socket check shows its own retry alert on the UI thread,
                        // because this catch runs on the background thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                                builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alertDialog1 =builder.create();
                                if(isVisible()){
                                    alertDialog1.show();
                                    alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog1.cancel();
                                            addtransportlist(alertDialog,avitlist,linearLayout,name,mobile,address);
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
     * Loads the transporter list from Api.transportlist after the same socket check, appends the
     * ids and names to checkedid and checkedname, and builds the adapter used by the transporter
     * dialog. It then counts toward revealing the form. Network failures offer a retry that runs
     * this whole method again.
     */
    public void gettransportlist(){
        // The scroll view stays hidden until count reaches 2.
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before sending the request
                    Socket sock = new Socket();
                    SocketAddress sockaddr = new InetSocketAddress(Api.checkhost, Api.checkport);

                    sock.connect(sockaddr, 1500);
                    sock.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest= new StringRequest(Request.Method.POST, Api.transportlist, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try{
                                        JSONObject jsonObject=new JSONObject(response);
                                        // Only a reply with "success" equal to "1" adds entries;
                                        // otherwise the lists stay as they were.
                                        if(jsonObject.getString("success").equals("1"))
                                        {
                                            JSONArray jsonArray=jsonObject.getJSONArray("transport");
                                            // Entries are appended rather than replacing what is
                                            // there, and id and name are added together so their
                                            // indexes match.
                                            for(int i=0;i<jsonArray.length();i++)
                                            {
                                                checkedid.add(jsonArray.getJSONObject(i).getString("id"));
                                                checkedname.add(jsonArray.getJSONObject(i).getString("name"));
                                            }
                                        }
                                        // The adapter is built whatever the success flag is, so
                                        // the dialog has an adapter even when the lists are empty.
                                        registeruserfragadditionaldetailstadapter = new Registeruserfragadditionaldetailstadapter(activity, checkedname,checkedid, oncheckedlistener);
                                        // Loading ends once both this list and getdata() have answered
                                        count++;
                                        // For example, if getdata answered first, count is 1
                                        // before this increment and 2 after it, so the form is
                                        // shown now.
                                        if (count >=2) {
                                            nestedScrollView.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                        }
                                    }catch(JSONException e){ e.printStackTrace(); }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    alertDialog1 =builder.create();
                                    if(Registeruserfragadditionaldetails.this.isVisible()){
                                        alertDialog1.show();
                                        alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog1.cancel();
                                                gettransportlist();
                                            }
                                        });
                                    }
                                }
                            }) {
                                // Sends the same token, uid and code as addtransportlist, but
                                // without any transporter fields.
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("uid",new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    return params;
                                }
                            };
                            // Added to the shared request queue.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (final IOException e) {
                    // Runs on the background thread, so it posts the alert to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertDialog1 =builder.create();
                            if(isVisible()){
                                alertDialog1.show();
                                alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog1.cancel();

                                        gettransportlist();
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
     * Holds this fragment once onCreateView runs, and is passed to the adapter so it can report
     * picks.
     */
    Registeruserfragadditionaldetailstadapter.Oncheckedlistener oncheckedlistener;
    /**
     * Receives the picked transporter; despite the parameter names, departmentid is the
     * transporter's id and departmentname its display name. Only the latest pick is kept.
     */
    @Override
    public void oncheckedemp(String departmentname, String departmentid) {
                scheckedid=departmentid;
                scheckedname=departmentname;
    }
/**
 * Comma-joined contact departments, names, emails and mobiles built by the add-contact dialog and
 * sent at indexes 8 to 11.
 */
String deptcon="",namecon="",addresscon="",mobilecon="",idtran="",nametran="";
    /**
     * Fetches per-field settings from Api.customeradditional without the socket check. It uses
     * only the first object of the "data" array. For each field, a key ending in "r" decides
     * whether it is required, and the key without that suffix decides whether its row is shown;
     * only the exact value "yes" keeps the default. Credit limit has no keys here, so its label
     * never receives a tag and it stays required.
     */
    public void getdata(){
        StringRequest stringRequest =  new StringRequest(Request.Method.POST, Api.customeradditional, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(response);
                    // When "success" is not "1", no setting is applied, but count still advances
                    // so the form appears with every row shown and required.
                    if(jsonObject.getString("success").equals("1"))
                    {
                        // A missing key, or an empty "data" array, throws JSONException; handling
                        // then jumps to the catch, past the count update.
                        JSONObject jsonObject1=jsonObject.getJSONArray("data").getJSONObject(0);
                        // For example, "openingdater":"no" with "openingdate":"yes" keeps the row
                        // visible, but tags the label, so an empty date passes onNextClicked.
                        if(!jsonObject1.getString("openingdater").equals("yes"))
                        {
                            textopeningdate.setCompoundDrawables(null,null,null,null);
                            // Clearing the compound drawables removes the label's icons, and any
                            // non-null tag marks the field optional; onNextClicked tests only that
                            // the tag is non-null, not its value.
                            textopeningdate.setTag(textopeningdate.getId());
                        }
                        // Hiding the row does not tag its label, so a hidden field that is still
                        // required keeps blocking Next.
                        if(!jsonObject1.getString("openingdate").equals("yes"))
                        {
                            linopeningdate.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("shopetyper").equals("yes"))
                        {
                            textshoptype.setCompoundDrawables(null,null,null,null);
                            textshoptype.setTag(textopeningdate.getId());
                        }
                        if(!jsonObject1.getString("shopetype").equals("yes"))
                        {
                            linshoptype.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("reference1r").equals("yes"))
                        {
                            textref1.setCompoundDrawables(null,null,null,null);
                            textref1.setTag(textopeningdate.getId());
                        }
                        if(!jsonObject1.getString("reference1").equals("yes"))
                        {
                            linref1.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("reference2r").equals("yes"))
                        {
                            textref2.setCompoundDrawables(null,null,null,null);
                            textref2.setTag(textopeningdate.getId());
                        }
                        if(!jsonObject1.getString("reference2").equals("yes"))
                        {
                            linref2.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("cheque_numberr").equals("yes"))
                        {
                            textcancelledchequeno.setCompoundDrawables(null,null,null,null);
                            textcancelledchequeno.setTag(textopeningdate.getId());
                        }
                        if(!jsonObject1.getString("cheque_number").equals("yes"))
                        {
                            lincancelledchequeno.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("remarksr").equals("yes"))
                        {
                            textremarks.setCompoundDrawables(null,null,null,null);
                            textremarks.setTag(textopeningdate.getId());
                        }
                        if(!jsonObject1.getString("remarks").equals("yes"))
                        {
                            linremarks.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("transport_listr").equals("yes"))
                        {
                            texttransportlist.setCompoundDrawables(null,null,null,null);
                            texttransportlist.setTag(textopeningdate.getId());
                        }
                        if(!jsonObject1.getString("transport_list").equals("yes"))
                        {
                            lintransportlist.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("contactlistr").equals("yes"))
                        {
                            textcontactlist.setCompoundDrawables(null,null,null,null);
                            textcontactlist.setTag(textopeningdate.getId());
                        }
                        if(!jsonObject1.getString("contactlist").equals("yes"))
                        {
                            lincontactlist.setVisibility(View.GONE);
                        }
                    }
                    // This one increment covers every parsed reply, whether or not it succeeded;
                    // the first of the two loads to finish leaves count at 1, and the form stays
                    // hidden.
                    count++;
                    if (count >=2) {
                        nestedScrollView.setVisibility(View.VISIBLE);
                        avLoadingIndicatorView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // An error counts like a reply without settings: every row stays visible and required.
            @Override
            public void onErrorResponse(VolleyError error) {
                count++;
                Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                if (count >=2) {
                    nestedScrollView.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }
            }
        }) {
            // Sends only the code and token from the session, without the user id.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("code",  new Sessionmanager(activity).getUserDetails().get("name"));
                params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                return params;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
    /**
     * Dismisses any add-transporter dialog and retry alert still showing when the fragment pauses,
     * so they do not stay open over the paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        // alertDialog is set only once addtransportlist has run, and is null before then, hence
        // the null check.
        if (alertDialog!=null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (alertDialog1!=null && alertDialog1.isShowing()) {
            alertDialog1.dismiss();
        }
    }
}
