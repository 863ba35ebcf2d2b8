/*
 * Shows Attendancemodelnormal records as RecyclerView rows with an optional date header, a
 * punch-in block and, when an out time exists, a punch-out block. Each bind fills text, loads
 * circular thumbnails with Glide and wires taps to a map screen or an image dialog. The class also
 * holds the static geocoding helpers that the admin list uses. retryWhileAttached ties a lookup
 * runnable to the row's attach state. lookUpAddress calls getAddressFromLocation on a new thread,
 * posts the result back through the handler, and schedules the same runnable again after 500 ms
 * when nothing is found.
 */
package com.cynemex.sifon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Reporttodayattendancenormalrecyclerlayout extends RecyclerView.Adapter<Reporttodayattendancenormalrecyclerlayout.Myviewholder> {

    /**
     * Rows to show. The constructor replaces this empty list with the caller's list, which is then
     * read on every bind and count.
     */
    ArrayList<Attendancemodelnormal> aradmin = new ArrayList<>();
    Context context;

    /**
     * Overwritten on each bind, so these hold only the latest row's lookups; each row's attach
     * listener keeps its own references.
     */
    Runnable runIn;
    Runnable runOut;

    public Reporttodayattendancenormalrecyclerlayout(ArrayList<Attendancemodelnormal> aradmin, Context context) {
        this.aradmin = aradmin;
        this.context = context;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the layout's root LayoutParams are not applied from the RecyclerView
        // parent.
        View view = View.inflate(parent.getContext(), R.layout.reporttodayattendancenormalrecyclerlayout,null);
        Myviewholder myviewholder = new Myviewholder(view);
        return myviewholder;
    }

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder holder, int position) {

        // Keeps each bound view with its row. Binding below only sets views to VISIBLE and adds
        // listeners, and never resets them for another record.
        holder.setIsRecyclable(false);
        final Attendancemodelnormal attendance = aradmin.get(position);

        // lindate wraps the date, so the whole header is shown only for a non-blank date;
        // whitespace counts as blank after trim.
        if(!attendance.getDate().trim().isEmpty()){
            holder.lindate.setVisibility(View.VISIBLE);
            holder.datee.setText(attendance.getDate());
        }

        // Every row starts an in-address lookup, whatever its in coordinates; lookUpAddress parses
        // getLati and getLoni with Double.valueOf.
        final Handler handlerIn = new Handler();
        // Retries geocoding every 500 ms, while the row is attached, until an address is found
        runIn = new Runnable() {

            @Override
            public void run() {

                lookUpAddress(context, handlerIn, this, holder.addressi, attendance.getLati(), attendance.getLoni());
            }
        };

        retryWhileAttached(holder.itemView, handlerIn, runIn);

        holder.punchtypei.setText(attendance.getPtypei());
        holder.timei.setText(attendance.getTimei());

        // Tapping a row opens Attendanceloc every time, with all four coordinate strings passed as
        // extras.
        holder.linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context,Attendanceloc.class);
                intent.putExtra("lati", attendance.getLati());
                intent.putExtra("loni", attendance.getLoni());
                intent.putExtra("lato", attendance.getLato());
                intent.putExtra("lono", attendance.getLono());

                context.startActivity(intent);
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

        // Loads the in photo as a center-cropped bitmap, with setResource overridden to show it as
        // a circular drawable.
        if(!attendance.getImagei().trim().isEmpty()) {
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

        // The out-address lookup, divider and out block all depend on a non-blank out time. The
        // out coordinates are parsed for geocoding only in this case.
        if(!attendance.getTimeo().trim().isEmpty()) {

            final Handler handlerOut = new Handler();
            // Retries geocoding every 500 ms, while the row is attached, until an address is found
            runOut = new Runnable() {

                @Override
                public void run() {

                    lookUpAddress(context, handlerOut, this, holder.addresso, attendance.getLato(), attendance.getLono());
                }
            };

            // Same attach-bound retry as the in address, on its own handler and runnable.
            retryWhileAttached(holder.itemView, handlerOut, runOut);

            holder.viewline.setVisibility(View.VISIBLE);
            holder.linearout.setVisibility(View.VISIBLE);
            holder.punchtypeo.setText(attendance.getPtypeo());
            holder.timeo.setText(attendance.getTimeo());

            // The out photo is loaded only when its URL is non-blank, with the same circular
            // cropping as the in photo.
            if (!attendance.getImageo().trim().isEmpty()) {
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
    public int getItemCount() {
        return aradmin.size();
    }

    /**
     * Geocodes lat and lon off the main thread and shows the first address line in target. While
     * nothing is found and target is shown, retry runs again on handler after 500 ms. The
     * attendance and report rows all look their addresses up through this.
     */
    static void lookUpAddress(final Context context, final Handler handler, final Runnable retry, final TextView target, String lat, String lon) {
        // Parsed on the calling thread before the worker starts, so a string that is not a number
        // throws NumberFormatException here rather than on the worker.
        final double la = Double.valueOf(lat);
        final double lo = Double.valueOf(lon);
        // Each call, including each retry, starts a fresh thread, because the geocoder call can
        // block on I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Address address = getAddressFromLocation(context, la, lo);
                // The result goes back through handler, so target is touched only on the handler's
                // looper thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (address != null) {
                            target.setText(address.getAddressLine(0));
                        } else if (ViewCompat.isAttachedToWindow(target)) {
                            handler.removeCallbacks(retry);
                            handler.postDelayed(retry, 500);
                        }
                    }
                });
            }
        }).start();
    }

    /** Runs lookup now if row is shown, again each time it is shown, and never while it is not. */
    static void retryWhileAttached(View row, final Handler handler, final Runnable lookup) {
        // The listener stays for the row's lifetime. Attach removes any pending lookup and posts a
        // fresh one, and detach drops queued ones, but a worker thread already running still posts
        // its result.
        row.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.removeCallbacks(lookup);
                handler.post(lookup);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(lookup);
            }
        });
        // The listener fires only on a later attach, so a row that is already attached needs this
        // first post.
        if (ViewCompat.isAttachedToWindow(row)) {
            handler.post(lookup);
        }
    }

    /**
     * Looks up the row's views once per inflated row. lindate is the container that shows or hides
     * the whole date header.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {

        TextView punchtypei,timei,addressi,punchtypeo,timeo,addresso,datee;
        ImageView imageViewi,imageViewo;
        LinearLayout linearout,linmain,lindate;
        View viewline;

        public Myviewholder(View itemView) {
            super(itemView);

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
            lindate = itemView.findViewById(R.id.lindate);
        }
    }

    /**
     * Asks for at most one result in the device's default locale and returns it. It returns null
     * when the list is null or empty, or when getFromLocation throws IOException. It runs
     * synchronously on the caller's thread; lookUpAddress calls it from a worker thread.
     */
    public static Address getAddressFromLocation(Context context,double lati,double logi) {

        Address location = null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(lati,logi,1);
            if(addresses != null && addresses.size()>0){
                location = addresses.get(0);
            }

        }catch (IOException e1) {
            e1.printStackTrace();
        }

        return location;
    }

    /**
     * Inflates the enlarge layout, starts Glide loading url into its image and shows a cancelable
     * dialog that may appear before the image loads. AlertDialog needs a window-capable context
     * such as an Activity.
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
