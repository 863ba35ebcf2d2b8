/*
 * Binds a list of employee records to rows that show the full name, department, designation and an
 * Active/Inactive status, and gives each row three actions. Delete asks for confirmation and then
 * passes the row position to the AdapterCallback supplied by the host, which is responsible for
 * removing the record. Edit packs the record into a Bundle and swaps an Employeeedit fragment into
 * R.id.framehome of the given activity. Tapping the row body opens the employee image in a dialog
 * through show_image. The adapter reads arrayList directly, so the host must call a notify method
 * after it changes that list.
 */
package com.cynemex.sifon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class Employeeviewrecyclerlayout extends RecyclerView.Adapter<Employeeviewrecyclerlayout.Myviewholder> {

    /**
     * Used to inflate rows, to build both dialogs and to start the Glide image load.
     */
    Context context;
    /**
     * The host's own list, assigned by reference; getItemCount and onBindViewHolder read it live.
     */
    ArrayList<Employeeviewmodel> arrayList;
    FragmentActivity fragmentActivity;
    int pos = -1;
    /**
     * Receives delete confirmations; the adapter itself never changes arrayList.
     */
    AdapterCallback adapterCallback;


    public Employeeviewrecyclerlayout(Context context, ArrayList<Employeeviewmodel> arrayList, FragmentActivity fragmentActivity, AdapterCallback adapterCallback) {
        this.context = context;
        this.arrayList = arrayList;
        this.fragmentActivity = fragmentActivity;
        this.adapterCallback = adapterCallback;
    }

    @NonNull
    @Override
    public Employeeviewrecyclerlayout.Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates without a parent, so the layout_* attributes on the row root are not applied
        // and RecyclerView supplies its default layout params.
        return new Employeeviewrecyclerlayout.Myviewholder(View.inflate(context, R.layout.employeeviewrecyclerlayout, null));
    }

    /**
     * Listeners are attached fresh on every bind, so a recycled holder acts on the record of its
     * current position; em and position are final so the anonymous listeners can capture them.
     */
    @Override
    public void onBindViewHolder(@NonNull final Employeeviewrecyclerlayout.Myviewholder myviewholder, final int position) {
        final Employeeviewmodel em = arrayList.get(position);

        pos = position;
        myviewholder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not cancelable, so the user must choose Cancel or Yes, and only
                // Yes reaches the callback.
                new AlertDialog.Builder(context)
                        .setTitle("Alert!!")
                        .setMessage("Are you sure to delete?")
                        .setCancelable(false)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the position this row had when it was bound; removing the
                                // item and notifying the adapter is left to the callback.
                                adapterCallback.onMethodDelete(position);
                            }
                        })
                        .show();
            }
        });

        myviewholder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys id, fname, lname, department, designation, shift, salary, status,
                // email, mobile and img are the arguments handed to Employeeedit.
                Bundle bundle = new Bundle();
                bundle.putString("id", em.getId());
                bundle.putString("fname", em.getFname());
                bundle.putString("lname", em.getLname());
                bundle.putString("department", em.getDept());
                bundle.putString("designation", em.getDesg());
                bundle.putString("shift", em.getShift());
                bundle.putString("salary", em.getSalary());

                // Status is passed as a label rather than the raw value: "1" becomes "Inactive"
                // and any other value becomes "Active", the same rule the row display uses.
                if (em.getStatus().equals("1")) {
                    bundle.putString("status", "Inactive");
                } else {
                    bundle.putString("status", "Active");

                }
                bundle.putString("email", em.getEmail());
                bundle.putString("mobile", em.getMobile());
                bundle.putString("img", em.getImage());
                Employeeedit employeeedit = new Employeeedit();
                employeeedit.setArguments(bundle);
                // addToBackStack(null) makes the back button return from the edit screen to this
                // list instead of leaving the host.
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, employeeedit).addToBackStack(null).commit();
            }
        });

        myviewholder.linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only image values open nothing, because trim makes a value
                // such as "  " count as empty.
                if (!em.getImage().trim().isEmpty()) {
                    show_image(em.getImage());

                }
            }
        });

        // Each branch sets both the text and the colour, so a recycled row never keeps the
        // previous record's colour.
        if (em.getStatus().equals("1")) {
            myviewholder.status.setText("Inactive");
            myviewholder.status.setTextColor(Color.parseColor("#FFBF320A"));
        } else {
            myviewholder.status.setText("Active");
            myviewholder.status.setTextColor(Color.parseColor("#FF109E09"));

        }
        // First and last name are joined with one space, so fname "A" and lname "B" display as "A
        // B".
        myviewholder.fname.setText(em.getFname() + " " + em.getLname());
        myviewholder.dept.setText(em.getDept());
        myviewholder.desg.setText(em.getDesg());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's child views once per holder, so each bind only sets text and listeners.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {

        TextView fname, dept, desg, status;
        LinearLayout linmain;
        ImageButton edit, delete;

        public Myviewholder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            fname = itemView.findViewById(R.id.fname);
            desg = itemView.findViewById(R.id.designation);
            dept = itemView.findViewById(R.id.department);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
            linmain = itemView.findViewById(R.id.linmain);

        }
    }

    /**
     * The dialog is shown right away with its loading indicator visible, and the image appears
     * when Glide finishes.
     */
    public void show_image(String image) {

        View view = View.inflate(context, R.layout.imageenlargedialog, null);
        final ImageView img = view.findViewById(R.id.image);
        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);


        // Both callbacks return false, so Glide keeps its default handling and still puts the
        // drawable into img with the cross-fade; only a successful load hides the indicator, so it
        // stays visible if the load fails.
        Glide.with(context).load(image).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean
                    isFirstResource) {
                avi.setVisibility(View.GONE);
                return false;
            }
        }).crossFade().into(img);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is cancelable, so tapping outside it or pressing back closes the enlarged
        // image.
        builder.setCancelable(true).setView(view).show();

    }

    /**
     * Implemented by the host; it is called with the row position once the user confirms deletion.
     */
    public interface AdapterCallback {
        void onMethodDelete(int pos);
    }
}
