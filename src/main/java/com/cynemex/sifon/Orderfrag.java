/*
 * Loads the order form through a chain of POST requests: getcustomers fills the customer picker,
 * then calls getcat for the category picker, which reveals the form and calls getcart. Picking a
 * category calls getmodel to refill the model list. The two adapters report back through
 * addproduct and ondelete, and each of these asks the server first and then refetches the cart
 * with getcart. The two pickers share clist and cidlist, the two recyclers share modellist and
 * cartlist, and submitorder sends only cid. Every request goes through send, which adds the
 * session fields.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Places an order: pick a customer and a category, set quantities on the category's models and
 * add them to the cart (the order_t scripts keep it on the server), then submit the cart as one
 * order for the customer (order_add).
 */
public class Orderfrag extends Fragment implements Orderfragmodellistlayout.Addproductlistener, Orderfragorderlist.Onorderdeletelistener {

    View view;
    Activity activity;
    FragmentActivity fragmentActivity;
    /**
     * Both are used only as clickable fields that open their picker dialogs and show the picked
     * text.
     */
    Customedittext customer, category;
    RecyclerView modelrecycler, cartrecycler;
    Button submit;
    NestedScrollView nestedScrollView;
    AVLoadingIndicatorView avLoadingIndicatorView;
    TextView nocustomer;
    SpinnerDialog spinnerDialogcustomer, spinnerDialogcat;
    ArrayList<String> clist, cidlist, catlist;
    /**
     * These are the same list objects the two adapters were given in onCreateView; the fetch
     * methods clear and refill them in place and then notify, so the adapters never need
     * replacing.
     */
    ArrayList<Orderfragmodellistmodel> modellist;
    ArrayList<Orderfragorderlistmodel> cartlist;
    /**
     * Stays empty until a customer is picked; the submit button checks for this empty value before
     * anything is sent.
     */
    String cid="";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to both Activity and FragmentActivity, so a host that is not a
        // FragmentActivity throws ClassCastException here.
        activity=(Activity)context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.orderfrag,container,false);
        activity.setTitle("New Order");
        // Back returns to the order list.
        view.setFocusableInTouchMode(true);
        // The key listener only receives keys while the root view holds focus.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Orderview()).commit();
                    return true;
                }
                return false;
            }
        });
        customer=view.findViewById(R.id.customer);
        category=view.findViewById(R.id.category);
        modelrecycler=view.findViewById(R.id.recyclerviewmodel);
        cartrecycler=view.findViewById(R.id.recyclerviewcart);
        submit=view.findViewById(R.id.submit);
        nestedScrollView=view.findViewById(R.id.scrollorderfrag);
        avLoadingIndicatorView=view.findViewById(R.id.aviorderfrag);
        nocustomer=view.findViewById(R.id.nocustomer);
        clist=new ArrayList<>();
        cidlist=new ArrayList<>();
        catlist=new ArrayList<>();
        modellist=new ArrayList<>();
        cartlist=new ArrayList<>();
        modelrecycler.setLayoutManager(new LinearLayoutManager(activity));
        // Passing this as the listener makes the adapter call addproduct with a row position that
        // indexes modellist.
        modelrecycler.setAdapter(new Orderfragmodellistlayout(modellist,activity,this));
        cartrecycler.setLayoutManager(new LinearLayoutManager(activity));
        // The cart adapter calls ondelete with a position that indexes cartlist.
        cartrecycler.setAdapter(new Orderfragorderlist(cartlist,activity,this));

        // clist is passed while still empty; getcustomers adds the names to it later.
        spinnerDialogcustomer=new SpinnerDialog(activity,clist,"Select Customer");
        spinnerDialogcustomer.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                customer.setText(item);
                // clist and cidlist are filled in step, so the same index names the customer's id.
                cid=cidlist.get(position);
            }
        });
        // catlist is likewise empty here and is filled by getcat.
        spinnerDialogcat=new SpinnerDialog(activity,catlist,"Select Category");
        spinnerDialogcat.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                category.setText(item);
                // The picked category name is sent as is, and its models replace whatever the
                // model list showed before.
                getmodel(item);
            }
        });
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialogcustomer.showSpinerDialog();
            }
        });
        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialogcat.showSpinerDialog();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer is checked before the cart, so with neither set only the customer
                // message shows.
                if (cid.isEmpty()) {
                    Toast.makeText(activity, "Please select customer", Toast.LENGTH_LONG).show();
                } else if (cartlist.isEmpty()) {
                    Toast.makeText(activity, "Please add at least one product", Toast.LENGTH_LONG).show();
                } else {
                    submitorder();
                }
            }
        });
        // Starts the load chain; the categories and the cart are fetched only after this reply.
        getcustomers();
        return view;
    }

    /**
     * Posts to url with the session's code, token and userid and the package name, and hands the
     * reply to listener. A network error gets a toast.
     */
    public void send(String url, final Map<String, String> params, Response.Listener<String> listener) {
        // The success listener receives the raw reply string; the error listener only shows a
        // toast and does not retry.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // The session is read when Volley builds the request body, not when send is
                // called.
                HashMap<String,String> map1=new Sessionmanager(activity).getUserDetails();
                // The session keys are written into the caller's map, so they replace any entries
                // of the same name.
                params.put("code",map1.get("name"));
                params.put("token",map1.get("usertoken"));
                params.put("userid",map1.get("userid"));
                params.put("p",activity.getString(R.string.packagename));
                return params;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * The customers for the picker, as Paymentnew loads them; then the categories.
     */
    public void getcustomers() {
        HashMap<String,String> params=new HashMap<>();
        // Only this one request is made, at offset 0, so the picker holds whatever that single
        // reply lists.
        params.put("string","");
        params.put("offset","0");
        send(Api.customerview, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // A success value other than "1" shows the no-customer text and hides the
                    // spinner, and getcat is never called, so the form stays hidden.
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray data=jsonObject.getJSONArray("data");
                        for (int i=0;i<data.length();i++) {
                            clist.add(data.getJSONObject(i).getString("name"));
                            // Name and id are added at the same index, which the picker's click
                            // handler relies on.
                            cidlist.add(data.getJSONObject(i).getString("id"));
                        }
                        getcat();
                    } else {
                        nocustomer.setVisibility(View.VISIBLE);
                        avLoadingIndicatorView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A parse error is only printed, so the spinner stays visible and the form
                    // stays hidden.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The categories for the picker; then the form shows with the cart as the server keeps it.
     */
    public void getcat() {
        send(Api.ordercat, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Unlike the customer reply, a failed category reply still reveals the form
                    // and fetches the cart, leaving the category picker empty.
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray data=jsonObject.getJSONArray("data");
                        for (int i=0;i<data.length();i++)
                            catlist.add(data.getJSONObject(i).getString("category"));
                    }
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    nestedScrollView.setVisibility(View.VISIBLE);
                    // The cart is fetched last, so lines already kept on the server show when the
                    // form opens.
                    getcart();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The models of one category, each with its own quantity field and add button.
     */
    public void getmodel(String cat) {
        HashMap<String,String> params=new HashMap<>();
        params.put("category",cat);
        send(Api.ordermodel, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // The list is cleared before the success check, so a category with no models
                    // leaves the list empty rather than still showing the previous category's
                    // models.
                    modellist.clear();
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray data=jsonObject.getJSONArray("data");
                        for (int i=0;i<data.length();i++)
                            modellist.add(new Orderfragmodellistmodel(data.getJSONObject(i).getString("id"),data.getJSONObject(i).getString("name"),data.getJSONObject(i).getString("price"),data.getJSONObject(i).getString("image")));
                    }
                    // Runs after either branch, so the recycler also shows the cleared list.
                    modelrecycler.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The cart lines the server keeps for this user.
     */
    public void getcart() {
        send(Api.orderfetch, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Cleared before the check, so a reply without success "1" shows an empty
                    // cart.
                    cartlist.clear();
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray data=jsonObject.getJSONArray("data");
                        for (int i=0;i<data.length();i++)
                            cartlist.add(new Orderfragorderlistmodel(data.getJSONObject(i).getString("id"),data.getJSONObject(i).getString("model"),data.getJSONObject(i).getString("qty"),data.getJSONObject(i).getString("total")));
                    }
                    cartrecycler.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds qty of the model at position to the cart, then lists the cart again.
     */
    @Override
    public void addproduct(int position, String qty) {
        HashMap<String,String> params=new HashMap<>();
        // Sends the model's id and the quantity exactly as the adapter passed them.
        params.put("pid",modellist.get(position).getId());
        params.put("qty",qty);
        send(Api.orderadd, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getString("success").equals("1")) {
                        Toast.makeText(activity, "Product added to cart", Toast.LENGTH_LONG).show();
                        // Refetching makes the cart show the lines as the server now keeps them,
                        // totals included.
                        getcart();
                    } else {
                        Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes the cart line at position, then lists the cart again.
     */
    @Override
    public void ondelete(int position) {
        HashMap<String,String> params=new HashMap<>();
        // The cart line's own id is sent, not the model id.
        params.put("id",cartlist.get(position).getId());
        send(Api.orderdelete, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is not inspected; the cart is refetched whatever the server answered.
                getcart();
            }
        });
    }

    /**
     * Turns the cart into an order for the picked customer, then shows the order list.
     */
    public void submitorder() {
        HashMap<String,String> params=new HashMap<>();
        // Only the customer id is sent; the order lines come from the cart the server already
        // keeps.
        params.put("cid",cid);
        send(Api.ordersubmit, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getString("success").equals("1")) {
                        Toast.makeText(activity, "Order placed successfully", Toast.LENGTH_LONG).show();
                        // The reply can arrive after the activity has saved its state, where
                        // commit() would throw; commitAllowingStateLoss avoids that.
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Orderview()).commitAllowingStateLoss();
                    } else {
                        Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
