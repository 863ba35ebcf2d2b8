/*
 * Binds the pending-task rows to list items, reading from the same ArrayList the fragment fills,
 * so getItemCount always follows the fragment's adds and clears. Each item shows the date, name
 * and type, and its icon is tinted by priority.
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

/**
 * Changes to the shared list are shown only after the fragment calls notifyDataSetChanged.
 */
public class Tasknewviewpendingrecycleradapter extends RecyclerView.Adapter<Tasknewviewpendingrecycleradapter.Myviewholder> {

    ArrayList<Tasknewviewpendingmodel>arrayList;
    Context context;

    public Tasknewviewpendingrecycleradapter(ArrayList<Tasknewviewpendingmodel> arrayList, Context context)
    {
        this.arrayList=arrayList;
        this.context=context;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder inflates its own copy of the item layout from the stored context.
        return new Myviewholder(View.inflate(context,R.layout.tasknewviewmytaskrecycleradapter,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder holder, int position) {

        Tasknewviewpendingmodel tasknewviewpendingmodel=arrayList.get(position);

        holder.date.setText(tasknewviewpendingmodel.getTdate());
        holder.name.setText(tasknewviewpendingmodel.getTname());
        holder.type.setText(tasknewviewpendingmodel.getTtype());

        // tint the icon by priority
        switch (tasknewviewpendingmodel.getTpriority().trim()) {
            case "High":
                ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.rcolor)));
                break;

            case "Medium":
                ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.pcolor)));
                break;

            default:
                ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.acolor)));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list it shares with the fragment, so a full reload that clears it gives zero
        // at once.
        return arrayList.size();
    }

    /**
     * Looks up every item view once when the holder is created so that binding does not search the
     * layout again.
     */
    public class Myviewholder extends RecyclerView.ViewHolder
    {
        TextView date,name,from,type;
        ImageView imageView;
        LinearLayout linfrom;
        public Myviewholder(@NonNull View itemView) {
            super(itemView);

            imageView=(ImageView)itemView.findViewById(R.id.image);
            name=(TextView)itemView.findViewById(R.id.name);
            type=(TextView)itemView.findViewById(R.id.type);
            from=(TextView)itemView.findViewById(R.id.from);
            date=(TextView)itemView.findViewById(R.id.date);
            linfrom=(LinearLayout)itemView.findViewById(R.id.linfrom);

        }
    }
}
