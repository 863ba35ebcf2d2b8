/*
 * Binds Paymentviewmodel rows to list items for the payment list, reusing each row's views through
 * a holder stored in the view tag. Text fields get fixed labels, blank remarks are hidden, and a
 * non-blank image address is loaded with Glide into a circular thumbnail that opens an enlarged
 * dialog when tapped. A circular version of the imgo drawable, built off the main thread in the
 * constructor, serves as the loading placeholder.
 */
package com.cynemex.sifon;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class Paymentyesterdaylistviewadapter extends BaseAdapter {
    Context cntx;
    /**
     * The caller's list, held by reference; Paymentyesterday appends to it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<Paymentviewmodel>arrayList;
    CoordinatorLayout.LayoutParams layoutParams;
    /**
     * Circular placeholder shared by all rows; assigned by the background task started in the
     * constructor.
     */
    RoundedBitmapDrawable circularBitmapDrawable;
    Paymentyesterdaylistviewadapter(final Context cntx, ArrayList<Paymentviewmodel>arrayList){
        this.cntx=cntx;
        this.arrayList=arrayList;
        layoutParams=new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        // Decoding and rounding the bitmap run on AsyncTask's background executor, so the
        // constructor returns without waiting for them.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bt = BitmapFactory.decodeResource(cntx.getResources(),
                        R.drawable.imgo);
                circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(cntx.getResources(), bt);
                circularBitmapDrawable.setCircular(true);
            }
        });
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }


    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids; the rows carry no id of their own.
        return i;
    }

    @Override
    public View getView(int position, View _view, ViewGroup viewGroup) {
        final Myviewholder myviewholder;
        final Paymentviewmodel list=arrayList.get(position);
        // A fresh row inflates the layout once and caches its views in the tag; a recycled row
        // reads them back, so every field below must be set in both cases.
        if(_view==null) {
            LayoutInflater layoutInflater = LayoutInflater.from(cntx);
            _view = layoutInflater.inflate(R.layout.paymenttodaylistviewadapter, viewGroup, false);
            myviewholder = new Myviewholder();
            myviewholder.customerNameView = (TextView) _view.findViewById(R.id.pcustomername);
            myviewholder.methodView = (TextView) _view.findViewById(R.id.pmethod);
            myviewholder.amountView = (TextView) _view.findViewById(R.id.pamount);
            myviewholder.dateView = (TextView) _view.findViewById(R.id.pdate);
            myviewholder.remarkView = (TextView) _view.findViewById(R.id.premark);
            myviewholder.imageView = (ImageView) _view.findViewById(R.id.imgviewtodaypayment);
            _view.setTag(myviewholder);
        }else{
            myviewholder=(Myviewholder)_view.getTag();
        }
        myviewholder.customerNameView.setText(list.getP_pparties());
        // The label and value are joined before display, e.g. a method of cash shows as "Method :
        // cash".
        myviewholder.methodView.setText(String.valueOf("Method : "+list.getP_pmethod()));
        myviewholder.amountView.setText(String.valueOf("Amount : "+list.getP_pamount()));
        myviewholder.dateView.setText(String.valueOf("Date : "+list.getP_pdate()));
        // Remarks that are blank after trimming hide the view; both branches set visibility
        // because a recycled row may carry the other state.
        if(!list.getP_premarks().trim().isEmpty()) {
            myviewholder.remarkView.setVisibility(View.VISIBLE);
            myviewholder.remarkView.setText(list.getP_premarks());
        }else{
            myviewholder.remarkView.setVisibility(View.GONE);
        }
        // Only a non-blank address is loaded; a blank one takes the else branch and shows the
        // default drawable.
        if(!list.getP_image().trim().isEmpty()){
            final Myviewholder finalMyviewholder = myviewholder;
            // Loaded as a bitmap and center-cropped; overriding setResource lets the bitmap be
            // wrapped in a circular drawable instead of being set as it is.
            Glide.with(cntx).load(list.getP_image()).asBitmap().placeholder(circularBitmapDrawable).centerCrop().into(new BitmapImageViewTarget(myviewholder.imageView){
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(cntx.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    finalMyviewholder.imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
            // The listener captures this row's item, so a tap enlarges this row's image.
            myviewholder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show_image(list.getP_image());
                }
            });
        }else{
            // A recycled row drops the previous row's cheque image and its tap.
            Glide.clear(myviewholder.imageView);
            myviewholder.imageView.setImageResource(R.drawable.imgo);
            myviewholder.imageView.setOnClickListener(null);
        }
        return _view;
    }
    /**
     * Inflates the dialog layout, starts the Glide load into its image view and shows the dialog
     * at once, so the indicator stays visible until the image arrives.
     */
    public void show_image(String imagelink){
        View view_=View.inflate(cntx, R.layout.imageenlargedialog,null);
        final ImageView imageView=(ImageView)view_.findViewById(R.id.image);
        final AVLoadingIndicatorView avi=(AVLoadingIndicatorView)view_.findViewById(R.id.avi);
        Glide.with(cntx).load(imagelink).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false in both callbacks lets Glide handle the result itself;
                // onResourceReady only hides the indicator first.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                avi.setVisibility(View.GONE);
                return false;
            }
        }).crossFade().into(imageView);
        new AlertDialog.Builder(cntx).setCancelable(true).setView(view_).show();
    }
    /**
     * Holds one row's views, kept in the row's tag to avoid repeated findViewById calls.
     */
    public class Myviewholder{
        TextView customerNameView;
        TextView methodView,dateView;
        TextView amountView;
        TextView remarkView;
        ImageView imageView;
    }
}
