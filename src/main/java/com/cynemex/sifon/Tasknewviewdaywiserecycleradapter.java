/*
 * Lists day-wise tasks in a RecyclerView and forwards row actions to a Daywisedeletelistener owned
 * by the host. Each row is inflated from the tasknewviewdaywiserecycleradapter layout and shows
 * the task's day and name, with an icon tinted by priority. The delete icon reports the task id
 * string, and a tap on the main area reports the row position. The adapter never changes its list.
 * The host must update the list and notify the adapter for the display to change.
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

public class Tasknewviewdaywiserecycleradapter extends RecyclerView.Adapter<Tasknewviewdaywiserecycleradapter.Myviewholder> {
    ArrayList<Tasknewviewdaywisemodel> arrayList;
    Context context;
    Daywisedeletelistener daywisedeletelistener;
    public Tasknewviewdaywiserecycleradapter(ArrayList<Tasknewviewdaywisemodel> arrayList, Context context, Daywisedeletelistener daywisedeletelistener) {
        this.arrayList=arrayList;
        this.context=context;
        this.daywisedeletelistener = daywisedeletelistener;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Myviewholder(View.inflate(context,R.layout.tasknewviewdaywiserecycleradapter,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, int position) {
        Tasknewviewdaywisemodel tasknewviewmytaskmodel=arrayList.get(position);
        // Handlers are set again on every bind because recycled holders keep the listener from the
        // row they showed before. The captured model makes the sent id match the visible task.
        myviewholder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daywisedeletelistener.ondaywisedelete(tasknewviewmytaskmodel.getId());
            }
        });
        // The tap reports the bound position, so the receiver indexes its own list with it instead
        // of receiving the model.
        myviewholder.linamin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daywisedeletelistener.ondaywiseshow(position);
            }
        });
        // The day is shown exactly as stored, with no formatting.
        myviewholder.day.setText(tasknewviewmytaskmodel.getDay());
        myviewholder.name.setText(tasknewviewmytaskmodel.getName());
        // Trimmed "High" and "Medium" get their own colors, and any other value gets the default
        // tint. A null priority throws NullPointerException.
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
        TextView name,day,from;
        ImageView delete;
        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            name =  itemView.findViewById(R.id.name);
            from = itemView.findViewById(R.id.from);
            day = itemView.findViewById(R.id.day);
            linfrom=itemView.findViewById(R.id.linfrom);
            delete = itemView.findViewById(R.id.del);
            linamin = itemView.findViewById(R.id.linmain);
        }
    }
    /**
     * ondaywisedelete receives the task id string. ondaywiseshow receives the adapter position of
     * the tapped row.
     */
    public interface Daywisedeletelistener
    {
        void ondaywisedelete(String id);
        void ondaywiseshow(int i);
    }
}
