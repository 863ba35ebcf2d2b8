/*
 * Hosts the task screen: it inflates the layout, takes over the back key, and swaps task lists
 * into its own container R.id.frame through the child fragment manager, starting with
 * Tasknewviewmytask. The left menu opens a bottom sheet whose five entries each close the sheet
 * and load one list. The right menu loads Tasknewviewdaily. The add row and the back key instead
 * replace the host activity's R.id.framehome container. onAttach must run before onCreateView,
 * since the handlers use the activity references it stores.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Tasknewview extends Fragment {

    /**
     * Both fields hold the same host context under two types; the cast in onAttach throws
     * ClassCastException if the host is not a FragmentActivity.
     */
    Activity activity;
    FragmentActivity fragmentActivity;
    View view,viewbottomcolor;
    LinearLayout linaddtask;
    ImageView menuleft,menuright;
    BottomSheetDialog bottomSheetDialogcolor;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.fragmentActivity= (FragmentActivity) context;
        this.activity= (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.tasknewview,container,false);
        // The root view must be focusable in touch mode and hold focus for its key listener to
        // receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of a back press acts, so one press swaps fragments once.
                // Other keys and events return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Replaces this whole fragment in the activity's container with
                        // Homefragment rather than popping a back stack.
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();
                        return true;
                    }
                }
                return false;
            }
        });
        activity.setTitle("Task");

        linaddtask=view.findViewById(R.id.addtasklin);
        menuleft=view.findViewById(R.id.menuleft);
        menuright=view.findViewById(R.id.menuright);

        linaddtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the swap run even after the activity has saved its
                // state, at the cost that the change may not be restored if the activity is
                // recreated.
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Taskaddnew()).commitAllowingStateLoss();
            }
        });

        menuleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet view and dialog are built on every tap, and the field is pointed at
                // the newest dialog, which the entry handlers below dismiss.
                viewbottomcolor = View.inflate(activity, R.layout.tasknewviewtaskbottom, null);
                bottomSheetDialogcolor = new BottomSheetDialog(activity);
                bottomSheetDialogcolor.setCanceledOnTouchOutside(true);
                bottomSheetDialogcolor.setContentView(viewbottomcolor);
                LinearLayout linpending=viewbottomcolor.findViewById(R.id.linpending);
                LinearLayout lincompleted=viewbottomcolor.findViewById(R.id.lincompleted);
                LinearLayout linmytask=viewbottomcolor.findViewById(R.id.linmytask);
                LinearLayout linassigned=viewbottomcolor.findViewById(R.id.linassigned);
                LinearLayout linforward=viewbottomcolor.findViewById(R.id.linforward);
                linpending.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each entry closes the sheet first, then swaps the matching list into
                        // this fragment's own frame, leaving the header and menus in place.
                        bottomSheetDialogcolor.dismiss();
                        getChildFragmentManager().beginTransaction().replace(R.id.frame,new Tasknewviewpending()).commitAllowingStateLoss();
                    }
                });

                linforward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialogcolor.dismiss();
                        getChildFragmentManager().beginTransaction().replace(R.id.frame,new Tasknewviewforwarded()).commitAllowingStateLoss();
                    }
                });
                linassigned.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialogcolor.dismiss();
                        getChildFragmentManager().beginTransaction().replace(R.id.frame,new Tasknewviewassigned()).commitAllowingStateLoss();
                    }
                });
                lincompleted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialogcolor.dismiss();
                        getChildFragmentManager().beginTransaction().replace(R.id.frame,new Tasknewviewcompleted()).commitAllowingStateLoss();
                    }
                });
                linmytask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialogcolor.dismiss();
                        getChildFragmentManager().beginTransaction().replace(R.id.frame,new Tasknewviewmytask()).commitAllowingStateLoss();
                    }
                });

                // The animation style is set on the dialog window before show so it applies when
                // the sheet appears.
                bottomSheetDialogcolor.getWindow().getAttributes().windowAnimations = R.style.Dialoganimation;
                bottomSheetDialogcolor.show();
            }
        });

        menuright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the daily list into the same child frame, replacing whichever list was
                // shown.
                getChildFragmentManager().beginTransaction().replace(R.id.frame,new Tasknewviewdaily()).commitAllowingStateLoss();
            }
        });

        // Loads the default list each time the view is created, replacing whatever child is in
        // R.id.frame.
        getChildFragmentManager().beginTransaction().replace(R.id.frame,new Tasknewviewmytask()).commitAllowingStateLoss();

        return view;
    }


}
