/*
 * Binds order summaries to list rows, with Pending, Approved or Rejected tinted status labels.
 * When type is "admin" it also shows the order's name field and, for pending orders only, an
 * approve/reject bar. Approve and reject taps are passed to the Onarlisteber host by row position.
 * Tapping a row replaces framehome with an Orderviewdetail for that order's id and date, without
 * adding to the back stack.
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

/**
 * type is matched only against "admin"; any other value hides the name line and the action bar.
 */
public class Orderviewrecyclerlayout extends RecyclerView.Adapter<Orderviewrecyclerlayout.Myviewholder> {
    ArrayList<Orderviewrecyclermodel> arrayList;
    Onarlisteber onarlisteber;
    String type;
    Context context;
    FragmentActivity fragmentActivity;

    public Orderviewrecyclerlayout(ArrayList<Orderviewrecyclermodel> arrayList, Context context, Onarlisteber onarlisteber, String type, FragmentActivity activity) {
        this.arrayList = arrayList;
        this.onarlisteber = onarlisteber;
        this.type = type;
        this.context = context;
        this.fragmentActivity = activity;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the shared orderviewrecyclerlayout row. Orderviewrecyclerlayoutcust uses the
        // same row.
        View view = View.inflate(context, R.layout.orderviewrecyclerlayout, null);
        return (new Myviewholder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder holder, final int position) {
        final Orderviewrecyclermodel orderviewrecyclermodel = arrayList.get(position);

        // Visibility is set on every bind because holders are recycled: a row reused from an admin
        // binding would otherwise keep the name and action bar.
        if (type.equals("admin")) {
            holder.linname.setVisibility(View.VISIBLE);
            holder.name.setText(orderviewrecyclermodel.getName());
            holder.linar.setVisibility(View.VISIBLE);
        } else {
            holder.linar.setVisibility(View.GONE);
            holder.linname.setVisibility(View.GONE);
        }

        // The status switch runs after the admin block and overrides the action bar. For example,
        // an admin sees it only on "none" orders, while "approve" and "reject" hide it for
        // everyone. Other status values leave the status text and tint as they were.
        switch (orderviewrecyclermodel.getStatus()) {
            case "none":
                if (type.equals("admin")) {
                    holder.linar.setVisibility(View.VISIBLE);
                } else {
                    holder.linar.setVisibility(View.GONE);
                }
                holder.status.setText("Pending");
                ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.pcolor)));
                break;
            case "approve":
                holder.linar.setVisibility(View.GONE);
                holder.status.setText("Approved");
                ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.acolor)));
                break;
            case "reject":
                holder.linar.setVisibility(View.GONE);
                holder.status.setText("Rejected");
                ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.rcolor)));
                break;
            default:
                break;
        }
        holder.cname.setText(orderviewrecyclermodel.getCname());
        holder.date.setText(orderviewrecyclermodel.getDate());
        holder.token.setText(orderviewrecyclermodel.getId());

        // Passes the position captured at bind time, so the host should act on the same index of
        // the list it gave this adapter.
        holder.approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onarlisteber.onapprove(position);
            }
        });
        holder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onarlisteber.onreject(position);
            }
        });
        // The detail is opened by replacing framehome without addToBackStack, so the detail's back
        // key goes to a new Orderview when the back stack is empty.
        holder.linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Orderviewdetail orderviewdetail = new Orderviewdetail();
                Bundle bundle = new Bundle();
                bundle.putString("token", orderviewrecyclermodel.getId());
                bundle.putString("date", orderviewrecyclermodel.getDate());
                orderviewdetail.setArguments(bundle);
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, orderviewdetail).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the row views looked up once per inflated row, including the approve/reject bar that
     * Orderviewrecyclerlayoutcust does not use.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {
        TextView name, date, status, token, cname;
        LinearLayout linname, linar, approve, reject, linmain;
        ImageView imageView;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            linname = itemView.findViewById(R.id.linname);
            linar = itemView.findViewById(R.id.linar);
            approve = itemView.findViewById(R.id.approve);
            reject = itemView.findViewById(R.id.reject);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
            cname = itemView.findViewById(R.id.customer);
            status = itemView.findViewById(R.id.status);
            token = itemView.findViewById(R.id.token);
            imageView = itemView.findViewById(R.id.imgviewleave);
            linmain = itemView.findViewById(R.id.linmain);
        }
    }

    /**
     * Implemented by the host that decides what approving or rejecting the order at a position
     * does.
     */
    public interface Onarlisteber {
        void onapprove(int position);

        void onreject(int position);
    }
}
