/*
 * Hosts the visit screen, a pager with the tabs Today, Yesterday and Custom, and builds it only
 * after a quick reachability test passes. onCreateView sets the title, routes the back key to
 * Homefragment and starts check(). check() tries a socket connection off the main thread and, on
 * success, calls setView on the UI thread to build the tabs. On failure a Retry dialog runs
 * check() again, so the tabs appear once the host can be reached. The options menu's add item
 * replaces this screen with Visitfrag.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Visitview extends Fragment {

    View view;
    Activity activity;
    FragmentActivity fragmentActivity;
    AlertDialog alertDialog;

    boolean is;


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        activity= (Activity)context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and the add item does
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        view=layoutInflater.inflate(R.layout.visitview,viewGroup,false);

        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if( event.getAction() == KeyEvent.ACTION_DOWN ) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back replaces this fragment in framehome with a new Homefragment and
                        // consumes the event, so the activity's default back handling does not
                        // run.
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();

                        return true;
                    } }
                return false;
            }
        });

        activity.setTitle("Visit");

        check();

        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contextmenu,menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();
        // Only the add item is handled; other items return false so the host can process them.
        if (id==R.id.add)
        {
            FragmentTransaction transaction=fragmentActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.framehome,new Visitfrag());
            transaction.commit();
            return true;
        }
       return false;
    }

    public void setView()
    {
        TabLayout tabLayout=view.findViewById(R.id.sliding_tabs_delivery);
        ViewPager viewPager=view.findViewById(R.id.viewpager_delivery);
        // A limit of 3 with only 3 pages keeps every tab's fragment alive, so switching tabs does
        // not destroy their views.
        viewPager.setOffscreenPageLimit(3);

        // Child fragment manager, because the pages live inside this fragment.
        MyAdapter myAdapter=new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(myAdapter);

        // An argument "key" of "yesterday" opens the second tab; a missing bundle or key leaves
        // the first tab selected.
        Bundle bundle=getArguments();
        if (bundle!=null) {
            if (bundle.getString("key") != null) {
                if (bundle.getString("key").equals("yesterday")) {
                    viewPager.setCurrentItem(1, true);
                }
            }
        }
        // Linked after the adapter is set, so the tab labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void check() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {


                try {
                    Socket sock = new Socket();
                    // Throws an IOException if the host cannot be reached or does not accept
                    // within 1500 ms, which leads to the dialog below.
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    sock.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have left this screen while the probe ran.
                            if (isAdded()) {
                                setView();
                            }
                        }
                    });


                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false);
                            // Placeholder listener; the real handler is set on the button after
                            // show(), when getButton can return it, and cancels the dialog itself
                            // before checking again.
                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {



                                }
                            });
                            alertDialog=builder.create();

                            // If the fragment is not visible, no dialog appears and no retry is
                            // scheduled.
                            if (isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        check();
                                    }
                                });
                            }

                        }
                    });
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog stays through a pause, so Retry is there on return, and goes with the view.
        if (alertDialog!=null&&alertDialog.isShowing())
        {
            alertDialog.dismiss();
        }
    }

    class MyAdapter extends FragmentPagerAdapter
    {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i)
            {
                case 0:
                    return new Visittoday();

                case 1:
                    return new Visityesterday();

                case 2:
                    return new Visitall();
            }
            // Positions beyond 2 never occur, since getCount returns 3.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position)
            {
                case 0:
                    return "Today";

                case 1:
                    return "Yesterday";

                case 2:
                    // The third tab is labelled Custom and holds Visitall.
                    return "Custom";
            }
            return null;
        }
    }
}
