/*
 * Shows one attendance report (late comers, early leavers or overtime) as three swipeable tabs.
 * onAttach keeps the host as both Activity and FragmentActivity, which onCreateView needs for the
 * title and for the Back handler. onCreateView reads the "page" argument, sets the title from it
 * and hands it to MyAdapter. MyAdapter builds each tab's fragment on demand under the child
 * fragment manager, so the tabs belong to this fragment.
 */
package com.cynemex.sifon;

import android.app.Activity;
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

/**
 * Late comers, early leavers or overtime, as the "page" argument from ReportAttendance says
 * ("latecomers", "earlyleavers" or "overtime"). Hosts three tabs, Today, Yesterday and Custom,
 * which get the same value as "paget", "pagey" and "pagec".
 */
public class Reportlatecomers extends Fragment {

    View view;
    Activity activity;
    FragmentActivity fragmentActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or the second cast throws ClassCastException; both
        // fields then hold the same object.
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.reportlatecomers, container, false);

        // The root view must hold focus, or the key listener never receives Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back returns to the attendance report menu by replacing the frame.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Replace swaps the whole frame for a new ReportAttendance instead of
                        // popping a back stack, so this screen and its tabs are discarded.
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new ReportAttendance()).commit();
                        return true;
                    }
                }
                // Key-up events and every other key return false, so the system still handles
                // them.
                return false;
            }
        });

        // Missing arguments or a missing "page" key fall back to "". That matches no case below,
        // so the title is left as it was, and "" is still passed to every tab.
        String page = getArguments() != null && getArguments().getString("page") != null ? getArguments().getString("page") : "";
        switch (page) {
            case "latecomers":
                activity.setTitle("Late Comers");
                break;
            case "earlyleavers":
                activity.setTitle("Early Leavers");
                break;
            case "overtime":
                activity.setTitle("Overtime");
                break;
        }

        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs_rlc);
        ViewPager viewPager = view.findViewById(R.id.viewpager_rlc);
        // All three tabs stay alive and keep their loaded lists.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), page));
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /**
     * An inner class, not a static one, so each adapter holds a reference to its Reportlatecomers;
     * page is fixed when the adapter is built.
     */
    class MyAdapter extends FragmentPagerAdapter {
        String page;

        public MyAdapter(FragmentManager fm, String page) {
            super(fm);
            this.page = page;
        }

        /**
         * Each tab reads page under its own key: position 1, for example, gets {"pagey": page} and
         * a Reportlatecomersyesterday. Positions outside 0..2 return null with no arguments, but
         * getCount keeps the pager within that range.
         */
        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            Fragment fragment = null;
            switch (i) {
                case 0:
                    bundle.putString("paget", page);
                    fragment = new Reportlatecomerstoday();
                    break;
                case 1:
                    bundle.putString("pagey", page);
                    fragment = new Reportlatecomersyesterday();
                    break;
                case 2:
                    bundle.putString("pagec", page);
                    fragment = new Reportlatecomerscustom();
                    break;
            }
            if (fragment != null) {
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Today";
                case 1:
                    return "Yesterday";
                case 2:
                    return "Custom";
            }
            return null;
        }
    }
}
