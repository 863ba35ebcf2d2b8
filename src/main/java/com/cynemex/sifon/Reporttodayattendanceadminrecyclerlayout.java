/*
 * Shows a list of Attendancemodeladmin records as RecyclerView rows. Each row has the person's
 * name, an optional date, a punch-in block and, when an out time exists, a punch-out block.
 * Binding fills the text and loads circular thumbnails with Glide. It also starts address lookups
 * through the static helpers of Reporttodayattendancenormalrecyclerlayout, which geocode
 * coordinates on a worker thread and retry every 500 ms while the row is attached. Tapping a row
 * opens Attendanceloc with both coordinate pairs, and tapping a thumbnail opens the full image in
 * a dialog.
 */
package com.cynemex.sifon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.HashMap;

public class Reporttodayattendanceadminrecyclerlayout extends RecyclerView.Adapter<Reporttodayattendanceadminrecyclerlayout.Myviewholder> {

    /**
     * Rows to show. The constructor replaces this empty list with the caller's list, so
     * getItemCount and every bind read that list directly.
     */
    ArrayList<Attendancemodeladmin> aradmin = new ArrayList<>();
    Context context;

    HashMap<String,String> hashMap = new HashMap<>();
    /**
     * Reassigned on each bind, so these fields hold only the lookups of the most recently bound
     * row; the attach listeners keep their own references to each row's runnables.
     */
    Runnable runIn;
    Runnable runOut;

