/*
 * Binds a list of task records to RecyclerView rows, each showing the task's name, date and type,
 * with an icon tinted by priority and a forward button. Every row is built from one layout, and
 * binding reads the record at that row's position from the list passed in. Taps leave through the
 * Onclicklistener interface. A row tap reports the adapter's type string with the position, and
 * the forward button reports the task id. Finished tasks are struck through and lose their forward
 * button.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Tasknewviewmytaskrecycleradapter extends RecyclerView.Adapter<Tasknewviewmytaskrecycleradapter.Myviewholder>{

    /**
     * Kept by reference, not copied, so changes the caller makes to the list appear at the next
     * bind; the row count comes from its size.
     */
    ArrayList<Tasknewviewmytaskmodel> arrayList;
    Context context;
    Onclicklistener onclicklistener;
    /**
     * Returned unchanged with every row tap, alongside the position.
     */
    String type;

    public Tasknewviewmytaskrecycleradapter(ArrayList<Tasknewviewmytaskmodel> arrayList, Context context , Onclicklistener onclicklistener , String type) {
        this.arrayList = arrayList;
        this.context = context;
        this.onclicklistener = onclicklistener;
        this.type = type;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the XML root's layout attributes are not turned into layout
        // parameters for the RecyclerView.
        return new Myviewholder(View.inflate(context , R.layout.tasknewviewmytaskrecycleradapter , null));

    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, final int position) {
        final Tasknewviewmytaskmodel tasknewviewmytaskmodel;
        tasknewviewmytaskmodel = arrayList.get(position);

        // Finished tasks are struck through and cannot be forwarded
        if(tasknewviewmytaskmodel.getTstatus().equals("done")){
            // ORs in the strike bit and keeps the other paint flags. Status must be non-null and
            // match "done" exactly, case included.
            myviewholder.name.setPaintFlags(myviewholder.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            myviewholder.forward.setVisibility(View.GONE);

        }else {
            // Clearing the bit and showing the button are needed because holders are reused. A row
            // last bound to a done task would otherwise keep its strike and hidden forward button.
            myviewholder.name.setPaintFlags(myviewholder.name.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            myviewholder.forward.setVisibility(View.VISIBLE);

        }

        myviewholder.date.setText(tasknewviewmytaskmodel.getTdate());
        myviewholder.name.setText(tasknewviewmytaskmodel.getTname());
        myviewholder.type.setText(tasknewviewmytaskmodel.getTtype());

        // The handler captures the position given at bind time, so it reports that index even if
        // items shift later without a rebind.
        myviewholder.linearmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclicklistener.onclick(type,position);
            }
        });

        myviewholder.forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the id of the task bound to this row, captured in the final local above.
                onclicklistener.onforward(tasknewviewmytaskmodel.getTid());
            }
        });


        // Trimmed, then matched case-sensitively. " High " tints with rcolor and "Medium" with
        // pcolor. Anything else, such as "Low" or "high", falls to acolor, and a null priority
        // throws.
        switch (tasknewviewmytaskmodel.getTpriority().trim()){
            case "Medium":
                ImageViewCompat.setImageTintList(myviewholder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.pcolor)));
                break;
            case "High":
                ImageViewCompat.setImageTintList(myviewholder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.rcolor)));
                break;
            default:
                ImageViewCompat.setImageTintList(myviewholder.imageView,ColorStateList.valueOf(context.getResources().getColor(R.color.acolor)));
        }


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Finds each child view once per inflated row, so binding never searches the view tree again.
     */
    public class Myviewholder extends RecyclerView.ViewHolder{

        TextView name,type,from,date;
        LinearLayout linfrom;
        ImageView forward;
        ImageView imageView;
        LinearLayout linearmain;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            type = itemView.findViewById(R.id.type);
            from = itemView.findViewById(R.id.from);
            date = itemView.findViewById(R.id.date);
            linfrom = itemView.findViewById(R.id.linfrom);
            forward = itemView.findViewById(R.id.forward);
            linearmain = itemView.findViewById(R.id.linearmain);
        }
    }

    /**
     * Receives both kinds of tap. Row taps give the type and position, and forward taps give only
     * the task id.
     */
    public interface Onclicklistener{

        void onclick(String type , int position);

        void onforward(String tid);

    }
}
