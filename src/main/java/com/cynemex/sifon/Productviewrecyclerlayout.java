/*
 * Binds rows from a list the owner also holds. The viewer's usertype is read once, at
 * construction. A row tap starts an activity through context. Edit swaps framehome through
 * fragmentActivity's support fragment manager. Delete goes to the owner through the callback, so
 * the owner must supply all three.
 */
package com.cynemex.sifon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Lists products. Tapping a row opens Productviewdetail. Admins also see the status and the edit
 * and delete buttons: edit opens Productedit prefilled with the row's values, delete asks for
 * confirmation and then hands the position to Ondeletelistener. This adapter never changes the
 * list itself.
 */
public class Productviewrecyclerlayout extends RecyclerView.Adapter<Productviewrecyclerlayout.Myviewholder> {
    /**
     * Shared with the owner, which must notify this adapter after it changes the list.
     */
    ArrayList<Productviewmodel> arrayList;
    Context context;
    /**
     * Its layout must contain the framehome container that edit replaces.
     */
    FragmentActivity fragmentActivity;
    Ondeletelistener ondeletelistener;
    /**
     * Read only once, so a change of user type needs a new adapter.
     */
    String type;

    public Productviewrecyclerlayout(ArrayList<Productviewmodel> arrayList, Context context, FragmentActivity fragmentActivity, Ondeletelistener ondeletelistener) {
        this.arrayList = arrayList;
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.ondeletelistener = ondeletelistener;
        // If "usertype" is absent, type is null; the "admin".equals check then treats the viewer
        // as non-admin.
        this.type = new Sessionmanager(context).getUserDetails().get("usertype");
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to parent here, since RecyclerView attaches the row itself.
        return new Myviewholder(LayoutInflater.from(context).inflate(R.layout.productviewrecyclerlayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder holder, final int position) {
        // Final so the click listeners below keep this row's model, not a later binding's.
        final Productviewmodel productviewmodel = arrayList.get(position);
        holder.name.setText(productviewmodel.getName());
        holder.category.setText(productviewmodel.getCategory());
        // For example, price "120" and qtytype "kg" show as "₹ 120 / kg".
        holder.price.setText(String.valueOf("₹ " + productviewmodel.getPrice() + " / " + productviewmodel.getQtytype()));
        // The placeholder is drawn until the image loads. centerCrop fills the view at any image
        // size.
        Glide.with(context).load(productviewmodel.getImage()).placeholder(R.drawable.imageload).dontAnimate().centerCrop().into(holder.imageView);

        // Set in both branches because holders are recycled.
        if ("admin".equals(type)) {
            holder.linadmin.setVisibility(View.VISIBLE);
        } else {
            holder.linadmin.setVisibility(View.GONE);
        }
        // Productedit and the list filter use the labels "Active" and "Inactive" for the server
        // values "show" and "hide".
        final String statuslabel = "show".equals(productviewmodel.getStatus()) ? "Active" : "Inactive";
        // Any status other than "show", null included, shows as Inactive.
        holder.status.setText(statuslabel);

        holder.linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These extra names are the ones Productviewdetail reads.
                Intent intent = new Intent(context, Productviewdetail.class);
                intent.putExtra("name", productviewmodel.getName());
                intent.putExtra("detail", productviewmodel.getDetail());
                intent.putExtra("category", productviewmodel.getCategory());
                intent.putExtra("price", productviewmodel.getPrice());
                intent.putExtra("gst", productviewmodel.getGst());
                intent.putExtra("unit", productviewmodel.getQtytype());
                intent.putExtra("url1", productviewmodel.getImage());
                intent.putExtra("url2", productviewmodel.getImage2());
                intent.putExtra("url3", productviewmodel.getImage3());
                intent.putExtra("url4", productviewmodel.getImage4());
                // Starting from context needs an Activity context; the extras above are the detail
                // screen's only input.
                context.startActivity(intent);
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys must match the ones Productedit reads in onCreateView. status goes as
                // the label, since Productedit sends "show" only when its text is "Active".
                Bundle bundle = new Bundle();
                bundle.putString("id", productviewmodel.getId());
                bundle.putString("name", productviewmodel.getName());
                bundle.putString("detail", productviewmodel.getDetail());
                bundle.putString("qtytype", productviewmodel.getQtytype());
                bundle.putString("price", productviewmodel.getPrice());
                bundle.putString("gst", productviewmodel.getGst());
                bundle.putString("category", productviewmodel.getCategory());
                bundle.putString("image1", productviewmodel.getImage());
                bundle.putString("image2", productviewmodel.getImage2());
                bundle.putString("image3", productviewmodel.getImage3());
                bundle.putString("image4", productviewmodel.getImage4());
                bundle.putString("status", statuslabel);
                Productedit productedit = new Productedit();
                productedit.setArguments(bundle);
                // Productedit's back key pops the back stack, so the edit screen is added to it.
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, productedit).addToBackStack(null).commit();
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs an Activity context to get a window.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Not cancelable, so only OK or Cancel closes it. The empty listeners only create
                // the two buttons.
                builder.setCancelable(false).setTitle("Alert!!").setMessage("Are you sure to delete ?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // getButton is non-null only after show. Setting the listener replaces the default
                // auto-dismiss, so dismiss is called before the callback.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Passes the position given to onBindViewHolder for this row; the owner
                        // decides what removal and refresh follow.
                        ondeletelistener.ondelete(position);
                    }
                });
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list, so a change the owner has not notified shows up only on the next
        // layout.
        return arrayList.size();
    }

    /**
     * Implemented by the list's owner, which receives the row's index into the adapter's list.
     */
    public interface Ondeletelistener {
        void ondelete(int position);
    }

    /**
     * Looks up the row's views once, so rebinding avoids repeated findViewById calls.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {
        TextView name, category, price, status;
        ImageView imageView;
        ImageButton edit, delete;
        /**
         * linmain is the tap target for details; linadmin is the part hidden from non-admins.
         */
        LinearLayout linmain, linadmin;

        public Myviewholder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            category = itemView.findViewById(R.id.category);
            price = itemView.findViewById(R.id.price);
            status = itemView.findViewById(R.id.status);
            imageView = itemView.findViewById(R.id.imageview);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
            linmain = itemView.findViewById(R.id.linmain);
            linadmin = itemView.findViewById(R.id.linadmin);
        }
    }
}
