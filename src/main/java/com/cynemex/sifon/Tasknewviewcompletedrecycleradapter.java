/*
 * Shows completed tasks in a RecyclerView, one row per Tasknewviewcompletedmodel in the list it is
 * given. The adapter keeps a reference to the caller's list, not a copy. Myviewholder looks up
 * each row's views once. onBindViewHolder then fills in the date, name and type text and tints the
 * icon by priority. Rows get no click handlers, so this list is for display only.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Tasknewviewcompletedrecycleradapter extends RecyclerView.Adapter<Tasknewviewcompletedrecycleradapter.Myviewholder> {
    ArrayList<Tasknewviewcompletedmodel> arrayList;
    Context context;
    public Tasknewviewcompletedrecycleradapter(ArrayList<Tasknewviewcompletedmodel> arrayList,Context context) {
        this.arrayList=arrayList;
        this.context=context;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, View.inflate does not apply the layout_* attributes of the row's root
        // view against the RecyclerView parent.
        return new Myviewholder(View.inflate(context,R.layout.tasknewviewmytaskrecycleradapter,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, int position) {
        Tasknewviewcompletedmodel tasknewviewmytaskmodel=arrayList.get(position);

        myviewholder.date.setText(tasknewviewmytaskmodel.getTdate());

        myviewholder.name.setText(tasknewviewmytaskmodel.getTname());
        myviewholder.type.setText(tasknewviewmytaskmodel.getTtype());

        // The priority is trimmed first, so " High " matches the High case. Matching is
        // case-sensitive, so "high" falls to the default tint. A null priority throws
        // NullPointerException here.
        switch (tasknewviewmytaskmodel.getTpriority().trim())
        {
            case "High":
                ImageViewCompat.setImageTintList(myviewholder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.rcolor)));
                break;
            case "Medium":
                ImageViewCompat.setImageTintList(myviewholder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.pcolor)));
                break;
            default:
                ImageViewCompat.setImageTintList(myviewholder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.acolor)));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list, so an empty list shows no rows.
        return arrayList.size();
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    public class Myviewholder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        LinearLayout linfrom;
        TextView name,type,from,date;
        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            name =  itemView.findViewById(R.id.name);
            type =  itemView.findViewById(R.id.type);
            from = itemView.findViewById(R.id.from);
            date = itemView.findViewById(R.id.date);
            linfrom=itemView.findViewById(R.id.linfrom);
        }
    }

}
