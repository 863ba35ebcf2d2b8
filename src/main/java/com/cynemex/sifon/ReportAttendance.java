/*
 * Shows the attendance report menu inside the home frame and swaps that frame for the chosen
 * report fragment. It passes a "page" argument naming the period or kind of report. When launched
 * with a "link" argument it forwards at once to today's report for absent or present entries. The
 * back key sends the frame to Homefragment, and the by-employee row is hidden unless the session
 * user type is admin. Every navigation replaces R.id.framehome through the host's support fragment
 * manager, so the host needs that container.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ReportAttendance extends Fragment {

    View view;
    LinearLayout lintoday,linyesterday,linlast7day,linlast30days,linlatecomers,linearlyleavers,linovertime,linbyemployee,lincustomdate;
    Activity activity;
    FragmentActivity fragmentActivity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity=(FragmentActivity)context;
        activity=(Activity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.reportattendance,container,false);
        // The root must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a back press is consumed and acted on, so the frame is
                // replaced once per press. The key-up event falls through with false.
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    if(event.getAction()==KeyEvent.ACTION_DOWN){
                        // No back stack entry is involved, so Homefragment is the destination
                        // however this screen was reached.
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();
                        return  true;
                    }
                }
                return false;
            }
        });
        activity.setTitle("Attendance");
        Bundle b=getArguments();
        // A "link" of "absent" passes through as "absent", and any other non-null value becomes
        // "present". For example, "late" yields link "present" with page "today". The rest of this
        // method still runs after the transaction is scheduled.
        if(b!=null) {
            if (b.getString("link") != null) {
                Bundle b1 = new Bundle();
                if(b.getString("link").equals("absent")){
                    b1.putString("link", "absent");
                }else {
                    b1.putString("link", "present");
                }
                b1.putString("page", "today");
                Reporttodayattendance reporttodayattendance = new Reporttodayattendance();
                reporttodayattendance.setArguments(b1);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, reporttodayattendance).commit();
            }
        }

        lintoday=(LinearLayout)view.findViewById(R.id.lintoday);
        linyesterday=(LinearLayout)view.findViewById(R.id.linyesterday);
        linlast7day=(LinearLayout)view.findViewById(R.id.linlast7days);
        linlast30days=(LinearLayout)view.findViewById(R.id.linlast30days);
        linlatecomers=(LinearLayout)view.findViewById(R.id.linlatecomers);
        linearlyleavers=(LinearLayout)view.findViewById(R.id.linearlyleavers);
        linovertime=(LinearLayout)view.findViewById(R.id.linovertime);
        linbyemployee=(LinearLayout)view.findViewById(R.id.linbyemployee);
        lincustomdate=(LinearLayout)view.findViewById(R.id.lincustomdate);
        Sessionmanager sessionmanager=new Sessionmanager(activity);
        // Any user type other than exactly "admin", case included, hides the by-employee row. The
        // cast expects getUserDetails to map "usertype" to a String.
        String usertype= (String) sessionmanager.getUserDetails().get("usertype");
        if(!usertype.equals("admin")){
            linbyemployee.setVisibility(View.GONE);
        }



        // Today, yesterday, last 7 days and last 30 days all open Reporttodayattendance, which
        // tells the periods apart only by the "page" value.
        lintoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                b.putString("page","today");
                Reporttodayattendance reporttodayattendance=new Reporttodayattendance();
                reporttodayattendance.setArguments(b);
                // Each tap builds a new fragment with its own Bundle. commit() throws
                // IllegalStateException if the host has already saved its state.
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,reporttodayattendance).commit();
            }
        });

        linyesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                b.putString("page","yesterday");
                Reporttodayattendance reporttodayattendance=new Reporttodayattendance();
                reporttodayattendance.setArguments(b);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,reporttodayattendance).commit();
            }
        });

        linlast7day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                b.putString("page","last7days");
                Reporttodayattendance reporttodayattendance=new Reporttodayattendance();
                reporttodayattendance.setArguments(b);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,reporttodayattendance).commit();
            }
        });

        linlast30days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                b.putString("page","last30days");
                Reporttodayattendance reporttodayattendance=new Reporttodayattendance();
                reporttodayattendance.setArguments(b);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,reporttodayattendance).commit();
            }
        });
        // Custom date and by-employee both open Reportcustomattendance with page "custom", so the
        // two rows lead to the same screen with identical arguments.
        lincustomdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                b.putString("page","custom");
                Reportcustomattendance reportcustomattendance=new Reportcustomattendance();
                reportcustomattendance.setArguments(b);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,reportcustomattendance).commit();
            }
        });

        // Late comers, early leavers and overtime share Reportlatecomers, with "page" set to
        // "latecomers", "earlyleavers" or "overtime" respectively.
        linlatecomers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                b.putString("page","latecomers");
                Reportlatecomers reportlatecomers=new Reportlatecomers();
                reportlatecomers.setArguments(b);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,reportlatecomers).commit();
            }
        });
        linearlyleavers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                b.putString("page","earlyleavers");
                Reportlatecomers reportlatecomers=new Reportlatecomers();
                reportlatecomers.setArguments(b);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,reportlatecomers).commit();
            }
        });

        linovertime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                b.putString("page","overtime");
                Reportlatecomers reportlatecomers=new Reportlatecomers();
                reportlatecomers.setArguments(b);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,reportlatecomers).commit();
            }
        });

        linbyemployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                b.putString("page","custom");
                Reportcustomattendance reportcustomattendance=new Reportcustomattendance();
                reportcustomattendance.setArguments(b);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,reportcustomattendance).commit();
            }
        });
        return view;
    }
}
