/*
 * Binds a list of Orderdetaillistmodel items to a RecyclerView, one inflated row per item showing
 * model name, quantity, unit price and total price. The list given to the constructor is kept as
 * is, so getItemCount and onBindViewHolder read whatever it holds when the RecyclerView asks, and
 * row positions index straight into it.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class Reportretailersorderdetaillistadapter extends RecyclerView.Adapter<Reportretailersorderdetaillistadapter.Myviewholder>
{
    private ArrayList<Orderdetaillistmodel> arrayList;
    Context context;

    Reportretailersorderdetaillistadapter(Context context,ArrayList<Orderdetaillistmodel> arrayListfinalorders)
    {
        this.context=context;
        this.arrayList=arrayListfinalorders;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The row is inflated with no parent, so layout params on the row's root are not resolved
        // against the RecyclerView.
        return new Myviewholder(View.inflate(context,R.layout.reportretailersorderdetaillistadapter,null));
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the adapter position, so an item's id changes if rows are inserted or removed
        // before it.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder holder, int position)
    {
        Orderdetaillistmodel model = arrayList.get(position);
        holder.modelname.setText(model.getModelname());
        holder.qty.setText(model.getQty());
        // Both amounts get the rupee sign and a space in front of whatever the model returns, e.g.
        // a price of 250 shows as "₹ 250".
        holder.price.setText(String.valueOf("₹ "+model.getPrice()));
        holder.totalprice.setText(String.valueOf("₹ "+model.getTotalprice()));

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder
    {
        TextView modelname,qty,price,totalprice;
        public Myviewholder(View itemView)
        {
            super(itemView);
            modelname = itemView.findViewById(R.id.modelname);
            qty = itemView.findViewById(R.id.quantity);
            price = itemView.findViewById(R.id.price);
            totalprice = itemView.findViewById(R.id.totalprice);
        }
    }

}
