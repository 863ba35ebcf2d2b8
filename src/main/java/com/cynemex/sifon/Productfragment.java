/*
 * Builds a product-entry form and sends it, images included, to the server. onAttach keeps the
 * host, and onCreateView wires the fields and starts getcat, whose reply fills the category picker
 * and reveals the form. Tapping an image stores its view id in pid before setimage opens the
 * camera or gallery, and onActivityResult then writes the compressed file path into the matching
 * imagepathN field. Submit checks four text fields, then addproduct probes the network off the
 * main thread and builds the multipart request back on it. When the server answers success "1",
 * complete swaps in a new Productview.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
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

/**
 * Add screen for a new product (admins, from Productview's add menu), the twin of Productedit: the
 * form, a category picker from Api.productcat, up to four images from the camera or gallery, and
 * one multipart upload to Api.productadd.
 */
public class Productfragment extends Fragment {
    /**
     * Both fields hold the same host object. They are set in onAttach, so they must not be used
     * before the fragment is attached.
     */
    FragmentActivity fragmentActivity;
    Activity activity;
    /**
     * Customedittext fields read through getText; category and status are filled only by picker
     * dialogs, and the other fields are typed in.
     */
    Customedittext detail, name, qtytype, price, productcategory, status, gst;
    /**
     * Full-size layout applied to an image slot once it holds a picked image, replacing whatever
     * size the layout gave the empty slot.
     */
    CoordinatorLayout.LayoutParams layoutParams;
    ImageView imageView1, imageView2, imageView3, imageView4;
    Button submit;
    /**
     * Shared between createImageFile, which stores the camera target path before capture, and
     * onActivityResult, which reads it or overwrites it with the gallery or compressed path.
     */
    String mCurrentPhotoPath;
    /**
     * Camera captures use request code 2 and gallery picks use 1, as in Productedit.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Root of the inflated layout, kept so onActivityResult can look up the tapped ImageView by
     * the id in pid.
     */
    View view;
    /**
     * spinnerDialogcat stays null until getcat receives a success reply, and the category tap
     * handler checks for that.
     */
    SpinnerDialog spinnerDialog, spinnerDialogcat;
    /**
     * stalist holds the two fixed status choices. categorylist is appended to by getcat, once per
     * category in the reply.
     */
    ArrayList<String> stalist, categorylist;
    /**
     * Holds only the "Please enable internet" dialog, so onPause can dismiss it. The upload error
     * dialog is not kept here.
     */
    AlertDialog alertDialog;
    /**
     * View id of the last tapped image slot, e.g. R.id.imageview3. It is set before setimage and
     * read when the picked image comes back.
     */
    int pid;
    /**
     * setimage switches on these exact texts, so a label changed here must be changed in the
     * switch too. "Cancel" has no case and only closes the dialog.
     */
    String[] selectitem = {"Take Picture", "Select From Gallery", "Cancel"};
    /**
     * Checkpermission tests these by index 0 to 2, and setimage requests all three together.
     */
    String[] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
    /**
     * Request code passed with the permission request in setimage.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Local paths of the picked (compressed) images, "" for an empty slot.
     */
    String imagepath1 = "", imagepath2 = "", imagepath3 = "", imagepath4 = "";
    /**
     * The loading indicator and the scroll view are swapped against each other, so only one of
     * them is visible at a time.
     */
    AVLoadingIndicatorView avLoadingIndicatorView;
    NestedScrollView nestedScrollView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting the Context to both types throws ClassCastException if the host is not a
        // FragmentActivity.
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.productfragment, container, false);
        // Productview opens this screen on the back stack, so Back pops back to the list.
        view.setFocusableInTouchMode(true);
        // The key listener only fires while this root view holds focus, hence making it focusable
        // in touch mode and requesting focus.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN stops the matching ACTION_UP from popping a second back
                // stack entry, and returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    fragmentActivity.getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
        activity.setTitle("Add Product");
        stalist = new ArrayList<>();
        categorylist = new ArrayList<>();
        // "Active" must match the text tested at submit time; the layout starts with it.
        stalist.add("Active");
        stalist.add("Inactive");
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
        submit = view.findViewById(R.id.submit);
        avLoadingIndicatorView = view.findViewById(R.id.avi);
        nestedScrollView = view.findViewById(R.id.scrollproductfrag);
        status = view.findViewById(R.id.status);
        // Status picker over the fixed two-item list. Its listener copies the chosen text into the
        // status field.
        spinnerDialog = new SpinnerDialog(activity, stalist, "Select Status");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order name, price, detail, quantity type, and the first empty one
                // stops submission with its toast. Category, gst, status and images are sent as
                // they are, empty or not.
                if (name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter Product Name", Toast.LENGTH_LONG).show();
                } else if (price.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter Price", Toast.LENGTH_LONG).show();
                } else if (detail.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter Product Details", Toast.LENGTH_LONG).show();
                } else if (qtytype.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Enter Quantity Type", Toast.LENGTH_LONG).show();
                } else {
                    addproduct();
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
                status.setText(item);
            }
        });
        productcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before getcat succeeds there is no category dialog, so a tap here does nothing.
                if (spinnerDialogcat != null) {
                    spinnerDialogcat.showSpinerDialog();
                }
            }
        });
        // pid tells onActivityResult which of the four slots the picked image is for.
        View.OnClickListener imageclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view id, not an index, is stored. onActivityResult maps it back to one of
                // the four path fields.
                pid = v.getId();
                setimage();
            }
        };
        imageView1.setOnClickListener(imageclick);
        imageView2.setOnClickListener(imageclick);
        imageView3.setOnClickListener(imageclick);
        imageView4.setOnClickListener(imageclick);
        // Hides the form until the category request finishes, whether it succeeds or fails.
        getcat();
        return view;
    }

    /**
     * Sends the new product as one multipart upload: each picked image as a file part imageN, an
     * empty slot as an empty field. Every retry starts again from the connectivity probe.
     */
    public void addproduct() {
        // Hiding the form and disabling submit keeps a second tap from starting a parallel upload
        // while this one runs.
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);
        submit.setEnabled(false);
        // Socket I/O is not allowed on the main thread, so the probe runs on AsyncTask's
        // background executor. UI work then goes back through runOnUiThread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check before uploading
                    Socket sock = new Socket();
                    SocketAddress sockaddr = new InetSocketAddress(Api.checkhost, Api.checkport);
                    // Gives up after 1500 ms. A timeout or refused connection is an IOException
                    // and leads to the "enable internet" dialog instead of an upload.
                    sock.connect(sockaddr, 1500);
                    sock.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(activity, Api.productadd);
                                String[] paths = {imagepath1, imagepath2, imagepath3, imagepath4};
                                // Each slot gets a part named image1 to image4. For example, with
                                // only imagepath2 set, image2 is a file part and image1, image3
                                // and image4 go as empty text fields.
                                for (int n = 0; n < 4; n++) {
                                    if (paths[n].isEmpty()) {
                                        multipartUploadRequest.addParameter("image" + (n + 1), "");
                                    } else {
                                        multipartUploadRequest.addFileToUpload(paths[n], "image" + (n + 1));
                                    }
                                }
                                UploadNotificationConfig uploadNotificationConfig = new UploadNotificationConfig();
                                uploadNotificationConfig.setRingToneEnabled(false);
                                // The finished-upload notification clears itself, so no
                                // notification stays after a success.
                                uploadNotificationConfig.getCompleted().autoClear = true;
                                uploadNotificationConfig.setClearOnActionForAllStatuses(true);
                                multipartUploadRequest.setNotificationConfig(uploadNotificationConfig)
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
                                        // Retry calls addproduct again from the start, probe
                                        // included. The form stays hidden and submit disabled
                                        // until then.
                                        new AlertDialog.Builder(activity).setTitle("Alert!!!")
                                                .setMessage("Something went wrong. Try again")
                                                .setCancelable(false)
                                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        addproduct();
                                                    }
                                                }).show();
                                    }

                                    @Override
                                    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                        boolean added = false;
                                        try {
                                            // Only a body whose "success" string is exactly "1"
                                            // counts as added. Unparsable JSON or a missing key
                                            // throws JSONException and leaves added false.
                                            added = new JSONObject(serverResponse.getBodyAsString()).getString("success").equals("1");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (added) {
                                            complete();
                                        } else {
                                            // On a rejected add the form comes back with its
                                            // fields and picked images intact, so the user can
                                            // submit again.
                                            Toast.makeText(activity, "Something went wrong. Try again", Toast.LENGTH_LONG).show();
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            nestedScrollView.setVisibility(View.VISIBLE);
                                            submit.setEnabled(true);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(Context context, UploadInfo uploadInfo) {

                                    }
                                });
                                multipartUploadRequest.startUpload();
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        // Left empty on purpose: the real handler is attached
                                        // after show so the dialog does not close on its own.
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            alertDialog = builder.create();
                            // When the fragment is not visible the dialog is built but not shown,
                            // and no retry happens.
                            if (isVisible()) {
                                alertDialog.show();
                                // The button only exists after show(); its own listener replaces
                                // the automatic dismiss, hence the explicit cancel.
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancel();
                                        addproduct();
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
     * Confirms the add and shows a fresh product list in framehome, popping the entry that opened
     * this screen so back does not return here.
     */
    public void complete() {
        Toast.makeText(activity, "Product added successfully", Toast.LENGTH_LONG).show();
        // popBackStack and the replace commit are both queued on the FragmentManager and run in
        // that order, so the new list is not undone by the pop.
        fragmentActivity.getSupportFragmentManager().popBackStack();
        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Productview()).commit();
    }

    /**
     * Request code 2 is the camera, which writes to the file createImageFile prepared (and may return
     * no Intent); request code 1 is the gallery pick. Either way the image is compressed and shown in
     * the slot chosen by pid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick leaves the slot and its path unchanged. A gallery result
        // needs an Intent for its Uri, but a camera result does not.
        if (resultCode != Activity.RESULT_OK || (requestCode == 1 && data == null)) {
            return;
        }
        if (requestCode == 1) {
            // FilePath.getPath turns the content Uri into a file path. A null result is caught by
            // the next check.
            mCurrentPhotoPath = FilePath.getPath(activity, data.getData());
        }
        if (mCurrentPhotoPath == null) {
            return;
        }
        // If compression fails, the uncompressed file path is kept and used for both upload and
        // preview.
        try {
            mCurrentPhotoPath = new Compressor(activity).compressToFile(new File(mCurrentPhotoPath)).getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final ImageView imageView = view.findViewById(pid);
        // Any id other than the first three slots, which in practice is imageview4, falls through
        // to imagepath4.
        if (pid == R.id.imageview1) {
            imagepath1 = mCurrentPhotoPath;
        } else if (pid == R.id.imageview2) {
            imagepath2 = mCurrentPhotoPath;
        } else if (pid == R.id.imageview3) {
            imagepath3 = mCurrentPhotoPath;
        } else {
            imagepath4 = mCurrentPhotoPath;
        }
        imageView.setLayoutParams(layoutParams);
        // The preview is decoded as a bitmap, center-cropped and drawn as a circle. The upload
        // sends the compressed file, not this bitmap.
        Glide.with(activity)
                .load(new File(mCurrentPhotoPath))
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app to handle the intent, nothing happens and no file is created.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                File photoFile = createImageFile();
                // The authority must match the FileProvider declared for the app. The camera
                // writes the full image to this Uri rather than returning it in the Intent.
                Uri photoURI = FileProvider.getUriForFile(activity, "com.cynemex.sifon.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            } catch (IOException ex) {
                // If the file cannot be created, the camera is not started and the slot is left as
                // it was.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external pictures directory and keeps its path in
     * mCurrentPhotoPath for the camera result.
     */
    private File createImageFile() throws IOException {
        // Locale.US keeps the timestamp in ASCII digits whatever the device language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile adds random characters between the prefix and ".jpg", so two captures in
        // the same second still get different names. If getExternalFilesDir returns null, Java
        // falls back to the default temporary directory.
        File image = File.createTempFile(timeStamp + "pbuzz", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public boolean Checkpermission() {
        // True only when all three permissions in the array are granted, so missing any one of
        // them triggers a request for all three.
        return (ActivityCompat.checkSelfPermission(activity, permission[0])) == PackageManager.PERMISSION_GRANTED && (ActivityCompat.checkSelfPermission(activity, permission[1])) == PackageManager.PERMISSION_GRANTED && (ActivityCompat.checkSelfPermission(activity, permission[2])) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the internet dialog from outliving the fragment's window. The
        // upload error dialog is not covered.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Opens the photo source chooser when the storage and camera permissions are held, otherwise
     * asks for them; the user then taps the image again.
     */
    public void setimage() {
        if (Checkpermission()) {
            new AlertDialog.Builder(activity).setTitle("Select Photo").setCancelable(false)
                    .setItems(selectitem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // The dialog is closed before starting the camera or gallery, so it is
                            // not left behind the returning result.
                            dialog.cancel();
                            switch (selectitem[item]) {
                                case "Take Picture":
                                    dispatchTakePictureIntent();
                                    break;
                                case "Select From Gallery":
                                    // Request code 1 marks a gallery pick for onActivityResult,
                                    // which then needs the returned Intent's data Uri.
                                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                                    break;
                            }
                        }
                    }).show();
        } else {
            // The result is delivered to the activity. No image is chosen on this pass.
            ActivityCompat.requestPermissions(activity, permission, PERMISSION_CALLBACK_CONSTANT);
        }
    }

    /**
     * Loads the category names for the picker. The form shows once a reply arrives.
     */
    public void getcat() {
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.productcat,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Each item in the data array must carry a "category" string, e.g.
                            // [{"category":"Tea"}] gives a one-entry picker. A reply whose success
                            // is not "1" leaves the picker unset.
                            if (jsonObject.getString("success").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int n = 0; n < jsonArray.length(); n++) {
                                    categorylist.add(jsonArray.getJSONObject(n).getString("category"));
                                }
                                spinnerDialogcat = new SpinnerDialog(activity, categorylist, "Select Category", "Close");
                                spinnerDialogcat.bindOnSpinerListener(new OnSpinerItemClick() {
                                    @Override
                                    public void onClick(String item, int position) {
                                        productcategory.setText(item);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The form is revealed after any parsable or unparsable reply, so it can
                        // appear with no category picker.
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        nestedScrollView.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                avLoadingIndicatorView.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as POST form fields. The user id goes as "uid" here but as "userid" in the
                // upload.
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                return params;
            }
        };
        // Queued on the shared request queue from Singleton. The listeners run on the main thread,
        // which allows the UI updates above.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
}
