/*
 * Binds a customer list to rows that show name, category and type, each inflated from one layout.
 * The list is held by reference from the constructor, so the owner adds rows to that same list and
 * calls notifyDataSetChanged instead of passing a new one.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class Customerviewrecyclerlayout extends RecyclerView.Adapter<Customerviewrecyclerlayout.Myviewholder> {
    Context context;
    ArrayList<Customerviewmodel> arrayList;
    AdapterCallback adapterCallback;

    public Customerviewrecyclerlayout(Context context, ArrayList<Customerviewmodel> arrayList, AdapterCallback adapterCallback) {
        this.context = context;
        this.arrayList = arrayList;
        this.adapterCallback = adapterCallback;
    }

    @NonNull
    @Override
    public Customerviewrecyclerlayout.Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the row root's layout parameters from the XML.
        return new Customerviewrecyclerlayout.Myviewholder(View.inflate(context,R.layout.customerviewrecyclerlayout,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, int i) {
        // i is the adapter position, so it must be within the current list size.
        Customerviewmodel customerviewmodel = arrayList.get(i);
        myviewholder.name.setText(customerviewmodel.getName());
        myviewholder.category.setText(customerviewmodel.getCategory());
        // The type field is shown in the view with id type.
        myviewholder.codetype.setText(customerviewmodel.getType());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        TextView name,category,codetype;
        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            this.codetype = itemView.findViewById(R.id.type);
            this.category = itemView.findViewById(R.id.category);
            this.name = itemView.findViewById(R.id.customername);
        }
    }

    /**
     * Callbacks keyed by a row position, supplied through the constructor.
     */
    public interface AdapterCallback{
        void onMethodDelete(int i);
        void onMethodEdit(int i);
    }
}
