/*
 * Lists daily tasks in a RecyclerView and passes row actions back through Dailydeletelistener,
 * which the hosting screen implements. Each row is inflated from the
 * tasknewviewdailyrecycleradapter layout. It shows a from-to time range, the name and a priority
 * tint, and it gets two click handlers: one sends the task's id string, the other sends the row
 * position. The adapter never edits its list. A row disappears only after the listener changes the
 * list and notifies the adapter.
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

public class Tasknewviewdailyrecycleradapter extends RecyclerView.Adapter<Tasknewviewdailyrecycleradapter.Myviewholder> {
    ArrayList<Tasknewviewdailymodel> arrayList;
    Context context;
    Dailydeletelistener dailydeletelistener;
    public Tasknewviewdailyrecycleradapter(ArrayList<Tasknewviewdailymodel> arrayList, Context context, Dailydeletelistener dailydeletelistener) {
        this.arrayList=arrayList;
        this.context=context;
        this.dailydeletelistener = dailydeletelistener;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Myviewholder(View.inflate(context,R.layout.tasknewviewdailyrecycleradapter,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, int position) {
        Tasknewviewdailymodel tasknewviewmytaskmodel=arrayList.get(position);

        // Handlers are set again on every bind because a recycled holder still carries the handler
        // from its previous row. The anonymous class captures this row's model, so the id it sends
        // matches the task shown.
        myviewholder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailydeletelistener.ondailydelete(tasknewviewmytaskmodel.getId());
            }
        });
        myviewholder.linamin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position that was bound, not an id, so the receiver looks up the task
                // in its own copy of the list by index.
                dailydeletelistener.ondailyshow(position);
            }
        });
        // For example, fromtime "09:00" and totime "10:30" display as "09:00-10:30". A null part
        // is printed as "null".
        myviewholder.time.setText(tasknewviewmytaskmodel.getFromtime()+"-"+tasknewviewmytaskmodel.getTotime());
        myviewholder.name.setText(tasknewviewmytaskmodel.getName());
        // Trimmed "High" and "Medium" get their own colors, and any other value gets the default
        // color.
        switch (tasknewviewmytaskmodel.getPriority().trim())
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
        return arrayList.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        LinearLayout linfrom,linamin;
        TextView name,time,from;
        ImageView delete;
        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            name =  itemView.findViewById(R.id.name);
            from = itemView.findViewById(R.id.from);
            time = itemView.findViewById(R.id.time);
            linfrom=itemView.findViewById(R.id.linfrom);
            delete = itemView.findViewById(R.id.del);
            linamin = itemView.findViewById(R.id.linmain);
        }
    }
    /**
     * ondailydelete receives the task id string, and ondailyshow receives the adapter position of
     * the tapped row.
     */
    public interface Dailydeletelistener
    {
        void ondailydelete(String id);
        void ondailyshow(int id);
    }
}
