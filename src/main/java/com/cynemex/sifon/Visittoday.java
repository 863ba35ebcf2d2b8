/*
 * Shows the session user's visits for today in a list that loads 20 rows per page from the visit
 * endpoint. onCreateView reads the user type from the session, wires the views and a scroll
 * listener, then calls getdata for the first page. The listener calls getdata again with a larger
 * offset when the last row is reached. getdata posts the session credentials, day and offset
 * through the shared Volley queue and appends parsed rows to arrayList, which the adapter holds by
 * reference. The fields success, loading and offset carry paging state between the listener and
 * the response callbacks.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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

public class Visittoday extends Fragment {

    View view;
    RecyclerView recyclerView;
    ArrayList<Visitviewmodel> arrayList;
    Activity activity;
    FragmentActivity fragmentActivity;
    AVLoadingIndicatorView avLoadingIndicatorView;
    TextView nodata;
    Visitviewrecyclerlayout visitviewrecyclerlayout;
    String type="";
    // The day asked for: "today" here, "yesterday" in Visityesterday.
    String day="today";
    /**
     * End flag for paging: 0 while more pages may exist, set to 1 once a page has fewer than 20
     * rows or the server answers with a success other than "1"; nothing in this class sets it back
     * to 0.
     */
    int success=0;
    /**
     * Row offset of the last page asked for; it grows by 20 per load-more and falls back by 20
     * when that load fails.
     */
    int offset=0;
    int scroll=0;
    /**
     * True while a load-more request is in flight, so further scroll events cannot send a second
     * request for the same page; both callbacks clear it.
     */
    boolean loading=false;
    LinearLayout linloadmore;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Both casts require the host to be a FragmentActivity; any other context throws
        // ClassCastException here.
        activity= (Activity)context;
        fragmentActivity = (FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        view=layoutInflater.inflate(R.layout.visittoday,viewGroup,false);

        arrayList=new ArrayList<>();
        Sessionmanager sessionmanager=new Sessionmanager(activity);
        HashMap<String,String> hashMap=sessionmanager.getUserDetails();
        // User type is read once per view creation; when it equals "admin" each parsed row keeps
        // its username, otherwise the name is left empty.
        type=hashMap.get("usertype");

        recyclerView=view.findViewById(R.id.recyclerviewvisittoday);
        avLoadingIndicatorView=view.findViewById(R.id.avivisittoday);
        nodata=view.findViewById(R.id.nodatavisittoday);
        linloadmore=view.findViewById(R.id.linloadmore);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            // Load-more fires only when all of these hold: at least one full page (20 rows) is
            // listed, the list is dragging or idle, no end flag is set, no page is loading, and
            // the last attached child is the adapter's last item.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager lh=(LinearLayoutManager)recyclerView.getLayoutManager();
                if (lh!=null) {
                    if (recyclerView.getAdapter().getItemCount()>=20)
                    {
                        if (newState== RecyclerView.SCROLL_STATE_DRAGGING||newState==RecyclerView.SCROLL_STATE_IDLE)
                        {
                            if (success==0&&!loading)
                            {
                                // The last attached child is the lowest row laid out; its adapter
                                // position equals getItemCount() - 1 only when the final row is
                                // among them.
                                View view1=lh.getChildAt(lh.getChildCount()-1);
                                if (view1!=null)
                                {
                                    if (lh.getPosition(view1)==lh.getItemCount()-1)
                                    {
                                        // Example: after a first page of 20 rows the offset goes
                                        // from 0 to 20, the next end-of-list takes it to 40, and
                                        // so on.
                                        offset=offset+20;
                                        loading=true;
                                        getdata(1,offset);

                                    }
                                }
                            }
                        }

                    }
                }
            }
        });


       // First load uses mode 0 with offset 0, which shows the spinner instead of the list.
       getdata(0,offset);
        return view;
    }

    /**
     * Mode l is 0 for a fresh load, which clears arrayList and swaps the list for the spinner, and
     * any other value for load-more, which only shows the footer and keeps existing rows. The
     * offset parameter, not the field, is what getParams sends and what the error listener rolls
     * back from.
     */
    public void getdata(int l, int offset)
    {
        if (l==0)
        {
            recyclerView.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            arrayList.clear();
            // On the very first call no adapter is set yet; on later fresh loads the notify keeps
            // the emptied list from being drawn with stale rows.
            if (recyclerView.getAdapter()!=null)
            {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        else
        {
            linloadmore.setVisibility(View.VISIBLE);
        }


        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.visitview, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so it is reset even when the body fails to parse.
                loading=false;

                try {
                    JSONObject jsonObject=new JSONObject(response);

                    String success1=jsonObject.getString("success");
                    if (success1.equals("1"))
                    {
                        JSONArray data=jsonObject.getJSONArray("data");

                        // A short page marks the end: with 20 per page, a reply of 7 rows sets
                        // success to 1 and the scroll listener stops asking for more.
                        if (data.length()<20)
                        {
                            success=1;
                        }


                        for (int i=0;i<data.length();i++)
                        {
                            if (type.equals("admin"))
                            {
                                arrayList.add(new Visitviewmodel(data.getJSONObject(i).getString("username"),data.getJSONObject(i).getString("customer"),data.getJSONObject(i).getString("date"),
                                        data.getJSONObject(i).getString("lat"),data.getJSONObject(i).getString("long"),data.getJSONObject(i).getString("id"),data.getJSONObject(i).getString("remarks"),data.getJSONObject(i).getString("image")));
                            }
                            else
                            {
                                arrayList.add(new Visitviewmodel("",data.getJSONObject(i).getString("customer"),data.getJSONObject(i).getString("date"),
                                        data.getJSONObject(i).getString("lat"),data.getJSONObject(i).getString("long"),data.getJSONObject(i).getString("id"),data.getJSONObject(i).getString("remarks"),data.getJSONObject(i).getString("image")));

                            }
                        }

                        // The adapter is built on the first successful page only and shares this
                        // arrayList object, so later pages need only notifyDataSetChanged.
                        if (recyclerView.getAdapter()==null)
                        {

                            Sessionmanager sessionmanager=new Sessionmanager(activity);
                            HashMap<String,String> hashMap=sessionmanager.getUserDetails();

                            visitviewrecyclerlayout=new Visitviewrecyclerlayout(activity,arrayList,hashMap.get("usertype"));
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            recyclerView.setAdapter(visitviewrecyclerlayout);

                        }
                        else
                        {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }

                        if (linloadmore.getVisibility()==View.VISIBLE)
                        {
                            linloadmore.setVisibility(View.GONE);
                        }
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);






                    }
                    else
                    {
                        // Any success value other than "1" is treated as no more data and ends
                        // paging.
                        success=1;
                        if (linloadmore.getVisibility()==View.VISIBLE)
                        {
                            linloadmore.setVisibility(View.GONE);
                        }

                        // With no rows at all the empty message replaces the list; if earlier
                        // pages are already listed, an empty later page keeps them shown.
                        if (recyclerView.getAdapter()==null||recyclerView.getAdapter().getItemCount()<=0)
                        {
                            nodata.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                        }
                        else
                        {
                            nodata.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading=false;
                if (l!=0)
                {
                    // Undoes the scroll listener's step using this request's offset: a failed
                    // request for 40 sets the field back to 20, so the next scroll to the end asks
                    // for 40 again.
                    Visittoday.this.offset=offset-20;
                    linloadmore.setVisibility(View.GONE);
                }
                else
                {
                    // A failed fresh load hides the spinner and shows the empty message, while the
                    // list stays hidden.
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                HashMap<String,String> map=new HashMap<>();
                Sessionmanager sessionmanager=new Sessionmanager(activity);
                HashMap<String,String> map1=sessionmanager.getUserDetails();
                // Credentials are read from the session when the request is sent. "type" is the
                // day field, and "p" comes from the packagename string resource.
                map.put("code",map1.get("name"));
                map.put("token",map1.get("usertoken"));
                map.put("userid",map1.get("userid"));
                map.put("type",day);
                map.put("p",activity.getString(R.string.packagename));
                // Page offset of this call, 0 for the first page.
                map.put("offset",String.valueOf(offset));

                return map;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);

    }
}
