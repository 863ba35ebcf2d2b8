/*
 * Lists Tasknewviewassignedmodel rows. Each bind copies the date, name and type into the row's
 * text views and tints the row icon by priority. The list passed to the constructor is stored by
 * reference, so getItemCount and binding follow that list's current size and contents.
 */
package com.cynemex.sifon;

import android.annotation.SuppressLint;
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

public class Tasknewviewassignedrecycleradapter extends RecyclerView.Adapter<Tasknewviewassignedrecycleradapter.Myviewholder>  {

    Context context;
    ArrayList<Tasknewviewassignedmodel> arrayList;


    public Tasknewviewassignedrecycleradapter( ArrayList<Tasknewviewassignedmodel> arrayList,Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    public class Myviewholder extends RecyclerView.ViewHolder
    {
        TextView name,type,from,date;
        ImageView imageView;
        LinearLayout linfrom;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.image);
            name=itemView.findViewById(R.id.name);
            type=itemView.findViewById(R.id.type);
            from=itemView.findViewById(R.id.from);
            date=itemView.findViewById(R.id.date);
            linfrom=itemView.findViewById(R.id.linfrom);
        }
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows are inflated from the layout tasknewviewmytaskrecycleradapter, which must contain
        // every id looked up in Myviewholder.
        return new Myviewholder(View.inflate(context,R.layout.tasknewviewmytaskrecycleradapter,null));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, int i) {
        Tasknewviewassignedmodel tasknewviewassignedmodel=arrayList.get(i);
        myviewholder.date.setText(tasknewviewassignedmodel.getTdate());
        myviewholder.name.setText(tasknewviewassignedmodel.getTname());
        myviewholder.type.setText(tasknewviewassignedmodel.getTtype());

        // The priority is trimmed before matching, so " High " counts as High, and it must not be
        // null because trim is called on it. Only the exact, case-sensitive strings Medium and
        // High get pcolor and rcolor; any other value, such as "high", falls to acolor.
        switch (tasknewviewassignedmodel.getTpriority().trim())
        {
            case "Medium":
                // A tint is set in every branch, so a reused row never keeps the colour from its
                // previous item.
                ImageViewCompat.setImageTintList(myviewholder.imageView,
                        ColorStateList.valueOf(context.getResources().getColor(R.color.pcolor)));
                break;
            case "High":
                ImageViewCompat.setImageTintList(myviewholder.imageView,
                        ColorStateList.valueOf(context.getResources().getColor(R.color.rcolor)));
                break;
            default:
                ImageViewCompat.setImageTintList(myviewholder.imageView,
                        ColorStateList.valueOf(context.getResources().getColor(R.color.acolor)));
                break;
        }
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
