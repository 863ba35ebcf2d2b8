/*
 * Lists date-wise tasks in a RecyclerView and passes row actions to a Datewisedeletelistener
 * supplied by the host. Each row is inflated from the tasknewviewdatewiserecycleradapter layout
 * and shows the task's date and name with a priority tint. Tapping the main area reports the row
 * position, and tapping the delete icon reports the task id. The adapter only reports these
 * actions. Removing or opening the task is left to the listener, which must update the list and
 * notify the adapter.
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

public class Tasknewviewdatewiserecycleradapter extends RecyclerView.Adapter<Tasknewviewdatewiserecycleradapter.Myviewholder> {
    ArrayList<Tasknewviewdatewisemodel> arrayList;
    Context context;
    Datewisedeletelistener datewisedeletelistener;
    public Tasknewviewdatewiserecycleradapter(ArrayList<Tasknewviewdatewisemodel> arrayList, Context context, Datewisedeletelistener datewisedeletelistener) {
        this.arrayList=arrayList;
        this.context=context;
        this.datewisedeletelistener = datewisedeletelistener;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Myviewholder(View.inflate(context,R.layout.tasknewviewdatewiserecycleradapter,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, int position) {
        Tasknewviewdatewisemodel tasknewviewmytaskmodel=arrayList.get(position);

        // The position is captured when the row is bound. The receiver uses it as an index into
        // its own list to find the task to show.
        myviewholder.linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datewisedeletelistener.ondatewiseshow(position);
            }
        });
        // Set again on each bind so a recycled holder does not keep the delete handler from its
        // previous row. The captured model ties the id to the task shown.
        myviewholder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datewisedeletelistener.ondatewisedelete(tasknewviewmytaskmodel.getId());
            }
        });
        // The date string is shown exactly as stored, with no parsing or formatting.
        myviewholder.date.setText(tasknewviewmytaskmodel.getDate());

        myviewholder.name.setText(tasknewviewmytaskmodel.getName());
        // Trimmed "High" and "Medium" get their own colors. Any other value gets the default
        // color, and a null value throws NullPointerException.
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
        LinearLayout linfrom,linmain;
        TextView name,from,date;
        ImageView delete;
        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            name =  itemView.findViewById(R.id.name);
            from = itemView.findViewById(R.id.from);
            date = itemView.findViewById(R.id.date);
            linfrom=itemView.findViewById(R.id.linfrom);
            delete = itemView.findViewById(R.id.del);
            linmain = itemView.findViewById(R.id.linmain);
        }
    }
    /**
     * ondatewisedelete receives the task's id string, and ondatewiseshow receives the adapter
     * position, not an id.
     */
    public interface Datewisedeletelistener
    {
        void ondatewisedelete(String id);
        void ondatewiseshow(int id);
    }
}
