/*
 * Lists orders for one day in pages of 20: getdata posts the day and a row offset, and either
 * reloads the list or appends a page to it. A scroll listener advances the offset by 20 and
 * appends a page, until the success flag records that the last page has arrived. The error path
 * rolls the offset back. An approve or reject tap goes through confirm, then update. A successful
 * update resets offset and success and reloads from the first page. The adapter is created once,
 * on the first successful reply, and shares arrayList with getdata.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists today's orders 20 rows at a time, as Visittoday lists visits, and handles the approve and
 * reject callbacks of the row adapter. Orderyesterday is the same list with day "yesterday".
 */
public class Ordertoday extends Fragment implements Orderviewrecyclerlayout.Onarlisteber {

    View view;
    RecyclerView recyclerView;
    /**
     * Backs the adapter; reloads clear it in place and appends add to it, so the adapter keeps the
     * same list.
     */
    ArrayList<Orderviewrecyclermodel> arrayList;
    Activity activity;
    FragmentActivity fragmentActivity;
    AVLoadingIndicatorView avLoadingIndicatorView;
    TextView nodata;
    /**
     * Created once, on the first successful reply, and kept for later pages and reloads.
     */
    Orderviewrecyclerlayout orderviewrecyclerlayout;
    /**
     * Sent as "type": "today" here, "yesterday" in Orderyesterday.
     */
    String day="today";
    /**
     * 0 while more pages may exist, 1 once paging has ended; only update sets it back to 0.
     */
    int success=0;
    /**
     * Row offset of the last page requested, in steps of 20; for example, after two load-mores it
     * is 40.
     */
    int offset=0;
    /**
     * Visible while an appended page is loading; the scroll listener checks it so a second
     * load-more does not start meanwhile.
     */
    LinearLayout linloadmore;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host must be a FragmentActivity, or the second cast throws ClassCastException.
        activity= (Activity)context;
        fragmentActivity = (FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        view=layoutInflater.inflate(R.layout.ordertoday,viewGroup,false);

        arrayList=new ArrayList<>();

        recyclerView=view.findViewById(R.id.recyclerviewordertoday);
        avLoadingIndicatorView=view.findViewById(R.id.aviordertoday);
        nodata=view.findViewById(R.id.nodataordertoday);
        linloadmore=view.findViewById(R.id.linloadmore);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Load-more fires as in Visittoday: a full page listed, no end flag, and the last
            // adapter item on screen.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager lh=(LinearLayoutManager)recyclerView.getLayoutManager();
                // The layout manager is set only when the adapter is first created, so before the
                // first successful reply the listener does nothing.
                if (lh!=null) {
                    if (recyclerView.getAdapter().getItemCount()>=20)
                    {
                        // Settling after a fling is ignored; the check runs when a drag starts or
                        // scrolling stops.
                        if (newState== RecyclerView.SCROLL_STATE_DRAGGING||newState==RecyclerView.SCROLL_STATE_IDLE)
                        {
                            if (success==0&&linloadmore.getVisibility()!=View.VISIBLE)
                            {
                                // The last laid-out child is compared by adapter position with the
                                // last item; with 20 rows and row 19 on screen, the offset goes
                                // from 0 to 20 and getdata(1,20) runs.
                                View view1=lh.getChildAt(lh.getChildCount()-1);
                                if (view1!=null)
                                {
                                    if (lh.getPosition(view1)==lh.getItemCount()-1)
                                    {
                                        // The field is raised before the request, and the error
                                        // listener lowers it again if the request fails.
                                        offset=offset+20;
                                        getdata(1,offset);

                                    }
                                }
                            }
                        }

                    }
                }
            }
        });


       // The first load always clears the list and shows the spinner, with the field offset still
       // at 0.
       getdata(0,offset);
        return view;
    }

    /**
     * When l is 0, the list is cleared and the spinner shown for a full reload. Any other l keeps
     * the rows, shows the footer and appends.
     */
    public void getdata(int l, final int offset)
    {
        // From here on, offset means the parameter, which hides the field; getParams and the error
        // listener use the value passed in.
        if (l==0)
        {
            recyclerView.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            // The old rows disappear at once, before the reply arrives.
            arrayList.clear();
            if (recyclerView.getAdapter()!=null)
            {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        else
        {
            linloadmore.setVisibility(View.VISIBLE);
        }


        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.orderview, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject=new JSONObject(response);

                    if (jsonObject.getString("success").equals("1"))
                    {
                        JSONArray data=jsonObject.getJSONArray("data");

                        // A page shorter than 20 rows is the last one.
                        if (data.length()<20)
                        {
                            success=1;
                        }

                        for (int i=0;i<data.length();i++)
                        {
                            // confirm later passes each row's getId() and getDate() to update as
                            // the order token and date.
                            arrayList.add(new Orderviewrecyclermodel(data.getJSONObject(i).getString("date"),data.getJSONObject(i).getString("ename"),data.getJSONObject(i).getString("cname"),data.getJSONObject(i).getString("status"),data.getJSONObject(i).getString("otoken")));
                        }

                        if (recyclerView.getAdapter()==null)
                        {
                            // The user type from the session is passed to the adapter along with
                            // this fragment as its approve and reject listener.
                            orderviewrecyclerlayout=new Orderviewrecyclerlayout(arrayList,activity,Ordertoday.this,new Sessionmanager(activity).getUserDetails().get("usertype"),fragmentActivity);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            recyclerView.setAdapter(orderviewrecyclerlayout);

                        }
                        else
                        {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }

                        linloadmore.setVisibility(View.GONE);
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Any other value ends paging; the empty text shows only when nothing is
                        // listed yet.
                        success=1;
                        linloadmore.setVisibility(View.GONE);
                        avLoadingIndicatorView.setVisibility(View.GONE);

                        if (recyclerView.getAdapter()==null||recyclerView.getAdapter().getItemCount()<=0)
                        {
                            nodata.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        else
                        {
                            nodata.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    // A parse error changes no view, so on a full reload the spinner stays
                    // visible.
                    e.printStackTrace();
                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The check keeps a failed first load at 0; a failed load-more at 40 goes back to
                // 20, so the next scroll to the end asks for 40 again.
                if (offset>0)
                {
                    Ordertoday.this.offset=offset-20;
                }
                linloadmore.setVisibility(View.GONE);
                avLoadingIndicatorView.setVisibility(View.GONE);
                // With no rows listed, the empty text shows under the error toast.
                if (arrayList.isEmpty())
                {
                    nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                else
                {
                    nodata.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                HashMap<String,String> map=new HashMap<>();
                HashMap<String,String> map1=new Sessionmanager(activity).getUserDetails();
                map.put("code",map1.get("name"));
                map.put("token",map1.get("usertoken"));
                map.put("userid",map1.get("userid"));
                // The day is read when the request is built.
                map.put("type",day);
                map.put("p",activity.getString(R.string.packagename));
                map.put("offset",String.valueOf(offset));

                return map;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);

    }

    @Override
    public void onapprove(int position) {
        // The first argument is the exact status string sent to the server.
        confirm("approve","Approve!","Are you sure to approve ?",position);
    }

    @Override
    public void onreject(int position) {
        confirm("reject","Reject!","Are you sure to reject ?",position);
    }

    /**
     * Asks as Orderall does, then sends the new status with the row's order token and date.
     */
    public void confirm(final String status, String title, String message, final int position)
    {
        // The dialog cannot be dismissed by tapping outside; No closes it without sending
        // anything.
        new AlertDialog.Builder(activity).setCancelable(false).setTitle(title).setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is looked up when Yes is tapped, using the position the adapter
                        // passed.
                        update(status,arrayList.get(position).getId(),arrayList.get(position).getDate());
                    }
                })
                .setNegativeButton("No", null).show();
    }

    public void update(final String status, final String otoken, final String date)
    {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.orderar, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getString("success").equals("1"))
                    {
                        // The status string alone picks the toast text.
                        if (status.equals("approve"))
                            Toast.makeText(activity, "Order Approved successfully", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(activity, "Order Rejected successfully", Toast.LENGTH_LONG).show();
                        // Reloads from the first page so the row shows its new status.
                        offset=0;
                        success=0;
                        getdata(0,offset);
                    }
                    else
                    {
                        // On failure the list is left as it is and not reloaded.
                        Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                HashMap<String,String> map=new HashMap<>();
                HashMap<String,String> map1=new Sessionmanager(activity).getUserDetails();
                map.put("code",map1.get("name"));
                map.put("token",map1.get("usertoken"));
                // The user id goes out as "eid" here, where getdata sends it as "userid".
                map.put("eid",map1.get("userid"));
                map.put("status",status);
                map.put("otoken",otoken);
                map.put("date",date);
                map.put("p",activity.getString(R.string.packagename));
                return map;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
}
