/*
 * Shows a form for editing one product, prefilled from the fragment arguments, where up to four
 * images can be replaced by a camera shot or a gallery pick and the changes are sent as a
 * multipart upload. onCreateView fills the fields, wires the pickers and calls getcat to load
 * category choices. Tapping an image stores its view id in pid and opens setimage, whose camera or
 * gallery result reaches onActivityResult and lands in the matching imagepath field. Submit
 * validates the fields, then editproduct probes connectivity, uploads and on success calls
 * complete.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.wang.avi.AVLoadingIndicatorView;

import id.zelory.compressor.Compressor;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Productedit extends Fragment {
    FragmentActivity fragmentActivity;
    /**
     * status and productcategory are also filled from picker dialogs opened by their click
     * listeners, and every field is read back trimmed when the upload is built.
     */
    Customedittext detail, name, qtytype, price, productcategory, status, gst;
    Activity activity;
    /**
     * id is the product id taken from the arguments and sent as the id parameter; url is only
     * compared with selectedurl1 in the submit check.
     */
    String id = "", url = "";
    /**
     * Circular placeholder built once in onCreateView from R.drawable.imgo and reused for every
     * argument image load.
     */
    RoundedBitmapDrawable circularBitmapDrawable;
    /**
     * One MATCH_PARENT by MATCH_PARENT instance, applied to an image view whenever that slot
     * receives an image.
     */
    CoordinatorLayout.LayoutParams layoutParams;
    ImageView imageproduct, imageView1, imageView2, imageView3, imageView4;
    Button submit;
    /**
     * Path of the pending or just-picked image: createImageFile sets it before the camera starts,
     * and onActivityResult replaces it with the compressed copy, so it must keep its value until
     * the result arrives.
     */
    String mCurrentPhotoPath;
    /**
     * Request code shared by dispatchTakePictureIntent and onActivityResult; the gallery pick uses
     * the literal 1 instead.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    View view;
    SpinnerDialog spinnerDialog, spinnerDialogcat;
    /**
     * stalist holds the two fixed status labels; categorylist is appended to by each successful
     * getcat reply.
     */
    ArrayList<String> stalist, categorylist;
    /**
     * Image values received in the arguments, kept unchanged so editproduct can tell whether a
     * slot was replaced.
     */
    String selectedurl1 = "", selectedurl2 = "", selectedurl3 = "", selectedurl4 = "";
    /**
     * Holds the last enable-internet dialog so that onPause can dismiss it.
     */
    android.app.AlertDialog alertDialog;
    /**
     * View id of the image slot last tapped; onActivityResult uses it to route the picked image to
     * one of the four slots.
     */
    int pid;
    /**
     * Labels are matched by their text in the switch in setimage, so renaming one here needs the
     * matching case renamed too.
     */
    String[] selectitem = {"Take Picture", "Select From Gallery", "Cancel"};
    /**
     * Order matters: Checkpermission and setimage address these entries by index 0 to 2.
     */
    String[] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Current value per slot: the argument URL, a local file path after a pick, or empty;
     * editproduct compares each with its selectedurl.
     */
    String imagepath1 = "", imagepath2 = "", imagepath3 = "", imagepath4 = "";

    Uri selectedImage;
    AVLoadingIndicatorView avLoadingIndicatorView;
    NestedScrollView nestedScrollView;
    /**
     * Rebuilt on every editproduct run, on the UI thread.
     */
    MultipartUploadRequest multipartUploadRequest;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts assume the host is a FragmentActivity; any other host throws
        // ClassCastException here.
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.productedit, container, false);
        // The root view takes focus so its key listener receives the back key; the listener only
        // sees keys while this view holds focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back pops this screen's back stack entry and consumes the event; other keys
                    // and key-up events fall through unhandled.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        fragmentActivity.getSupportFragmentManager().popBackStack();
                        return true;
                    }
                }
                return false;
            }
        });
        stalist = new ArrayList<>();
        categorylist = new ArrayList<>();
        stalist.add("Active");
        stalist.add("Inactive");
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.imgo);
        circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
        circularBitmapDrawable.setCircular(true);
        layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        name = view.findViewById(R.id.name);
        gst = view.findViewById(R.id.gstrate);
        productcategory = view.findViewById(R.id.category);
        imageView1 = view.findViewById(R.id.imageview1);
        imageView2 = view.findViewById(R.id.imageview2);
        imageView3 = view.findViewById(R.id.imageview3);
        imageView4 = view.findViewById(R.id.imageview4);
        detail = view.findViewById(R.id.detail);
        price = view.findViewById(R.id.price);
        qtytype = view.findViewById(R.id.qtytype);
        imageproduct = view.findViewById(R.id.imageview);
        submit = view.findViewById(R.id.submit);
        avLoadingIndicatorView = view.findViewById(R.id.avi);
        nestedScrollView = view.findViewById(R.id.scrollproductfrag);
        status = view.findViewById(R.id.status);
        // Every argument key is optional; a missing string leaves its field as inflated.
        Bundle bundle = getArguments();
        // The status picker is built up front because its two entries are fixed, unlike the
        // category picker, which getcat builds after the server replies.
        spinnerDialog = new SpinnerDialog(activity, stalist, "Select Status");
        if (bundle != null) {
            // When no id is supplied it stays empty, and that empty value is what the upload
            // sends.
            if (bundle.getString("id") != null) {
                id = bundle.getString("id");
            }
            if (bundle.getString("detail") != null) {
                detail.setText(bundle.getString("detail"));
            }
            if (bundle.getString("qtytype") != null) {
                qtytype.setText(bundle.getString("qtytype"));
            }
            if (bundle.getString("price") != null) {
                price.setText(bundle.getString("price"));
            }
            if (bundle.getString("name") != null) {
                name.setText(bundle.getString("name"));
            }
            if (bundle.getString("gst") != null) {
                gst.setText(bundle.getString("gst"));
            }
            if (bundle.getString("category") != null) {
                productcategory.setText(bundle.getString("category"));
            }
            // An image argument is shown cropped into a circle and stored in both imagepath1 and
            // selectedurl1; with the two equal, editproduct sends it back as a plain image1
            // parameter unless the user picks a new image.
            if (bundle.getString("image1") != null) {
                imageView1.setLayoutParams(layoutParams);
                Glide.with(activity)
                        .load(bundle.getString("image1"))
                        .asBitmap()
                        .placeholder(circularBitmapDrawable)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageView1) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageView1.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                imagepath1 = bundle.getString("image1");
                selectedurl1 = bundle.getString("image1");
            }
            // Slots two to four follow the same pattern as slot one, each with its own view,
            // imagepath and selectedurl.
            if (bundle.getString("image2") != null) {
                imageView2.setLayoutParams(layoutParams);
                Glide.with(activity)
                        .load(bundle.getString("image2"))
                        .asBitmap()
                        .placeholder(circularBitmapDrawable)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageView2) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageView2.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                imagepath2 = bundle.getString("image2");
                selectedurl2 = bundle.getString("image2");
            }
            if (bundle.getString("image3") != null) {
                imageView3.setLayoutParams(layoutParams);
                Glide.with(activity)
                        .load(bundle.getString("image3"))
                        .asBitmap()
                        .placeholder(circularBitmapDrawable)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageView3) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable3 =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                circularBitmapDrawable3.setCircular(true);
                                imageView3.setImageDrawable(circularBitmapDrawable3);
                            }
                        });

                imagepath3 = bundle.getString("image3");
                selectedurl3 = bundle.getString("image3");
            }
            if (bundle.getString("image4") != null) {
                imageView4.setLayoutParams(layoutParams);
                Glide.with(activity)
                        .load(bundle.getString("image4"))
                        .asBitmap()
                        .placeholder(circularBitmapDrawable)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageView4) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageView4.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                imagepath4 = bundle.getString("image4");
                selectedurl4 = bundle.getString("image4");
            }
            // The status text is shown as given; editproduct later sends show only when the text
            // reads exactly Active.
            if (bundle.getString("status") != null) {
                status.setText(bundle.getString("status"));
            }
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failing one is reported; for example a
                // blank name and a blank price show only Enter Product Name.
                if (name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter Product Name", Toast.LENGTH_LONG).show();
                } else if (price.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter Price", Toast.LENGTH_LONG).show();
                } else if (detail.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter Product Details", Toast.LENGTH_LONG).show();
                } else if (qtytype.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter Quantity TYpe", Toast.LENGTH_LONG).show();
                } else if (!selectedurl1.equals(url) && (imagepath1 == null || imagepath1.trim().isEmpty())) {
                    Toast.makeText(activity, "Select Image", Toast.LENGTH_LONG).show();
                } else {
                    editproduct();
                }
            }
        });

        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialog.showSpinerDialog();
            }
        });
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // The chosen label replaces the status text; the position argument is not used.
                status.setText(item);
            }
        });
        // The category picker exists once getcat has a successful reply.
        productcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinnerDialogcat != null) {
                    spinnerDialogcat.showSpinerDialog();
                }
            }
        });
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pid must be set before setimage, because the picked image comes back later
                // through onActivityResult, which uses this id to choose the slot.
                pid = R.id.imageview1;
                setimage();
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pid = R.id.imageview2;
                setimage();
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pid = R.id.imageview3;
                setimage();
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pid = R.id.imageview4;
                setimage();
            }
        });
        // Started last so all views are bound; the loader covers the form until a reply or an
        // error arrives.
        getcat();
        return view;
    }

    public void editproduct() {
        // The form is hidden and submit disabled so a second tap cannot start a parallel upload;
        // onCompleted restores them.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);
        submit.setEnabled(false);
        // The probe runs off the main thread because Socket.connect blocks; all view work goes
        // back through runOnUiThread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Connectivity check before uploading
                    Socket sock = new Socket();
                    SocketAddress sockaddr = new InetSocketAddress(Api.checkhost, Api.checkport);
                    // Waits at most 1500 ms; a refusal or a timeout throws IOException and lands
                    // in the catch that shows the enable-internet dialog.
                    sock.connect(sockaddr, 1500);
                    sock.close();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Built on the UI thread; after startUpload the upload service
                                // library performs the transfer and reports back through the
                                // delegate.
                                multipartUploadRequest = new MultipartUploadRequest(activity, Api.productedit);
                                // A slot is sent as a file part only when its path is non-blank
                                // and differs from the argument value. Example: image2 arrived as
                                // a URL and was left alone, so imagepath2 equals selectedurl2 and
                                // image2 goes as that text; after a gallery pick imagepath2 is a
                                // local path and the file itself is attached.
                                if (imagepath1 != null && !imagepath1.trim().isEmpty() && !imagepath1.equals(selectedurl1)) {
                                    multipartUploadRequest.addFileToUpload(imagepath1, "image1");
                                } else {
                                    // Unchanged or empty slots still send their key, carrying the
                                    // argument value or an empty string.
                                    multipartUploadRequest.addParameter("image1", imagepath1);
                                }
                                if (imagepath2 != null && !imagepath2.trim().isEmpty() && !imagepath2.equals(selectedurl2)) {
                                    multipartUploadRequest.addFileToUpload(imagepath2, "image2");
                                } else {
                                    multipartUploadRequest.addParameter("image2", imagepath2);
                                }

                                if (imagepath3 != null && !imagepath3.trim().isEmpty() && !imagepath3.equals(selectedurl3)) {
                                    multipartUploadRequest.addFileToUpload(imagepath3, "image3");
                                } else {
                                    multipartUploadRequest.addParameter("image3", imagepath3);
                                }

                                if (imagepath4 != null && !imagepath4.trim().isEmpty() && !imagepath4.equals(selectedurl4)) {
                                    multipartUploadRequest.addFileToUpload(imagepath4, "image4");
                                } else {
                                    multipartUploadRequest.addParameter("image4", imagepath4);
                                }

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // The upload notification plays no ringtone and is cleared on
                            // completion or on any action.
                            UploadNotificationConfig uploadNotificationConfig = new UploadNotificationConfig();
                            uploadNotificationConfig.setRingToneEnabled(false);
                            uploadNotificationConfig.getCompleted().autoClear = true;
                            uploadNotificationConfig.setClearOnActionForAllStatuses(true);
                            // Credentials come from the Sessionmanager user details under name,
                            // usertoken and userid; status Active is sent as show and any other
                            // text as hide; the library retries a failing upload up to 5 times.
                            multipartUploadRequest.setNotificationConfig(uploadNotificationConfig)
                                    .addParameter("id", id)
                                    .addParameter("code", new Sessionmanager(activity).getUserDetails().get("name"))
                                    .addParameter("token", new Sessionmanager(activity).getUserDetails().get("usertoken"))
                                    .addParameter("userid", new Sessionmanager(activity).getUserDetails().get("userid"))
                                    .addParameter("name", name.getText().toString().trim())
                                    .addParameter("detail", detail.getText().toString().trim())
                                    .addParameter("price", price.getText().toString().trim())
                                    .addParameter("category", productcategory.getText().toString().trim())
                                    .addParameter("gst", gst.getText().toString().trim())
                                    .addParameter("status", status.getText().toString().trim().equals("Active") ? "show" : "hide")
                                    .addParameter("qtytype", qtytype.getText().toString().trim())
                                    .addParameter("p", getString(R.string.packagename))
                                    .setMaxRetries(5);
                            multipartUploadRequest.setDelegate(new UploadStatusDelegate() {
                                @Override
                                public void onProgress(Context context, UploadInfo uploadInfo) {

                                }

                                @Override
                                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                    // The Retry dialog cannot be dismissed without retrying; the
                                    // loader stays up and submit stays disabled until a later run
                                    // reaches onCompleted.
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!")
                                            .setMessage("Something went wrong. Try again")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    editproduct();
                                                }
                                            }).show();

                                }

                                @Override
                                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                    boolean updated = false;
                                    try {
                                        // updated is true only when the body is JSON whose success
                                        // value is exactly "1"; a non-JSON body or a missing key
                                        // throws JSONException, which leaves it false.
                                        updated = new JSONObject(serverResponse.getBodyAsString()).getString("success").equals("1");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (updated) {
                                        complete();
                                    } else {
                                        Toast.makeText(activity, "Something went wrong. Try again", Toast.LENGTH_LONG).show();
                                    }
                                    // The form is restored on both outcomes so the user can edit
                                    // and resubmit after a failure.
                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                    nestedScrollView.setVisibility(View.VISIBLE);
                                    submit.setEnabled(true);
                                }

                                @Override
                                public void onCancelled(Context context, UploadInfo uploadInfo) {

                                }
                            });
                            // The outcome does not come back here; it arrives only through the
                            // delegate callbacks.
                            multipartUploadRequest.startUpload();
                        }
                    });
                } catch (IOException e) {
                    // Reached when the probe fails; the dialog is built on the UI thread because
                    // this catch runs on the background thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry",
                                            new DialogInterface.OnClickListener() {
                                                // Left empty because the real handler is attached to
                                                // the button after show, so that tapping it can
                                                // cancel the dialog and retry.
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });
                            alertDialog = builder.create();
                            // Shown only while the fragment is visible; otherwise no dialog
                            // appears and the loader stays on screen.
                            if (isVisible()) {
                                alertDialog.show();
                                // getButton returns the button only once the dialog is shown,
                                // which is why the listener is attached here rather than in the
                                // builder.
                                Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancel();
                                        editproduct();
                                    }
                                });

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Confirms the update and swaps this screen in framehome for a fresh product list. The entry
     * that opened this screen is popped first, so back does not return here and no stale entry is
     * left on the back stack.
     */
    public void complete() {
        Toast.makeText(activity, "Product updated successfully", Toast.LENGTH_LONG).show();
        fragmentActivity.getSupportFragmentManager().popBackStack();
        // The replace targets the R.id.framehome container of the host activity, and the new
        // Productview is not added to the back stack.
        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Productview()).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera capture clears the path so the slot keeps its current
        // image.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode != Activity.RESULT_OK) {
            mCurrentPhotoPath = null;
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            try {
                // On success the file the camera wrote is compressed into a new file, and the path
                // now points at that copy.
                mCurrentPhotoPath = new Compressor(activity).compressToFile(new File(mCurrentPhotoPath)).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Gallery result with request code 1, as launched in setimage; the content Uri is turned
        // into a file path by the method that suits the API level.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            selectedImage = data.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mCurrentPhotoPath = getRealPathFromURI_API19(activity, selectedImage);
                try {
                    // Compression is skipped when no path could be resolved, which leaves
                    // mCurrentPhotoPath null and the slot unchanged.
                    if (mCurrentPhotoPath != null) mCurrentPhotoPath = new Compressor(activity).compressToFile(new File(mCurrentPhotoPath)).getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                mCurrentPhotoPath = getRealPathFromURI_API11to18(activity, selectedImage);
                try {
                    if (mCurrentPhotoPath != null) mCurrentPhotoPath = new Compressor(activity).compressToFile(new File(mCurrentPhotoPath)).getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A new image is applied only when a non-empty path was resolved and the result carried an
        // Intent, or came from the camera, which writes to the prepared file and may return none.
        if (mCurrentPhotoPath != null && (data != null || requestCode == REQUEST_IMAGE_CAPTURE) && (!mCurrentPhotoPath.trim().isEmpty())) {
            if (mCurrentPhotoPath != null && (data != null || requestCode == REQUEST_IMAGE_CAPTURE) && (!mCurrentPhotoPath.trim().isEmpty())) {
                // pid chooses the slot: for example, after tapping imageView3, imagepath3 takes
                // the new path and imageView3 shows it as a circle.
                if (pid == R.id.imageview1) {
                    imageView1.setLayoutParams(layoutParams);
                    imagepath1 = mCurrentPhotoPath;
                    // Loaded from the local file without a placeholder, and drawn as a circle like
                    // the argument images.
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(imageView1) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imageView1.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else if (pid == R.id.imageview2) {
                    imageView2.setLayoutParams(layoutParams);
                    imagepath2 = mCurrentPhotoPath;
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(imageView2) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imageView2.setImageDrawable(circularBitmapDrawable);
                                }
                            });


                } else if (pid == R.id.imageview3) {
                    imageView3.setLayoutParams(layoutParams);
                    imagepath3 = mCurrentPhotoPath;
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(imageView3) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imageView3.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else if (pid == R.id.imageview4) {
                    imageView4.setLayoutParams(layoutParams);
                    imagepath4 = mCurrentPhotoPath;
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(imageView4) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imageView4.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            }
        }
    }

    /**
     * Starts the camera writing into a new file from createImageFile, but only when a camera app
     * can handle the intent and the file could be created; otherwise nothing happens.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // The authority string must match a FileProvider configured for the app, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(activity,
                        "com.cynemex.sifon.fileprovider",
                        photoFile);
                // EXTRA_OUTPUT makes the camera write the full image to that file, which is why
                // the result may carry no Intent data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory and records its path in
     * mCurrentPhotoPath, which onActivityResult later compresses.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp + "pbuzz";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts random characters between prefix and suffix, so two shots in the
        // same second get different names; a null directory falls back to the system temp
        // directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Looks up the DATA column for the Uri synchronously through loadInBackground, returning the
     * first row's value, or null when no cursor comes back.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;
        CursorLoader cursorLoader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromURI_API19(final Context context, final Uri uri) {
        // The Uri-to-path lookup is handed to FilePath.getPath.
        return FilePath.getPath(context, uri);
    }

    public boolean Checkpermission() {
        // True only when all three entries of permission are granted.
        return (ActivityCompat.checkSelfPermission(activity, permission[0])) == PackageManager.PERMISSION_GRANTED && (ActivityCompat.checkSelfPermission(activity, permission[1])) == PackageManager.PERMISSION_GRANTED && (ActivityCompat.checkSelfPermission(activity, permission[2])) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the connectivity dialog from staying up once the fragment is
        // paused.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * With all permissions held, shows the source chooser; otherwise asks for all three and
     * returns, so the user has to tap the image again after granting.
     */
    public void setimage() {
        if (Checkpermission()) {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setTitle("Select Photo").setCancelable(false)
                    .setItems(selectitem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Switches on the label text; the gallery branch uses request code 1,
                            // which onActivityResult checks for.
                            switch (selectitem[item]) {
                                case "Cancel":
                                    dialog.cancel();
                                    break;
                                case "Take Picture":
                                    dialog.cancel();
                                    dispatchTakePictureIntent();
                                    break;
                                case "Select From Gallery":
                                    dialog.cancel();
                                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, 1);

                                    break;
                            }
                        }
                    }).show();
        } else if (((ActivityCompat.checkSelfPermission(activity, permission[0])) != PackageManager.PERMISSION_GRANTED) || ((ActivityCompat.checkSelfPermission(activity, permission[1])) != PackageManager.PERMISSION_GRANTED) || ((ActivityCompat.checkSelfPermission(activity, permission[2])) != PackageManager.PERMISSION_GRANTED)) {
            // Both branches issue the same request; because it is made on the activity, the result
            // goes to the activity's permission callback.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[0]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[1]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[2])) {

                ActivityCompat.requestPermissions(activity, permission, PERMISSION_CALLBACK_CONSTANT);

            } else {

                ActivityCompat.requestPermissions(activity, permission, PERMISSION_CALLBACK_CONSTANT);

            }
        }
    }

    /**
     * Fetches category names with a POST to Api.productcat and builds the category picker from
     * them.
     */
    public void getcat() {
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);
        // Volley delivers the reply and error callbacks on the main thread, so they touch the
        // views directly.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.productcat,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any other success value leaves spinnerDialogcat unset, so category
                            // taps do nothing, while the form is still revealed below.
                            if (jsonObject.getString("success").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int n = 0; n < jsonArray.length(); n++) {
                                    JSONObject object = jsonArray.getJSONObject(n);
                                    // Names are appended to categorylist without clearing it
                                    // first.
                                    categorylist.add(object.getString("category"));
                                }
                                spinnerDialogcat = new SpinnerDialog(activity, categorylist, "Select Category", "Close");
                                spinnerDialogcat.bindOnSpinerListener(new OnSpinerItemClick() {
                                    @Override
                                    public void onClick(String item, int position) {
                                        productcategory.setText(item);
                                    }
                                });
                            }

                            // The form is revealed once a response has been parsed. A JSON
                            // error leaves the loading indicator on screen.
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            nestedScrollView.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the form is shown without a category picker.
                avLoadingIndicatorView.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Credentials are sent as code, token and uid; the user id key here is uid,
                // whereas the upload uses userid.
                Map<String, String> params = new HashMap<>();
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                return params;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
}
