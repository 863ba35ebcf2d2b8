/*
 * Read-only version of Orderviewrecyclerlayout with the same row layout and status labels and
 * tints, but no approve or reject actions. When type is "admin" it shows the name line. Tapping a
 * row opens Orderviewdetail for that order's id and date and adds the transaction to the back
 * stack, so back returns to this list.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Orderviewrecyclerlayoutcust extends RecyclerView.Adapter<Orderviewrecyclerlayoutcust.Myviewholder> {
    ArrayList<Orderviewrecyclermodel> arrayList;
    String type;
    Context context;
    FragmentActivity fragmentActivity;

    public Orderviewrecyclerlayoutcust(ArrayList<Orderviewrecyclermodel> arrayList, Context context, String type, FragmentActivity activity) {
        this.arrayList = arrayList;
        this.type = type;
        this.context = context;
        this.fragmentActivity = activity;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as the admin adapter. The approve/reject views are never looked
        // up or changed here, so they keep the layout's own visibility.
        View view = View.inflate(context, R.layout.orderviewrecyclerlayout, null);
        return (new Myviewholder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder holder, final int position) {
        final Orderviewrecyclermodel orderviewrecyclermodel = arrayList.get(position);

        // Set on every bind because recycled holders keep the visibility of their previous row.
        if (type.equals("admin")) {
            holder.linname.setVisibility(View.VISIBLE);
            holder.name.setText(orderviewrecyclermodel.getName());
        } else {
            holder.linname.setVisibility(View.GONE);

        }

        // The status string maps to a label and tint: "none" gives Pending with pcolor, "approve"
        // gives Approved with acolor, and "reject" gives Rejected with rcolor. Any other value
        // leaves both unchanged.
        switch (orderviewrecyclermodel.getStatus()) {
            case "none":
                holder.status.setText("Pending");
                ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.pcolor)));
                break;
            case "approve":
                holder.status.setText("Approved");
                ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.acolor)));
                break;
            case "reject":
                holder.status.setText("Rejected");
                ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.rcolor)));
                break;
            default:
                break;
        }
        holder.cname.setText(orderviewrecyclermodel.getCname());
        holder.date.setText(orderviewrecyclermodel.getDate());
        holder.token.setText(orderviewrecyclermodel.getId());

        holder.linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Orderviewdetail orderviewdetail = new Orderviewdetail();
                Bundle bundle = new Bundle();
                bundle.putString("token", orderviewrecyclermodel.getId());
                bundle.putString("date", orderviewrecyclermodel.getDate());
                orderviewdetail.setArguments(bundle);
                // addToBackStack(null) is what lets Orderviewdetail's back key pop back to this
                // list instead of building a new Orderview.
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, orderviewdetail).addToBackStack(null).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the row views used by this adapter; the approve/reject bar is left out.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {
        TextView name, date, status, token, cname;
        LinearLayout linname, linmain;
        ImageView imageView;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            linname = itemView.findViewById(R.id.linname);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
            cname = itemView.findViewById(R.id.customer);
            status = itemView.findViewById(R.id.status);
            token = itemView.findViewById(R.id.token);
            imageView = itemView.findViewById(R.id.imgviewleave);
            linmain = itemView.findViewById(R.id.linmain);
        }
    }
}
