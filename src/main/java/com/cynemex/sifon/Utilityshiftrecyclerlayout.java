/*
 * RecyclerView adapter that lists shifts from a list of Utilityshiftmodel, showing each row's
 * name, week-off day, start time and end time. Each row has an edit and a delete button. Edit
 * copies all seven model values into a Bundle and replaces the screen in R.id.framehome with a
 * Utilityshiftedit fragment that pre-fills its form from that bundle. Delete asks for confirmation
 * and then hands the row position to the Callbackk supplied by the owner, which does the actual
 * removal.
 */
package com.cynemex.sifon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class Utilityshiftrecyclerlayout extends RecyclerView.Adapter<Utilityshiftrecyclerlayout.Myviewholder> {
    Context context;
    ArrayList<Utilityshiftmodel> arrayList;
    FragmentActivity fragmentActivity;
    Callbackk callback;
    /**
     * The list is held by reference, so the owner changes rows in it and then notifies the
     * adapter; the fragmentActivity is used for screen switches and the callback for deletions.
     */
    public Utilityshiftrecyclerlayout(Context context, ArrayList<Utilityshiftmodel> arrayList, FragmentActivity fragmentActivity, Callbackk callback) {
        this.context = context;
        this.arrayList = arrayList;
        this.fragmentActivity=fragmentActivity;
        this.callback=callback;
    }

    @NonNull
    @Override
    public Utilityshiftrecyclerlayout.Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Myviewholder(View.inflate(context, R.layout.utilityshiftrecyclerlayout,null));
    }

    @Override
    public void onBindViewHolder(@NonNull final Utilityshiftrecyclerlayout.Myviewholder holder, final int position) {
        // Break times are not shown in the row but are still passed on to the edit screen.
        final Utilityshiftmodel utilityshiftmodel =arrayList.get(position);
        holder.shift.setText(utilityshiftmodel.getShift());
        holder.weekoff.setText(utilityshiftmodel.getWeekoff());
        holder.timeout.setText(utilityshiftmodel.getTimeout());
        holder.timein.setText(utilityshiftmodel.getTimein());
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys must match the ones Utilityshiftedit reads: "name", "ftimeshift",
                // "ftimebreak", "ttimebreak", "ttimeshift", "weekoff" and "id".
                Bundle bundle=new Bundle();
                bundle.putString("name",utilityshiftmodel.getShift());
                bundle.putString("ftimeshift",utilityshiftmodel.getTimein());
                bundle.putString("ftimebreak",utilityshiftmodel.getBtimes());
                bundle.putString("ttimebreak",utilityshiftmodel.getBtimee());
                bundle.putString("ttimeshift",utilityshiftmodel.getTimeout());
                bundle.putString("weekoff",utilityshiftmodel.getWeekoff());
                bundle.putString("id",utilityshiftmodel.getId());
                Utilityshiftedit utilityshiftedit=new Utilityshiftedit();
                utilityshiftedit.setArguments(bundle);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,utilityshiftedit).commit();
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled by tapping outside it or pressing Back, so it
                // closes only through OK or Cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false).setTitle("Alert!!").setMessage("Are you sure to delete ?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // The button listeners are set after show() because getButton returns null before
                // then; OK dismisses the dialog first and then passes the position captured when
                // this row was bound.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        callback.delete(position);
                    }
                });
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Implemented by the owner of the list; delete receives the adapter position of the confirmed
     * row and must do the removal and refresh itself.
     */
    public interface Callbackk
    {
        void delete(int position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        /**
         * View references found once per holder so binding does not search the row layout again.
         */
        TextView shift,weekoff,timeout,timein;
        ImageButton edit,delete;
        public Myviewholder(View itemView) {
            super(itemView);
            shift=itemView.findViewById(R.id.shift);
            weekoff=itemView.findViewById(R.id.weekoff);
            timein=itemView.findViewById(R.id.timein);
            timeout=itemView.findViewById(R.id.timeout);
            edit=itemView.findViewById(R.id.edit);
            delete=itemView.findViewById(R.id.delete);
        }
    }
}
