/*
 * Fills the rows of the Today payments list from a list of Paymentviewmodel shared with the
 * fragment that owns it. Each row shows name, method, amount and date, shows a remark only when
 * one is present, and shows a circular cheque thumbnail loaded from a URL by Glide. Recycled rows
 * keep their child views in a Myviewholder set as the view tag. Tapping a thumbnail runs
 * show_image, which loads the full image into a dialog. The constructor prepares a circular copy
 * of imgo on a background thread to serve as the loading placeholder.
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

public class Paymenttodaylistviewadapter extends BaseAdapter {

    Context cntx;

    private ArrayList<Paymentviewmodel> arrayList;

    /**
     * The fragment keeps adding to this same list and then calls notifyDataSetChanged, so getCount
     * and getView always read the current contents.
     */
    Paymenttodaylistviewadapter(Context ctx,ArrayList<Paymentviewmodel> arrayList){
        this.cntx=ctx;
        this.arrayList=arrayList;
        layoutParams=new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,CoordinatorLayout.LayoutParams.MATCH_PARENT);
        final Context context=ctx;
        // The decode and rounding happen off the main thread, and the finished drawable is stored
        // in circularBitmapDrawable.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap pictureBackground=BitmapFactory.decodeResource(context.getResources(),R.drawable.imgo);
                circularBitmapDrawable= RoundedBitmapDrawableFactory.create(context.getResources(),pictureBackground);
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
        // The position serves as the id, so ids shift whenever rows are added before it or the
        // list is cleared.
        return i;
    }

    RoundedBitmapDrawable circularBitmapDrawable;
    CoordinatorLayout.LayoutParams layoutParams;
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Paymentviewmodel paymentview=arrayList.get(i);

        final Myviewholder vh;
        // The row is inflated and its views are looked up only when the ListView has none to
        // reuse; after that, the holder in the tag supplies them.
        if(view==null) {
            LayoutInflater layoutInflater = LayoutInflater.from(cntx);
            view = layoutInflater.inflate(R.layout.paymenttodaylistviewadapter, viewGroup, false);

            vh = new Myviewholder();
            vh.pcustomername = view.findViewById(R.id.pcustomername);
            vh.pmethod = view.findViewById(R.id.pmethod);
            vh.pamount = view.findViewById(R.id.pamount);
            vh.premark = view.findViewById(R.id.premark);
            vh.pdate = view.findViewById(R.id.pdate);
            vh.imgm = view.findViewById(R.id.imgviewtodaypayment);
            view.setTag(vh);


        }else{
            vh=(Myviewholder)view.getTag();

        }

        vh.pcustomername.setText(paymentview.getP_pparties());
        vh.pmethod.setText(String.valueOf("Method : "+paymentview.getP_pmethod()));
        vh.pamount.setText(String.valueOf("Amount : "+paymentview.getP_pamount()));
        vh.pdate.setText(String.valueOf("Date : "+paymentview.getP_pdate()));
        // Remarks that are empty after trimming collapse the remark view with GONE; visibility is
        // set in both branches because a reused row carries over the previous setting.
        if(!paymentview.getP_premarks().trim().isEmpty()) {
            vh.premark.setText(paymentview.getP_premarks());
            vh.premark.setVisibility(View.VISIBLE);
        }else
        {
            vh.premark.setVisibility(View.GONE);
        }


        if(!paymentview.getP_image().trim().isEmpty()) {

            // Overriding setResource turns each bitmap Glide delivers into a circular drawable
            // before it reaches the ImageView.
            BitmapImageViewTarget viewTarget=new BitmapImageViewTarget(vh.imgm){
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable re = RoundedBitmapDrawableFactory.create(cntx.getResources(), resource);
                    re.setCircular(true);
                    vh.imgm.setImageDrawable(re);
                }
            };

            // Glide shows the placeholder while loading and centre-crops the bitmap to the view
            // before the target rounds it.
            Glide.with(cntx).load(paymentview.getP_image()).asBitmap().placeholder(circularBitmapDrawable).centerCrop().into(viewTarget);

            // A new listener is set on every bind, so the tap always opens the image of the item
            // currently in this row.
            vh.imgm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show_image(paymentview.getP_image());
                }
            });


        }else{
            // A recycled row drops the previous row's cheque image and its tap.
            Glide.clear(vh.imgm);
            vh.imgm.setImageResource(R.drawable.imgo);
            vh.imgm.setOnClickListener(null);
        }
        return view;
    }

    /**
     * Each call builds a new dialog layout, and the loading indicator in it is hidden only when
     * Glide reports the image ready.
     */
    public void show_image(final String url){
        final View vii = View.inflate(cntx, R.layout.imageenlargedialog, null);
        final ImageView imgg = vii.findViewById(R.id.image);
        final AVLoadingIndicatorView avi=vii.findViewById(R.id.avi);

        Glide.with(cntx).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Both callbacks return false, so Glide still puts the result or error drawable on
                // the ImageView.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                avi.setVisibility(View.GONE);
                return false;
            }
        }).crossFade().into(imgg);

        new AlertDialog.Builder(cntx).setCancelable(true).setView(vii).show();

    }

    /**
     * Caches one row's child views so a recycled row can be rebound without searching its layout
     * again.
     */
    public class Myviewholder{
        TextView pcustomername,pmethod,pamount,premark,pdate;
        ImageView imgm;

    }
}
