package com.cynemex.sifon;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Plan list. Taps are handled by the host through a Recyclerviewclicklistener; the host sets pos
 * to the tapped row and calls notifyDataSetChanged, and that row is drawn highlighted.
 */
public class Planrecyclerlayout extends RecyclerView.Adapter<Planrecyclerlayout.Myviewholder> {
    Context context;
    ArrayList<Regplanmodel> arrayList;
    /**
     * Position of the selected plan. Starts at 0, matching the host, which preselects the first
     * plan of the response.
     */
    public int pos = 0;

    public Planrecyclerlayout(Context context, ArrayList<Regplanmodel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.planrecyclerlayout, parent, false);
        return new Myviewholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder holder, int position) {
        Regplanmodel plan = arrayList.get(position);
        holder.title.setText(plan.getTitle());
        holder.price.setText("\u20B9" + " " + plan.getPrice());
        setdetail(holder.detail1, plan.getDetail1());
        setdetail(holder.detail2, plan.getDetail2());
        setdetail(holder.detail3, plan.getDetail3());
        setdetail(holder.detail4, plan.getDetail4());
        // Rows are recycled, so every row sets its background, not only the selected one.
        if (position == pos) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFE0B2"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
    }

    /**
     * An empty detail hides its line.
     */
    private void setdetail(TextView textView, String detail) {
        textView.setText(detail);
        textView.setVisibility(detail == null || detail.trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        TextView title, price, detail1, detail2, detail3, detail4;

        public Myviewholder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            detail1 = itemView.findViewById(R.id.detail1);
            detail2 = itemView.findViewById(R.id.detail2);
            detail3 = itemView.findViewById(R.id.detail3);
            detail4 = itemView.findViewById(R.id.detail4);
        }
    }
}
