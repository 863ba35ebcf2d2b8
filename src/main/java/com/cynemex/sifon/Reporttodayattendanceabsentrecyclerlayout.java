/*
 * Binds the fragment's list of absent names to rows, showing a date line under a name only when
 * the matching entry in the parallel date list is not blank. The row count comes from the names
 * list alone, so the date list must be at least as long.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Reporttodayattendanceabsentrecyclerlayout extends RecyclerView.Adapter<Reporttodayattendanceabsentrecyclerlayout.Myviewholder> {


    Context context;
    ArrayList<String> arrayList;
    ArrayList<String> date;

    /**
     * Keeps the caller's list references, so rows appended by the fragment appear after
     * notifyDataSetChanged.
     */
    public Reporttodayattendanceabsentrecyclerlayout(Context context, ArrayList<String> arrayList, ArrayList<String> date) {
        this.context = context;
        this.arrayList = arrayList;
        this.date = date;
    }

    @NonNull
    @Override
    public Reporttodayattendanceabsentrecyclerlayout.Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The row is inflated with no parent, so the root's layout parameters from the XML are not
        // applied by the RecyclerView.
        return new Myviewholder(View.inflate(context, R.layout.reporttodayattendanceabsentrecyclerlayout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull Reporttodayattendanceabsentrecyclerlayout.Myviewholder myviewholder, int i) {
        // A whitespace-only date counts as blank, and the whole date row is hidden.
        if (!date.get(i).trim().isEmpty()) {
            myviewholder.lindate.setVisibility(View.VISIBLE);
            myviewholder.datee.setText(date.get(i));
        } else {
            myviewholder.lindate.setVisibility(View.GONE);
        }
        myviewholder.textView.setText(arrayList.get(i));
    }

    @Override
    public int getItemCount() {
        // The names list decides the row count; the date list is only read at the same index.
        return arrayList.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView datee;
        LinearLayout lindate;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.name);
            datee = (TextView) itemView.findViewById(R.id.datee);
            lindate = (LinearLayout) itemView.findViewById(R.id.lindate);
        }
    }
}
