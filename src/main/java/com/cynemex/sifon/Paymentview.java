/*
 * Hosts three payment tabs, Today, Yesterday and Payment All, in a ViewPager, but only after a
 * quick TCP connect to Api.checkhost succeeds. check runs that probe on a background thread and
 * passes the result to the main thread: success builds the tabs through setView, and failure shows
 * a non-cancelable dialog whose Retry button runs check again. The Back key replaces this fragment
 * in framehome with Homefragment, and the add menu item replaces it with Paymentnew. alertDialog
 * is shared between check and onDestroyView so that a dialog still open when the view goes is
 * dismissed.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class Paymentview extends Fragment{

    Activity activity;

    AlertDialog alertDialog;
    FragmentActivity fragmentActivity;
    View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity=(Activity)context;
        this.fragmentActivity= (FragmentActivity) context;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, this fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity.setTitle("View Payment");

        view=inflater.inflate(R.layout.paymentview,container,false);


        // The root view must be focusable and focused to receive key events, so the Back listener
        // below can fire.
        view.setFocusableInTouchMode(true);
        view.requestFocus();


        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the press of Back is handled, so the key release does not trigger a second
                // replace; other keys fall through.
                if(keyEvent.getAction()==KeyEvent.ACTION_DOWN&&i==KeyEvent.KEYCODE_BACK){
                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();
                    return true;
                }
                return false;
            }
        });
        check();
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.contextmenu,menu);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The add item opens Paymentnew in place of this screen; any other item returns false for
        // default handling.
        if(item.getItemId()==R.id.add){
            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Paymentnew()).commit();

            return true;
        }
        return false;
    }

    public void setView(){
        TabLayout tab=view.findViewById(R.id.sliding_tabs_payment);
        ViewPager vp=view.findViewById(R.id.viewpager_payment);
        // A limit of 3 keeps all three tab fragments alive, so swiping between tabs does not
        // recreate their views and reload their lists.
        vp.setOffscreenPageLimit(3);

        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        vp.setAdapter(new MyAdapter(getChildFragmentManager()));

        tab.setupWithViewPager(vp);
    }
    /**
     * Retry calls this again, and each call starts a new probe.
     */
    public void check(){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(Api.checkhost, Api.checkport);
                    // The connect gives up after 1500 ms; a timeout or a refusal raises
                    // IOException and takes the failure path.
                    socket.connect(socketAddress, 1500);
                    socket.close();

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
                            AlertDialog.Builder al = new AlertDialog.Builder(activity);
                            // The listener given here is empty; after show the positive button
                            // gets its own listener, which does not auto-dismiss, so that listener
                            // cancels the dialog before checking again.
                            al.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });

                            alertDialog = al.create();
                            // The dialog is shown only while the fragment is visible, and
                            // getButton is called after show because the button does not exist
                            // before then.
                            if(isVisible())
                            {alertDialog.show();
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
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

        // A showing dialog stays through a pause, so Retry is there on return, and goes with the
        // view. Only the most recent dialog is tracked.
        if(alertDialog!=null&&alertDialog.isShowing()){

            alertDialog.dismiss();
        }
    }
    /**
     * Creates the three tab fragments by position; FragmentPagerAdapter calls getItem only when it
     * has no stored fragment for that position.
     */
    class MyAdapter extends FragmentPagerAdapter {
        Home home;
        Ordertoday ordertoday;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return new Paymenttoday();
                case 1:
                    return new Paymentyesterday();
                case 2:
                    return new Paymentall();

                default:
                    return null;
            }

        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle, because a higher count would reach
            // their null defaults.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0 : return "Today";
                case 1 : return "Yesterday";
                case 2: return "Payment All";

                default: return null;
            }
        }
    }
}
