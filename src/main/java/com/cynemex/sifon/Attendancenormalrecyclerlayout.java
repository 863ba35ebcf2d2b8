/*
 * Binds a list of Attendancemodelnormal rows into a RecyclerView. The first punch group is always
 * shown. The second group is revealed only when its time is non-empty. Addresses for each
 * coordinate pair are filled later by runnables passed to
 * Reporttodayattendancenormalrecyclerlayout.lookUpAddress and retryWhileAttached. Images load
 * through Glide and are drawn as circles. Tapping a thumbnail opens show_image, and tapping the
 * row starts Attendanceloc with all four coordinate strings.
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

public class Attendancenormalrecyclerlayout extends RecyclerView.Adapter<Attendancenormalrecyclerlayout.Myviewholder> {


    /**
     * Kept by reference as passed in, so changes the caller makes to this list show up on the next
     * bind or count.
     */
    ArrayList<Attendancemodelnormal> arnormal;
    Context context;
    /**
     * Each bind overwrites these fields, so they only point at the most recently bound row's
     * runnables. Earlier runnables stay alive through their own handlers.
     */
    Runnable run,run1;

    /**
     * Looks up every child view once per inflated row, so binding only sets text, listeners and
     * visibility.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {

        TextView punchtypei, addressi, timei;
        ImageView imageViewi;

        TextView punchtypeo, addresso, timeo;
        ImageView imageViewo;

        View viewline;
        LinearLayout linearout, linmain;


        public Myviewholder(View view) {
            super(view);

            punchtypei = view.findViewById(R.id.punchtypei);
            addressi = view.findViewById(R.id.addressi);
            timei = view.findViewById(R.id.punchtimei);
            imageViewi = view.findViewById(R.id.imagei);

            punchtypeo = view.findViewById(R.id.punchtypeo);
            addresso = view.findViewById(R.id.addresso);
            timeo = view.findViewById(R.id.punchtimeo);
            imageViewo = view.findViewById(R.id.imageo);

            linearout = view.findViewById(R.id.linearout);
            linmain = view.findViewById(R.id.linmain);
            viewline = view.findViewById(R.id.viewout);

        }
    }


    public Attendancenormalrecyclerlayout(ArrayList<Attendancemodelnormal> arnormal, Context context) {
        this.arnormal = arnormal;
        this.context = context;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_ attributes of the layout's root element.
        View view = View.inflate(parent.getContext(), R.layout.attendancenormalrecyclerlayout, null);
        return new Myviewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder holder, int position) {
        // Holders are never reused, because views here are only made visible and pending geocode
        // runnables keep this holder.
        holder.setIsRecyclable(false);

        final Attendancemodelnormal ar = arnormal.get(position);

        holder.punchtypei.setText(ar.getPtypei());
        holder.timei.setText(ar.getTimei());

        // The click extras are read from ar when the click happens, so they always belong to the
        // row bound here.
        holder.linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row click does nothing unless at least one side has a latitude. All four
                // extras are still sent, so Attendanceloc receives empty strings for a side that
                // has none.
                if(!ar.getLati().trim().isEmpty() || !ar.getLato().trim().isEmpty()) {
                    Intent intent = new Intent(context, Attendanceloc.class);
                    intent.putExtra("lati", ar.getLati());
                    intent.putExtra("loni", ar.getLoni());
                    intent.putExtra("lato", ar.getLato());
                    intent.putExtra("lono", ar.getLono());
                    context.startActivity(intent);
                }

            }
        });

        holder.imageViewi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty URL means there is no photo, so the tap is ignored instead of opening
                // an empty dialog.
                if(!ar.getImagei().trim().isEmpty()) {
                    show_image(ar.getImagei());
                }

            }
        });

        holder.imageViewo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!ar.getImageo().trim().isEmpty()) {
                    show_image(ar.getImageo());
                }

            }
        });

        // Address lookup starts only when there is a latitude. Without one, addressi keeps the
        // text the layout gives it.
        if (!ar.getLati().trim().isEmpty()) {

            // A Handler created here is bound to the thread running onBindViewHolder, so the retry
            // runnable runs back on that thread.
            final Handler handler = new Handler();
            run1 = new Runnable() {
                @Override
                public void run() {
                    // Retry every 500 ms until the geocoder resolves the punch-in location
                    Reporttodayattendancenormalrecyclerlayout.lookUpAddress(context, handler, this, holder.addressi, ar.getLati(), ar.getLoni());
                }
            };
            Reporttodayattendancenormalrecyclerlayout.retryWhileAttached(holder.itemView, handler, run1);
        }

        if (!ar.getImagei().trim().isEmpty()) {

            // asBitmap is needed so setResource receives a Bitmap that can be wrapped in a
            // RoundedBitmapDrawable.
            Glide.with(context)
                    .load(ar.getImagei())
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.imageViewi) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // setCircular(true) clips the centre-cropped bitmap to a circle before
                            // it replaces Glide's default drawable.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.imageViewi.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        }

        // The second group's line and container are made visible only when its time is non-empty.
        // Otherwise they keep whatever visibility the layout declares.
        if (!ar.getTimeo().trim().isEmpty()) {

            holder.viewline.setVisibility(View.VISIBLE);
            holder.linearout.setVisibility(View.VISIBLE);

            holder.punchtypeo.setText(ar.getPtypeo());
            holder.timeo.setText(ar.getTimeo());

            // The second address is looked up only inside the timeo check, so a lato without a
            // timeo is never geocoded.
            if (!ar.getLato().trim().isEmpty()) {

                final Handler handler = new Handler();
                run = new Runnable() {
                    @Override
                    public void run() {
                        // Retry every 500 ms until the geocoder resolves the punch-out location
                        Reporttodayattendancenormalrecyclerlayout.lookUpAddress(context, handler, this, holder.addresso, ar.getLato(), ar.getLono());
                    }
                };
                Reporttodayattendancenormalrecyclerlayout.retryWhileAttached(holder.itemView, handler, run);
            }

            // Same circular loading as the first image, done only when the second group is shown
            // and has a URL.
            if (!ar.getImageo().trim().isEmpty()) {

                Glide.with(context)
                        .load(ar.getImageo())
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(holder.imageViewo) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                holder.imageViewo.setImageDrawable(circularBitmapDrawable);
                            }
                        });

            }

        }

    }


    @Override
    public int getItemCount() {
        // One item per model. An empty list shows no rows.
        return arnormal.size();
    }


    /**
     * Opens the image at url in a cancelable dialog, loaded without cropping. Each tap builds a
     * new dialog that is not stored anywhere.
     */
    public void show_image(String url){

        View view = View.inflate(context, R.layout.imageenlargedialog, null);
        ImageView imageView = view.findViewById(R.id.image);
        Glide.with(context)
                .load(url)
                .into(imageView);
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(view)
                .show();

    }


}
