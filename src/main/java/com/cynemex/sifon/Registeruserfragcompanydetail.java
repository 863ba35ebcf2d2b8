/*
 * A registration form for a dealer's company details that runs as a blocking step in a stepstone
 * stepper and writes the accepted values, in a fixed order, into the shared
 * Registeruser.compdetails list. onCreateView binds the views, wires the date pickers and search
 * dialogs, then starts two POST requests side by side: getstatecityzone loads the state, city and
 * zone choices after a socket reachability probe, and getdata loads per-field flags that hide rows
 * or make fields optional. Each response raises the shared count, and the form is revealed only
 * when count reaches 2. A non-null tag on a label TextView marks its field optional, and
 * onNextClicked checks those tags before each rule. For date inputs, datepicker also puts a
 * month-first copy of the date in the input's tag, and that tag is the value submitted.
 */
package com.cynemex.sifon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing BlockingStep means the stepper leaves this step only when onNextClicked calls its
 * callback, so validation and filling the shared list both happen there and not in verifyStep.
 */
public class Registeruserfragcompanydetail extends Fragment implements BlockingStep {

    /**
     * Root of the inflated layout; every findViewById in onCreateView searches it, and the
     * back-key listener is attached to it.
     */
    View view;
    /**
     * Set in onAttach and used as the Context for dialogs, toasts, pickers, session lookups and
     * the request queue, so none of those calls can run before the fragment is attached.
     */
    Activity activity;
    FragmentActivity fragmentActivity;
    /**
     * Input fields. The date inputs hold a day-first date as their text and a month-first copy in
     * their tag, and onNextClicked submits the tag.
     */
    Customedittext dealername,ownername,category,birthdatepro,anniversarydatepro,whatsapppro,
            alternatenopro,anniversarydatepart1,whatsapppart1,alternatenopart1,partnername1,
            partnername2,whatsapppart2,alternatenopart2,anniversarydatepart2,birthdatepart1,
            birthdatepart2,zone, state,city,village,pincode,address,email,firmtype;
    /**
     * Row containers. getdata hides rows according to server flags, while linearpartner1,
     * linearpartner2 and linearproprietorship are shown or hidden by the firm type picked.
     */
    LinearLayout linearpartner1,linearpartner2,linownername,linearproprietorship,linemail,
            linfirmtype,lincustomername,linaddress,linstate,lincity,linvillage,linpincode,
            linwhatsappno,linalternateno,linbirthdate,linanniversarydate,linpartner1,linpartner2,
            linwhatsapp1,linalternate1,linbirthdate1,linanniversarydate1,linwhatsapp2,linalternate2,
            linbirthdate2,linanniversarydate2,linzone,lincategory;
    /**
     * Field labels. getdata gives a label a non-null tag when its field is not required, and
     * onNextClicked then skips the required checks that read that tag.
     */
    TextView textcustomername,textaddress,textstate,textcity,textvillage,textpincode,textemail,
            textfirmtype,textownername,textwhatsappno,textalternateno,textbirthdate,textanniversarydate,
            textpartner1,textpartner2,textwhatsapp1,textalternate1,textbirthdate1,textanniversarydate1,
            textwhatsapp2,textalternate2,textbirthdate2,textanniversarydate2,textzone,textcategory;
    /**
     * Shared by the success and error listeners of both startup requests, and raised once by each;
     * the form stays hidden behind the loading indicator until it reaches 2.
     */
    int count=0;
    String selusertype="permanent";
    String selshop="no", selcode = "nocode";
    NestedScrollView nestedscroll;
    AVLoadingIndicatorView avLoadingIndicatorView;
    ArrayList<String> citylist;
    ArrayList<String> statelist;
    ArrayList<String> villagelist,pincodelist,zonelist;
    /**
     * The firm and category dialogs are built in onCreateView, but the state, city and zone
     * dialogs exist only after a successful location fetch, so they stay null until then.
     */
    SpinnerDialog spinnerdialogcat,spinnerdialogcity,spinnerdialogstate,spinnerdialogvillage,spinnerdialogpincode,spinnerdialogfirm,spinnerdialogzone;
    /**
     * The first entry is a placeholder: choosing it hides both owner and partner sections, and
     * onNextClicked rejects it when firm type is required.
     */
    String[] firma={"Select Firm Type","Proprietorship","Partnership","Private Limited"};
    /**
     * The first entry is a placeholder that onNextClicked rejects even when category is optional.
     */
    String[] categorya={"Select category","A","B","C","D"};
    /**
     * Holds whichever alert was built last, so the Retry handlers and onPause act on the current
     * dialog only.
     */
    AlertDialog alertDialog;
    /**
     * The date every picker opens on, captured once when the view is created; month is zero-based,
     * as Calendar returns it.
     */
    int day,month,year;


