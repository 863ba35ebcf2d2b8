/*
 * Runs one blocking step of a StepperLayout wizard that edits a dealer's company details.
 * onCreateView wires the picker dialogs and date fields, then queues three POST requests. The
 * first brings the lists for the state, city and zone pickers. The second brings the saved record,
 * which fills and locks each non-empty field. The third brings per-field rules, which hide rows or
 * mark fields optional by tagging their labels. The shared counter count reveals the hidden form
 * once three responses are counted, and onNextClicked checks fields in a fixed order, then
 * rebuilds Editwod.compdetails in twenty fixed slots before advancing.
 */
package com.cynemex.sifon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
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

import java.text.DateFormat;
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
 * verifyStep returns null, so the stepper's own check never blocks; progress depends only on
 * onNextClicked calling goToNextStep. The view fields are assigned once in onCreateView, and the
 * three request callbacks write into them later, so they must be assigned before any request is
 * queued.
 */
public class Editwodcompanydetails extends Fragment implements BlockingStep {

    /**
     * Counts responses to the three load requests. Every success listener increments it, and so do
     * the error listeners of getstatecityzone and getdatareq. getdata's error listener does not,
     * so a failed record load keeps the form hidden until a retry succeeds. getstatecityzone and
     * getdata reveal the form only when count equals 3 exactly; getdatareq's listeners reveal it
     * when count is at least 3.
     */
    int count=0;
    View view;
    /**
     * ownername, whatsapppro, alternatenopro, birthdatepro and anniversarydatepro are read and
     * sent when the firm type is Proprietorship or Private Limited. In the date fields the tag
     * carries the value to send, and the text is for display only.
     */
    Customedittext dealername,ownername,email,category,whatsapppro,alternatenopro,birthdatepro,anniversarydatepro;
    /**
     * When the firm type is Partnership, partnername1 and the part1 fields fill slots 6 to 10 of
     * Editwod.compdetails, and partnername2 with the part2 fields fill slots 11 to 15. village
     * holds the value that the validation message and the server record call the district.
     */
    Customedittext anniversarydatepart1,whatsapppart1,alternatenopart1,partnername1,partnername2,whatsapppart2,alternatenopart2,anniversarydatepart2
            ,birthdatepart1,birthdatepart2,zone,state,city,village,pincode,address,firmtype;
    /**
     * linearpartner1, linearpartner2 and linearproprietorship are switched by the firm type.
     * getdatareq hides each of the other rows when its visibility flag is not "yes", and nothing
     * in this class shows those rows again.
     */
    LinearLayout linearpartner1,linearpartner2,linearproprietorship,lincustomername,linaddress,linstate,lincity,linvillage,linpincode;
    LinearLayout linemail,linfirmtype,linownername,linwhatsappno,linalternateno,linbirthdate,linanniversarydate;
    LinearLayout linpartner1,linpartner2,linwhatsapp1,linalternate1,linbirthdate1,linanniversarydate1;
    LinearLayout linwhatsapp2,linalternate2,linbirthdate2,linanniversarydate2,linzone,lincategory;
    /**
     * A non-null tag on a label, set by getdatareq, marks its field optional, and onNextClicked
     * then skips that field's emptiness check. Some labels govern more than one field:
     * textownername, textwhatsappno, textalternateno, textbirthdate and textanniversarydate decide
     * for partner one as well as for the owner.
     */
    TextView textcustomername,textaddress,textstate,textcity,textvillage,textpincode,textemail,textfirmtype,textownername,textwhatsappno,textalternateno;
    TextView textbirthdate,textanniversarydate,textpartner1,textpartner2,textwhatsapp1,textalternate1,textbirthdate1,textanniversarydate1,textwhatsapp2,textalternate2,textbirthdate2;
    TextView textanniversarydate2,textzone,textcategory;
    /**
     * spinnerdialogfirm and spinnerdialogcat are built in onCreateView. The state, city and zone
     * dialogs are built only inside getstatecityzone's success branch, so they stay null until its
     * response arrives, and their click listeners test for null first.
     */
    SpinnerDialog spinnerdialogfirm,spinnerdialogcity,spinnerdialogstate,spinnerdialogvillage,spinnerdialogpincode,spinnerdialogzone,spinnerdialogcat;
    /**
     * Host set in onAttach. It is the context for every dialog, toast, Sessionmanager and the
     * request queue, so all of these callbacks assume the fragment has been attached.
     */
    Activity activity;
    /**
     * Shown while requests run, and swapped with nestedscroll by whichever listener brings count
     * to its reveal condition.
     */
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Wraps the whole form. getstatecityzone hides it before the loads begin, and it returns only
     * through the count checks in the listeners.
     */
    NestedScrollView nestedscroll;
    FragmentActivity fragmentActivity;
    /**
     * Index 0 is a prompt. Choosing it runs the default branch of the firm listener, which clears
     * and hides every person block, and onNextClicked treats the text "Select Firm Type" as not
     * chosen.
     */
    String[] firma={"Select Firm Type","Proprietorship","Partnership","Private Limited"};
    /**
     * Picking the prompt "Select category" is rejected by onNextClicked even when getdatareq has
     * made category optional, because that check ignores the label's tag.
     */
    String[] categorya={"Select category","A","B","C","D"};
    /**
     * Filled by getstatecityzone's response, each list starting with a prompt entry at index 0
     * followed by the names the server returned.
     */
    ArrayList<String> statelist,citylist,villagelist,pincodelist,zonelist;
    /**
     * Today's date, read once in onCreateView; month uses Calendar's zero-based numbering, e.g. 0
     * for January. Every date picker opens preset to this date. Picking a date doesn't change
     * these fields, because onDateSet's parameters shadow them.
     */
    int day,month,year;
    String selusertype="permanent";
    String selshop="no";
    String selcode="nocode";
    /**
     * Runs before onCreateView. Both casts need a host that is a FragmentActivity; any other
     * context throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        this.fragmentActivity=(FragmentActivity) context;
    }
    /**
     * Builds the form and wires every picker, and queues the three load requests last, so that all
     * view fields are assigned before any response callback can run.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the field view; every findViewById below reads from it.
        view = inflater.inflate(R.layout.editwodcompanydetails, container, false);

        // The root must be focusable and hold focus to receive key events through its
        // OnKeyListener; without focus the back key would skip this listener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_DOWN is handled, so one press opens one dialog rather than one for
                // the press and another for the release.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:

                            // Asks before leaving. Yes calls activity.onBackPressed, which doesn't
                            // dispatch a key event, so this listener isn't entered again. No
                            // cancels the dialog. setCancelable(false) keeps a tap outside the
                            // dialog, or another back press, from dismissing it.
                            new AlertDialog.Builder(activity)
                                    .setTitle("Alert!")
                                    .setMessage("Are you sure to continue?")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            activity.onBackPressed();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.cancel();
                                        }
                                    }).setCancelable(false)
                                    .show();

                            // Returning true consumes the back press so the default handling
                            // doesn't also run; every other key falls through to false and is
                            // handled normally.
                            return true;
                    }

                }

                return false;
            }
        });
        Calendar calendar=Calendar.getInstance();
        day=calendar.get(Calendar.DAY_OF_MONTH);
        month=calendar.get(Calendar.MONTH);
        year=calendar.get(Calendar.YEAR);
        // Mutable ArrayList copies of the fixed arrays, handed to the firm and category dialogs.
        final ArrayList<String> firm=new ArrayList<>(Arrays.asList(firma));
        final ArrayList<String> cat=new ArrayList<>(Arrays.asList(categorya));
        dealername=(Customedittext)view.findViewById(R.id.dealername);
        ownername=(Customedittext)view.findViewById(R.id.ownername);
        linearpartner1=(LinearLayout)view.findViewById(R.id.linpartner1);
        linearpartner2=(LinearLayout)view.findViewById(R.id.linpartner2);
        avLoadingIndicatorView=(AVLoadingIndicatorView)view.findViewById(R.id.avi);
        email=(Customedittext)view.findViewById(R.id.email);
        category=(Customedittext)view.findViewById(R.id.category);
        whatsapppro=(Customedittext)view.findViewById(R.id.whatsappno);
        alternatenopro=(Customedittext)view.findViewById(R.id.alternatenumber);
        birthdatepro=(Customedittext)view.findViewById(R.id.birthdate);
        anniversarydatepro=(Customedittext)view.findViewById(R.id.anniversarydate);
        anniversarydatepart1=(Customedittext)view.findViewById(R.id.anniversarydatepart1);
        whatsapppart1=(Customedittext)view.findViewById(R.id.whatsappnopart1);
        alternatenopart1=(Customedittext)view.findViewById(R.id.alternatenumberpart1);
        partnername1=(Customedittext)view.findViewById(R.id.partnername1);
        partnername2=(Customedittext)view.findViewById(R.id.partnername2);
        whatsapppart2=(Customedittext)view.findViewById(R.id.whatsappnopart2);
        alternatenopart2=(Customedittext)view.findViewById(R.id.alternatenumberpart2);
        anniversarydatepart2=(Customedittext)view.findViewById(R.id.anniversarydatepart2);
        birthdatepart1=(Customedittext)view.findViewById(R.id.birthdatepart1);
        birthdatepart2=(Customedittext)view.findViewById(R.id.birthdatepart2);
        linearproprietorship=(LinearLayout)view.findViewById(R.id.linproprietor);
        nestedscroll=(NestedScrollView)view.findViewById(R.id.nestedscroll);
        zone=(Customedittext)view.findViewById(R.id.zone);
        state=(Customedittext)view.findViewById(R.id.state);
        city=(Customedittext)view.findViewById(R.id.city);
        village=(Customedittext)view.findViewById(R.id.village);
        pincode=(Customedittext)view.findViewById(R.id.pincode);
        address=(Customedittext)view.findViewById(R.id.address);
        firmtype=(Customedittext)view.findViewById(R.id.firmtype);
        lincustomername=(LinearLayout)view.findViewById(R.id.lincustomername);
        linaddress=(LinearLayout)view.findViewById(R.id.linaddress);
        linstate=(LinearLayout)view.findViewById(R.id.linearstate);
        lincity=(LinearLayout)view.findViewById(R.id.linearcity);
        linvillage=(LinearLayout)view.findViewById(R.id.linearvillage);
        linpincode=(LinearLayout)view.findViewById(R.id.linearpincode);
        linemail=(LinearLayout)view.findViewById(R.id.linemail);
        linfirmtype=(LinearLayout)view.findViewById(R.id.linfirmtype);
        linownername=(LinearLayout)view.findViewById(R.id.linownername);
        linwhatsappno=(LinearLayout)view.findViewById(R.id.linwhatsapp);
        linalternateno=(LinearLayout)view.findViewById(R.id.linalternate);
        linbirthdate=(LinearLayout)view.findViewById(R.id.linbirthdate);
        linanniversarydate=(LinearLayout)view.findViewById(R.id.linanniversary);

        linpartner1=(LinearLayout)view.findViewById(R.id.linpartnername1);
        linpartner2=(LinearLayout)view.findViewById(R.id.linpartnername2);
        linwhatsapp1=(LinearLayout)view.findViewById(R.id.linwhatsapp1);
        linalternate1=(LinearLayout)view.findViewById(R.id.linalternate1);
        linbirthdate1=(LinearLayout)view.findViewById(R.id.linbirthdate1);
        linanniversarydate1=(LinearLayout)view.findViewById(R.id.linanniversarydate1);
        linwhatsapp2=(LinearLayout)view.findViewById(R.id.linwhatsapp2);
        linalternate2=(LinearLayout)view.findViewById(R.id.linalternate2);
        linbirthdate2=(LinearLayout)view.findViewById(R.id.linbirthdate2);
        linanniversarydate2=(LinearLayout)view.findViewById(R.id.linanniversarydate2);
        linzone=(LinearLayout)view.findViewById(R.id.linzone);
        lincategory=(LinearLayout)view.findViewById(R.id.lincategory);


        // No cast is needed here, as the generic findViewById infers TextView from the field type.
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

        // Picking a firm type writes it to firmtype and switches which person block is visible,
        // clearing the names that belong to the blocks being hidden.
        spinnerdialogfirm=new SpinnerDialog(activity,firm,"Select Firm","close");
        spinnerdialogfirm.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // Set first for every choice, the prompt included, so the validation in
                // onNextClicked sees exactly the label that was picked.
                firmtype.setText(item);
                switch (item)
                {
                    // Shows both partner blocks and hides the owner block. ownername is cleared,
                    // and a Partnership submission reads only the partner fields.
                    case "Partnership":
                        linearpartner1.setVisibility(View.VISIBLE);
                        linearpartner2.setVisibility(View.VISIBLE);
                        linearproprietorship.setVisibility(View.GONE);
                        ownername.setText("");
                        break;
                    // Proprietorship and Private Limited share the owner block. Only the partner
                    // names are cleared: partner phone numbers and dates keep their text, and
                    // onNextClicked still checks the format of any non-empty partner number.
                    case "Proprietorship":
                    case "Private Limited":
                        partnername1.setText("");
                        partnername2.setText("");
                        linearpartner1.setVisibility(View.GONE);
                        linearpartner2.setVisibility(View.GONE);
                        linearproprietorship.setVisibility(View.VISIBLE);
                        break;
                    // The prompt, or any unlisted text: every block is hidden and every name
                    // cleared.
                    default:
                        partnername1.setText("");
                        partnername2.setText("");
                        ownername.setText("");
                        linearpartner1.setVisibility(View.GONE);
                        linearpartner2.setVisibility(View.GONE);
                        linearproprietorship.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Each of the six date fields opens the same picker, which writes the chosen date into
        // that field's text and tag.
        birthdatepro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker(birthdatepro);
            }
        });
        anniversarydatepart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker(anniversarydatepart1);
            }
        });
        anniversarydatepart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker(anniversarydatepart2);
            }
        });
        birthdatepart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker(birthdatepart1);
            }
        });
        birthdatepart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker(birthdatepart2);
            }
        });
        anniversarydatepro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker(anniversarydatepro);
            }
        });
        // Until getstatecityzone's response has built the dialog, a tap on city, state or zone
        // does nothing.
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spinnerdialogcity!=null)
                {
                    spinnerdialogcity.showSpinerDialog();
                }
            }
        });
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spinnerdialogstate!=null)
                {
                    spinnerdialogstate.showSpinerDialog();
                }
            }
        });
        zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spinnerdialogzone!=null)
                {
                    spinnerdialogzone.showSpinerDialog();
                }
            }
        });

        // Built from the fixed category list. Its listener, bound below, writes the picked text,
        // the prompt included, into category.
        spinnerdialogcat=new SpinnerDialog(activity,cat,"Select Category","close");
        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spinnerdialogcat!=null)
                {
                    spinnerdialogcat.showSpinerDialog();
                }
            }
        });
        spinnerdialogcat.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                category.setText(item);
            }
        });

        // New lists are built on every view creation and then appended to by getstatecityzone's
        // response, so recreating the view doesn't duplicate entries.
        citylist=new ArrayList<>();
        statelist=new ArrayList<>();
        villagelist=new ArrayList<>();
        pincodelist=new ArrayList<>();
        zonelist=new ArrayList<>();

        // The firm dialog already exists at this point, so unlike the state, city and zone
        // listeners this one needs no null test.
        firmtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerdialogfirm.showSpinerDialog();
            }
        });

        // Queued in this order, but the responses may arrive in any order. getstatecityzone hides
        // the form first, and each success listener counts toward the reveal, which happens once
        // all three have answered.
        getstatecityzone();
        getdata();
        getdatareq();
        return view;
    }

    /**
     * Checks fields one at a time in a fixed order. The first failure shows a Toast and ends the
     * method without calling the callback, so the stepper stays on this step. A label tag set by
     * getdatareq turns most emptiness checks off. For example, with state empty and textstate
     * tagged, the state check passes and the city check runs next.
     */
    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
                // Dealer name is always required, since no label tag is consulted. This check
                // doesn't trim, so whitespace-only text passes and is later stored trimmed to an
                // empty string.
                if(dealername.getText().toString().isEmpty())
                {
                    Toast.makeText(activity,"Please enter Dealer name",Toast.LENGTH_LONG).show();
                }
                else if((state.getText().toString().trim().equals("Select state") || state.getText().toString().trim().isEmpty()) && textstate.getTag()==null)
                {
                    // Reached when state is empty or still the prompt and textstate is untagged.
                    // When textstate is tagged, the prompt text "Select state" passes too and is
                    // stored as the state value.
                    Toast.makeText(activity,"Please select State",Toast.LENGTH_LONG).show();
                }
                else if((city.getText().toString().trim().equals("Select city") || city.getText().toString().trim().isEmpty()) && textcity.getTag()==null)
                {
                    Toast.makeText(activity,"Please select city",Toast.LENGTH_LONG).show();
                }
                else if(village.getText().toString().trim().isEmpty() && textvillage.getTag()==null )
                {
                    // village is checked under the district message; getdata fills it from the
                    // record's district key.
                    Toast.makeText(activity,"Please enter district",Toast.LENGTH_LONG).show();
                }
                else if(pincode.getText().toString().trim().isEmpty() && textpincode.getTag()==null)
                {
                    Toast.makeText(activity,"Please enter pincode",Toast.LENGTH_LONG).show();
                }
                else if(email.getText().toString().trim().isEmpty() && textemail.getTag()==null)
                {
                    Toast.makeText(activity,"Please enter email",Toast.LENGTH_LONG).show();
                }
                else if(!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches() && textemail.getTag()==null)
                {
                    // Uses Android's Patterns.EMAIL_ADDRESS. When textemail is tagged, neither
                    // email check runs, so an empty or malformed email passes.
                    Toast.makeText(activity,"Please enter proper email",Toast.LENGTH_LONG).show();
                }
                else if((firmtype.getText().toString().trim().equals("Select Firm Type") || firmtype.getText().toString().trim().isEmpty() ) && textfirmtype.getTag()==null)
                {
                    // Rejects the prompt and empty text. If textfirmtype is tagged, an empty or
                    // prompt firm type passes, and every later owner and partner presence check
                    // skips because each one tests for a named firm type.
                    Toast.makeText(activity,"Please select Firm type",Toast.LENGTH_LONG).show();
                }
                else if((firmtype.getText().toString().trim().equals("Proprietorship") || firmtype.getText().toString().trim().equals("Private Limited")) && ownername.getText().toString().isEmpty() && textownername.getTag()==null)
                {
                    // Owner name is required only for Proprietorship and Private Limited, and like
                    // the dealer name it is not trimmed before the test.
                    Toast.makeText(activity,"Please enter Owner name",Toast.LENGTH_LONG).show();
                }
                else if((firmtype.getText().toString().trim().equals("Proprietorship") || firmtype.getText().toString().trim().equals("Private Limited")) &&  whatsapppro.getText().toString().isEmpty() && textwhatsappno.getTag()==null)
                {
                    // Checks only that the owner's WhatsApp number is present, without trimming.
                    // The ten-digit format check comes later and covers all three WhatsApp fields.
                    Toast.makeText(activity,"Please enter whatsapp number",Toast.LENGTH_LONG).show();
                }
                else if((anniversarydatepro.getText().toString().trim().isEmpty() && (firmtype.getText().toString().trim().equals("Private Limited") || firmtype.getText().toString().trim().equals("Proprietorship"))) && textanniversarydate.getTag()==null)
                {
                    // Owner dates are checked anniversary first, then birth date. Each test reads
                    // the field text, which datepicker and putdate always set together with the
                    // tag.
                    Toast.makeText(activity,"Please select anniversary date",Toast.LENGTH_LONG).show();
                }
                else if((birthdatepro.getText().toString().trim().isEmpty() && (firmtype.getText().toString().trim().equals("Private Limited") || firmtype.getText().toString().trim().equals("Proprietorship"))) && textbirthdate.getTag()==null )
                {
                    Toast.makeText(activity,"Please select birth date",Toast.LENGTH_LONG).show();
                }
                else if(firmtype.getText().toString().trim().equals("Partnership") && ((partnername1.getText().toString().trim().isEmpty() && textownername.getTag()==null) || (partnername2.getText().toString().trim().isEmpty() && textpartner2.getTag()==null)))
                {
                    // Partner one follows the owner name's rule, partner two its own.
                    Toast.makeText(activity,"Please enter partners name",Toast.LENGTH_LONG).show();
                }
                else if(((!whatsapppart1.getText().toString().trim().isEmpty() && !whatsapppart1.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))
                        || (!whatsapppart2.getText().toString().trim().isEmpty() && !whatsapppart2.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))
                        || (!whatsapppro.getText().toString().trim().isEmpty() && !whatsapppro.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))))
                {
                    // Every non-empty WhatsApp number, in any block and for any firm type, must be
                    // exactly ten digits 0-9 once trimmed. "0123456789" passes, while "01234
                    // 56789" (inner space) and "01234567890" (eleven digits) fail. Empty fields
                    // pass here and are left to the presence checks that follow.
                    Toast.makeText(activity,"Please enter proper whatsapp number",Toast.LENGTH_LONG).show();
                }
                else if(whatsapppart1.getText().toString().trim().isEmpty() && firmtype.getText().toString().trim().equals("Partnership") && textwhatsappno.getTag()==null)
                {
                    // Partner one's WhatsApp becomes optional when textwhatsappno, the owner's
                    // label, is tagged; partner two follows textwhatsapp2.
                    Toast.makeText(activity,"Please enter whatsapp number",Toast.LENGTH_LONG).show();
                }
                else if(whatsapppart2.getText().toString().trim().isEmpty() && firmtype.getText().toString().trim().equals("Partnership") && textwhatsapp2.getTag()==null)
                {
                    Toast.makeText(activity,"Please enter whatsapp number",Toast.LENGTH_LONG).show();
                }
                else if(alternatenopro.getText().toString().trim().isEmpty() && (firmtype.getText().toString().trim().equals("Private Limited") || firmtype.getText().toString().trim().equals("Proprietorship")) && textalternateno.getTag()==null )
                {
                    // Owner alternate number for Proprietorship and Private Limited, skipped when
                    // textalternateno is tagged.
                    Toast.makeText(activity,"Please enter alternate number",Toast.LENGTH_LONG).show();
                }
                else if(alternatenopart1.getText().toString().trim().isEmpty() && firmtype.getText().toString().trim().equals("Partnership") && textalternateno.getTag()==null)
                {
                    // Partner one shares the textalternateno tag with the owner; partner two,
                    // below, uses textalternate2.
                    Toast.makeText(activity,"Please enter alternate number",Toast.LENGTH_LONG).show();
                }
                else if(alternatenopart2.getText().toString().trim().isEmpty() && firmtype.getText().toString().trim().equals("Partnership") && textalternate2.getTag()==null)
                {
                    Toast.makeText(activity,"Please enter alternate number",Toast.LENGTH_LONG).show();
                }
                else if((!alternatenopart1.getText().toString().trim().isEmpty() && !alternatenopart1.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))
                        || (!alternatenopart2.getText().toString().trim().isEmpty() && !alternatenopart2.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))
                        || (!alternatenopro.getText().toString().trim().isEmpty() && !alternatenopro.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))) {
                    // The same ten-digit rule for alternate numbers, applied to all three fields
                    // whatever the firm type. Unlike the WhatsApp rule, it runs after the presence
                    // checks. So for a Partnership with partner one's number empty and a malformed
                    // owner number, the missing number is reported first.
                    Toast.makeText(activity,"Please enter proper alternate number",Toast.LENGTH_LONG).show();
                }
                else if(anniversarydatepart1.getText().toString().trim().isEmpty() && firmtype.getText().toString().trim().equals("Partnership") && textanniversarydate.getTag()==null)
                {
                    // Partner one's dates follow the owner's textanniversarydate and textbirthdate
                    // tags; partner two's follow textanniversarydate2 and textbirthdate2.
                    Toast.makeText(activity,"Please select anniversary date",Toast.LENGTH_LONG).show();
                }
                else if(anniversarydatepart2.getText().toString().trim().isEmpty() && firmtype.getText().toString().trim().equals("Partnership") && textanniversarydate2.getTag()==null )
                {
                    Toast.makeText(activity,"Please select anniversary date",Toast.LENGTH_LONG).show();
                }
                else if(birthdatepart1.getText().toString().trim().isEmpty() && firmtype.getText().toString().trim().equals("Partnership") && textbirthdate.getTag()==null )
                {
                    Toast.makeText(activity,"Please select birth date",Toast.LENGTH_LONG).show();
                }
                else if(birthdatepart2.getText().toString().trim().isEmpty() && firmtype.getText().toString().trim().equals("Partnership") && textbirthdate2.getTag()==null)
                {
                    Toast.makeText(activity,"Please select birth date",Toast.LENGTH_LONG).show();
                }
                else if(zone.getText().toString().trim().equals("Select zone"))
                {
                    // The zone prompt is rejected even when textzone is tagged; only an empty zone
                    // can pass as optional. Category, below, is handled the same way.
                    Toast.makeText(activity,"Please select Zone",Toast.LENGTH_LONG).show();
                }
                else if(zone.getText().toString().trim().isEmpty() && textzone.getTag()==null)
                {
                    Toast.makeText(activity,"Please select Zone",Toast.LENGTH_LONG).show();
                }
                else if(category.getText().toString().trim().equals("Select category"))
                {
                    Toast.makeText(activity,"Please select Category",Toast.LENGTH_LONG).show();
                }
                else if(category.getText().toString().trim().isEmpty() && textcategory.getTag()==null)
                {
                    Toast.makeText(activity,"Please select Category",Toast.LENGTH_LONG).show();
                }
                else if(address.getText().toString().trim().isEmpty() && textaddress.getTag()==null)
                {
                    // Last check. Reaching the else branch means every active rule passed.
                    Toast.makeText(activity,"Please enter address",Toast.LENGTH_LONG).show();
                }
                else
                {
                        // Cleared first so a second Next press rebuilds the list rather than
                        // appending to it. Slots 0 to 4 hold state, district, city, pincode and
                        // dealer name, all trimmed. Slot 5 holds the firm key. Slots 6 to 10 hold
                        // the first person's name, WhatsApp, alternate number, birth date and
                        // anniversary date, and slots 11 to 15 hold partner two in the same order.
                        Editwod.compdetails.clear();
                        Editwod.compdetails.add(state.getText().toString().trim());
                        Editwod.compdetails.add(village.getText().toString().trim());
                        Editwod.compdetails.add(city.getText().toString().trim());
                        Editwod.compdetails.add(pincode.getText().toString().trim());
                        Editwod.compdetails.add(dealername.getText().toString().trim());

                        // The firm keys are lowercase, and getdata accepts these same spellings
                        // when reading a record back. Any other firm text, which can only pass
                        // validation when firm type is optional, adds a blank firm key and blank
                        // person slots, so zone and the entries after it stay at 16-19.
                        switch (firmtype.getText().toString().trim())
                        {
                            case "Partnership":
                                Editwod.compdetails.add("partnership");
                                Editwod.compdetails.add(partnername1.getText().toString().trim());
                                Editwod.compdetails.add(whatsapppart1.getText().toString().trim());
                                Editwod.compdetails.add(alternatenopart1.getText().toString().trim());
                                // Dates are sent from the tag, not the text. A picked date has an
                                // MM/dd/yyyy tag; a loaded date keeps the server string that
                                // putdate was given. A field never set has a null tag and sends an
                                // empty string.
                                Editwod.compdetails.add(birthdatepart1.getTag()!=null?birthdatepart1.getTag().toString().trim():"");
                                Editwod.compdetails.add(anniversarydatepart1.getTag()!=null?anniversarydatepart1.getTag().toString().trim():"");
                                Editwod.compdetails.add(partnername2.getText().toString().trim());
                                Editwod.compdetails.add(whatsapppart2.getText().toString().trim());
                                Editwod.compdetails.add(alternatenopart2.getText().toString().trim());
                                Editwod.compdetails.add(birthdatepart2.getTag()!=null?birthdatepart2.getTag().toString().trim():"");
                                Editwod.compdetails.add(anniversarydatepart2.getTag()!=null?anniversarydatepart2.getTag().toString().trim():"");
                                break;
                            case "Proprietorship":
                                Editwod.compdetails.add("proprietorship");
                                Editwod.compdetails.add(ownername.getText().toString().trim());
                                Editwod.compdetails.add(whatsapppro.getText().toString().trim());
                                Editwod.compdetails.add(alternatenopro.getText().toString().trim());
                                Editwod.compdetails.add(birthdatepro.getTag()!=null?birthdatepro.getTag().toString().trim():"");
                                Editwod.compdetails.add(anniversarydatepro.getTag()!=null?anniversarydatepro.getTag().toString().trim():"");
                                // Five blanks take partner two's slots so zone still lands at slot
                                // 16.
                                Editwod.compdetails.add("");
                                Editwod.compdetails.add("");
                                Editwod.compdetails.add("");
                                Editwod.compdetails.add("");
                                Editwod.compdetails.add("");
                                break;
                            case "Private Limited":
                                Editwod.compdetails.add("privatelimited");
                                Editwod.compdetails.add(ownername.getText().toString().trim());
                                Editwod.compdetails.add(whatsapppro.getText().toString().trim());
                                Editwod.compdetails.add(alternatenopro.getText().toString().trim());
                                Editwod.compdetails.add(birthdatepro.getTag()!=null?birthdatepro.getTag().toString().trim():"");
                                Editwod.compdetails.add(anniversarydatepro.getTag()!=null?anniversarydatepro.getTag().toString().trim():"");
                                Editwod.compdetails.add("");
                                Editwod.compdetails.add("");
                                Editwod.compdetails.add("");
                                Editwod.compdetails.add("");
                                Editwod.compdetails.add("");
                                break;
                            default:
                                for (int i = 0; i < 11; i++) {
                                    Editwod.compdetails.add("");
                                }
                                break;
                        }
                        Editwod.compdetails.add(zone.getText().toString().trim());
                        Editwod.compdetails.add(category.getText().toString().trim());
                        Editwod.compdetails.add(address.getText().toString().trim());
                        Editwod.compdetails.add(email.getText().toString().trim());
                        // The only path that advances the stepper.
                        callback.goToNextStep();
                }


    }

    /**
     * No callback method is called, so Complete requests no navigation from this step.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * The callback is not called, so the stepper's back button requests no move from this step.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Null reports no error; the field checks live in onNextClicked instead.
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(@NonNull VerificationError verificationError) {
    }
    /**
     * Loads the picker choices. It hides the form, shows the loading indicator, and POSTs the
     * session's token, user id and name to Api.scvfetch. A response whose success is "1" carries
     * state, city and zone arrays of objects with a name key. Each array becomes a list with a
     * prompt at index 0 and feeds a new dialog.
     */
    public void getstatecityzone()
    {

        nestedscroll.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        // Volley delivers both listeners on the main thread, which lets them change views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.scvfetch, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Incremented before parsing, so a malformed body or a missing key still counts
                // toward the reveal.
                count++;
                try {


                    JSONObject jsonObject=new JSONObject(response);

                    // Any other success value leaves the three dialogs null, so taps on state,
                    // city and zone keep doing nothing. A missing success key throws JSONException
                    // and lands in the catch.
                    if(jsonObject.getString("success").equals("1"))
                    {

                        // getJSONArray throws if any of the three keys is absent, and then no list
                        // is filled and no dialog is built.
                        JSONArray jsonArraystate=jsonObject.getJSONArray("state");
                        JSONArray jsonArraycity=jsonObject.getJSONArray("city");
                        JSONArray jsonArrayzone=jsonObject.getJSONArray("zone");
                        // For example, state entries named A and B give ["Select state", "A",
                        // "B"]. Picking the prompt writes "Select state" into the field, which
                        // onNextClicked rejects unless textstate is tagged.
                        statelist.add("Select state");
                        for(int i=0;i<jsonArraystate.length();i++)
                        {
                            statelist.add(jsonArraystate.getJSONObject(i).getString("name"));
                        }
                        citylist.add("Select city");
                        for(int i=0;i<jsonArraycity.length();i++)
                        {
                            citylist.add(jsonArraycity.getJSONObject(i).getString("name"));
                        }
                        zonelist.add("Select zone");
                        for(int i=0;i<jsonArrayzone.length();i++)
                        {
                            zonelist.add(jsonArrayzone.getJSONObject(i).getString("name"));
                        }
                        // Each dialog is built only after its list is complete, and its listener
                        // copies the picked text into its field.
                        spinnerdialogzone=new SpinnerDialog(activity,zonelist,"Select zone","close");
                        spinnerdialogzone.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String item, int position) {
                                zone.setText(item);
                            }
                        });
                        spinnerdialogstate=new SpinnerDialog(activity,statelist,"Select state","close");
                        spinnerdialogstate.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String item, int position) {
                                state.setText(item);
                            }
                        });
                        spinnerdialogcity=new SpinnerDialog(activity,citylist,"Select city","close");
                        spinnerdialogcity.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String item, int position) {
                                city.setText(item);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed; the count check below still runs.
                    e.printStackTrace();
                }
                // Uses == rather than >=, so this fires only for the response that brings
                // count to exactly 3, parsed or not.
                if(count==3)
                {
                    nestedscroll.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A failure is logged, counted and toasted. Nothing retries this request, so the
                // three picker dialogs stay null.
                Log.e("error",error.toString());
                count++;
                Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                if(count>=3)
                {
                    nestedscroll.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            protected Map<String,String> getParams()
            {

                Map<String,String> params=new HashMap<>();
                // Volley calls getParams when it builds the request body. Each value is read
                // through a new Sessionmanager: usertoken, userid and name supply token, uid and
                // code.
                params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("uid",new Sessionmanager(activity).getUserDetails().get("userid"));
                params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                return  params;
            }
        };


        // Queued on the app-wide request queue reached through Singleton.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);

    }
    /**
     * Opens a date picker preset to the date held in day, month and year. The chosen date is
     * written to the field's text and to its tag (the value sent) as MM/dd/yyyy.
     */
    public void datepicker(final Customedittext date)
    {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {


                // Locale.US keeps the pattern's digits independent of the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
                // DatePicker months are zero-based, hence the +1. For example, monthOfYear 2,
                // dayOfMonth 5 and year Y build "3/5/Y", which parse and then format turn into
                // "03/05/Y", padding month and day to two digits.
                String dateString = (monthOfYear+1)+"/"+dayOfMonth+"/"+year;
                Date d1=null;
                try {
                    d1 = sdf.parse(dateString);
                    date.setText(sdf.format(d1));
                    // Text and tag both get MM/dd/yyyy here, while putdate shows loaded dates as
                    // dd/MM/yyyy. onNextClicked sends only the tag.
                    date.setTag(sdf.format(d1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        }, year, month, day);
        // Opens at the stored today date, not at the date already in the field.
        datePickerDialog.show();
    }
    /**
     * Loads the saved record. It POSTs the session's token, user id and name, plus Editwod.id, to
     * Api.viewwod. Each non-empty value of the first data element is copied into its field and
     * that field is disabled, so saved values can't be changed while empty ones stay open. The
     * firm type decides which block is shown and which fields receive the person values.
     */
    public void getdata()
    {

        // Doesn't hide the form itself: getstatecityzone, queued just before, has already done so.
        // A retry only shows the indicator again.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.viewwod, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the full response body.
                Log.e("hello",response);
                // Counted before parsing, as in the other listeners; the check at the end needs
                // exactly 3.
                count++;
                try {

                    JSONObject jsonObject=new JSONObject(response);
                    // A success value other than "1" leaves every field empty and editable, though
                    // count has already been incremented.
                    if(jsonObject.getString("success").equals("1"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // getJSONObject(0) throws JSONException when data is empty. That skips the
                        // rest of the filling, but not the reveal check.
                        if(!jsonArray.getJSONObject(0).getString("category").trim().isEmpty())
                        {
                            category.setText(jsonArray.getJSONObject(0).getString("category"));
                            category.setEnabled(false);
                        }
                        // Each key is read with getString, which throws JSONException when the key
                        // is absent. The fields after that point are then left unfilled and
                        // editable.
                        if(!jsonArray.getJSONObject(0).getString("name").trim().isEmpty()) {

                            dealername.setText(jsonArray.getJSONObject(0).getString("name"));
                            dealername.setEnabled(false);
                        }
                        if(!jsonArray.getJSONObject(0).getString("zone").trim().isEmpty()) {

                            zone.setText(jsonArray.getJSONObject(0).getString("zone"));
                            zone.setEnabled(false);
                        }
                        if(!jsonArray.getJSONObject(0).getString("city").trim().isEmpty()) {

                            city.setText(jsonArray.getJSONObject(0).getString("city"));
                            city.setEnabled(false);
                        }
                        if(!jsonArray.getJSONObject(0).getString("district").trim().isEmpty()) {

                            village.setText(jsonArray.getJSONObject(0).getString("district"));
                            village.setEnabled(false);
                        }
                        if(!jsonArray.getJSONObject(0).getString("state").trim().isEmpty()) {

                            state.setText(jsonArray.getJSONObject(0).getString("state"));
                            state.setEnabled(false);
                        }
                        if(!jsonArray.getJSONObject(0).getString("pincode").trim().isEmpty()) {

                            pincode.setText(jsonArray.getJSONObject(0).getString("pincode"));
                            pincode.setEnabled(false);
                        }
                        if(!jsonArray.getJSONObject(0).getString("email").trim().isEmpty()) {

                            email.setText(jsonArray.getJSONObject(0).getString("email"));
                            email.setEnabled(false);
                        }
                        if(!jsonArray.getJSONObject(0).getString("address").trim().isEmpty())
                        {

                            address.setText(jsonArray.getJSONObject(0).getString("address"));
                            address.setEnabled(false);
                        }
                        // Setting the text directly doesn't run the firm picker's listener, so
                        // each branch switches block visibility itself. Both title-case and
                        // lowercase spellings are accepted.
                        switch (jsonArray.getJSONObject(0).getString("firmtype").trim())
                        {
                            case "Proprietorship":
                            case "proprietorship":
                                firmtype.setText("Proprietorship");
                                firmtype.setEnabled(false);

                                // Only the owner block is made visible; the partner blocks are not
                                // touched here.
                                linearproprietorship.setVisibility(View.VISIBLE);
                                if(!jsonArray.getJSONObject(0).getString("ownername").trim().isEmpty()) {

                                    ownername.setText(jsonArray.getJSONObject(0).getString("ownername").trim());
                                    ownername.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("whatsapp").trim().isEmpty()) {

                                    whatsapppro.setText(jsonArray.getJSONObject(0).getString("whatsapp").trim());
                                    whatsapppro.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("alternateno").trim().isEmpty()) {

                                    alternatenopro.setText(jsonArray.getJSONObject(0).getString("alternateno").trim());
                                    alternatenopro.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("birthdate").trim().isEmpty()) {

                                    // putdate expects MM/dd/yyyy. Text that doesn't parse throws
                                    // ParseException before the field is filled or disabled, and
                                    // the catch then skips every field after it.
                                    putdate(jsonArray.getJSONObject(0).getString("birthdate").trim(),birthdatepro);
                                    birthdatepro.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("annivarsarydate").trim().isEmpty()) {

                                    putdate(jsonArray.getJSONObject(0).getString("annivarsarydate").trim(),anniversarydatepro);
                                    anniversarydatepro.setEnabled(false);
                                }
                                break;
                            case "Partnership":
                            case "partnership":
                                firmtype.setText("Partnership");
                                firmtype.setEnabled(false);
                                linearpartner1.setVisibility(View.VISIBLE);
                                linearpartner2.setVisibility(View.VISIBLE);
                                // For a partnership record, the same ownername, whatsapp,
                                // alternateno, birthdate and annivarsarydate keys that the owner
                                // block reads fill partner one.
                                if(!jsonArray.getJSONObject(0).getString("ownername").trim().isEmpty()) {

                                    partnername1.setText(jsonArray.getJSONObject(0).getString("ownername").trim());
                                    partnername1.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("whatsapp").trim().isEmpty()) {

                                    whatsapppart1.setText(jsonArray.getJSONObject(0).getString("whatsapp").trim());
                                    whatsapppart1.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("alternateno").trim().isEmpty()) {

                                    alternatenopart1.setText(jsonArray.getJSONObject(0).getString("alternateno").trim());
                                    alternatenopart1.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("birthdate").trim().isEmpty()) {

                                    putdate(jsonArray.getJSONObject(0).getString("birthdate").trim(),birthdatepart1);
                                    birthdatepart1.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("annivarsarydate").trim().isEmpty()) {

                                    putdate(jsonArray.getJSONObject(0).getString("annivarsarydate").trim(),anniversarydatepart1);
                                    anniversarydatepart1.setEnabled(false);
                                }
                                // Partner two has its own keys: partnername and the keys prefixed
                                // partner2_.
                                if(!jsonArray.getJSONObject(0).getString("partnername").trim().isEmpty()) {

                                    partnername2.setText(jsonArray.getJSONObject(0).getString("partnername").trim());
                                    partnername2.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("partner2_whatsappno").trim().isEmpty()) {

                                    whatsapppart2.setText(jsonArray.getJSONObject(0).getString("partner2_whatsappno").trim());
                                    whatsapppart2.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("partner2_alternateno").trim().isEmpty()) {

                                    alternatenopart2.setText(jsonArray.getJSONObject(0).getString("partner2_alternateno").trim());
                                    alternatenopart2.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("partner2_birthdate").trim().isEmpty()) {

                                    putdate(jsonArray.getJSONObject(0).getString("partner2_birthdate").trim(),birthdatepart2);
                                    birthdatepart2.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("partner2_aniversarydate").trim().isEmpty()) {

                                    putdate(jsonArray.getJSONObject(0).getString("partner2_aniversarydate").trim(),anniversarydatepart2);
                                    anniversarydatepart2.setEnabled(false);
                                }
                                break;
                            // Three spellings map to Private Limited, among them "privatelimited",
                            // the key onNextClicked sends.
                            case "Private Limited":
                            case "private limited":
                            case "privatelimited":
                                firmtype.setText("Private Limited");
                                firmtype.setEnabled(false);

                                linearproprietorship.setVisibility(View.VISIBLE);
                                if(!jsonArray.getJSONObject(0).getString("ownername").trim().isEmpty()) {

                                    ownername.setText(jsonArray.getJSONObject(0).getString("ownername").trim());
                                    ownername.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("whatsapp").trim().isEmpty()) {

                                    whatsapppro.setText(jsonArray.getJSONObject(0).getString("whatsapp").trim());
                                    whatsapppro.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("alternateno").trim().isEmpty()) {

                                    alternatenopro.setText(jsonArray.getJSONObject(0).getString("alternateno").trim());
                                    alternatenopro.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("birthdate").trim().isEmpty()) {

                                    putdate(jsonArray.getJSONObject(0).getString("birthdate").trim(),birthdatepro);
                                    birthdatepro.setEnabled(false);
                                }
                                if(!jsonArray.getJSONObject(0).getString("annivarsarydate").trim().isEmpty()) {

                                    putdate(jsonArray.getJSONObject(0).getString("annivarsarydate").trim(),anniversarydatepro);
                                    anniversarydatepro.setEnabled(false);
                                }
                                break;
                            default:
                                // Unknown or empty firm type: the prompt is shown and firmtype
                                // stays enabled, so the user must choose one.
                                firmtype.setText("Select Firm Type");
                                break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    // Both catches fall through to the count check below.
                    e.printStackTrace();
                }
                // Also reached after a JSONException or ParseException, as count has already been
                // incremented by then.
                if(count==3)
                {
                    nestedscroll.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            // The saved values must load before the form can be sent, so an error offers Retry.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Shown only while the fragment is added. This listener doesn't increment count,
                // so the form stays hidden until Retry brings a successful response.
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
            protected Map<String,String> getParams()
            {

                Map<String,String> params=new HashMap<>();
                params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                // Editwod.id names the record to load and is read when Volley builds the body.
                params.put("id", Editwod.id);
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                return  params;
            }
        };


        // Queued second, after getstatecityzone, on the same shared queue.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
    /**
     * Loads the per-field rules. Each field has two flags. When key + "r" is not "yes", the field
     * is optional: the label's compound drawables are removed and the label is tagged, which
     * onNextClicked reads as "skip the emptiness check". When the plain key is not "yes", the
     * field's row is hidden. Only the exact string "yes" turns a flag on. A missing key makes
     * getString throw JSONException, which skips the remaining rules but not the count increment.
     */
    public void getdatareq()
    {
        // Posts the token and session name to Api.customercompany; the rules come from the first
        // element of the data array.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.customercompany, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // When success isn't "1", no label is tagged and no row hidden, so every field
                    // is shown and every check that reads a label tag runs.
                    if(jsonObject.getString("success").equals("1"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // An empty data array throws JSONException here, and then no rule is
                        // applied.
                        JSONObject jsonObject1=jsonArray.getJSONObject(0);
                        if(!jsonObject1.getString("stater").equals("yes"))
                        {
                            textstate.setCompoundDrawables(null, null, null, null);
                            // The tag's value is textstate's id on every label this method tags;
                            // onNextClicked only tests whether a tag is present.
                            textstate.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("state").equals("yes"))
                        {
                            linstate.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("cityr").equals("yes"))
                        {
                            textcity.setCompoundDrawables(null, null, null, null);
                            textcity.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("city").equals("yes"))
                        {
                            lincity.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("pincoder").equals("yes"))
                        {
                            textpincode.setCompoundDrawables(null, null, null, null);
                            textpincode.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("pincode").equals("yes"))
                        {
                            linpincode.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("districtr").equals("yes"))
                        {
                            textvillage.setCompoundDrawables(null, null, null, null);
                            textvillage.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("district").equals("yes"))
                        {
                            linvillage.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("firmtyper").equals("yes"))
                        {
                            textfirmtype.setCompoundDrawables(null, null, null, null);
                            textfirmtype.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("firmtype").equals("yes"))
                        {
                            linfirmtype.setVisibility(View.GONE);
                        }
                        // The owner-name rule removes the marker from both the owner and
                        // partner-one labels, but tags only textownername, which onNextClicked
                        // consults for both fields.
                        if(!jsonObject1.getString("ownernamer").equals("yes"))
                        {
                            textownername.setCompoundDrawables(null, null, null, null);
                            textpartner1.setCompoundDrawables(null, null, null, null);
                            textownername.setTag(textstate.getId());
                        }
                        // Hides the owner and partner-one name rows together.
                        if(!jsonObject1.getString("ownername").equals("yes"))
                        {
                            linownername.setVisibility(View.GONE);
                            linpartner1.setVisibility(View.GONE);
                        }
                        // WhatsApp pairs the same way: textwhatsappno's tag covers both the owner
                        // and partner one.
                        if(!jsonObject1.getString("whatsappr").equals("yes"))
                        {
                            textwhatsappno.setCompoundDrawables(null, null, null, null);
                            textwhatsapp1.setCompoundDrawables(null, null, null, null);
                            textwhatsappno.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("whatsapp").equals("yes"))
                        {
                            linwhatsappno.setVisibility(View.GONE);
                            linwhatsapp1.setVisibility(View.GONE);
                        }
                        // The mobile flags govern the alternate-number labels and rows for the
                        // owner and partner one.
                        if(!jsonObject1.getString("mobiler").equals("yes"))
                        {
                            textalternateno.setCompoundDrawables(null, null, null, null);
                            textalternate1.setCompoundDrawables(null, null, null, null);
                            textalternateno.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("mobile").equals("yes"))
                        {
                            linalternateno.setVisibility(View.GONE);
                            linalternate1.setVisibility(View.GONE);
                        }
                        // Birth date, and anniversary date below, pair owner and partner one the
                        // same way, with the tag on the owner's label only.
                        if(!jsonObject1.getString("birthdater").equals("yes"))
                        {
                            textbirthdate.setCompoundDrawables(null, null, null, null);
                            textbirthdate1.setCompoundDrawables(null, null, null, null);
                            textbirthdate.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("birthdate").equals("yes"))
                        {
                            linbirthdate.setVisibility(View.GONE);
                            linbirthdate1.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("annivarsarydater").equals("yes"))
                        {
                            textanniversarydate.setCompoundDrawables(null, null, null, null);
                            textanniversarydate1.setCompoundDrawables(null, null, null, null);
                            textanniversarydate.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("annivarsarydate").equals("yes"))
                        {
                            linanniversarydate.setVisibility(View.GONE);
                            linanniversarydate1.setVisibility(View.GONE);
                        }
                        // From here on, each partner-two field has its own flag pair and its own
                        // label tag.
                        if(!jsonObject1.getString("partnernamer").equals("yes"))
                        {

                            textpartner2.setCompoundDrawables(null, null, null, null);
                            textpartner2.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("partnername").equals("yes"))
                        {
                            linpartner2.setVisibility(View.GONE);
                        }
                        // partner2_contactno governs partner two's alternate number.
                        if(!jsonObject1.getString("partner2_contactnor").equals("yes"))
                        {
                            textalternate2.setCompoundDrawables(null, null, null, null);
                            textalternate2.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("partner2_contactno").equals("yes"))
                        {
                            linalternate2.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("partner2_whatsappnor").equals("yes"))
                        {
                            textwhatsapp2.setCompoundDrawables(null, null, null, null);
                            textwhatsapp2.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("partner2_whatsappno").equals("yes"))
                        {
                            linwhatsapp2.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("partner2_birthdater").equals("yes"))
                        {
                            textbirthdate2.setCompoundDrawables(null, null, null, null);
                            textbirthdate2.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("partner2_birthdate").equals("yes"))
                        {
                            linbirthdate2.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("partner2_aniversarydater").equals("yes"))
                        {
                            textanniversarydate2.setCompoundDrawables(null, null, null, null);
                            textanniversarydate2.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("partner2_aniversarydate").equals("yes"))
                        {
                            linanniversarydate2.setVisibility(View.GONE);
                        }
                        // A tagged textzone skips only the empty check; onNextClicked still
                        // rejects the prompt "Select zone". Category behaves the same.
                        if(!jsonObject1.getString("zoner").equals("yes"))
                        {
                            textzone.setCompoundDrawables(null, null, null, null);
                            textzone.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("zone").equals("yes"))
                        {
                            linzone.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("categoryr").equals("yes"))
                        {
                            textcategory.setCompoundDrawables(null, null, null, null);
                            textcategory.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("category").equals("yes"))
                        {
                            lincategory.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("addressr").equals("yes"))
                        {
                            textaddress.setCompoundDrawables(null, null, null, null);
                            textaddress.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("address").equals("yes"))
                        {
                            linaddress.setVisibility(View.GONE);
                        }
                        if(!jsonObject1.getString("emailr").equals("yes"))
                        {
                            textemail.setCompoundDrawables(null, null, null, null);
                            textemail.setTag(textstate.getId());
                        }
                        if(!jsonObject1.getString("email").equals("yes"))
                        {
                            linemail.setVisibility(View.GONE);
                        }


                    }
                } catch (JSONException e) {
                    // A failed key read stops the remaining rules; the fields not reached keep
                    // their rows and required checks.
                    e.printStackTrace();
                }
                // Reached whether or not every rule key parsed.
                count++;

                // Tests at least 3, where the success listeners of the other two requests test for
                // exactly 3.
                if(count>=3)
                {
                    nestedscroll.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Counts the failure so the form can still be revealed. No rule is applied, so all
                // rows stay visible and every check that reads a label tag runs.
                count++;
                Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                if(count>=3)
                {
                    nestedscroll.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            protected Map<String,String> getParams()
            {

                // Sends only token and the session name, with no user id or record id.
                Map<String,String> params=new HashMap<>();
                params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                return  params;
            }
        };


        // Queued last of the three; its success listener increments count after parsing rather
        // than before.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Turns a server date in MM/dd/yyyy into dd/MM/yyyy for display, and keeps the server string
     * unchanged as the tag, which onNextClicked sends back. For example, "03/05/Y" displays as
     * "05/03/Y" and is sent as "03/05/Y". ParseException propagates to getdata's catch.
     */
    public void putdate(String date,Customedittext customedittext) throws ParseException {

        // The default locale and lenient parsing apply here, so an out-of-range month such as 13
        // rolls into the next year rather than throwing. Only text that doesn't fit the pattern's
        // shape throws.
        DateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
        Date date1=sdf.parse(date);
        SimpleDateFormat format=new SimpleDateFormat("dd/MM/yyyy");
        String finall=format.format(date1);
        // Set only after parsing succeeds, so a failed parse leaves the field's tag and text as
        // they were.
        customedittext.setTag(date);
        customedittext.setText(finall);

    }

}
