package com.cynemex.sifon;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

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
 * Attendance over a chosen date range, opened from ReportAttendance's "Custom date" and "By
 * employee" entries (both pass "page" = "custom"). Admins also pick one user or "All"; everyone
 * else sees only their own attendance. The four tabs of Reporttodayattendance are built with page
 * "custom" and the range and user under their own keys (user*, fdate*, tdate*).
 */
public class Reportcustomattendance extends Fragment {

    View view;
    Activity activity;
    FragmentActivity fragmentActivity;
    TextView fdate, tdate;
    ImageButton search;
    Customedittext customuser;
    ViewPager viewPager;
    TabLayout tabLayout;
    SpinnerDialog spinnerDialog;
    ArrayList<String> arrayusername, arrayuserid;
    int fday, fmonth, fyear;
    SimpleDateFormat simpleDateFormat;
    String datepass = "";
    /**
     * "all" is every employee and pairs with the "All" entry of the picker. Users who are not
     * admin always send their own id.
     */
    String uid = "all";
    /**
     * Counts the searches. Each one gets new item ids, so the pager makes new pages with the new
     * arguments instead of reattaching the old ones.
     */
    int searches = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.reportcustomattendance, container, false);
        // The view needs focus to get the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back returns to the attendance report menu by replacing the frame.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new ReportAttendance()).commit();
                        return true;
                    }
                }
                return false;
            }
        });
        activity.setTitle("Attendance");

        arrayusername = new ArrayList<>();
        arrayuserid = new ArrayList<>();
        simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        fdate = view.findViewById(R.id.fromdaterca);
        tdate = view.findViewById(R.id.todaterca);
        search = view.findViewById(R.id.searchrca);
        customuser = view.findViewById(R.id.userrca);
        viewPager = view.findViewById(R.id.viewpager_rca);
        tabLayout = view.findViewById(R.id.sliding_tabs_rca);

        // The range starts as the first day of this month to today, in MM/dd/yyyy like the other
        // date parameters.
        Calendar calendar = Calendar.getInstance();
        fday = calendar.get(Calendar.DAY_OF_MONTH);
        fmonth = calendar.get(Calendar.MONTH);
        fyear = calendar.get(Calendar.YEAR);
        tdate.setText(simpleDateFormat.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        fdate.setText(simpleDateFormat.format(calendar.getTime()));

        if (new Sessionmanager(activity).getUserDetails().get("usertype").equals("admin")) {
            customuser.setVisibility(View.VISIBLE);
            getuser();
        } else {
            uid = new Sessionmanager(activity).getUserDetails().get("userid");
        }

        fdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdate(fdate);
            }
        });
        tdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdate(tdate);
            }
        });
        customuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until the user list has loaded.
                if (spinnerDialog != null) {
                    spinnerDialog.showSpinerDialog();
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView();
            }
        });

        setView();
        return view;
    }

    /**
     * Builds the four tabs for the range and user now shown.
     */
    public void setView() {
        searches++;
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), uid, fdate.getText().toString(), tdate.getText().toString()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Loads the users for the admin picker: "All" first, then each user, so entry i maps to
     * arrayuserid.get(i).
     */
    public void getuser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.fetchusers, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("success").equals("1")) {
                        JSONArray array = object.getJSONArray("data");
                        arrayusername.add("All");
                        arrayuserid.add("all");
                        for (int i = 0; i < array.length(); i++) {
                            arrayusername.add(array.getJSONObject(i).getString("name"));
                            arrayuserid.add(array.getJSONObject(i).getString("id"));
                        }
                        spinnerDialog = new SpinnerDialog(activity, arrayusername, "Select User");
                        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String s, int i) {
                                // Picking a user shows that user's attendance at once.
                                customuser.setText(s);
                                uid = arrayuserid.get(i);
                                setView();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<>();
                maps.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                maps.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                maps.put("userid", new Sessionmanager(activity).getUserDetails().get("userid"));
                maps.put("p", activity.getString(R.string.packagename));
                return maps;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    public void setdate(final TextView tv) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                try {
                    // The picker's month is zero-based; parsing and formatting pads the fields.
                    datepass = (month + 1) + "/" + day + "/" + year;
                    Date date = simpleDateFormat.parse(datepass);
                    tv.setText(simpleDateFormat.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, fyear, fmonth, fday);
        // Future dates cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * The same four tabs as Reporttodayattendance, each given page "custom" with the user and the
     * range under its own suffix: p, a, lc, el.
     */
    class MyAdapter extends FragmentPagerAdapter {
        String user, from, to;

        public MyAdapter(FragmentManager fm, String user, String from, String to) {
            super(fm);
            this.user = user;
            this.from = from;
            this.to = to;
        }

        @Override
        public long getItemId(int position) {
            return searches * 4L + position;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions, titles and suffixes follow Reporttodayattendance: P, A, LC, EL.
            String suffix = new String[]{"p", "a", "lc", "el"}[position];
            Fragment fragment = position == 0 ? new Reporttodayattendancepresent()
                    : position == 1 ? new Reporttodayattendanceabsent()
                    : position == 2 ? new Reporttodayattendancelatecomers()
                    : new Reporttodayattendanceearlyleavers();
            Bundle bundle = new Bundle();
            bundle.putString("page" + suffix, "custom");
            bundle.putString("user" + suffix, user);
            bundle.putString("fdate" + suffix, from);
            bundle.putString("tdate" + suffix, to);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Present";
                case 1:
                    return "Absent";
                case 2:
                    return "Late Comers";
                case 3:
                    return "Early Leavers";
            }
            return null;
        }
    }
}
