/*
 * Lists month-wise tasks in a RecyclerView and forwards row actions to a Monthlydeletelistener
 * supplied by the host. Rows are inflated from the tasknewviewdailyrecycleradapter layout, and
 * only the name and the priority tint are filled in. The delete icon reports the task's id string,
 * and a tap on the main area reports the row position. The adapter only reports these actions. The
 * listener must change the list and notify the adapter before anything changes on screen.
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

public class Tasknewviewmonthwiserecycleradapter extends RecyclerView.Adapter<Tasknewviewmonthwiserecycleradapter.Myviewholder> {
    ArrayList<Tasknewviewmonthwisemodel> arrayList;
    Context context;
    Monthlydeletelistener monthlydeletelistener;
    public Tasknewviewmonthwiserecycleradapter(ArrayList<Tasknewviewmonthwisemodel> arrayList, Context context, Monthlydeletelistener monthlydeletelistener) {
        this.arrayList=arrayList;
        this.context=context;
        this.monthlydeletelistener = monthlydeletelistener;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row comes from the daily layout, so the holder's ids (image, name, from, time,
        // linfrom, del, linmain) must exist in that layout, or findViewById returns null.
        return new Myviewholder(View.inflate(context,R.layout.tasknewviewdailyrecycleradapter,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, int position) {
        Tasknewviewmonthwisemodel tasknewviewmytaskmodel=arrayList.get(position);
        // Handlers are set again on every bind so a recycled holder does not fire for the row it
        // showed before. The captured model supplies the matching id.
        myviewholder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlydeletelistener.onmonthlydelete(tasknewviewmytaskmodel.getId());
            }
        });
        // The tap reports the bound position, and the receiver uses it as an index into its own
        // list.
        myviewholder.linamin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlydeletelistener.onmonthlyshow(position);
            }
        });
        // Only the name is set. The time view keeps the text the inflated layout gives it.
        myviewholder.name.setText(tasknewviewmytaskmodel.getName());
        // Trimmed "High" and "Medium" each get their own color, and anything else gets the default
        // color. A null priority throws NullPointerException.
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
     * onmonthlydelete receives the task id string, and onmonthlyshow receives the adapter position
     * of the tapped row.
     */
    public interface Monthlydeletelistener
    {
        void onmonthlydelete(String id);
        void onmonthlyshow(int i);
    }
}
