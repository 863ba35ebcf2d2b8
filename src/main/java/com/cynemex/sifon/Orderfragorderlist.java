/*
 * Shows order lines, each row with model name, quantity and a total with the rupee sign in front,
 * plus a delete icon. Tapping delete opens a confirmation dialog that cannot be cancelled. Only
 * Yes calls the Onorderdeletelistener with the row's bind-time position; the listener, not the
 * adapter, is left to change the list and refresh it. Both dialog buttons get their click handlers
 * after show(), replacing the builder's empty ones.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Orderfragorderlist extends RecyclerView.Adapter<Orderfragorderlist.Myviewholder> {

    ArrayList<Orderfragorderlistmodel> arrayList;
    Context context;
    /**
     * Called only after the user confirms with Yes.
     */
    Onorderdeletelistener onorderdeletelistener;

    public Orderfragorderlist(ArrayList<Orderfragorderlistmodel> arrayList, Context context,Onorderdeletelistener onorderdeletelistener) {
        this.arrayList = arrayList;
        this.context = context;
        this.onorderdeletelistener=onorderdeletelistener;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Myviewholder(View.inflate(context, R.layout.orderfragorderlist, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder myviewholder, final int position) {
        final Orderfragorderlistmodel orderfragorderlistmodel = arrayList.get(position);

        // A new dialog is built on each tap, so no dialog state is kept between taps.
        myviewholder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // setCancelable(false) means back presses and outside taps do not close the
                // dialog, so only its two buttons do. The builder's empty button listeners are
                // still needed so that both buttons are created.
                builder.setCancelable(false).setTitle("Alert!").setMessage("Are you sure to delete item?").setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                final AlertDialog alertDialog=builder.create();
                alertDialog.show();

                // getButton is called after show() because the buttons exist only from then on. A
                // View listener set here replaces the dialog's own handler, which would otherwise
                // dismiss the dialog by itself.
                Button button_yes=alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time, then closes the dialog
                        // explicitly, since the replaced handler no longer does.
                        onorderdeletelistener.ondelete(position);
                        alertDialog.dismiss();
                    }
                });
                Button button_no=alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

            }
        });
        // Total is shown as the model gives it, with the rupee sign and a space in front, e.g.
        // "450" shows as "₹ 450".
        myviewholder.total.setText(String.valueOf("₹ "+orderfragorderlistmodel.getTotal()));
        myviewholder.modelname.setText(orderfragorderlistmodel.getModel());
        // qty is a String, so setText shows it as text rather than treating it as a resource id.
        myviewholder.qty.setText(orderfragorderlistmodel.getQty());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface Onorderdeletelistener {
        /**
         * position indexes the list given to this adapter, as it was when the row was bound.
         */
        void ondelete(int position);
    }

    public class Myviewholder extends RecyclerView.ViewHolder {

        ImageView delete;
        TextView modelname, qty,total;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            //-------- start findviewbyid ---------
            delete = itemView.findViewById(R.id.delete);
            modelname = itemView.findViewById(R.id.model);
            qty = itemView.findViewById(R.id.qty);
            total = itemView.findViewById(R.id.total);
            //-------- end findviewbyid ---------
        }
    }
}
