/*
 * Binds visit rows from a shared list into cards, showing the username only for admin users and
 * the remark only when it is not blank. Each row loads its image through Glide as a bitmap and
 * wraps it in a circular drawable. A circular copy of a bundled drawable serves as the
 * placeholder. Tapping a row opens Attendanceloc with the row's latitude and longitude, and
 * tapping its image opens a dialog that loads the full image.
 */
package com.cynemex.sifon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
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

public class Visitviewrecyclerlayout extends RecyclerView.Adapter<Visitviewrecyclerlayout.Myviewholder> {

    Context context;
    ArrayList<Visitviewmodel> arrayList;
    String type;
    /**
     * Built on a background thread in the constructor, so it may still be null for rows bound
     * before that task finishes.
     */
    RoundedBitmapDrawable circularBitmapDrawable;
    CoordinatorLayout.LayoutParams layoutParams;

    public Visitviewrecyclerlayout(Context context, ArrayList<Visitviewmodel> arrayList,String s)
    {
        this.context=context;
        this.arrayList=arrayList;
        this.type=s;
        // -1 is MATCH_PARENT for both width and height, and this one params object is set on every
        // row's image.
        layoutParams=new CoordinatorLayout.LayoutParams(-1,-1);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmapp= BitmapFactory.decodeResource(context.getResources(), R.drawable.imgo);
                circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), bitmapp);
                circularBitmapDrawable.setCircular(true);
            }
        });

    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout attributes on the row's XML root are not
        // applied.
        return new Myviewholder(View.inflate(context,R.layout.visitviewrecyclerlayout,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, int i) {
        Visitviewmodel visitviewmodel=arrayList.get(i);


        // Both branches set visibility, so a recycled holder never keeps the previous row's state.
        if (type.equals("admin"))
        {
            myviewholder.linname.setVisibility(View.VISIBLE);
        }
        else
        {
            myviewholder.linname.setVisibility(View.GONE);
        }

        // Whitespace-only remarks count as empty and hide the remark block.
        if (visitviewmodel.getRemark().trim().isEmpty())
        {
            myviewholder.linremark.setVisibility(View.GONE);
        }
        else
        {
            myviewholder.remark.setText(visitviewmodel.getRemark());
            myviewholder.linremark.setVisibility(View.VISIBLE);
        }

        myviewholder.imageView.setLayoutParams(layoutParams);
       // asBitmap makes Glide pass a Bitmap to setResource, which shows it as a circular drawable;
       // the local circularBitmapDrawable there shadows the field.
       Glide.with(context).load(visitviewmodel.getUrl()).asBitmap().placeholder(circularBitmapDrawable).centerCrop().into(new BitmapImageViewTarget(myviewholder.imageView) {
           @Override
           protected void setResource(Bitmap resource) {
               RoundedBitmapDrawable circularBitmapDrawable =
                       RoundedBitmapDrawableFactory.create(context.getResources(), resource);
               circularBitmapDrawable.setCircular(true);
               myviewholder.imageView.setImageDrawable(circularBitmapDrawable);

           }
       });


        myviewholder.cname.setText(visitviewmodel.getCname());
        myviewholder.username.setText(visitviewmodel.getName());
        myviewholder.date.setText(visitviewmodel.getDate());

        myviewholder.linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates travel as strings under the extras "lati" and "loni".
                Intent intent=new Intent(context,Attendanceloc.class);
                intent.putExtra("lati",visitviewmodel.getLat());
                intent.putExtra("loni",visitviewmodel.getLon());
                context.startActivity(intent);
            }
        });

        myviewholder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank URL opens no dialog.
                if (!visitviewmodel.getUrl().trim().isEmpty())
                {
                    show_image(visitviewmodel.getUrl());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder
    {
        TextView username,cname,date;
        LinearLayout linname,linmain,linremark;
        TextView remark;
        ImageView imageView;

        public Myviewholder(View view)
        {
            super(view);
            username=view.findViewById(R.id.username);
            cname=view.findViewById(R.id.custname);
            linmain=view.findViewById(R.id.linmain);
            date=view.findViewById(R.id.date);
            linname=view.findViewById(R.id.linname);
            linremark=view.findViewById(R.id.linremarks);
            remark=view.findViewById(R.id.remarks);
            imageView=view.findViewById(R.id.imageview);
        }
    }

    public void show_image(String name)
    {
        View view=View.inflate(context,R.layout.imageenlargedialog,null);

        final ImageView imageview=view.findViewById(R.id.image);
        final AVLoadingIndicatorView avi=view.findViewById(R.id.avi);

        // The spinner is hidden only when the image is ready; both callbacks return false, so
        // Glide still sets the image or error state itself.
        Glide.with(context).load(name).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                avi.setVisibility(View.GONE);
                return false;
            }
        }).crossFade().into(imageview);

        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        // Shown at once, before the image arrives; back or an outside tap dismisses it.
        builder.setCancelable(true).setView(view).show();
    }
}