    public Reporttodayattendanceadminrecyclerlayout(ArrayList<Attendancemodeladmin> aradmin, Context context) {
        this.aradmin = aradmin;
        this.context = context;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout's root LayoutParams from the XML are not
        // applied by the RecyclerView parent.
        View view = View.inflate(parent.getContext(), R.layout.reporttodayattendanceadminrecyclerlayout,null);
        Myviewholder myviewholder = new Myviewholder(view);
        return myviewholder;
    }

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder holder, final int position) {

        // Keeps each bound view with its row instead of handing it to another position. The code
        // below only ever sets views to VISIBLE and adds listeners, and resets nothing for a
        // different record.
        holder.setIsRecyclable(false);
        final Attendancemodeladmin attendance = aradmin.get(position);
        holder.name.setText(attendance.getName());

        // trim makes a whitespace-only date count as empty, so datee then keeps the visibility set
        // in the layout.
        if(!attendance.getDate().trim().isEmpty()){
            holder.datee.setText(attendance.getDate());
            holder.datee.setVisibility(View.VISIBLE);
        }

        holder.punchtypei.setText(attendance.getPtypei());
        holder.timei.setText(attendance.getTimei());

        holder.linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the map screen only when the in or the out latitude is non-blank. All four
                // coordinate strings are passed as extras, blank ones included.
                if(!attendance.getLati().trim().isEmpty() || !attendance.getLato().trim().isEmpty()) {

                    Intent intent = new Intent(context, Attendanceloc.class);
                    intent.putExtra("lati", attendance.getLati());
                    intent.putExtra("loni", attendance.getLoni());
                    intent.putExtra("lato", attendance.getLato());
                    intent.putExtra("lono", attendance.getLono());

                    context.startActivity(intent);
                }
            }
        });

        holder.imageViewi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A blank image URL opens no dialog.
                if(!attendance.getImagei().trim().isEmpty()) {
                    show_image(attendance.getImagei());
                }
            }
        });

        holder.imageViewo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!attendance.getImageo().trim().isEmpty()) {
                    show_image(attendance.getImageo());
                }
            }
        });

        // The in-address lookup starts only with a non-blank in latitude; lookUpAddress parses
        // both in coordinates with Double.valueOf.
        if(!attendance.getLati().trim().isEmpty()) {

            // A Handler built without a looper uses the binding thread's looper, so the text update
            // runs on that thread.
            final Handler handlerIn = new Handler();
            // Retries geocoding every 500 ms, while the row is attached, until an address is found
            runIn = new Runnable() {

                @Override
                public void run() {

                    // this is the runnable itself, which lookUpAddress reposts after 500 ms when
                    // no address comes back.
                    Reporttodayattendancenormalrecyclerlayout.lookUpAddress(context, handlerIn, this, holder.addressi, attendance.getLati(), attendance.getLoni());
                }
            };

            // Registers attach and detach handling on the row and posts the first lookup at once
            // if the row is already on screen.
            Reporttodayattendancenormalrecyclerlayout.retryWhileAttached(holder.itemView, handlerIn, runIn);
        }

        if(!attendance.getImagei().trim().isEmpty()) {
            // Loads the in photo as a center-cropped bitmap. setResource is overridden so the view
            // shows a circular drawable instead of the plain bitmap.
            Glide.with(context)
                    .load(attendance.getImagei())
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.imageViewi) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.imageViewi.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

         // The divider and out block are shown only when an out time exists. The out address and
         // out photo are filled only inside this branch, so a record with out coordinates but no
         // out time shows neither.
         if(!attendance.getTimeo().trim().isEmpty()) {

            holder.viewline.setVisibility(View.VISIBLE);
            holder.linearout.setVisibility(View.VISIBLE);
            holder.punchtypeo.setText(attendance.getPtypeo());
            holder.timeo.setText(attendance.getTimeo());

            if(!attendance.getLato().trim().isEmpty()) {

                final Handler handlerOut = new Handler();
                // Retries geocoding every 500 ms, while the row is attached, until an address is found
                runOut = new Runnable() {

                    @Override
                    public void run() {

                        Reporttodayattendancenormalrecyclerlayout.lookUpAddress(context, handlerOut, this, holder.addresso, attendance.getLato(), attendance.getLono());
                    }
                };

                // Same attach-bound retry as the in address, on its own handler and runnable.
                Reporttodayattendancenormalrecyclerlayout.retryWhileAttached(holder.itemView, handlerOut, runOut);
            }

            if(!attendance.getImageo().trim().isEmpty()) {

                // Same circular, center-cropped loading as the in photo.
                Glide.with(context)
                        .load(attendance.getImageo())
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(holder.imageViewo) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                holder.imageViewo.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return aradmin.size();
    }

    /**
     * Looks up the row's views once per inflated row. The ids punchtimei and punchtimeo feed the
     * timei and timeo fields.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {

        TextView name,punchtypei,timei,addressi,punchtypeo,timeo,addresso,datee;
        ImageView imageViewi,imageViewo;
        LinearLayout linearout,linmain;
        View viewline;

        public Myviewholder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            punchtypei = itemView.findViewById(R.id.punchtypei);
            addressi = itemView.findViewById(R.id.addressi);
            timei = itemView.findViewById(R.id.punchtimei);
            imageViewi = itemView.findViewById(R.id.imagei);
            punchtypeo = itemView.findViewById(R.id.punchtypeo);
            addresso = itemView.findViewById(R.id.addresso);
            timeo = itemView.findViewById(R.id.punchtimeo);
            imageViewo = itemView.findViewById(R.id.imageo);
            linearout = itemView.findViewById(R.id.linearout);
            viewline = itemView.findViewById(R.id.viewout);
            linmain = itemView.findViewById(R.id.linmain);
            datee = itemView.findViewById(R.id.datee);
        }
    }

    /**
     * Inflates the enlarge layout, starts Glide loading url into its image and shows it in a
     * cancelable dialog, which can appear before the image arrives. AlertDialog needs a context
     * that can host a window, such as an Activity.
     */
    public void show_image(String url){

        View v = View.inflate(context, R.layout.imageenlargedialog,null);
        ImageView imageView = (ImageView)v.findViewById(R.id.image);

        Glide.with(context).load(url).into(imageView);

        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(v)
                .show();
    }
}
