/*
 * Turns each contact in the list into a row of four text fields. onCreateViewHolder inflates a row
 * and Myviewholder finds its four TextViews once. onBindViewHolder then only copies the four
 * strings of the contact at that position. The row count is read from the list each time it is
 * asked for, so new contacts show only after the adapter is notified.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the contact persons of the additional-details steps, one row per contact. The list is kept
 * by reference, so the caller adds to it and then notifies this adapter.
 */
public class Registeruseradditionaldetailscontactrecycler extends RecyclerView.Adapter<Registeruseradditionaldetailscontactrecycler.Myviewholder> {
    Context context;
    /**
     * Must not be null, since getItemCount calls size on it on every layout pass.
     */
    ArrayList<Registeruseradditionaldetailscontactmodel> arrayList;

    public Registeruseradditionaldetailscontactrecycler(Context context, ArrayList<Registeruseradditionaldetailscontactmodel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Registeruseradditionaldetailscontactrecycler.Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params on the row's root are not applied.
        return new Myviewholder(View.inflate(context, R.layout.registeruseradditionaldetailscontactrecycler, null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, int i) {
        // i runs from 0 to getItemCount() - 1, so it always indexes an existing contact.
        Registeruseradditionaldetailscontactmodel registeruseradditionaldetailscontactmodel = arrayList.get(i);
        myviewholder.department.setText(registeruseradditionaldetailscontactmodel.getDepartment());
        myviewholder.name.setText(registeruseradditionaldetailscontactmodel.getName());
        myviewholder.mobile.setText(registeruseradditionaldetailscontactmodel.getMobile());
        // An empty email leaves this field blank rather than hiding it.
        myviewholder.email.setText(registeruseradditionaldetailscontactmodel.getEmail());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        TextView department,name,mobile,email;
        /**
         * The views are looked up once here, so a recycled row only gets new text when it is bound
         * again.
         */
        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            this.department = itemView.findViewById(R.id.department);
            this.name = itemView.findViewById(R.id.name);
            this.mobile = itemView.findViewById(R.id.mobile);
            this.email = itemView.findViewById(R.id.email);
        }
    }
}
