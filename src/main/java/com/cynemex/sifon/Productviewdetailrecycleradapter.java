/*
 * Feeds a RecyclerView with one center-cropped image per URL in urllist, in list order. The
 * adapter keeps the caller's list rather than a copy, so changes to that list show only after the
 * caller notifies the adapter.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The thumbnail strip of Productviewdetail: one image per URL, in list order. Taps are handled by
 * the host through its item touch listener.
 */
public class Productviewdetailrecycleradapter extends RecyclerView.Adapter<Productviewdetailrecycleradapter.Myviewholder> {
    Context context;
    ArrayList<String> urllist;

    public Productviewdetailrecycleradapter(Context context, ArrayList<String> urllist) {
        this.context = context;
        this.urllist = urllist;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to itself.
        return new Myviewholder(LayoutInflater.from(context).inflate(R.layout.productviewdetailrecycleradapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder holder, int position) {
        // Each bind starts a new Glide load into the recycled ImageView, which replaces any
        // earlier load for that view. The placeholder covers the gap until the image arrives, and
        // dontAnimate skips the fade.
        Glide.with(context).load(urllist.get(position)).placeholder(R.drawable.imageload).dontAnimate().centerCrop().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return urllist.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public Myviewholder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
        }
    }
}
