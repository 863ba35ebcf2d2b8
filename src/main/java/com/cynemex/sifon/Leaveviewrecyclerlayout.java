/*
 * Binds a list of leave applications to RecyclerView rows and turns each row's buttons into
 * callbacks. onBindViewHolder reads one Leaveviewmodel and shows or hides groups of views by its
 * status and type and by the "usertype" stored through Sessionmanager. It wires the approve and
 * reject buttons to the Onclicklistener given at construction, passing the row's index. Tapping a
 * row whose url is not blank calls show_image, which loads that address into a dialog with Glide.
 * Every row shares the same list, context and listener.
 */
package com.cynemex.sifon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class Leaveviewrecyclerlayout extends RecyclerView.Adapter<Leaveviewrecyclerlayout.Myviewholder> {
    /**
     * The adapter keeps the caller's list itself rather than a copy, so rows and getItemCount
     * follow whatever the owner puts in it; the owner must notify the adapter after changing it.
     */
    ArrayList<Leaveviewmodel> arrayList;
    Context context;
    Onclicklistener onclicklistener;
    public Leaveviewrecyclerlayout(ArrayList<Leaveviewmodel> arrayList, Context context,Onclicklistener onclicklistener) {
        this.arrayList = arrayList;
        this.context = context;
        this.onclicklistener = onclicklistener;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets a freshly inflated row, and its child views are looked up once in
        // Myviewholder's constructor and reused across binds.
        return new Myviewholder(View.inflate(context,R.layout.leaveviewrecyclerlayout,null));
    }

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder myviewholder, final int position) {
        // Captured as final so the row tap below opens the attachment of the item bound at this
        // time.
        final Leaveviewmodel leaveviewmodel = arrayList.get(position);
        // Approve and reject pass the position bound here, an index into arrayList, so the
        // listener can look up the same item.
        myviewholder.linapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclicklistener.approve(position);
            }
        });
        myviewholder.linreject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclicklistener.reject(position);
            }
        });
        myviewholder.linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only url means there is no attachment, so the tap does
                // nothing.
                if (!leaveviewmodel.getUrl().trim().isEmpty()) {
                    show_image(leaveviewmodel.getUrl());
                }
            }
        });
        // The user type is read from the session on every bind; only "admin" sees the applicant's
        // name row.
        String usertype = (String) new Sessionmanager(context).getUserDetails().get("usertype");
        if (usertype.equals("admin")){
            myviewholder.linname.setVisibility(View.VISIBLE);
            myviewholder.name.setText(leaveviewmodel.getName());
        }
        else {
            myviewholder.linname.setVisibility(View.GONE);
        }
        // Status "none" shows as Pending, and only then can the approve and reject buttons in
        // linar appear, and only for an admin; approved and rejected rows hide them. Each status
        // also tints the icon with its own colour resource. Any other status string matches no
        // case and sets none of these views.
        switch (leaveviewmodel.getStatus()){
            case "none":
                String us = (String) new Sessionmanager(context).getUserDetails().get("usertype");
                 if (us.equals("admin")) {
                     myviewholder.linar.setVisibility(View.VISIBLE);
                 }
                 else {
                     myviewholder.linar.setVisibility(View.GONE);
                 }

                myviewholder.status.setText("Pending");
                ImageViewCompat.setImageTintList(myviewholder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.pcolor)));
                break;
            case "approve":
                myviewholder.linar.setVisibility(View.GONE);
                myviewholder.status.setText("Approved");
                ImageViewCompat.setImageTintList(myviewholder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.acolor)));
                break;
            case "reject":
                myviewholder.linar.setVisibility(View.GONE);
                myviewholder.status.setText("Rejected");
                ImageViewCompat.setImageTintList(myviewholder.imageView, ColorStateList.valueOf(context.getResources().getColor(R.color.rcolor)));
                break;
        }
        // Approver, approval date and remarks show only for approved requests, and the remarks row
        // also needs a non-blank remark, so an approval with remark "  " hides it. Both branches
        // set every visibility, so a recycled holder never keeps a previous row's approval rows.
        if (leaveviewmodel.getStatus().equals("approve")) {
            myviewholder.linapprovedby.setVisibility(View.VISIBLE);
            myviewholder.linapprovaldate.setVisibility(View.VISIBLE);
            myviewholder.approvedby.setText(leaveviewmodel.getApprovalby());
            myviewholder.approvaldate.setText(leaveviewmodel.getApprovaldate());
            if (!leaveviewmodel.getApremarks().trim().isEmpty()){
                myviewholder.linappremarks.setVisibility(View.VISIBLE);
                myviewholder.approvedremark.setText(leaveviewmodel.getApremarks());
            }
            else {
                myviewholder.linappremarks.setVisibility(View.GONE);
            }
        } else {
            myviewholder.linapprovedby.setVisibility(View.GONE);
            myviewholder.linapprovaldate.setVisibility(View.GONE);
            myviewholder.linappremarks.setVisibility(View.GONE);
        }
        myviewholder.type.setText(leaveviewmodel.getType());
        // A "full" leave hides the time row and shows a date range, so fromdate A and todate B
        // give "A - B"; "half" and any other type show only fromdate plus a time range, e.g.
        // fromtime "10:00" and totime "13:00" give "10:00 - 13:00".
        switch (leaveviewmodel.getType()){
            case "full":
                myviewholder.lintime.setVisibility(View.GONE);
                myviewholder.date.setText(leaveviewmodel.getFromdate() + " - " + leaveviewmodel.getTodate());
                break;
            case "half":
                myviewholder.lintime.setVisibility(View.VISIBLE);
                myviewholder.date.setText(leaveviewmodel.getFromdate());
                myviewholder.time.setText(leaveviewmodel.getFromtime()+ " - "+ leaveviewmodel.getTotime());
                break;
            default:
                myviewholder.lintime.setVisibility(View.VISIBLE);
                myviewholder.date.setText(leaveviewmodel.getFromdate());
                myviewholder.time.setText(leaveviewmodel.getFromtime()+ " - "+ leaveviewmodel.getTotime());
                break;
        }
        myviewholder.reason.setText(leaveviewmodel.getReason());
        myviewholder.appdate.setText(leaveviewmodel.getAppdate());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches a row's child views so binding does not search the layout each time; several fields
     * map to ids with other names, e.g. linapprovaldate is R.id.linapprovedon, linappremarks is
     * R.id.linapprovedremark and appdate is R.id.appliedon.
     */
    public class Myviewholder extends RecyclerView.ViewHolder{
        LinearLayout linapprovedby,linapprovaldate,lintime,linappremarks,linar,linapprove,linreject,linname;
        TextView name,status,appdate,approvaldate,approvedby,approvedremark ,type,reason,date,time;
        ImageView imageView;
        LinearLayout linmain;

        public Myviewholder(View itemView) {
            super(itemView);
            linapprovedby = itemView.findViewById(R.id.linapprovedby);
            linapprovaldate = itemView.findViewById(R.id.linapprovedon);
            lintime = itemView.findViewById(R.id.lintime);
            linappremarks = itemView.findViewById(R.id.linapprovedremark);
            linar = itemView.findViewById(R.id.linar);
            linapprove = itemView.findViewById(R.id.approve);
            linreject = itemView.findViewById(R.id.reject);
            linname = itemView.findViewById(R.id.linname);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
            appdate = itemView.findViewById(R.id.appliedon);
            approvaldate = itemView.findViewById(R.id.approvedon);
            approvedby = itemView.findViewById(R.id.approvedby);
            approvedremark = itemView.findViewById(R.id.approvedremark);
            type = itemView.findViewById(R.id.type);
            reason = itemView.findViewById(R.id.reason);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            imageView = itemView.findViewById(R.id.imgviewleave);
            linmain = itemView.findViewById(R.id.linmain);
        }
    }

    /**
     * Implemented by the list's owner; pos is the adapter position of the tapped row, used to find
     * the leave in the same list.
     */
    public interface Onclicklistener{
        void approve(int pos);
        void reject(int pos);
    }
    /**
     * Shows the attachment enlarged in a dialog that back or an outside tap can close; the loading
     * indicator stays visible until Glide reports the image ready.
     */
    public void show_image(String url){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.imageenlargedialog,null);
        ImageView imageView = (ImageView)view.findViewById(R.id.image);
        final AVLoadingIndicatorView avi = (AVLoadingIndicatorView)view.findViewById(R.id.avi);
        // Both listener methods return false, so Glide still puts the image, or its own failure
        // handling, into the target; the listener only hides the indicator on success, leaving it
        // showing after a failed load.
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                avi.setVisibility(View.GONE);
                return false;
            }
        }).crossFade().into(imageView);
        builder.setCancelable(true).setView(view).show();
    }
}