    /**
     * The context is cast twice, so a host that is not a FragmentActivity makes attaching fail
     * with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity)context;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.registeruserfragcompanydetail, container, false);

        // The view must be focusable and hold focus to receive key events, otherwise the back-key
        // listener below would never fire.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only ACTION_DOWN opens the dialog, so one press shows one dialog and not a
                // second one on key release.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    // handle back button's click listener
                    new AlertDialog.Builder(activity)
                            .setTitle("Alert!")
                            .setMessage("Are you sure to continue?")

                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes the back press on to the activity. This listener is
                                    // attached to the fragment's view, so the activity's own
                                    // handling does not come back through it.
                                    activity.onBackPressed();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .setCancelable(false).show();
                    // Returning true consumes the key, so leaving the screen depends on the Yes
                    // button alone; any other key returns false and is handled normally.
                    return true;
                }
                return false;
            }
        });

        final Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);

        // Copied into mutable ArrayLists because SpinnerDialog takes an ArrayList and
        // Arrays.asList returns a fixed-size list.
        final ArrayList<String>  firm = new ArrayList<>(Arrays.asList(firma));
        final ArrayList<String>  catlist = new ArrayList<>(Arrays.asList(categorya));

        dealername=view.findViewById(R.id.dealername);
        ownername=view.findViewById(R.id.ownername);
        linearpartner1 =  view.findViewById(R.id.linpartner1);
        linearpartner2 =  view.findViewById(R.id.linpartner2);
        avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        category=view.findViewById(R.id.category);
        email=view.findViewById(R.id.email);
        whatsapppro=view.findViewById(R.id.whatsappno);
        alternatenopro=view.findViewById(R.id.alternatenumber);
        birthdatepro=view.findViewById(R.id.birthdate);
        anniversarydatepro=view.findViewById(R.id.anniversarydate);
        anniversarydatepart1=view.findViewById(R.id.anniversarydatepart1);
        whatsapppart1=view.findViewById(R.id.whatsappnopart1);
        alternatenopart1=view.findViewById(R.id.alternatenumberpart1);
        partnername1=view.findViewById(R.id.partnername1);
        partnername2=view.findViewById(R.id.partnername2);
        whatsapppart2=view.findViewById(R.id.whatsappnopart2);
        alternatenopart2=view.findViewById(R.id.alternatenumberpart2);
        anniversarydatepart2=view.findViewById(R.id.anniversarydatepart2);
        birthdatepart1=view.findViewById(R.id.birthdatepart1);
        birthdatepart2=view.findViewById(R.id.birthdatepart2);

        linearproprietorship =  view.findViewById(R.id.linproprietor);
        nestedscroll =  view.findViewById(R.id.nestedscroll);
        lincustomername =  view.findViewById(R.id.lincustomername);
        linaddress =  view.findViewById(R.id.linaddress);
        linstate =  view.findViewById(R.id.linearstate);
        lincity =  view.findViewById(R.id.linearcity);
        linvillage =  view.findViewById(R.id.linearvillage);
        linpincode =  view.findViewById(R.id.linearpincode);
        linemail =  view.findViewById(R.id.linemail);
        linfirmtype =  view.findViewById(R.id.linfirmtype);
        linownername =  view.findViewById(R.id.linownername);
        linwhatsappno =  view.findViewById(R.id.linwhatsapp);
        linalternateno =  view.findViewById(R.id.linalternate);
        linbirthdate =  view.findViewById(R.id.linbirthdate);
        linanniversarydate =  view.findViewById(R.id.linanniversary);
        linpartner1 =  view.findViewById(R.id.linpartnername1);
        linpartner2 =  view.findViewById(R.id.linpartnername2);
        linwhatsapp1 =  view.findViewById(R.id.linwhatsapp1);
        linalternate1 =  view.findViewById(R.id.linalternate1);
        linbirthdate1 =  view.findViewById(R.id.linbirthdate1);
        linanniversarydate1 =  view.findViewById(R.id.linanniversarydate1);
        linwhatsapp2 =  view.findViewById(R.id.linwhatsapp2);
        linalternate2 =  view.findViewById(R.id.linalternate2);
        linbirthdate2 =  view.findViewById(R.id.linbirthdate2);
        linanniversarydate2 =  view.findViewById(R.id.linanniversarydate2);
        linzone =  view.findViewById(R.id.linzone);
        lincategory =  view.findViewById(R.id.lincategory);


        textcustomername=view.findViewById(R.id.textcustomername);
        textaddress=view.findViewById(R.id.textaddress);
        textstate=view.findViewById(R.id.textstate);
        textcity=view.findViewById(R.id.textcity);
        textvillage=view.findViewById(R.id.textvillage);
        textpincode=view.findViewById(R.id.textpincode);
        textemail=view.findViewById(R.id.textemail);
        textfirmtype=view.findViewById(R.id.textfirmtype);
        textownername=view.findViewById(R.id.textowner);
        textwhatsappno=view.findViewById(R.id.textwhatsapp);
        textalternateno=view.findViewById(R.id.textalternate);
        textbirthdate=view.findViewById(R.id.textbirthdate);
        textanniversarydate=view.findViewById(R.id.textanniversarydate);
        textpartner1=view.findViewById(R.id.textpartner1);
        textpartner2=view.findViewById(R.id.textpartner2);
        textwhatsapp1=view.findViewById(R.id.textwhatsappno1);
        textalternate1=view.findViewById(R.id.textalternate1);
        textbirthdate1=view.findViewById(R.id.textbirthdate1);
        textanniversarydate1=view.findViewById(R.id.textanniversarydate1);
        textwhatsapp2=view.findViewById(R.id.textwhatsappno2);
        textalternate2=view.findViewById(R.id.textalternate2);
        textbirthdate2=view.findViewById(R.id.textbirthdate2);
        textanniversarydate2=view.findViewById(R.id.textanniversary2);
        textzone=view.findViewById(R.id.textzone);
        textcategory=view.findViewById(R.id.textcategory);

        zone= view.findViewById(R.id.zone);
        state= view.findViewById(R.id.state);
        city= view.findViewById(R.id.city);
        village= view.findViewById(R.id.village);
        pincode= view.findViewById(R.id.pincode);
        address= view.findViewById(R.id.address);
        firmtype= view.findViewById(R.id.firmtype);

        // The firm list is local and known in advance, so this dialog can be built before any
        // network response.
        spinnerdialogfirm = new SpinnerDialog(activity,firm,"Select Firm","close");
        spinnerdialogfirm.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // The text is set before the switch, so picking the placeholder also shows its
                // text, which validation then rejects.
                firmtype.setText(item);
                switch (item)
                {
                    // Proprietorship shows the single-owner block and hides both partner rows,
                    // clearing the partner names so they cannot leak into the submitted values.
                    case "Proprietorship":  partnername1.setText("");
                        partnername2.setText("");
                        linearpartner1.setVisibility(View.GONE);
                        linearpartner2.setVisibility(View.GONE);
                        linearproprietorship.setVisibility(View.VISIBLE);
                        break;
                    // Partnership is the only choice that shows both partner rows; it clears the
                    // owner name that belongs to the hidden block.
                    case "Partnership":  linearpartner1.setVisibility(View.VISIBLE);
                        linearpartner2.setVisibility(View.VISIBLE);
                        linearproprietorship.setVisibility(View.GONE);
                        ownername.setText("");
                        break;
                    // Private Limited is laid out and cleared exactly like Proprietorship; only
                    // the token written in onNextClicked differs.
                    case "Private Limited":  partnername1.setText("");
                        partnername2.setText("");
                        linearpartner1.setVisibility(View.GONE);
                        linearpartner2.setVisibility(View.GONE);
                        linearproprietorship.setVisibility(View.VISIBLE);
                        break;
                    // The placeholder or any unexpected text hides all person sections and clears
                    // all three names.
                    default:partnername1.setText("");
                        partnername2.setText("");
                        ownername.setText("");
                        linearpartner1.setVisibility(View.GONE);
                        linearpartner2.setVisibility(View.GONE);
                        linearproprietorship.setVisibility(View.GONE);
                        break;

                }
            }
        });

        // Each date input opens the same picker helper, which writes into the input that was
        // tapped.
        birthdatepro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker(birthdatepro);
            }
        });
        anniversarydatepart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker(anniversarydatepart1);
            }
        });
        anniversarydatepart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker(anniversarydatepart2);
            }
        });
        birthdatepart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker(birthdatepart1);
            }
        });
        birthdatepart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker(birthdatepart2);
            }
        });
        anniversarydatepro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker(anniversarydatepro);
            }
        });

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers clicks made before the location fetch succeeds, or after
                // it returned a non-success flag; in those cases the tap does nothing.
                if(spinnerdialogcity!=null)
                    spinnerdialogcity.showSpinerDialog();
            }
        });
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spinnerdialogstate!=null)
                    spinnerdialogstate.showSpinerDialog();
            }
        });
        zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spinnerdialogzone!=null)
                    spinnerdialogzone.showSpinerDialog();
            }
        });
        // Category values are fixed locally, so this dialog, like the firm dialog, exists from the
        // start.
        spinnerdialogcat = new SpinnerDialog(activity,catlist,"Select Category","close");
        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spinnerdialogcat!=null)
                    spinnerdialogcat.showSpinerDialog();
            }
        });
        spinnerdialogcat.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                category.setText(item);
            }
        });
        // The lists must exist before getstatecityzone runs, because its response listener appends
        // to them without creating them.
        citylist = new ArrayList<>();statelist = new ArrayList<>();villagelist = new ArrayList<>();pincodelist = new ArrayList<>();zonelist = new ArrayList<>();

        firmtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is needed here because the firm dialog is always built above.
                spinnerdialogfirm.showSpinerDialog();
            }
        });
           // The two requests run side by side, and neither waits for the other; count decides
           // when the form appears.
           getstatecityzone();
        getdata();

        return view;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Dealer name is always required: it has no optional tag check, and the text is not
        // trimmed, so a name of only spaces passes.
        if (dealername.getText().toString().isEmpty()){
            Toast.makeText(activity,"Please enter Dealer name",Toast.LENGTH_LONG).show();
        }
        else if((state.getText().toString().trim().equals("Select state")||state.getText().toString().trim().isEmpty())&&textstate.getTag() == null){
            Toast.makeText(activity,"Please select State",Toast.LENGTH_LONG).show();
        }
        else if((city.getText().toString().trim().equals("Select city")||city.getText().toString().trim().isEmpty())&&textcity.getTag() == null){
            Toast.makeText(activity,"Please select city",Toast.LENGTH_LONG).show();
        }
        else if(village.getText().toString().trim().isEmpty()&&textvillage.getTag() == null){
            Toast.makeText(activity,"Please enter district",Toast.LENGTH_LONG).show();
        }
        else if(pincode.getText().toString().trim().isEmpty()&&textpincode.getTag() == null){
            Toast.makeText(activity,"Please enter pincode",Toast.LENGTH_LONG).show();
        }
        else if(email.getText().toString().trim().isEmpty()&&textemail.getTag() == null){
            Toast.makeText(activity,"Please enter email",Toast.LENGTH_LONG).show();
        }
        else if(!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()&&textemail.getTag() == null){
            Toast.makeText(activity,"Please enter proper email",Toast.LENGTH_LONG).show();
        }
        else if((firmtype.getText().toString().trim().equals("Select Firm Type")||firmtype.getText().toString().trim().isEmpty())&&textfirmtype.getTag() == null){
            Toast.makeText(activity,"Please select Firm type",Toast.LENGTH_LONG).show();
        }
        else if((firmtype.getText().toString().trim().equals("Proprietorship")||firmtype.getText().toString().trim().equals("Private Limited"))&&ownername.getText().toString().isEmpty()&&textownername.getTag() == null){
            Toast.makeText(activity,"Please enter Owner name",Toast.LENGTH_LONG).show();
        }
        else if((firmtype.getText().toString().trim().equals("Proprietorship")||firmtype.getText().toString().trim().equals("Private Limited"))&&whatsapppro.getText().toString().isEmpty()&&textwhatsappno.getTag() == null){
            Toast.makeText(activity,"Please enter whatsapp number",Toast.LENGTH_LONG).show();
        }
        else if(anniversarydatepro.getText().toString().trim().isEmpty()&&(firmtype.getText().toString().trim().equals("Private Limited")||firmtype.getText().toString().trim().equals("Proprietorship"))&&textanniversarydate.getTag() == null){
            Toast.makeText(activity,"Please select anniversary date",Toast.LENGTH_LONG).show();
        }
        else if(birthdatepro.getText().toString().trim().isEmpty()&&(firmtype.getText().toString().trim().equals("Private Limited")||firmtype.getText().toString().trim().equals("Proprietorship"))&&textbirthdate.getTag() == null){
            Toast.makeText(activity,"Please select birth date",Toast.LENGTH_LONG).show();
        }
        else if(firmtype.getText().toString().trim().equals("Partnership")&&((partnername1.getText().toString().trim().isEmpty()&&textownername.getTag() == null)||(partnername2.getText().toString().trim().isEmpty()&&textpartner2.getTag() == null))){
            Toast.makeText(activity,"Please enter partners name",Toast.LENGTH_LONG).show();
        }
        else if((!whatsapppart1.getText().toString().trim().isEmpty() && !whatsapppart1.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))
                ||(!whatsapppart2.getText().toString().trim().isEmpty() && !whatsapppart2.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))
                ||(!whatsapppro.getText().toString().trim().isEmpty() && !whatsapppro.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))){
            Toast.makeText(activity,"Please enter proper whatsapp number",Toast.LENGTH_LONG).show();
        }
        else if(whatsapppart1.getText().toString().trim().isEmpty()&&firmtype.getText().toString().trim().equals("Partnership")&&textwhatsappno.getTag() == null){
            Toast.makeText(activity,"Please enter whatsapp number",Toast.LENGTH_LONG).show();
        }
        else if(whatsapppart2.getText().toString().trim().isEmpty()&&firmtype.getText().toString().trim().equals("Partnership")&&textwhatsapp2.getTag() == null){
            Toast.makeText(activity,"Please enter whatsapp number",Toast.LENGTH_LONG).show();
        }
        else if(alternatenopro.getText().toString().trim().isEmpty()&&(firmtype.getText().toString().trim().equals("Private Limited")||firmtype.getText().toString().trim().equals("Proprietorship"))&&textalternateno.getTag() == null){
            Toast.makeText(activity,"Please enter alternate number",Toast.LENGTH_LONG).show();
        }
        else if(alternatenopart1.getText().toString().trim().isEmpty()&&firmtype.getText().toString().trim().equals("Partnership")&&textalternateno.getTag() == null){
            Toast.makeText(activity,"Please enter alternate number",Toast.LENGTH_LONG).show();
        }
        else if(alternatenopart2.getText().toString().trim().isEmpty()&&firmtype.getText().toString().trim().equals("Partnership")&&textalternate2.getTag() == null){
            Toast.makeText(activity,"Please enter alternate number",Toast.LENGTH_LONG).show();
        }
        else if(!alternatenopart1.getText().toString().trim().isEmpty()&& !alternatenopart1.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]")
                ||(!alternatenopart2.getText().toString().trim().isEmpty()&& !alternatenopart2.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))
                ||(!alternatenopro.getText().toString().trim().isEmpty()&& !alternatenopro.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))){
            Toast.makeText(activity,"Please enter proper alternate number",Toast.LENGTH_LONG).show();
        }
        else if(anniversarydatepart1.getText().toString().trim().isEmpty()&&firmtype.getText().toString().trim().equals("Partnership")&&textanniversarydate.getTag() == null){
            Toast.makeText(activity,"Please select anniversary date",Toast.LENGTH_LONG).show();
        }
        else if(anniversarydatepart2.getText().toString().trim().isEmpty()&&firmtype.getText().toString().trim().equals("Partnership")&&textanniversarydate2.getTag() == null){
            Toast.makeText(activity,"Please select anniversary date",Toast.LENGTH_LONG).show();
        }
        else if(birthdatepart1.getText().toString().trim().isEmpty()&&firmtype.getText().toString().trim().equals("Partnership")&&textbirthdate.getTag() == null){
            Toast.makeText(activity,"Please select birth date",Toast.LENGTH_LONG).show();
        }
        else if(birthdatepart2.getText().toString().trim().isEmpty()&&firmtype.getText().toString().trim().equals("Partnership")&&textbirthdate2.getTag() == null){
            Toast.makeText(activity,"Please select birth date",Toast.LENGTH_LONG).show();
        }
        else if(zone.getText().toString().trim().equals("Select zone")){
            Toast.makeText(activity,"Please select Zone",Toast.LENGTH_LONG).show();
        }
        else if(zone.getText().toString().trim().isEmpty()&&textzone.getTag() == null){
            Toast.makeText(activity,"Please select Zone",Toast.LENGTH_LONG).show();
        }
        else if(category.getText().toString().trim().equals("Select category")){
            Toast.makeText(activity,"Please select Category",Toast.LENGTH_LONG).show();
        }
        else if(category.getText().toString().trim().isEmpty()&&textcategory.getTag() == null){
            Toast.makeText(activity,"Please select Category",Toast.LENGTH_LONG).show();
        }
        else if(address.getText().toString().trim().isEmpty()&&textaddress.getTag() == null){
            Toast.makeText(activity,"Please enter address",Toast.LENGTH_LONG).show();
        }

        else {

            // Cleared first because this list is static and shared, so revisiting this step would
            // otherwise append a second copy after the first.
            Registeruser.compdetails.clear();
                // Positions are fixed, and readers find values by index: 0 state, 1 village, 2
                // city, 3 pincode, 4 dealer name, and the firm block starts at 5.
                Registeruser.compdetails.add(state.getText().toString().trim());
                Registeruser.compdetails.add(village.getText().toString().trim());
                Registeruser.compdetails.add(city.getText().toString().trim());
                Registeruser.compdetails.add(pincode.getText().toString().trim());
                Registeruser.compdetails.add(dealername.getText().toString().trim());
                // The case labels must match the firm dialog's strings exactly. Any other text,
                // such as an empty firm type when that row is optional, adds a blank firm token and
                // blank person slots, so zone still lands at index 16.
                switch (firmtype.getText().toString().trim())
                {
                    // Slots 5 to 15 for a single owner: firm token, name, WhatsApp, alternate,
                    // birth date, anniversary date, then five blanks where partner two's values
                    // would go.
                    case "Proprietorship": Registeruser.compdetails.add("proprietorship");
                        Registeruser.compdetails.add(ownername.getText().toString().trim());
                        Registeruser.compdetails.add(whatsapppro.getText().toString().trim());
                        Registeruser.compdetails.add(alternatenopro.getText().toString().trim());
                        // The tag holds the month-first date from datepicker and is empty when no
                        // date was ever picked, even if text was typed.
                        Registeruser.compdetails.add(birthdatepro.getTag()!=null?birthdatepro.getTag().toString().trim():"");
                        Registeruser.compdetails.add(anniversarydatepro.getTag()!=null?anniversarydatepro.getTag().toString().trim():"");
                        Registeruser.compdetails.add("");
                        Registeruser.compdetails.add("");
                        Registeruser.compdetails.add("");
                        Registeruser.compdetails.add("");
                        Registeruser.compdetails.add("");
                        break;
                    // Private Limited fills the same slots as Proprietorship and differs only in
                    // its lower-case firm token.
                    case "Private Limited": Registeruser.compdetails.add("privatelimited");
                        Registeruser.compdetails.add(ownername.getText().toString().trim());
                        Registeruser.compdetails.add(whatsapppro.getText().toString().trim());
                        Registeruser.compdetails.add(alternatenopro.getText().toString().trim());
                        Registeruser.compdetails.add(birthdatepro.getTag()!=null?birthdatepro.getTag().toString().trim():"");
                        Registeruser.compdetails.add(anniversarydatepro.getTag()!=null?anniversarydatepro.getTag().toString().trim():"");
                        Registeruser.compdetails.add("");
                        Registeruser.compdetails.add("");
                        Registeruser.compdetails.add("");
                        Registeruser.compdetails.add("");
                        Registeruser.compdetails.add("");
                        break;
                    // Partnership fills all eleven slots: the token, partner one's five values,
                    // then partner two's five in the same order.
                    case "Partnership": Registeruser.compdetails.add("partnership");
                        Registeruser.compdetails.add(partnername1.getText().toString().trim());
                        Registeruser.compdetails.add(whatsapppart1.getText().toString().trim());
                        Registeruser.compdetails.add(alternatenopart1.getText().toString().trim());
                        Registeruser.compdetails.add(birthdatepart1.getTag()!=null?birthdatepart1.getTag().toString().trim():"");
                        Registeruser.compdetails.add(anniversarydatepart1.getTag()!=null?anniversarydatepart1.getTag().toString().trim():"");
                        Registeruser.compdetails.add(partnername2.getText().toString().trim());
                        Registeruser.compdetails.add(whatsapppart2.getText().toString().trim());
                        Registeruser.compdetails.add(alternatenopart2.getText().toString().trim());
                        Registeruser.compdetails.add(birthdatepart2.getTag()!=null?birthdatepart2.getTag().toString().trim():"");
                        Registeruser.compdetails.add(anniversarydatepart2.getTag()!=null?anniversarydatepart2.getTag().toString().trim():"");
                        break;
                    default:
                        // Eleven blanks stand in for the token plus ten person values, keeping the
                        // later positions fixed.
                        for (int i = 0; i < 11; i++) {
                            Registeruser.compdetails.add("");
                        }
                        break;
                }
                // Positions 16 to 19 hold zone, category, address and email, so every path leaves
                // exactly 20 entries in the list.
                Registeruser.compdetails.add(zone.getText().toString().trim());
                Registeruser.compdetails.add(category.getText().toString().trim());
                Registeruser.compdetails.add(address.getText().toString().trim());
                Registeruser.compdetails.add(email.getText().toString().trim());

            // Only this call moves the stepper forward; every failed branch above returns after
            // its toast, and the step stays.
            callback.goToNextStep();

        }
    }

    /**
     * The callback is never called, so the stepper's back button does not leave this step; the
     * device back key handled in onCreateView is the way out.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
    }



    /**
     * Returning null tells the stepper the step has no error, which lets it call onNextClicked,
     * where the real checks run.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onSelected() {

    }



    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }



    /**
     * Hides the form and shows the loader, probes the server with a plain socket on a background
     * thread, and only then posts the location request from the UI thread. A failed probe or
     * request shows a Retry dialog that runs this method again from the start.
     */
    public void getstatecityzone()
    {
        // The form stays hidden from here until count reaches 2, which a Retry also relies on,
        // since this method hides it again.
        nestedscroll.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        // Socket connect is blocking network I/O, which Android does not allow on the main thread,
        // so the probe runs on AsyncTask's shared background executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Socket sock = new Socket();
                    // Waits at most 1500 milliseconds. A refused connection, an unknown host or a
                    // timeout all arrive as IOException and take the "enable internet" path below.
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    sock.close();
                    // The request, its dialogs and the view updates are started back on the UI
                    // thread, because views can be touched only there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            StringRequest sr = new StringRequest(Request.Method.POST, Api.scvfetch, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The flag is compared as a string. On any other value no
                                        // lists or dialogs are built, so the three location fields
                                        // stay inert, but count is still raised below.
                                        if(jsonObject.getString("success").equals("1"))
                                        {

                                            JSONArray statearr = jsonObject.getJSONArray("state");
                                            JSONArray cityarr = jsonObject.getJSONArray("city");
                                            JSONArray districtjs= jsonObject.getJSONArray("zone");

                                            // Each list starts with its placeholder, which is the
                                            // text onNextClicked checks to tell "nothing chosen"
                                            // apart from a real choice.
                                            statelist.add("Select state");
                                            for(int i=0;i<statearr.length();i++)
                                            {
                                                JSONObject stateobject = statearr.getJSONObject(i);
                                                statelist.add(stateobject.getString("name"));
                                            }

                                            citylist.add("Select city");
                                            for(int i=0;i<cityarr.length();i++)
                                            {
                                                JSONObject cityobject = cityarr.getJSONObject(i);
                                                citylist.add(cityobject.getString("name"));
                                            }

                                            zonelist.add("Select zone");
                                            for(int i=0;i<districtjs.length();i++)
                                            {
                                                JSONObject districtobject = districtjs.getJSONObject(i);
                                                zonelist.add(districtobject.getString("name"));

                                            }

                                            //Create instance for the zone dialog and set the data
                                            spinnerdialogzone = new SpinnerDialog(activity,zonelist,"Select zone","close");
                                            spinnerdialogzone.bindOnSpinerListener(new OnSpinerItemClick() {
                                                @Override
                                                public void onClick(String item, int position) {
                                                    zone.setText(item);
                                                }
                                            });

                                            //Create instance for the state dialog and set the data
                                            spinnerdialogstate = new SpinnerDialog(activity,statelist,"Select state","close");
                                            spinnerdialogstate.bindOnSpinerListener(new OnSpinerItemClick() {
                                                @Override
                                                public void onClick(String item, int position) {
                                                    state.setText(item);
                                                }
                                            });

                                            //Create instance for the city dialog and set the data
                                            spinnerdialogcity = new SpinnerDialog(activity,citylist,"Select city","close");
                                            spinnerdialogcity.bindOnSpinerListener(new OnSpinerItemClick() {
                                                @Override
                                                public void onClick(String item, int position) {
                                                    city.setText(item);
                                                }
                                            });
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // count is shared with getdata and reaches 2 only after both
                                    // responses have arrived, so the form stays hidden behind the
                                    // loading indicator until then. A malformed response counts
                                    // too; this request's error listener offers Retry instead.
                                    count++;
                                    if(count>=2)
                                    {
                                        nestedscroll.setVisibility(View.VISIBLE);
                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // This error path does not raise count, so the form stays
                                    // hidden until a Retry gets a response.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);builder.setTitle("Alert!!!")
                                            .setMessage("Something went wrong. Try again")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {

                                                }

                                            });
                                    alertDialog = builder.create();
                                    // The dialog is shown only while the fragment is visible;
                                    // otherwise it is built but not shown, and no retry starts on
                                    // its own.
                                    if(isVisible()) {
                                        alertDialog.show();
                                        // The button's listener is replaced after show because
                                        // getButton returns null before that, and this listener
                                        // keeps the dialog from closing on its own, so it cancels
                                        // the dialog before retrying.
                                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.cancel();
                                                getstatecityzone();
                                            }
                                        });
                                    }
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    // Session values are read afresh for each parameter; token,
                                    // user id and the stored name go as form fields of the POST.
                                    params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                                    return params;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(sr);
                        }
                    });
                } catch (IOException e) {
                    // The probe failed, so no request was sent and count is unchanged; the dialog
                    // is built on the UI thread because this catch runs on the background thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                        }

                                    });
                            alertDialog = builder.create();
                            if(isVisible())
                            {
                                alertDialog.show();
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        // Retrying repeats the probe as well as the request.
                                        getstatecityzone();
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
     * Opens a picker on the date captured in onCreateView and writes the chosen date into the
     * given input, as day-first text and a month-first tag.
     */
    public void datepicker(final Customedittext custedt)
    {
        DatePickerDialog dpd = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {

                // Locale.US keeps the digits Latin and the parsing stable whatever the device
                // locale.
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                try {
                    // The picker's month is zero-based, so one is added. Picking day 5 with
                    // monthOfYear 2 parses "3/5/yyyy" into a Date.
                    Date calendar = df.parse( (monthOfYear + 1 ) + "/" +dayOfMonth+ "/" + year);
                    SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    // Parsing and formatting again pads the parts to two digits, so day 5 of
                    // monthOfYear 2 is shown as "05/03/yyyy".
                    String dateini = df1.format( df1.parse(dayOfMonth + "/" +(monthOfYear + 1 )+ "/" + year));
                    custedt.setText(dateini);
                    // The tag gets the same date month-first, "03/05/yyyy" for that example, and
                    // onNextClicked submits this tag instead of the text.
                    custedt.setTag(df.format(calendar));

                } catch (ParseException e) {
                    // Neither parse fails for values coming from the picker, so this catch only
                    // logs.
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        dpd.show();
    }

    /**
     * Fetches per-field flags for the company form and applies them to rows and labels, then
     * raises count. It runs without the socket probe, and a failure shows only a toast, with no
     * Retry.
     */
    public void getdata(){

        StringRequest signin = new StringRequest(Request.Method.POST, Api.customercompany, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On any flag other than "1" no fields are changed, and every field keeps its
                    // default of shown and required.
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first element of the data array is read; an empty array throws
                        // JSONException, which skips all the flags but still raises count.
                        JSONObject object = jsonArray.getJSONObject(0);
                        // Each field has two keys: the one ending in r decides whether it is
                        // required, and the plain one decides whether its row is shown. Any value
                        // other than "yes" counts as no.
                        if (!object.getString("stater").equals("yes")){
                            // Removing the label's compound drawables clears whatever icon the
                            // layout gives required fields, so the optional state is visible.
                            textstate.setCompoundDrawables(null, null, null, null);
                            // Only whether the tag is null matters to onNextClicked; its value,
                            // the state label's id, is the same one reused for every label below.
                            textstate.setTag(textstate.getId());
                        }
                                if (!object.getString("state").equals("yes")){
                                    linstate.setVisibility(View.GONE);
                                }
                            if (!object.getString("cityr").equals("yes")){
                                textcity.setCompoundDrawables(null, null, null, null);
                                // The city label gets the same non-null marker, so onNextClicked
                                // stops requiring a city.
                                textcity.setTag(textstate.getId());
                                }
                                if (!object.getString("city").equals("yes")){
                                    lincity.setVisibility(View.GONE);
                                }
                                // Pincode follows the same two-key pattern as state and city.
                                if (!object.getString("pincoder").equals("yes")){
                                    textpincode.setCompoundDrawables(null, null, null, null);
                                    textpincode.setTag(textstate.getId());
                                }
                                if (!object.getString("pincode").equals("yes")){
                                    linpincode.setVisibility(View.GONE);
                                }
                                // The district keys control the village input, the same field
                                // onNextClicked reports as district.
                                if (!object.getString("districtr").equals("yes")){
                                    textvillage.setCompoundDrawables(null, null, null, null);
                                    textvillage.setTag(textstate.getId());
                                }
                                if (!object.getString("district").equals("yes")){
                                    linvillage.setVisibility(View.GONE);
                                }
                                if (!object.getString("firmtyper").equals("yes")){
                                    textfirmtype.setCompoundDrawables(null, null, null, null);
                                    textfirmtype.setTag(textstate.getId());
                                }
                                if (!object.getString("firmtype").equals("yes")){
                                    linfirmtype.setVisibility(View.GONE);
                                }
                                // The owner flags also govern partner one's name row, and the tag
                                // set here is the one onNextClicked reads for both the owner and
                                // partner one.
                                if (!object.getString("ownernamer").equals("yes")){
                                    textownername.setCompoundDrawables(null, null, null, null);
                                    textpartner1.setCompoundDrawables(null, null, null, null);
                                    textownername.setTag(textstate.getId());
                                }
                                if (!object.getString("ownername").equals("yes")){
                                    linownername.setVisibility(View.GONE);
                                    linpartner1.setVisibility(View.GONE);
                                }
                                // WhatsApp flags cover the owner's and partner one's numbers
                                // together; partner two has separate keys further down.
                                if (!object.getString("whatsappr").equals("yes")){
                                    textwhatsappno.setCompoundDrawables(null, null, null, null);
                                    textwhatsapp1.setCompoundDrawables(null, null, null, null);
                                    textwhatsappno.setTag(textstate.getId());
                                }
                                if (!object.getString("whatsapp").equals("yes")){
                                    linwhatsappno.setVisibility(View.GONE);
                                    linwhatsapp1.setVisibility(View.GONE);
                                }
                                // The mobile keys control the alternate number rows for the owner
                                // and partner one.
                                if (!object.getString("mobiler").equals("yes")){
                                    textalternateno.setCompoundDrawables(null, null, null, null);
                                    textalternate1.setCompoundDrawables(null, null, null, null);
                                    textalternateno.setTag(textstate.getId());
                                }
                                if (!object.getString("mobile").equals("yes")){
                                    linalternateno.setVisibility(View.GONE);
                                    linalternate1.setVisibility(View.GONE);
                                }
                                // Birth date flags cover the owner and partner one; the single tag
                                // on textbirthdate is checked for both.
                                if (!object.getString("birthdater").equals("yes")){
                                    textbirthdate.setCompoundDrawables(null, null, null, null);
                                    textbirthdate1.setCompoundDrawables(null, null, null, null);
                                    textbirthdate.setTag(textstate.getId());
                                }
                                if (!object.getString("birthdate").equals("yes")){
                                    linbirthdate.setVisibility(View.GONE);
                                    linbirthdate1.setVisibility(View.GONE);
                                }
                                // These keys are spelled annivarsarydate, and the names must match
                                // what the server sends or getString throws and stops the
                                // remaining flags.
                                if (!object.getString("annivarsarydater").equals("yes")){
                                    textanniversarydate.setCompoundDrawables(null, null, null, null);
                                    textanniversarydate1.setCompoundDrawables(null, null, null, null);
                                    textanniversarydate.setTag(textstate.getId());
                                }
                                if (!object.getString("annivarsarydate").equals("yes")){
                                    linanniversarydate.setVisibility(View.GONE);
                                    linanniversarydate1.setVisibility(View.GONE);
                                }
                                // From here on each partner-two field has its own keys and its own
                                // label tag, separate from partner one.
                                if (!object.getString("partnernamer").equals("yes")){
                                    textpartner2.setCompoundDrawables(null, null, null, null);
                                    textpartner2.setTag(textstate.getId());
                                }
                                if (!object.getString("partnername").equals("yes")){
                                    linpartner2.setVisibility(View.GONE);
                                }
                                if (!object.getString("partner2_contactnor").equals("yes")){
                                    textalternate2.setCompoundDrawables(null, null, null, null);
                                    textalternate2.setTag(textstate.getId());
                                }
                                if (!object.getString("partner2_contactno").equals("yes")){
                                    linalternate2.setVisibility(View.GONE);
                                }
                                if (!object.getString("partner2_whatsappnor").equals("yes")){
                                    textwhatsapp2.setCompoundDrawables(null, null, null, null);
                                    textwhatsapp2.setTag(textstate.getId());
                                }
                                if (!object.getString("partner2_whatsappno").equals("yes")){
                                    linwhatsapp2.setVisibility(View.GONE);
                                }
                                if (!object.getString("partner2_birthdater").equals("yes")){
                                    textbirthdate2.setCompoundDrawables(null, null, null, null);
                                    textbirthdate2.setTag(textstate.getId());
                                }
                                if (!object.getString("partner2_birthdate").equals("yes")){
                                    linbirthdate2.setVisibility(View.GONE);
                                }
                                // These keys are spelled aniversarydate with a single n, unlike
                                // the owner's keys above.
                                if (!object.getString("partner2_aniversarydater").equals("yes")){
                                    textanniversarydate2.setCompoundDrawables(null, null, null, null);
                                    textanniversarydate2.setTag(textstate.getId());
                                }
                                if (!object.getString("partner2_aniversarydate").equals("yes")){
                                    linanniversarydate2.setVisibility(View.GONE);
                                }
                                // Making zone optional allows a blank zone, but the placeholder is
                                // still refused by onNextClicked.
                                if (!object.getString("zoner").equals("yes")){
                                    textzone.setCompoundDrawables(null, null, null, null);
                                    textzone.setTag(textstate.getId());
                                }
                                if (!object.getString("zone").equals("yes")){
                                    linzone.setVisibility(View.GONE);
                                }
                                if (!object.getString("categoryr").equals("yes")){
                                    textcategory.setCompoundDrawables(null, null, null, null);
                                    textcategory.setTag(textstate.getId());
                                }
                                if (!object.getString("category").equals("yes")){
                                    lincategory.setVisibility(View.GONE);
                                }
                                 if (!object.getString("addressr").equals("yes")){
                                    textaddress.setCompoundDrawables(null, null, null, null);
                                    textaddress.setTag(textstate.getId());
                                }
                                 if (!object.getString("address").equals("yes")){
                                    linaddress.setVisibility(View.GONE);
                                }
                                 // The email flags come last; a missing key stops processing here,
                                 // and every flag above is already applied.
                                 if (!object.getString("emailr").equals("yes")){
                                    textemail.setCompoundDrawables(null, null, null, null);
                                    textemail.setTag(textstate.getId());
                                }
                                 if (!object.getString("email").equals("yes")){
                                    linemail.setVisibility(View.GONE);
                                }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // This is the second of the two increments the form waits for. It follows the
                // try, so a missing key in the object leaves the remaining flags unapplied but
                // still shows the form.
                count++;
                if(count>=2)
                {
                    nestedscroll.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request still raises count, so the form appears with its defaults,
                // every field shown and required, once the location fetch also ends.
                count++;
                Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                if(count>=2)
                {
                    nestedscroll.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Unlike the location request, this one sends no user id, only the token and the
                // stored name.
                params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                return params;
            }
        };

        // Both requests go through the same app-wide Volley queue from Singleton, and their
        // listeners run on the main thread.
        Singleton.getInstance(activity).addToRequestQueue(signin);
    }
    /**
     * A showing alert is dismissed when the fragment pauses. It is not rebuilt on resume, so a
     * pending Retry is lost, and the form may stay hidden until the step is created again.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The null check covers the case where no request has failed yet, since alertDialog is
        // assigned only in the failure paths.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


}
