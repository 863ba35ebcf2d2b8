/*
 * Builds the additional-details step of a stepper form for editing a record: opening date, shop
 * type, two references, credit limit, cancelled cheque number, remarks, contacts and one
 * transporter. When the view is created, three POST requests run in parallel. getdata pre-fills
 * the fields and locks any the server already holds, gettransportlist fills the transporter
 * choices, and getdatareq hides sections and marks fields optional. The shared counter count keeps
 * a spinner in place of the form until all three have answered. onNextClicked checks the fields
 * that are still required, writes them in a fixed order into Editwod.addidetails and moves the
 * stepper on. Transporters can also be added through a dialog that first probes connectivity on a
 * background thread.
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
 * Acts both as the stepper step and as the checked-item listener handed to the transporter
 * adapter, so a transporter picked in the list comes back through oncheckedemp.
 */
public class Editwodadditionaldetails extends Fragment implements BlockingStep, Registeruserfragadditionaldetailstadapter.Oncheckedlistener{
    View view;
    /**
     * Both fields hold the same context object, cast in onAttach, and are used for dialogs,
     * toasts, adapters and the request queue.
     */
    FragmentActivity fragmentActivity;
    Activity activity;

    AVLoadingIndicatorView avLoadingIndicatorView;
    NestedScrollView nestedScrollView;
    RadioGroup radioshoptype;
    Customedittext transporter;
    /**
     * Shop type sent on Next; it starts as owned and changes only through the radio group
     * listener, including when getdata checks a button for the server value.
     */
    String sel="owned";
    /**
     * Number of the three startup loads that have finished, counted on success and on most
     * failures; the form is revealed once it reaches 3 and is never reset, so retries only push it
     * higher.
     */
    int count=0;
    RecyclerView recyclercontact;
    TextView addtransportlist;
    Button addcontactlist;
    Customedittext openingdate;
    /**
     * Date the picker opens on, captured from the current calendar when the view is created and
     * not updated after a pick.
     */
    int year;
    int month;
    int day;
    Customedittext reference1,reference2,creditlimit,cheqno,remarks;
    ArrayList<Registeruseradditionaldetailscontactmodel> arrayListcontact;
    Registeruseradditionaldetailscontactrecycler registeruseradditionaldetailscontactrecycler;
    ArrayList<Registeruseradditionaldetailstransportmodel> arrayListtransport;
    LinearLayout lincreditlimit,lincancelledchequeno,linremarks,linopeningdate,linshoptype,linref1,linref2,lincontactlist,lintransportlist;
    TextView textopeningdate,textshoptype,textref1,textref2,textcreditlimit,textcancelledchequeno,textremarks,textcontactlist,texttransportlist;

    Registeruserfragadditionaldetailstadapter registeruserfragadditionaldetailstadapter;
    Registeruserfragadditionaldetailstadapter.Oncheckedlistener oncheckedlistener;
    /**
     * Parallel lists of transporter ids and names at matching indexes, filled by gettransportlist
     * and refilled after a transporter is added; the transporter adapter is built on these lists.
     */
    ArrayList<String> checkedid;
    ArrayList<String> checkedname;
    /**
     * Id and name of the transporter last reported by the adapter; scheckedid is sent on Next and
     * is also set from the server's transportlistid in getdata.
     */
    String scheckedid="";
    String scheckedname="";
    /**
     * Comma-joined values for the contacts added in this screen, one string per column, built in
     * the same order so the nth entry of each belongs to the same contact.
     */
    String deptcon="";
    String namecon="";
    String addresscon="";
    String mobilecon="";

    RecyclerView recyclerViewemp;
    /**
     * alertDialog1 holds the latest error or connectivity dialog and alertDialog11 the open
     * add-transporter dialog; onPause dismisses whichever is showing.
     */
    AlertDialog alertDialog1,alertDialog11;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // a FragmentActivity.
        fragmentActivity = (FragmentActivity) context;
        this.activity=(Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.editwodadditionaldetails, container, false);

