/*
 * Binds a list of Attendancemodeladmin records to rows. Each row shows the name and the in-punch
 * type, time, address and photo, plus the same out-punch details when an out time exists.
 * Addresses are filled by reverse geocoding through lookUpAddress and retryWhileAttached of
 * Reporttodayattendancenormalrecyclerlayout, each run on a Handler created during binding. Glide
 * loads the photos and draws them as circles. Tapping the row opens Attendanceloc with the four
 * coordinate strings, and tapping a photo opens the enlarged dialog from show_image.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class Attendanceadminrecyclerlayout extends RecyclerView.Adapter<Attendanceadminrecyclerlayout.Myviewholder>

{
    /**
     * Used to inflate views, load images and start Attendanceloc. It should be an Activity,
     * because show_image builds an AlertDialog from it and startActivity is called without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;
    /**
     * Held by reference, not copied. getItemCount reads its current size, so a caller that changes
     * the list must notify the adapter.
     */
    ArrayList<Attendancemodeladmin> aradmin;



    /**
     * Overwritten on every bind that has coordinates, so these fields hold only the latest
     * runnables. Each runnable passes itself as this, so none of them read these fields.
     */
    Runnable run1,run;

    public Attendanceadminrecyclerlayout(ArrayList<Attendancemodeladmin> aradmin, Context context) {
        this.aradmin=aradmin;
        this.context=context;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the row root's layout_width and layout_height, so the
        // row gets the layout manager's default params.
        View v=View.inflate(parent.getContext(),R.layout.attendanceadminrecyclerlayout,null);
        return new Myviewholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder holder, int position) {
        // Holders are never reused, because views here are only made visible and pending geocode
        // runnables keep this holder.
        holder.setIsRecyclable(false);
        // All model strings must be non-null, because trim() is called on them below.
        final Attendancemodeladmin ar=aradmin.get(position);

        holder.name.setText(ar.getName());
        holder.punchtypei.setText(ar.getPtypei());
        holder.timei.setText(ar.getTimei());

        holder.linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either an in or an out latitude is enough to open the map. Attendanceloc drops
                // any pair with an empty value, so a row with only an out punch opens the map with
                // one marker.
                if(!ar.getLati().trim().isEmpty() ||!ar.getLato().trim().isEmpty()) {
                    Intent i=new Intent(context,Attendanceloc.class);

                    i.putExtra("lati",ar.getLati());
                    i.putExtra("loni",ar.getLoni());
                    i.putExtra("lato",ar.getLato());
                    i.putExtra("lono",ar.getLono());
                    context.startActivity(i);
                }
            }
        });
        if(!ar.getLati().trim().isEmpty()) {
            // new Handler() binds to the calling thread's looper, which is the main thread during
            // binding. Retries posted on it therefore run on the main thread and can update the
            // address TextView.
            final Handler handler1 = new Handler();

            // Retry the reverse geocoding until an address is found
            run1 = new Runnable() {
                @Override
                public void run() {

                    // Retries every 500 ms on the handler created here, while the row is shown,
                    // until the geocoder returns a match.
                    Reporttodayattendancenormalrecyclerlayout.lookUpAddress(context, handler1, this, holder.addressi, ar.getLati(), ar.getLoni());

                }
            };
            Reporttodayattendancenormalrecyclerlayout.retryWhileAttached(holder.itemView, handler1, run1);

        }

        holder.imageViewi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a photo on a row with an empty URL does nothing, and no dialog opens.
                if(!ar.getImagei().trim().isEmpty())
                {
                    show_image(ar.getImagei());

                }
            }
        });
        holder.imageViewo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ar.getImageo().trim().isEmpty())
                {
                    show_image(ar.getImageo());

                }
            }
        });


        // With no in-photo URL, Glide is not called and imageViewi keeps the drawable from the
        // layout.
        if(!ar.getImagei().trim().isEmpty())
        {
            Glide.with(context)
                    .load(ar.getImagei())
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.imageViewi) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Replaces the default bitmap setting: the centre-cropped bitmap is
                            // wrapped in a drawable clipped to a circle whose diameter is the
                            // smaller side.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.imageViewi.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        }

        // An empty out time leaves the out section as inflated. The out location and photo are
        // then skipped even when their strings are set.
        if(!ar.getTimeo().trim().isEmpty())
        {
            holder.viewline.setVisibility(View.VISIBLE);
            holder.linearout.setVisibility(View.VISIBLE);
            holder.punchtypeo.setText(ar.getPtypeo());
            holder.timeo.setText(ar.getTimeo());
            if(!ar.getLato().trim().isEmpty())
            {
                // A separate handler from handler1, so the in and out address lookups are posted
                // and retried independently.
                final Handler handler = new Handler();

                run = new Runnable() {
                    @Override
                    public void run() {

                        Reporttodayattendancenormalrecyclerlayout.lookUpAddress(context, handler, this, holder.addresso, ar.getLato(), ar.getLono());

                    }
                };
                Reporttodayattendancenormalrecyclerlayout.retryWhileAttached(holder.itemView, handler, run);

            }
            if(!ar.getImageo().trim().isEmpty())
            {
                Glide.with(context)
                        .load(ar.getImageo())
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
    public int getItemCount() {
        return aradmin.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder
    {

        TextView name,punchtypei,timei,addressi;
        TextView punchtypeo,timeo,addresso;
        LinearLayout linearout,linmain;
        ImageView imageViewi,imageViewo;

        View viewline;



        public Myviewholder(View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            punchtypei=itemView.findViewById(R.id.punchtypei);
            addressi=itemView.findViewById(R.id.addressi);
            timei=itemView.findViewById(R.id.punchtimei);
            imageViewi=itemView.findViewById(R.id.imagei);

            punchtypeo=itemView.findViewById(R.id.punchtypeo);
            addresso=itemView.findViewById(R.id.addresso);
            timeo=itemView.findViewById(R.id.punchtimeo);
            imageViewo=itemView.findViewById(R.id.imageo);
            linearout=itemView.findViewById(R.id.linearout);
            viewline=itemView.findViewById(R.id.viewout);
            linmain=itemView.findViewById(R.id.linmain);

        }
    }

    /**
     * Inflates the dialog layout, starts the Glide load into its ImageView and shows the dialog at
     * once. The loading indicator stays visible until onResourceReady hides it, and
     * setCancelable(true) lets Back dismiss the dialog.
     */
    public void show_image(String image)
    {
        View v=View.inflate(context,R.layout.imageenlargedialog,null);
        final ImageView image_view=(ImageView)v.findViewById(R.id.image);
        final AVLoadingIndicatorView avi=(AVLoadingIndicatorView)v.findViewById(R.id.avi);
        Glide.with(context)
                .load(image)
                .listener(new RequestListener<String, GlideDrawable>()
                {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves error handling to Glide. The indicator is not
                        // hidden here, so it keeps showing after a failed load.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        avi.setVisibility(View.GONE);
                        // Returning false lets Glide still set the drawable with crossFade.
                        // Returning true would mark the request as handled and leave image_view
                        // empty.
                        return false;
                    }
                })
                .crossFade()
                .into(image_view);



        AlertDialog.Builder builder = new AlertDialog.Builder(context)


                .setCancelable(true)
                .setView(v);

        builder.show();
    }


}
