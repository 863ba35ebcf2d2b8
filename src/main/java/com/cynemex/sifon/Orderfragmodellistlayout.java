/*
 * Shows a list of product models, each row with a quantity field that the plus and minus buttons
 * step up and down, and an add button that hands the row's position and quantity text to the
 * Addproductlistener given at construction. onBindViewHolder clears the quantity and wires all
 * three buttons on each bind. Every click reads the current count back from the row's own field,
 * so the count lives only in the view and is not stored in the model. Taps with an empty or zero
 * quantity show a toast instead of calling the listener.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Orderfragmodellistlayout extends RecyclerView.Adapter<Orderfragmodellistlayout.Myviewholder> {

    /**
     * Rows to display, indexed by adapter position; the constructor keeps the list reference it
     * was given.
     */
    ArrayList<Orderfragmodellistmodel> arrayList;
    Context context;
    /**
     * Receives add taps with the bind-time position and the trimmed quantity text.
     */
    Addproductlistener addproductlistener;

    public Orderfragmodellistlayout(ArrayList<Orderfragmodellistmodel> arrayList, Context context, Addproductlistener addproductlistener) {
        this.arrayList = arrayList;
        this.context = context;
        this.addproductlistener = addproductlistener;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the row root's own layout width and height attributes are not
        // applied at inflation.
        return new Myviewholder(View.inflate(context, R.layout.orderfragmodellistlayout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder holder, final int position) {
        final Orderfragmodellistmodel orderfragmodellistmodel = arrayList.get(position);

        //---text -------
        holder.modelname.setText(orderfragmodellistmodel.getModelname());
        // Resets the quantity on every bind, because a recycled holder would otherwise keep the
        // count shown for another row.
        holder.qty.setText("");
        //----------start increased, decreased quantity plus add product to cart ---------
        holder.increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops only when the text is exactly 100. An empty field becomes 1; otherwise the
                // number goes up by one, e.g. 7 becomes 8.
                if (!holder.qty.getText().toString().trim().equals("100")) {
                    if (holder.qty.getText().toString().trim().isEmpty()) {
                        holder.qty.setText(String.valueOf(1));
                    } else {
                        int i = Integer.valueOf(holder.qty.getText().toString().trim());
                        i = i + 1;
                        holder.qty.setText(String.valueOf(i));
                    }
                }
            }
        });

        holder.decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores the tap when the field is empty or exactly 0, so stepping down ends at
                // 0, e.g. 1 becomes 0 and a further tap does nothing.
                if (!holder.qty.getText().toString().trim().equals("0") && !holder.qty.getText().toString().trim().isEmpty()) {
                    if (holder.qty.getText().toString().trim().isEmpty()) {
                        holder.qty.setText(String.valueOf(-1));
                    } else {
                        int i = Integer.valueOf(holder.qty.getText().toString().trim());
                        i = i - 1;
                        holder.qty.setText(String.valueOf(i));
                    }
                }
            }
        });

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty and 0 both count as no quantity. Any other trimmed text is passed on as it
                // stands.
                if (holder.qty.getText().toString().trim().isEmpty() || holder.qty.getText().toString().trim().equals("0")) {
                    Toast.makeText(context, "Please add at least one quantity", Toast.LENGTH_LONG).show();
                }else {
                    // Passes the position captured when this row was bound, not a position looked
                    // up at click time.
                    addproductlistener.addproduct(position,holder.qty.getText().toString().trim());
                }
            }
        });
        //----------end  increased, decreased quantity plus add product to cart ---------
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // -----------------interface class for addproduct to cart details -----------
    public interface Addproductlistener {
        /**
         * position indexes the list given to this adapter; qty is the trimmed quantity text, which
         * is never empty or "0" when called from the add button.
         */
        void addproduct(int position, String qty);
    }
    // end interface class for addproduct to cart details

    public class Myviewholder extends RecyclerView.ViewHolder {

        Button add;
        ImageView imageView, increase, decrease;
        TextView modelname;
        /**
         * Quantity field whose text the plus, minus and add handlers read and write directly.
         */
        Customedittext qty;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);


            //-------- start findviewbyid ---------
            add = itemView.findViewById(R.id.add);
            imageView = itemView.findViewById(R.id.imageview);
            increase = itemView.findViewById(R.id.plus);
            decrease = itemView.findViewById(R.id.minus);
            modelname = itemView.findViewById(R.id.model);
            qty = itemView.findViewById(R.id.integer_number);
            //-------- end findviewbyid ---------

        }
    }
}
