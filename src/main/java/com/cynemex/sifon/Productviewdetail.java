/*
 * Shows one product's details and pictures from the extras of the Intent that started it, with the
 * screen locked to portrait. Text extras are copied into their views when present. The url1 to
 * url4 extras that are non-blank are gathered, in that order, into urllist. urllist backs a
 * horizontal strip of thumbnails, and tapping one loads that URL into the large image view, which
 * starts out showing url1 if it was given.
 */
package com.cynemex.sifon;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Productviewdetail extends AppCompatActivity {
    Toolbar toolbar;
    TextView name, category, price, unit, gst, detail;
    private ImageView imageView;
    RecyclerView recyclerView;
    private Productviewdetailrecycleradapter productviewdetailrecycleradapter;
    private ArrayList<String> urllist;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.productviewdetail);
        toolbar = (Toolbar) findViewById(R.id.tooly);
        name=(TextView) findViewById(R.id.pname);
        detail=(TextView)findViewById(R.id.pdetail);
        category=(TextView)findViewById(R.id.pcategory);
        price=(TextView)findViewById(R.id.pprice);
        gst=(TextView)findViewById(R.id.pgst);
        unit=(TextView)findViewById(R.id.punittype);
        imageView=(ImageView)findViewById(R.id.mainimageview);

        recyclerView=(RecyclerView)findViewById(R.id.recyclerviewdetail);
        setSupportActionBar(toolbar);
        urllist=new ArrayList<>();
        setTitle("Product");
        // Looks up the same toolbar again by its id, so the navigation icon acts as Back.
        Toolbar toolbarview= (Toolbar)findViewById(R.id.tooly);

        toolbarview.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent=getIntent();
        if (intent!=null){
            // A missing extra leaves the layout's own text in place.
            if (intent.getStringExtra("name")!=null){
                name.setText(intent.getStringExtra("name"));
            }
            if (intent.getStringExtra("detail")!=null){
                detail.setText(intent.getStringExtra("detail"));
            }
            if (intent.getStringExtra("category")!=null){
                category.setText(intent.getStringExtra("category"));
            }
            if (intent.getStringExtra("price")!=null){
                price.setText(intent.getStringExtra("price"));
            }
            if (intent.getStringExtra("gst")!=null){
                gst.setText(intent.getStringExtra("gst"));
            }
            if (intent.getStringExtra("unit")!=null){
                unit.setText(intent.getStringExtra("unit"));
            }
            // Blank or missing URLs are skipped so the strip has no empty entries. Only url1 fills
            // the large image at start, so if url1 is blank the large image stays as the layout
            // sets it until a thumbnail is tapped.
            if (intent.getStringExtra("url1")!=null && !intent.getStringExtra("url1").trim().isEmpty()){
                urllist.add(intent.getStringExtra("url1"));
                Glide.with(getApplicationContext()).load(intent.getStringExtra("url1")).placeholder(R.drawable.imageload).dontAnimate().into(imageView);
            }
            if (intent.getStringExtra("url2")!=null && !intent.getStringExtra("url2").trim().isEmpty()){
                urllist.add(intent.getStringExtra("url2"));
            }
            if (intent.getStringExtra("url3")!=null && !intent.getStringExtra("url3").trim().isEmpty()){
                urllist.add(intent.getStringExtra("url3"));
            }
            if (intent.getStringExtra("url4")!=null && !intent.getStringExtra("url4").trim().isEmpty()){
                urllist.add(intent.getStringExtra("url4"));
            }

        }
        // The adapter is built after all adds, so positions in the strip equal indexes in urllist.
        // For example, with only url1 and url3 given, position 1 is url3.
        productviewdetailrecycleradapter =new Productviewdetailrecycleradapter(getApplicationContext(), urllist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(productviewdetailrecycleradapter);
        recyclerView.addOnItemTouchListener(new Recyclerviewclicklistener(getApplicationContext(), recyclerView, new Recyclerviewclicklistener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // placeholder shows the loading drawable while the picture loads, and dontAnimate
                // skips Glide's cross-fade.
                Glide.with(getApplicationContext()).load(urllist.get(position)).placeholder(R.drawable.imageload).dontAnimate().into(imageView);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }
}
