/*
 * Builds the visit form in three stages: getcustomers fills a searchable picker, the photo row
 * fills mCurrentPhotoPath from the camera or the gallery through onActivityResult, and submit
 * checks the inputs and the location before addvisit starts a multipart upload. Fields carry state
 * between the stages: the picker sets cid, the photo handlers set mCurrentPhotoPath, and addvisit
 * reads both. A failed customer load and a failed upload share one retry dialog, told apart by a
 * null lat. That dialog stays in alertDialog across pause and resume, so it reappears when the
 * screen comes back.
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
import android.widget.TextView;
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
import java.net.MalformedURLException;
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

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Records a visit to a customer: the customer, remarks and a photo, uploaded with the location fix.
 * After a save the visit list (Visitview) is shown.
 */
public class Visitfrag extends Fragment {
    View view;
    Activity activity;
    FragmentActivity fragmentActivity;
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Camera capture uses request code 2; the gallery pick uses the literal 1, both in
     * startActivityForResult and in onActivityResult.
     */
    static final int REQUEST_IMAGE_CAPTURE = 2;
    Button submit;
    Customedittext customername,remarks;
    ImageView imagevisit;
    CoordinatorLayout.LayoutParams layoutParams;
    AVLoadingIndicatorView avLoadingIndicatorView;
    NestedScrollView nestedScrollView;
    TextView nocustomer;
    AlertDialog alertDialog;
    SpinnerDialog spinnerDialog;
    ArrayList<String> clist,cidlist;
    /**
     * Empty until a customer is picked and sent as acccode; submit checks the customer name text,
     * not this field.
     */
    String cid="";
    // Held in a field: the upload service keeps its delegate only weakly.
    MultipartUploadRequest multipartUploadRequest;
    /**
     * Path of the photo to upload, or empty for none; the camera sets it before capture, the
     * gallery after the pick, and compression replaces it with the smaller copy.
     */
    String mCurrentPhotoPath="";
    /**
     * The photo dialog compares the chosen entry against these exact strings; an entry that
     * matches neither, such as Cancel, only closes the dialog.
     */
    String[] selectitem={"Take Picture","Select From Gallery","Cancel"};
    String[] permission={WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE,CAMERA};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(Activity)context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.setTitle("Add Visit");
        view=inflater.inflate(R.layout.visitfrag,container,false);
        // Full-size params, put onto the image view once a photo is chosen so that the preview
        // fills the space.
        layoutParams=new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        clist=new ArrayList<>();
        cidlist=new ArrayList<>();
        // Back replaces this screen with Homefragment, as on the other forms.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK) {
                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();
                    return true;
                }
                return false;
            }
        });
        // Only CAMERA is checked, but all three permissions are asked for together; the request
        // goes to the activity, so its result reaches the activity's callback, not this
        // fragment's.
        if (ActivityCompat.checkSelfPermission(activity,CAMERA)!=PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,permission,PERMISSION_CALLBACK_CONSTANT);
        }
        nocustomer=view.findViewById(R.id.nodata);
        nestedScrollView=view.findViewById(R.id.scrollvisit);
        avLoadingIndicatorView=view.findViewById(R.id.avivisit);
        customername=view.findViewById(R.id.customername);
        remarks=view.findViewById(R.id.remarks);
        imagevisit=view.findViewById(R.id.imageviewvisit);
        submit=view.findViewById(R.id.visitsubmit);
        customername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker exists once the customer list has loaded.
                if (spinnerDialog!=null) {
                    spinnerDialog.showSpinerDialog();
                }
            }
        });
        imagevisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so the user must pick one of the three entries to close it.
                new AlertDialog.Builder(activity).setTitle("Select Photo").setCancelable(false).setItems(selectitem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (selectitem[which].equals("Take Picture")) {
                            dispatchTakePictureIntent();
                        } else if (selectitem[which].equals("Select From Gallery")) {
                            // Opens the system image picker; the result arrives in
                            // onActivityResult with request code 1.
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),1);
                        }
                    }
                }).show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new GetCurrentGPSLocation is built on each tap, but the coordinates are read
                // from its static fields.
                GetCurrentGPSLocation gcl=new GetCurrentGPSLocation(activity);
                // Checks run in order and stop at the first missing input. A coordinate of exactly
                // 0 counts as no fix.
                if (customername.getText().toString().trim().isEmpty()) {
                    Toast.makeText(activity,"Please Select Customer",Toast.LENGTH_LONG).show();
                } else if (mCurrentPhotoPath.trim().isEmpty()) {
                    Toast.makeText(activity,"Please Select image",Toast.LENGTH_LONG).show();
                } else if (!gcl.canGetLocation) {
                    // With location off, the settings dialog is offered along with the toast, and
                    // nothing is sent.
                    new StartLocationAlert(activity).settingsrequest();
                    Toast.makeText(activity,"Can't get your location",Toast.LENGTH_LONG).show();
                } else if (GetCurrentGPSLocation.latitude==0||GetCurrentGPSLocation.longitude==0) {
                    Toast.makeText(activity,"Can't get your location",Toast.LENGTH_LONG).show();
                } else {
                    // The coordinates are passed as text, so a retry can send exactly the same
                    // values again.
                    addvisit(String.valueOf(GetCurrentGPSLocation.latitude),String.valueOf(GetCurrentGPSLocation.longitude));
                }
            }
        });
        getcustomers();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the photo chosen before. A cancelled capture drops the path of
        // the empty file that createImageFile made.
        if (resultCode!=Activity.RESULT_OK) {
            if (requestCode==REQUEST_IMAGE_CAPTURE) {
                mCurrentPhotoPath="";
            }
            return;
        }
        // Request code 1 is the gallery pick. The camera wrote into the file createImageFile made.
        if (requestCode==1&&data!=null) {
            // FilePath.getPath maps the picked content URI to a file path; a null result empties
            // the path, so submit asks for an image again.
            String path=FilePath.getPath(activity,data.getData());
            mCurrentPhotoPath=path!=null?path:"";
        }
        // Runs for either request code; with an empty path nothing is compressed or shown.
        if (!mCurrentPhotoPath.trim().isEmpty()) {
            try {
                // The smaller compressed copy is the one sent. If compression throws, the original
                // is kept.
                mCurrentPhotoPath=new Compressor(activity).compressToFile(new File(mCurrentPhotoPath)).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The view takes the full-size params only now, so before a photo it keeps the size
            // its layout gives it.
            imagevisit.setLayoutParams(layoutParams);
            // Glide decodes the file off the main thread and centre-crops it; setResource then
            // draws the bitmap as a circle instead of setting it directly.
            Glide.with(activity).load(new File(mCurrentPhotoPath)).asBitmap().centerCrop().into(new BitmapImageViewTarget(imagevisit) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable=RoundedBitmapDrawableFactory.create(activity.getResources(),resource);
                    circularBitmapDrawable.setCircular(true);
                    imagevisit.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles image capture; then nothing happens and
        // the path stays as it was.
        if (takePictureIntent.resolveActivity(activity.getPackageManager())!=null) {
            try {
                // The camera writes into a new file, whose path is kept for onActivityResult.
                File image=File.createTempFile(new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.US).format(new Date())+"visit",".jpg",activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                // The path is set before the camera starts, so a cancel has to clear it again, as
                // onActivityResult does for code 2.
                mCurrentPhotoPath=image.getAbsolutePath();
                // The camera app gets a content URI from the FileProvider under
                // R.string.authority, not a file path; the provider must be declared with that
                // authority.
                Uri photoURI=FileProvider.getUriForFile(activity,activity.getString(R.string.authority),image);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
                startActivityForResult(takePictureIntent,REQUEST_IMAGE_CAPTURE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the customers for the picker. The form stays hidden until they arrive; with none, the
     * no-data text shows.
     */
    public void getcustomers() {
        // Form hidden and spinner shown; only a successful reply shows the form again.
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        StringRequest req=new StringRequest(Request.Method.POST, Api.customerview, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    // The spinner goes as soon as the reply parses as JSON; a parse failure leaves
                    // it up and opens retry.
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    if (json.getString("success").equals("1")) {
                        JSONArray jsonarray=json.getJSONArray("data");
                        // clist and cidlist are filled in step, so the picked position names the id.
                        for (int i=0;i<jsonarray.length();i++) {
                            clist.add(jsonarray.getJSONObject(i).getString("name"));
                            cidlist.add(jsonarray.getJSONObject(i).getString("id"));
                        }
                        spinnerDialog=new SpinnerDialog(activity,clist,"Select Customer");
                        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String item, int position) {
                                customername.setText(item);
                                // cid follows the last pick; picking again overwrites both the
                                // shown name and the id.
                                cid=cidlist.get(position);
                            }
                        });
                        nestedScrollView.setVisibility(View.VISIBLE);
                    } else {
                        // A success value other than "1" keeps the form hidden and shows the
                        // no-data text, with no retry.
                        nocustomer.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A null lat and lon tell retry to repeat getcustomers rather than the upload.
                    retry("Something went wrong. Try again",null,null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                retry("Something went wrong. Try again",null,null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params=new HashMap<>();
                // The session map is read once here, when Volley asks for the body.
                HashMap<String,String> user=new Sessionmanager(activity).getUserDetails();
                params.put("code",user.get("name"));
                params.put("token",user.get("usertoken"));
                params.put("string","");
                params.put("offset","0");
                params.put("p",activity.getString(R.string.packagename));
                return params;
            }
        };
        Singleton.getInstance(activity).addToRequestQueue(req);
    }

    /**
     * Uploads the visit with the photo and the given coordinates; the form stays hidden behind the
     * loader meanwhile.
     */
    public void addvisit(final String lat, final String lon) {
        // Session values are read once per call, so a retry reads them again.
        HashMap<String,String> user=new Sessionmanager(activity).getUserDetails();
        try {
            // addFileToUpload can throw FileNotFoundException for the photo path; the catch treats
            // that as no image, and because the form is not hidden yet, returning leaves it as it
            // was.
            multipartUploadRequest=new MultipartUploadRequest(activity,Api.visitadd).addFileToUpload(mCurrentPhotoPath,"image");
        } catch (MalformedURLException|FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity,"Please Select image",Toast.LENGTH_LONG).show();
            return;
        }
        // Hidden only once the request is built, so an early return above never leaves the spinner
        // up.
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        // Each field goes as a multipart text part next to the image part; acccode carries the
        // picked customer id, and remarks is trimmed.
        multipartUploadRequest.setNotificationConfig(new UploadNotificationConfig())
                .addParameter("token",user.get("usertoken"))
                .addParameter("uid",user.get("userid"))
                .addParameter("code",user.get("name"))
                .addParameter("p",activity.getString(R.string.packagename))
                .addParameter("acccode",cid)
                .addParameter("remarks",remarks.getText().toString().trim())
                .addParameter("lat",lat)
                .addParameter("lon",lon)
                .setDelegate(new UploadStatusDelegate() {
                    @Override
                    public void onProgress(Context context, UploadInfo uploadInfo) {
                    }

                    @Override
                    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                        // The same lat and lon are passed on, so Retry uploads again with the same
                        // fix rather than a fresh one, while cid, remarks and the photo path are
                        // read again then.
                        retry("Please enable internet",lat,lon);
                    }

                    @Override
                    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                        try {
                            // On success the visit list is shown; otherwise the form comes back
                            // with its inputs.
                            if (new JSONObject(serverResponse.getBodyAsString()).getString("success").equals("1")) {
                                Toast.makeText(activity,"Visit added successfully",Toast.LENGTH_LONG).show();
                                // commitAllowingStateLoss lets the replace go through even if the
                                // activity has saved its state while the upload ran in the
                                // background.
                                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Visitview()).commitAllowingStateLoss();
                            } else {
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                nestedScrollView.setVisibility(View.VISIBLE);
                                Toast.makeText(activity,"Something went wrong. Try again later",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply body that is not JSON or has no success key ends here, the
                            // same as a refusal.
                            e.printStackTrace();
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            nestedScrollView.setVisibility(View.VISIBLE);
                            Toast.makeText(activity,"Something went wrong. Try again later",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancelled(Context context, UploadInfo uploadInfo) {
                    }
                }).startUpload();
    }

    /**
     * A blocking dialog whose Retry repeats the upload with the same coordinates, or the customer
     * load when lat is null.
     */
    void retry(String message, final String lat, final String lon) {
        // Each call replaces alertDialog, and the dialog in that field is the one onResume shows
        // and onPause dismisses.
        alertDialog=new AlertDialog.Builder(activity).setTitle("Alert!!!").setMessage(message).setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the repeat so that onResume does not show this used
                        // dialog again; a new failure sets a new one.
                        alertDialog=null;
                        if (lat==null) {
                            getcustomers();
                        } else {
                            addvisit(lat,lon);
                        }
                    }
                }).create();
        // Off screen, the dialog stays unshown in alertDialog, and onResume shows it when the
        // fragment comes back.
        if (isVisible()) {
            alertDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings back a dialog hidden by onPause, or one built while the fragment was not visible.
        if (alertDialog!=null&&!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed but not cleared, so the field keeps the dialog for onResume.
        if (alertDialog!=null&&alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