        // The key listener only receives key events while the root view has focus, so it is made
        // focusable in touch mode and given focus first.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Swallow the back key while this step is shown
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of the back key is consumed; every up event and every other
                // key is passed on.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }

                return false;
            }
        });

        // The lists are created before the adapters and requests that use them, so the callbacks
        // below never see null lists.
        arrayListcontact=new ArrayList<>();
        arrayListtransport=new ArrayList<>();
        oncheckedlistener=this;
        checkedid=new ArrayList<>();
        checkedname=new ArrayList<>();
        avLoadingIndicatorView=view.findViewById(R.id.avi);
        nestedScrollView=view.findViewById(R.id.nestedscroll);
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
        // Today's day, month and year become the initial selection of the opening-date picker.
        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);

        // The contact adapter is bound to arrayListcontact itself, so adding to that list and
        // calling notifyDataSetChanged is enough to show new rows.
        registeruseradditionaldetailscontactrecycler=new Registeruseradditionaldetailscontactrecycler(activity,arrayListcontact);
        recyclercontact.setLayoutManager(new GridLayoutManager(activity,1));
        recyclercontact.setAdapter(registeruseradditionaldetailscontactrecycler);

        // Any checked button other than R.id.yes, which in practice is R.id.no, maps to rented.
        radioshoptype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.yes){
                    sel="owned";
                }else{
                    sel="rented";
                }
            }
        });

        // Opens a dialog listing the transporters through the shared adapter; the pick is reported
        // to oncheckedemp, and OK copies the last reported name into the field.
        transporter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view= View.inflate(activity,R.layout.taskaddnewselempbrandep,null);
                recyclerViewemp=view.findViewById(R.id.recyclerview);
                TextView textView=view.findViewById(R.id.text);
                textView.setText("Select Transporter");
                recyclerViewemp.setLayoutManager(new GridLayoutManager(activity,1));
                // The adapter is only created when gettransportlist gets an answer, so before that
                // this list has no adapter and shows nothing.
                recyclerViewemp.setAdapter(registeruserfragadditionaldetailstadapter);

                new AlertDialog.Builder(activity)
                        .setView(view)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // scheckedname is the last value reported by oncheckedemp; if
                                // nothing was ever picked it is still the empty string and the
                                // field is cleared.
                                transporter.setText(scheckedname);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        addcontactlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view=View.inflate(activity,R.layout.registeruserfragaddcontactlistalert,null);
                Button buttonsubmit=view.findViewById(R.id.submitalert);
                final Customedittext name,address,mobile,department;
                name=view.findViewById(R.id.name);
                mobile=view.findViewById(R.id.mobile);
                address=view.findViewById(R.id.address);
                department=view.findViewById(R.id.department);


                // The dialog has no stock buttons; only the submit button inside the layout adds a
                // contact, and the dialog closes only when all checks pass.
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(view).setCancelable(true);
                final AlertDialog alertDialog=builder.create();

                alertDialog.show();

                buttonsubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in this order and stop at the first failure, showing one
                        // toast; department, name and mobile are required, while email is
                        // optional.
                        if (department.getText().toString().trim().isEmpty()){
                            Toast.makeText(activity, "Please enter department", Toast.LENGTH_LONG).show();
                        }else if (name.getText().toString().trim().isEmpty()){
                            Toast.makeText(activity, "Please enter name", Toast.LENGTH_LONG).show();
                        }else if (mobile.getText().toString().trim().isEmpty()){
                            Toast.makeText(activity, "Please enter mobile number", Toast.LENGTH_LONG).show();
                        }else  if (!mobile.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]")) {
                            Toast.makeText(activity, "Please enter proper mobile number", Toast.LENGTH_LONG).show();
                        }else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(address.getText().toString().trim()).matches()&&!address.getText().toString().trim().isEmpty()){
                            Toast.makeText(activity, "Please enter proper email", Toast.LENGTH_LONG).show();
                        }else{
                            arrayListcontact.add(new Registeruseradditionaldetailscontactmodel(department.getText().toString().trim(),name.getText().toString().trim(),mobile.getText().toString().trim(),address.getText().toString().trim()));
                            // The first contact starts each string with no separator; later ones
                            // add a comma, so departments Sales then Accounts give deptcon
                            // Sales,Accounts.
                            if (deptcon.trim().isEmpty()){
                                deptcon=deptcon+department.getText().toString().trim();
                                namecon=namecon+name.getText().toString().trim();
                                mobilecon=mobilecon+mobile.getText().toString().trim();
                                addresscon=addresscon+address.getText().toString().trim();

                            }else{
                                deptcon=deptcon+","+department.getText().toString().trim();
                                namecon=namecon+","+name.getText().toString().trim();
                                mobilecon=mobilecon+","+mobile.getText().toString().trim();
                                addresscon=addresscon+","+address.getText().toString().trim();
                            }
                            alertDialog.dismiss();
                            // Refreshing the adapter shows the new contact row and makes the
                            // contact count checked in onNextClicked greater than zero.
                            if(registeruseradditionaldetailscontactrecycler!=null){
                                registeruseradditionaldetailscontactrecycler.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
        // Opens a dialog to create a new transporter on the server; name and a ten-digit mobile
        // are required, and the address is sent as typed, even when empty.
        addtransportlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view=View.inflate(activity,R.layout.registeruserfragaddtransportlistalert,null);
                Button buttonsubmit=view.findViewById(R.id.submitalert);
                final Customedittext name,address,mobile;
                name=view.findViewById(R.id.name);
                mobile=view.findViewById(R.id.mobile);
                address=view.findViewById(R.id.address);

                // This local spinner and linearLayout belong to the dialog layout, not to the
                // fragment, and are swapped while the add request runs.
                AVLoadingIndicatorView avLoadingIndicatorView=view.findViewById(R.id.avitlist);
                LinearLayout linearLayout=view.findViewById(R.id.linmain);

                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(view).setCancelable(true);
                final AlertDialog alertDialog=builder.create();

                alertDialog.show();

                buttonsubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (name.getText().toString().trim().isEmpty()){
                            Toast.makeText(activity, "Please enter name", Toast.LENGTH_LONG).show();
                        }else if (mobile.getText().toString().trim().isEmpty()){
                            Toast.makeText(activity, "Please enter mobile number", Toast.LENGTH_LONG).show();
                        }else  if (!mobile.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]")) {
                            Toast.makeText(activity, "Please enter proper mobile number", Toast.LENGTH_LONG).show();
                        }else{
                            // The arguments go in the order name, mobile, address, which arrive in
                            // addtransportlist as sname, dept and email.
                            addtransportlist(alertDialog,avLoadingIndicatorView,linearLayout,name.getText().toString().trim(),mobile.getText().toString().trim(),address.getText().toString().trim());
                        }
                    }
                });

            }
        });

        // Picking a date writes both the display text and the MM/dd/yyyy tag into the opening-date
        // field.
        openingdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker(openingdate);
            }
        });

        // All three requests are queued at once and may answer in any order; each one bumps count,
        // and the form becomes visible on whichever answer makes it 3.
        getdata();
        gettransportlist();
        getdatareq();


        return view;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        // Each field is required only while its label's tag is null; getdatareq sets a tag on the
        // labels of fields the server marks as not required, so those checks are skipped.
        if (openingdate.getText().toString().trim().isEmpty()&&textopeningdate.getTag()==null){
            Toast.makeText(activity, "Please select opening date", Toast.LENGTH_LONG).show();
        }else if (radioshoptype.getCheckedRadioButtonId()==-1&&textshoptype.getTag()==null){
            Toast.makeText(activity, "Please select shop type", Toast.LENGTH_LONG).show();
        }else if (reference1.getText().toString().trim().isEmpty()&&textref1.getTag()==null){
            Toast.makeText(activity, "Please enter reference 1", Toast.LENGTH_LONG).show();
        }else if (reference2.getText().toString().trim().isEmpty()&&textref2.getTag()==null){
            Toast.makeText(activity, "Please enter reference 2", Toast.LENGTH_LONG).show();
        }else if (creditlimit.getText().toString().trim().isEmpty()&&textcreditlimit.getTag()==null){
            Toast.makeText(activity, "Please enter credit limit", Toast.LENGTH_LONG).show();
        }else if (cheqno.getText().toString().trim().isEmpty()&&textcancelledchequeno.getTag()==null){
            Toast.makeText(activity, "Please enter cancelled cheque number", Toast.LENGTH_LONG).show();
        } else if (remarks.getText().toString().trim().isEmpty()&&textremarks.getTag()==null){
            Toast.makeText(activity, "Please enter remarks", Toast.LENGTH_LONG).show();
        }else if ((recyclercontact.getAdapter()==null||(recyclercontact.getAdapter()!=null&&recyclercontact.getAdapter().getItemCount()==0))&&textcontactlist.getTag()==null){
            Toast.makeText(activity, "Please add contact", Toast.LENGTH_LONG).show();
        }else if (transporter.getText().toString().trim().isEmpty()&&texttransportlist.getTag()==null){
            Toast.makeText(activity, "Please select transporter", Toast.LENGTH_LONG).show();
        }else {

            // The list is rebuilt from scratch in a fixed order of twelve entries: opening date
            // tag, shop type, reference 1, reference 2, credit limit, cheque number, remarks,
            // transporter id, then the comma-joined departments, names, mobiles and addresses.
            Editwod.addidetails.clear();
            // The date is taken from the tag in MM/dd/yyyy form, not from the displayed dd/MM/yyyy
            // text, and becomes an empty string if no date was set.
            Editwod.addidetails.add(openingdate.getTag()!=null?openingdate.getTag().toString().trim():"");
            Editwod.addidetails.add(sel);
            Editwod.addidetails.add(reference1.getText().toString().trim());
            Editwod.addidetails.add(reference2.getText().toString().trim());
            Editwod.addidetails.add(creditlimit.getText().toString().trim());
            Editwod.addidetails.add(cheqno.getText().toString().trim());
            Editwod.addidetails.add(remarks.getText().toString().trim());
            Editwod.addidetails.add(scheckedid);
            Editwod.addidetails.add(deptcon);
            Editwod.addidetails.add(namecon);
            Editwod.addidetails.add(mobilecon);
            Editwod.addidetails.add(addresscon);
            // The stepper advances only on this branch; every failed check returns without calling
            // the callback, which keeps the user on this step.
            callback.goToNextStep();
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        // This step does not finish the stepper itself; the callback is completed at once.
        callback.complete();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onSelected() {

    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null lets the stepper accept the step, so all checks on Next are done in
        // onNextClicked.
        return null;
    }

    /**
     * Shows a date dialog that opens on the date captured in onCreateView and writes the picked
     * date into the given field.
     */
    public void datepicker(final Customedittext textView) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // The tag keeps MM/dd/yyyy for the server, the text shows dd/MM/yyyy
                        SimpleDateFormat desiredDate = new SimpleDateFormat(
                                "MM/dd/yyyy", Locale.US);
                        SimpleDateFormat OriginalDate = new SimpleDateFormat(
                                "dd/MM/yyyy", Locale.US);
                        try {
                            // monthOfYear is zero-based, so 1 is added: day 5 with monthOfYear 2
                            // gives a tag starting 03/05/ and text starting 05/03/. Parsing and
                            // formatting pad single digits to two.
                            Date d= desiredDate.parse((monthOfYear + 1) + "/" + (dayOfMonth) + "/"
                                    + year);
                            Date original=  OriginalDate.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                                    + year);
                            textView.setTag(desiredDate.format(d));
                            textView.setText(OriginalDate.format(original));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);

        datePickerDialog.show();

    }

    /**
     * Loads the saved record for Editwod.id. Each non-empty server value is shown and its input
     * disabled, so values already stored cannot be edited here. The form stays hidden behind the
     * spinner while this runs.
     */
    public void getdata(){
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.viewwod,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The counter is raised before parsing, so a reply with a failure code or
                        // bad JSON still counts toward revealing the form.
                        count++;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("success").equals("1")){
                                JSONArray jsonArray=jsonObject.getJSONArray("data");

                                // Only the first element of data is read, and getJSONArray or
                                // getJSONObject throws if data is missing or empty, which ends the
                                // pre-fill at that point.
                                if (!jsonArray.getJSONObject(0).getString("openingdate").trim().isEmpty()){
                                    // putdate stores the server string as the tag and shows it
                                    // reformatted; a date not in MM/dd/yyyy form throws
                                    // ParseException and skips the rest of the pre-fill.
                                    putdate(jsonArray.getJSONObject(0).getString("openingdate"),openingdate);
                                    openingdate.setEnabled(false);
                                }
                                if (!jsonArray.getJSONObject(0).getString("reference1").trim().isEmpty()){
                                    reference1.setText(jsonArray.getJSONObject(0).getString("reference1"));
                                    reference1.setEnabled(false);
                                }
                                if (!jsonArray.getJSONObject(0).getString("reference2").trim().isEmpty()){
                                    reference2.setText(jsonArray.getJSONObject(0).getString("reference2"));
                                    reference2.setEnabled(false);
                                }
                                // When the server has a shop type, the radio buttons are disabled,
                                // but check still fires the group listener, so sel follows the
                                // stored value; any value other than owned selects R.id.no.
                                if (!jsonArray.getJSONObject(0).getString("shopetype").trim().isEmpty()){
                                    for(int i = 0; i < radioshoptype.getChildCount(); i++){
                                        radioshoptype.getChildAt(i).setEnabled(false);
                                    }
                                    if (jsonArray.getJSONObject(0).getString("shopetype").trim().equals("owned")){
                                        radioshoptype.check(R.id.yes);
                                    }else{
                                        radioshoptype.check(R.id.no);
                                    }

                                }
                                if (!jsonArray.getJSONObject(0).getString("creditlimit").trim().isEmpty()){
                                    creditlimit.setText(jsonArray.getJSONObject(0).getString("creditlimit"));
                                    creditlimit.setEnabled(false);
                                }
                                if (!jsonArray.getJSONObject(0).getString("cheque_number").trim().isEmpty()){
                                    cheqno.setText(jsonArray.getJSONObject(0).getString("cheque_number"));
                                    cheqno.setEnabled(false);
                                }
                                if (!jsonArray.getJSONObject(0).getString("remarks").trim().isEmpty()){
                                    remarks.setText(jsonArray.getJSONObject(0).getString("remarks"));
                                    remarks.setEnabled(false);
                                }
                                // contactlist holds a JSON array as text; each object's
                                // department, name, mobile and email become one row, and adding
                                // further contacts is disabled once any are loaded.
                                if (!jsonArray.getJSONObject(0).getString("contactlist").trim().isEmpty()){
                                    JSONArray jsonArray1=new JSONArray(jsonArray.getJSONObject(0).getString("contactlist").trim());
                                    if (jsonArray1.length()!=0){
                                        for(int i=0;i<jsonArray1.length();i++){
                                            arrayListcontact.add(new Registeruseradditionaldetailscontactmodel(jsonArray1.getJSONObject(i).getString("department"),jsonArray1.getJSONObject(i).getString("name"),jsonArray1.getJSONObject(i).getString("mobile"),jsonArray1.getJSONObject(i).getString("email")));
                                        }
                                        registeruseradditionaldetailscontactrecycler.notifyDataSetChanged();
                                        addcontactlist.setEnabled(false);
                                    }
                                }
                                // A stored transporter locks both the picker and the
                                // add-transporter button, and its id is placed in scheckedid so
                                // Next sends it without a new pick.
                                if (!jsonArray.getJSONObject(0).getString("transportlist").trim().isEmpty()){
                                    addtransportlist.setEnabled(false);
                                    transporter.setText(jsonArray.getJSONObject(0).getString("transportlist").trim());
                                    transporter.setEnabled(false);
                                    scheckedid=jsonArray.getJSONObject(0).getString("transportlistid").trim();
                                }
                            }

                            if (count>=3){
                                nestedScrollView.setVisibility(View.VISIBLE);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } finally {
                            // The reveal check is repeated in finally so the form also appears
                            // when parsing throws on the response that brings count to 3.
                            if (count>=3){
                                nestedScrollView.setVisibility(View.VISIBLE);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path does not raise count; it offers a Retry that calls getdata again,
                // and the dialog is only shown while the fragment is still attached.
                if (isAdded()) {
                    new AlertDialog.Builder(activity).setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getdata();
                        }
                    }).show();
                }
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                // Token, user id and code are read from the session on each call, and the record
                // id comes from Editwod.id.
                params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("userid",new Sessionmanager(activity).getUserDetails().get("userid"));
                params.put("id", Editwod.id);
                params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                return params;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Called by the transporter adapter with the name and id of the item checked; it only stores
     * them, and the field text changes when the dialog's OK is pressed.
     */
    @Override
    public void oncheckedemp(String checklist,String checkid) {

        scheckedid=checkid;
        scheckedname=checklist;
    }
    /**
     * Creates a transporter on the server from the values entered in the dialog. A socket probe
     * runs off the main thread first; if it succeeds, the Volley request is queued on the UI
     * thread, and on success the transporter choices are reloaded from the reply.
     */
    public void addtransportlist(final AlertDialog alertDialog11, final AVLoadingIndicatorView avLoadingIndicatorView, final LinearLayout linearLayout, final String sname, final String dept, final String email){
        linearLayout.setVisibility(View.INVISIBLE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        // Storing the dialog in the field lets onPause dismiss it while the request is in flight.
        this.alertDialog11=alertDialog11;
        // Opening a socket on the main thread is not allowed on Android, so the connectivity probe
        // runs on the AsyncTask thread pool.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before sending the request
                    Socket sock = new Socket();
                    // A connection that cannot open within 1500 ms throws IOException and takes
                    // the please-enable-internet path below, so the request is never sent.
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    sock.close();
                    // Volley callbacks and view changes must run on the main thread, so the
                    // request is built and queued from there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.transportadd,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                if (jsonObject.getString("success").equals("1")) {


                                                    // The reply carries the full transporter list, so
                                                    // both lists are cleared and refilled in the same
                                                    // order, keeping the id and name indexes aligned.
                                                    checkedid.clear();
                                                    checkedname.clear();
                                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                                    linearLayout.setVisibility(View.VISIBLE);
                                                    JSONArray jsonArray=   jsonObject.getJSONArray("transport");
                                                    // If the returned list is empty, the lists stay
                                                    // cleared and the adapter is not notified, yet the
                                                    // success toast still shows and the dialog closes.
                                                    if (jsonArray.length()!=0){
                                                        for (int i=0;i<jsonArray.length();i++){
                                                            checkedname.add(jsonArray.getJSONObject(i).getString("name"));
                                                            checkedid.add(jsonArray.getJSONObject(i).getString("id"));
                                                        }
                                                        if(registeruserfragadditionaldetailstadapter!=null){
                                                            registeruserfragadditionaldetailstadapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                    Toast.makeText(activity, "Transporter added successfully", Toast.LENGTH_LONG).show();
                                                    alertDialog11.dismiss();

                                                } else {

                                                    // On a failure code the dialog stays open with its
                                                    // inputs shown again, so the user can submit again.
                                                    Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                                    linearLayout.setVisibility(View.VISIBLE);

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!")
                                            .setMessage("Something went wrong. Try again")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    alertDialog1=builder.create();
                                    // The dialog is shown only while the fragment is visible, so
                                    // no window is opened for a screen that has gone away.
                                    if(isVisible()){
                                        alertDialog1.show();
                                        // Replacing the button's click listener stops the dialog
                                        // from closing on its own; it is cancelled by hand and the
                                        // same add is retried with the original arguments.
                                        alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog1.cancel();
                                                addtransportlist(alertDialog11,avLoadingIndicatorView,linearLayout,sname,dept,email);
                                            }
                                        });
                                    }
                                }
                            }){
                                @Override
                                protected Map<String,String> getParams(){
                                    Map<String,String> params = new HashMap<>();
                                    params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("uid",new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("name",sname);
                                    // The values named dept and email carry the entered mobile
                                    // number and address, as passed in by the submit handler.
                                    params.put("mobile",dept);
                                    params.put("address",email);
                                    params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                                    return params;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);

                        }
                    });

                } catch (IOException e) {
                    // Reached when the probe cannot connect; the retry works like the one above
                    // and runs the probe again from the start.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            alertDialog1=builder.create();
                            if(isVisible()){
                                alertDialog1.show();
                                alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog1.cancel();
                                        addtransportlist(alertDialog11,avLoadingIndicatorView,linearLayout,sname,dept,email);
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
     * Loads the transporter names and ids into checkedname and checkedid and builds the adapter
     * used by the transporter dialog. It hides the form until all three startup loads have
     * answered.
     */
    public void gettransportlist(){
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.transportlist,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Counted before parsing, so a failure code still helps reveal the form.
                        count++;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("success").equals("1")){
                                JSONArray jsonArray=jsonObject.getJSONArray("transport");
                                for(int i=0;i<jsonArray.length();i++){
                                    checkedid.add(jsonArray.getJSONObject(i).getString("id"));
                                    checkedname.add(jsonArray.getJSONObject(i).getString("name"));

                                }

                            }

                            // The adapter is built even when success is not 1, in which case it
                            // wraps empty lists, so the transporter dialog always has an adapter
                            // once this call answers.
                            registeruserfragadditionaldetailstadapter=new Registeruserfragadditionaldetailstadapter(activity,checkedname,checkedid,oncheckedlistener);

                            if (count>=3){
                                nestedScrollView.setVisibility(View.VISIBLE);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                count++;
                // On a network error the adapter is still built on the empty lists, unless one
                // already exists, so the picker opens without choices instead of having no
                // adapter.
                if (registeruserfragadditionaldetailstadapter==null){
                    registeruserfragadditionaldetailstadapter=new Registeruserfragadditionaldetailstadapter(activity,checkedname,checkedid,oncheckedlistener);
                }
                Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                if (count>=3){
                    nestedScrollView.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("uid",new Sessionmanager(activity).getUserDetails().get("userid"));
                params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                return params;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Reads which additional fields the server shows and which it requires. For each field, the
     * key without r decides visibility and the key ending in r decides whether the field is
     * required; this call does not hide the form itself but counts toward revealing it.
     */
    public void getdatareq(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.customeradditional,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Counted before parsing, as in the other two loaders.
                        count++;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("success").equals("1")){
                                JSONObject jsonObject1=jsonObject.getJSONArray("data").getJSONObject(0);

                                // A required flag other than yes clears the label's drawables and
                                // gives the label a non-null tag, which onNextClicked treats as
                                // optional. For example, remarksr set to no and remarks set to yes
                                // leaves the remarks shown but optional.
                                if (!jsonObject1.getString("openingdater").equals("yes")){
                                    textopeningdate.setCompoundDrawables(null,null,null,null);
                                    textopeningdate.setTag(textopeningdate.getId());
                                }if (!jsonObject1.getString("openingdate").equals("yes")){
                                    // A visibility flag other than yes hides the whole section;
                                    // the field check on Next still runs unless the matching
                                    // required flag also set the tag.
                                    linopeningdate.setVisibility(View.GONE);
                                }
                                if (!jsonObject1.getString("shopetyper").equals("yes")){
                                    textshoptype.setCompoundDrawables(null,null,null,null);
                                    textshoptype.setTag(textopeningdate.getId());
                                }if (!jsonObject1.getString("shopetype").equals("yes")){
                                    linshoptype.setVisibility(View.GONE);
                                }
                                if (!jsonObject1.getString("reference1r").equals("yes")){
                                    textref1.setCompoundDrawables(null,null,null,null);
                                    textref1.setTag(textopeningdate.getId());
                                }if (!jsonObject1.getString("reference1").equals("yes")){
                                    linref1.setVisibility(View.GONE);
                                }
                                if (!jsonObject1.getString("reference2r").equals("yes")){
                                    textref2.setCompoundDrawables(null,null,null,null);
                                    textref2.setTag(textopeningdate.getId());
                                }if (!jsonObject1.getString("reference2").equals("yes")){
                                    linref2.setVisibility(View.GONE);
                                }
                                if (!jsonObject1.getString("cheque_numberr").equals("yes")){
                                    textcancelledchequeno.setCompoundDrawables(null,null,null,null);
                                    textcancelledchequeno.setTag(textopeningdate.getId());
                                }if (!jsonObject1.getString("cheque_number").equals("yes")){
                                    lincancelledchequeno.setVisibility(View.GONE);
                                }
                                if (!jsonObject1.getString("remarksr").equals("yes")){
                                    textremarks.setCompoundDrawables(null,null,null,null);
                                    textremarks.setTag(textopeningdate.getId());
                                }if (!jsonObject1.getString("remarks").equals("yes")){
                                    linremarks.setVisibility(View.GONE);
                                }

                                // getString throws JSONException if a key is missing, which stops
                                // the remaining flags from being applied and skips the reveal
                                // check that follows.
                                if (!jsonObject1.getString("transport_listr").equals("yes")){
                                    texttransportlist.setCompoundDrawables(null,null,null,null);
                                    texttransportlist.setTag(textopeningdate.getId());
                                }if (!jsonObject1.getString("transport_list").equals("yes")){
                                    lintransportlist.setVisibility(View.GONE);
                                }

                                if (!jsonObject1.getString("contactlistr").equals("yes")){
                                    textcontactlist.setCompoundDrawables(null,null,null,null);
                                    textcontactlist.setTag(textopeningdate.getId());
                                }if (!jsonObject1.getString("contactlist").equals("yes")){
                                    lincontactlist.setVisibility(View.GONE);
                                }


                            }

                            if (count>=3){
                                nestedScrollView.setVisibility(View.VISIBLE);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed call leaves every label tag null, so all fields stay required and
                // visible.
                count++;
                Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                if (count>=3){
                    nestedScrollView.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                return params;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Reformats an MM/dd/yyyy date for display as dd/MM/yyyy and keeps the original string as the
     * tag, matching what datepicker stores. A string that does not parse throws ParseException to
     * the caller.
     */
    public void putdate(String date,Customedittext customedittext) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        Date d = sdf.parse(date);
        String output_date = sdf1.format(d);
        customedittext.setTag(date);
        customedittext.setText(output_date);
    }

    /**
     * Dismissing the open dialogs on pause keeps them from staying attached to a window that is
     * going to the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(alertDialog1!=null&&alertDialog1.isShowing()){
            alertDialog1.dismiss();
        }
        if(alertDialog11!=null&&alertDialog11.isShowing()){
            alertDialog11.dismiss();
        }
    }
}
