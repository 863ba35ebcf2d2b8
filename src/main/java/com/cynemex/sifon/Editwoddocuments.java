package com.cynemex.sifon;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.wang.avi.AVLoadingIndicatorView;

import id.zelory.compressor.Compressor;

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
 * Implements BlockingStep so the stepper routes Next, Back and Complete through this fragment;
 * Next and Back pass straight through, and Complete runs the checks and the upload.
 */
public class Editwoddocuments extends Fragment implements BlockingStep  {
    /**
     * Host set in onAttach and used as the Context for every dialog, toast, request and Glide
     * load, so all of these need the fragment to be attached.
     */
    Activity activity;
    /**
     * Same object as activity, cast to FragmentActivity; onAttach fails with ClassCastException if
     * the host is not one.
     */
    FragmentActivity fragmentActivity;
    /**
     * Root of the inflated layout; every findViewById(id) for a slot preview searches inside it.
     */
    View view;

    /**
     * Title labels of the twelve slots, gathered into textarray in this order.
     */
    TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9,textView10,textView11,textView12;
    /**
     * Containers of the twelve slots; getdata makes one of them visible for each document entry.
     */
    LinearLayout lin1,lin2,lin3,lin4,lin5,lin6,lin7,lin8,lin9,lin10,lin11,
            lin12;
    /**
     * textarray, linarray and imagearray share one index: position j in each belongs to the j-th
     * entry of the server's "doc" array, so these arrays hold at most twelve documents.
     */
    TextView[] textarray;
    LinearLayout[] linarray;
    /**
     * Slot images. Their content description, set in getdata to the entry's title, is what onclick
     * reads to choose the path field.
     */
    ImageView[] imagearray;
    /**
     * A single MATCH_PARENT by MATCH_PARENT params object, set on a slot's ImageView whenever an
     * image is drawn into it.
     */
    CoordinatorLayout.LayoutParams layoutParams;
    /**
     * keylist and requirelist get one value per server entry, in array order, each time a
     * successful getdata response is parsed.
     */
    ArrayList<String> keylist, titlelist, requirelist, drawablelist;
    /**
     * The two location permissions the map button checks; they are requested through the fragment
     * with PERMISSION_CALLBACK_CONSTANT.
     */
    String[] permission1 = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * Individual slot image views, gathered into imagearray in this order.
     */
    ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,imageView9,imageView10,imageView11,imageView12;
    /**
     * View id of the last tapped slot, set by onclick or by the Signature tap. onActivityResult
     * and the "signature" receiver look the ImageView up by this id, so a result lands in the most
     * recently tapped slot.
     */
    int id;
    /**
     * The map point as received in the "latlon" broadcast; it stays empty until one arrives, and
     * onCompleteClicked refuses to upload while lat is blank.
     */
    String lat="",lon="";
    /**
     * Title of the tapped slot, such as "Pancard". The switch in onActivityResult matches it
     * exactly, and a title with no case leaves the new path unrecorded.
     */
    String imagevieww = "";
    /**
     * Local path of an image picked in this session, one field per document title; empty means
     * nothing new was picked. onCompleteClicked treats a non-blank value as filled, and uploaddata
     * sends that file.
     */
    String paadharfront = "",paadharback = "",ppancard = "",pinvoice = "",powner = "",pshopinside = "",plightbill = ""
            ,pshopoutside = "",pcancelcheque = "",pvisitcard = "",pgstcert = "",psignature = "";

    /**
     * A second path field per title, read alongside the ones above. A slot counts as filled if
     * either field is non-blank, but uploaddata sends the first field's file only while this one
     * is blank.
     */
    String paadharfront1 = "",paadharback1 = "",ppancard1 = "",pinvoice1 = "",powner1 = "",pshopinside1 = "",plightbill1 = ""
            ,pshopoutside1 = "",pcancelcheque1 = "",pvisitcard1 = "",pgstcert1 = "",psignature1 = "";
    /**
     * Maps each document title to "yes" or "no", filled by getdata. "yes" means the slot must be
     * filled before upload, and a later entry with the same title overwrites an earlier one.
     */
    Map<String,String> mapreq;
    /**
     * One request code shared by the location request and the storage/camera request.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Items of the photo-source dialog. onclick switches on the item text, so renaming an item
     * also means renaming its case label.
     */
    String[] selectitem = {"Take Picture","Select From Gallery","Cancel"};
    /**
     * Storage and camera permissions. Checkpermission and onclick read them by index 0 to 2, so
     * both their order and their count matter.
     */
    String [] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA};
    /**
     * Request code of the camera intent. The gallery pick uses the literal 1, and onActivityResult
     * tells the two apart by these values.
     */
    static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Path of the image for the current pick. It is set by createImageFile before the camera
     * starts or by the gallery result, replaced by the compressed copy, and cleared before each
     * new pick.
     */
    String mCurrentPhotoPath = "";
    /**
     * Content URI returned by the gallery pick, which onActivityResult resolves to a file path.
     */
    Uri selectedImage;
    Button ulocation;
    /**
     * Built anew, on the UI thread, on each uploaddata attempt.
     */
    MultipartUploadRequest multipartUploadRequest;
    /**
     * The spinner and the form are always switched in opposite directions: the spinner shows and
     * the form hides while a request runs.
     */
    AVLoadingIndicatorView avLoadingIndicatorView;
    NestedScrollView nestedScrollView;
    /**
     * The most recent retry dialog. Each new dialog replaces this reference, and onPause dismisses
     * whichever one is showing.
     */
    AlertDialog alertDialog;
    /**
     * Receivers for the "signature" and "latlon" broadcasts; each is null while unregistered.
     */
    BroadcastReceiver mMessageReceiver, latlon;
    /**
     * Keeps the host as both Activity and FragmentActivity; the other methods use these fields as
     * their Context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }


    /**
     * Inflates the form, binds the twelve slots into index-aligned arrays, wires the map button
     * and starts loading the document list. getdata is called after the binding because it shows
     * the spinner at once and its response fills the arrays built here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.editwoddocuments,container,false);
        // Focuses the root so that its key listener receives key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Consumes the back-key press so the device back button does nothing on this
                // screen; every other key event passes through. The screen is left through the
                // stepper's Back or through onCompleted after a finished upload.
                if( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    return true;
                }
                return false;
            }
        } );

        layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Fresh lists and a fresh map for each created view, so a rebuilt view starts with no
        // recorded documents.
        keylist = new ArrayList<>();
        titlelist = new ArrayList<>();
        requirelist = new ArrayList<>();
        drawablelist = new ArrayList<>();
        mapreq = new HashMap<>();

        avLoadingIndicatorView = view.findViewById(R.id.avidoc);
        ulocation = view.findViewById(R.id.ulocation);
        nestedScrollView = view.findViewById(R.id.scrolldoc);
        imageView1 = view.findViewById(R.id.imageview1);
        imageView2 = view.findViewById(R.id.imageview2);
        imageView3 = view.findViewById(R.id.imageview3);
        imageView4 = view.findViewById(R.id.imageview4);
        imageView5 = view.findViewById(R.id.imageview5);
        imageView6 = view.findViewById(R.id.imageview6);
        imageView7 = view.findViewById(R.id.imageview7);
        imageView8 = view.findViewById(R.id.imageview8);
        imageView9 = view.findViewById(R.id.imageview9);
        imageView10 = view.findViewById(R.id.imageview10);
        imageView11 = view.findViewById(R.id.imageview11);
        imageView12 = view.findViewById(R.id.imageview12);
        textView1 = view.findViewById(R.id.text1);
        textView2 = view.findViewById(R.id.text2);
        textView3 = view.findViewById(R.id.text3);
        textView4 = view.findViewById(R.id.text4);
        textView5 = view.findViewById(R.id.text5);
        textView6 = view.findViewById(R.id.text6);
        textView7 = view.findViewById(R.id.text7);
        textView8 = view.findViewById(R.id.text8);
        textView9 = view.findViewById(R.id.text9);
        textView10 = view.findViewById(R.id.text10);
        textView11 = view.findViewById(R.id.text11);
        textView12 = view.findViewById(R.id.text12);
        lin1 = view.findViewById(R.id.lin1);
        lin2 = view.findViewById(R.id.lin2);
        lin3 = view.findViewById(R.id.lin3);
        lin4 = view.findViewById(R.id.lin4);
        lin5 = view.findViewById(R.id.lin5);
        lin6 = view.findViewById(R.id.lin6);
        lin7 = view.findViewById(R.id.lin7);
        lin8 = view.findViewById(R.id.lin8);
        lin9 = view.findViewById(R.id.lin9);
        lin10 = view.findViewById(R.id.lin10);
        lin11 = view.findViewById(R.id.lin11);
        lin12 = view.findViewById(R.id.lin12);
        // The index order here defines the slot mapping used by getdata: entry 0 goes to lin1,
        // textView1 and imageView1, and entry 11 goes to the twelfth of each.
        linarray = new LinearLayout[]{lin1, lin2, lin3, lin4, lin5, lin6, lin7, lin8, lin9, lin10, lin11, lin12};
        textarray = new TextView[]{textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12};
        imagearray = new ImageView[]{imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageView10, imageView11, imageView12};
        // Opens the map screen centred on the device's current position so the user can mark a
        // point there.
        ulocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both location permissions must be granted. Otherwise the else branch only
                // requests them, and the user has to tap again once they are granted.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    GetCurrentGPSLocation getCurrentGPSLocation = new GetCurrentGPSLocation(activity);

                    // A reading of exactly 0 for latitude or longitude counts as no fix. That case
                    // and canGetLocation being false both show the location-settings request and a
                    // toast instead of the map.
                    if (getCurrentGPSLocation.canGetLocation) {
                        if (getCurrentGPSLocation.latitude != 0 && getCurrentGPSLocation.longitude != 0) {
                            Intent intent = new Intent(activity, Mapsmark.class);
                            // The coordinates travel as strings in the "lat" and "lon" extras,
                            // read through GetCurrentGPSLocation's class-level fields.
                            intent.putExtra("lat", String.valueOf(GetCurrentGPSLocation.latitude));
                            intent.putExtra("lon", String.valueOf(GetCurrentGPSLocation.longitude));
                            activity.startActivity(intent);
                        } else {
                            new StartLocationAlert(activity).settingsrequest();
                            Toast.makeText(activity, "Can't get location.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        new StartLocationAlert(activity).settingsrequest();
                        Toast.makeText(activity, "Can't get location.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Requested on the fragment rather than the activity, using the shared request
                    // code.
                    requestPermissions(permission1, PERMISSION_CALLBACK_CONSTANT);
                }
            }
        });
        getdata();
        return view;
    }



    /**
     * Left empty: nothing is prepared when the stepper shows this step, and the document list
     * loads once per created view.
     */
    @Override
    public void onSelected() {
    }



    /**
     * Returning null tells the stepper the step is valid, so the real checks run in
     * onCompleteClicked.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    /**
     * Left empty; verifyStep never returns an error to report.
     */
    @Override
    public void onError(@NonNull VerificationError error) {
    }


    /**
     * Moves on to the next step without any check.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        callback.goToNextStep();
    }

    /**
     * The upload requires the device itself to have a GPS fix, even though the coordinates sent
     * are the marked point in lat and lon, not this fix. Example: the only required title is
     * "Pancard", it has no server image and nothing was picked, so ppancard and ppancard1 are both
     * blank. The Pancard branch then shows "Please select Pancard" and uploaddata is not called.
     * After a pick fills ppancard, the chain falls through to the lat check.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        GetCurrentGPSLocation getCurrentGPSLocation = new GetCurrentGPSLocation(activity);

            if (getCurrentGPSLocation.canGetLocation) {
                // Uses the getter methods here, and again treats an exact 0 in either coordinate
                // as no fix.
                if (getCurrentGPSLocation.getLatitude() != 0 && getCurrentGPSLocation.getLongitude() != 0) {
                    // lat and lon are the point marked on the map, which the "latlon" broadcast
                    // stored.
                    // Required documents are checked in this fixed order, and only the first
                    // missing one is reported. A title counts as required only when getdata stored
                    // "yes" for that exact title; titles the server never sent give null and are
                    // skipped. A slot counts as filled when either of its two path fields is
                    // non-blank. The Light Bill check looks at plightbill alone.
                    if (mapreq.get("Aadhar Front") != null && mapreq.get("Aadhar Front").equals("yes") && paadharfront.trim().isEmpty() && paadharfront1.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select Aadhar Front", Toast.LENGTH_LONG).show();
                    } else if (mapreq.get("Aadhar Back") != null && mapreq.get("Aadhar Back").equals("yes") && paadharback.trim().isEmpty() && paadharback1.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select Aadhar Back", Toast.LENGTH_LONG).show();
                    } else if (mapreq.get("Pancard") != null && mapreq.get("Pancard").equals("yes") && ppancard.trim().isEmpty() && ppancard1.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select Pancard", Toast.LENGTH_LONG).show();
                    } else if (mapreq.get("Invoice") != null && mapreq.get("Invoice").equals("yes") && pinvoice.trim().isEmpty() && pinvoice1.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select Invoice", Toast.LENGTH_LONG).show();
                    } else if (mapreq.get("GST Certificate") != null && mapreq.get("GST Certificate").equals("yes") && pgstcert.trim().isEmpty() && pgstcert1.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select GST Certificate", Toast.LENGTH_LONG).show();
                    } else if (mapreq.get("Shop Inside") != null && mapreq.get("Shop Inside").equals("yes") && pshopinside.trim().isEmpty() && pshopinside1.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select Shop Inside", Toast.LENGTH_LONG).show();
                    } else if (mapreq.get("Shop Outside") != null && mapreq.get("Shop Outside").equals("yes") && pshopoutside.trim().isEmpty() && pshopoutside1.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select Shop Outside", Toast.LENGTH_LONG).show();
                    } else if (mapreq.get("Owner Photo") != null && mapreq.get("Owner Photo").equals("yes") && powner.trim().isEmpty() && powner1.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select Owner Photo", Toast.LENGTH_LONG).show();
                    } else if (mapreq.get("Cheque") != null && mapreq.get("Cheque").equals("yes") && pcancelcheque.trim().isEmpty() && pcancelcheque1.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select Cheque", Toast.LENGTH_LONG).show();
                    } else if (mapreq.get("Signature") != null && mapreq.get("Signature").equals("yes") &&  psignature.trim().isEmpty() && psignature1.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select Signature", Toast.LENGTH_LONG).show();
                    } else if (mapreq.get("Visiting Card") != null && mapreq.get("Visiting Card").equals("yes") && pvisitcard.trim().isEmpty() && pvisitcard1.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select Visiting Card", Toast.LENGTH_LONG).show();
                    } else if (mapreq.get("Light Bill") != null && mapreq.get("Light Bill").equals("yes") && plightbill.trim().isEmpty()) {
                        Toast.makeText(activity, "Please select Light Bill", Toast.LENGTH_LONG).show();
                    } else if (lat.trim().isEmpty()) {
                        Toast.makeText(activity, "Please mark location", Toast.LENGTH_LONG).show();
                    } else {
                        // Every check passed, so the form hides and the upload starts.
                        uploaddata();
                    }
                } else {
                    Toast.makeText(activity, "Can't get location. Try again", Toast.LENGTH_LONG).show();
                }
            }
        else {
            // No location source is available, so the user is asked to enable location in
            // settings.
            new StartLocationAlert(activity).settingsrequest();
            Toast.makeText(activity, "Not able to fetch location", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Goes back without checking or clearing anything; picked paths stay in the fields for as long
     * as this fragment instance lives.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    /**
     * Handles a tap on any slot except Signature. It clears the pending path so a stale one cannot
     * be applied. If all three permissions are held, it records the slot's id and title and then
     * shows the source dialog. Otherwise it only requests the permissions, so the user taps again
     * afterwards.
     */
    public void onclick(ImageView view){
        mCurrentPhotoPath = "";
        if (Checkpermission()) {
            id = view.getId();
            imagevieww = String.valueOf(view.getContentDescription());
            new AlertDialog.Builder(activity)
                    .setTitle("Select Photo")
                    .setCancelable(false)
                    .setItems(selectitem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Switches on the chosen text rather than the position, so the array
                            // order can change freely.
                            switch (selectitem[which]) {
                                case "Take Picture":
                                    // Camera: the photo is written into a new file created for
                                    // this pick.
                                    dispatchTakePictureIntent();
                                    break;

                                case "Select From Gallery":
                                    // Gallery: uses request code 1, which onActivityResult
                                    // resolves to a file path.
                                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(photoPickerIntent, 1);
                                    break;

                                case "Cancel":
                                    // Cancel closes the dialog. id and imagevieww keep the values
                                    // just stored, but mCurrentPhotoPath stays empty, so no result
                                    // is applied.
                                    dialog.cancel();
                                    break;
                            }
                        }
                    }).show();
        } else {
            // Reached only when Checkpermission returned false, so at least one of the three
            // permissions is missing and this test holds.
            if (ActivityCompat.checkSelfPermission(activity, this.permission[0])
                    != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(activity, this.permission[1])
                    != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, this.permission[2])
                    != PackageManager.PERMISSION_GRANTED) {

                // Both branches make the same request for all three permissions, so the rationale
                // result does not change what happens.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, this.permission[0]) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(activity, this.permission[1]) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, this.permission[2])) {
                    ActivityCompat.requestPermissions(activity, this.permission, PERMISSION_CALLBACK_CONSTANT);
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(activity, this.permission, PERMISSION_CALLBACK_CONSTANT);
                }
            }
        }
    }

    /**
     * Returns true only when all three permissions in the permission array are granted; a single
     * denial makes it false.
     */
    public boolean Checkpermission(){
        return ActivityCompat.checkSelfPermission(activity, this.permission[0])
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, this.permission[1])
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, this.permission[2])
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Launches the camera to write the full-size image into a file the app owns, handing the file
     * over as a FileProvider content URI. If no camera app resolves the intent or the file cannot
     * be created, nothing is launched and the user sees no message.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider authority declared for the app,
                // and the file's directory must be one of that provider's configured paths.
                Uri photoURI = FileProvider.getUriForFile(activity,
                        "com.cynemex.sifon.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // mCurrentPhotoPath already holds this file's path, set in createImageFile, and
                // onActivityResult uses it once the shot succeeds.
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory and records its absolute path
     * in mCurrentPhotoPath. The prefix is a yyyyMMdd_HHmmss timestamp followed by "omg", and
     * createTempFile inserts random characters before ".jpg", so two shots taken in the same
     * second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp+"omg";
        // getExternalFilesDir can return null when shared storage is unavailable; createTempFile
        // then uses the system temporary directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is recorded before the camera runs, which is why a cancelled shot has to clear
        // it afterwards.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Turns a finished pick into a stored path and a preview. A gallery result gives a content URI
     * that is resolved to a file path, while a camera result already has its path. A non-blank
     * path is then compressed into a new file, stored in the field chosen by imagevieww and drawn
     * in the slot found by id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery: only a successful result that carries data sets a path. A cancelled pick leaves
        // the path that onclick cleared.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            selectedImage = data.getData();
            // The resolver is chosen by API level. Either one may return null, which the check
            // below skips.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                mCurrentPhotoPath = Editwoddocuments.this.getRealPathFromURI_API19(activity, selectedImage);

            } else {

                mCurrentPhotoPath = Editwoddocuments.this.getRealPathFromURI_API11to18(activity, selectedImage);

            }
        }

        // A cancelled or failed camera shot leaves only the empty temp file, so its path is dropped.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode != Activity.RESULT_OK) {
            mCurrentPhotoPath = "";
        }

        // This runs for any other request code or result code once mCurrentPhotoPath is non-blank. For
        // the camera, createImageFile set the path before launch. onclick and the Signature tap
        // clear it first, so a stale path is not reused.
        if (mCurrentPhotoPath != null && !mCurrentPhotoPath.trim().isEmpty()) {
            try {
                // Compressor writes a smaller copy, and its path replaces the original. If
                // compression throws IOException, the original path is kept and used instead.
                mCurrentPhotoPath = new Compressor(activity).compressToFile(new File(mCurrentPhotoPath)).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only these eleven titles are handled. The signature arrives through its broadcast
            // instead, and any other title leaves the compressed file unrecorded.
            switch (imagevieww){
                case "Aadhar Front":
                    // Each case stores the path in its own field, stretches the slot with
                    // layoutParams and loads the file as a centre-cropped bitmap.
                    paadharfront = mCurrentPhotoPath;
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);

                    // Glide decodes the file and then calls setResource with the bitmap. The
                    // ImageView is looked up again by id at that point rather than captured
                    // beforehand.
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    // Clips the bitmap to a circle before it is set on the slot.
                                    circularBitmapDrawable.setCircular(true);
                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;
                case "Aadhar Back":
                    // Same steps as the Aadhar Front case, stored in the Aadhar Back field and
                    // later sent as "doc_aadharback".
                    paadharback = mCurrentPhotoPath;
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);;
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);

                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;
                case "Pancard":
                    // Stored for the "doc_pancard" part.
                    ppancard = mCurrentPhotoPath;
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);;
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);

                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;
                case "Invoice":
                    // Stored for the "doc_invoice" part.
                    pinvoice = mCurrentPhotoPath;
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);;
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);

                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;
                case "Owner Photo":
                    // Stored for the "doc_ownerphoto" part.
                    powner = mCurrentPhotoPath;
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);

                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;
                case "Shop Inside":
                    // Stored for the "doc_shopinside" part.
                    pshopinside = mCurrentPhotoPath;
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);

                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;
                case "Shop Outside":
                    // Stored for the "doc_shopoutside" part.
                    pshopoutside = mCurrentPhotoPath;
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);;
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);

                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;
                case "Light Bill":
                    // plightbill is the only Light Bill field that onCompleteClicked checks, so
                    // this assignment alone satisfies that requirement; it is sent as
                    // "doc_lightbill".
                    plightbill = mCurrentPhotoPath;
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);;
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);

                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;
                case "Cheque":
                    // Stored for the "doc_cancelledcheque" part.
                    pcancelcheque = mCurrentPhotoPath;
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);;
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);

                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;

                case "Visiting Card":
                    // Stored for the "doc_visitingcard" part.
                    pvisitcard = mCurrentPhotoPath;
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);;
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);

                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;

                case "GST Certificate":
                    // Stored for the "doc_gst" part.
                    pgstcert = mCurrentPhotoPath;
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);;
                    Glide.with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);

                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;

            }
        }
    }

    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row, running the CursorLoader query synchronously on the calling thread. It returns null
     * when the query gives no cursor, and onActivityResult then skips the pick.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        }
        return result;
    }

    /**
     * Delegates to FilePath.getPath; used from API 19 upward.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        return FilePath.getPath(context, uri);
    }


    /**
     * Removes the old receivers before registering new ones, so each broadcast is handled only
     * once.
     */
    @Override
    public void onResume() {
        super.onResume();
        unregisterReceivers();

        // New receivers are registered on each resume, replacing those of the previous resume. The
        // "signature" one loads the signed image into the slot whose id the Signature tap stored,
        // unless this screen is finishing.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Needs a "path" extra and a host that is not finishing. The signed image is drawn
                // into the slot whose id the Signature tap stored.
                if (intent != null && intent.getStringExtra("path") != null && !activity.isFinishing()) {
                    ((ImageView)view.findViewById(id)).setLayoutParams(layoutParams);;

                    // Stored as given, without the compression that gallery and camera picks
                    // receive; the Signature check and the "doc_signature" part both read it.
                    psignature = intent.getStringExtra("path");
                    Glide.with(activity)
                            .load(new File(intent.getStringExtra("path")))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget((ImageView) view.findViewById(id)) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);

                                    ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver, new IntentFilter("signature"));


        latlon = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "lat" extra is tested; "lon" is copied exactly as sent.
                if (intent != null && intent.getStringExtra("lat") != null && !activity.isFinishing()) {
                    lat = intent.getStringExtra("lat");
                    lon = intent.getStringExtra("lon");
                }
            }
        };
        // Local broadcasts reach only receivers within this app's process.
        LocalBroadcastManager.getInstance(activity).registerReceiver(latlon, new IntentFilter("latlon"));
    }

    /**
     * Sends the whole edited record. The spinner replaces the form, and a background thread tries
     * a TCP connection to Api.checkhost on Api.checkport within 1500 ms. Only if that succeeds is
     * the request built and started on the UI thread. A failed or timed-out probe shows the
     * "Please enable internet" dialog, whose Retry runs uploaddata again from the start.
     */
    public void uploaddata(){
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);

        final String SERVER = Api.editwod;
        // The probe blocks, so it runs on AsyncTask's shared executor instead of the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket sock = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(Api.checkhost, Api.checkport);

                    // Any IOException here, including a timeout after 1500 ms, jumps to the catch
                    // below.
                    sock.connect(socketAddress, 1500);
                    sock.close();

                    // The upload library calls and the view changes run on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                multipartUploadRequest = new MultipartUploadRequest(activity, SERVER);
                                // Each of the twelve documents goes out in one of two forms. If a
                                // new path was picked and the second field is blank, it becomes a
                                // file part under its doc_ key; otherwise it becomes an empty text
                                // parameter under the same key. Example: after a Pancard pick,
                                // ppancard holds the compressed file's path and ppancard1 is "",
                                // so the request carries a "doc_pancard" file part. With no pick,
                                // it carries doc_pancard="".
                                if (!pgstcert.trim().isEmpty() && pgstcert1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pgstcert, "doc_gst");
                                } else {
                                    multipartUploadRequest.addParameter("doc_gst", "");
                                }
                                if (!pcancelcheque.trim().isEmpty() && pcancelcheque1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pcancelcheque, "doc_cancelledcheque");
                                } else {
                                    multipartUploadRequest.addParameter("doc_cancelledcheque", "");
                                }
                                if (!plightbill.trim().isEmpty() && plightbill1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(plightbill, "doc_lightbill");
                                } else {
                                    multipartUploadRequest.addParameter("doc_lightbill", "");
                                }
                                if (!paadharfront.trim().isEmpty() && paadharfront1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(paadharfront, "doc_aadharfront");
                                } else {
                                    multipartUploadRequest.addParameter("doc_aadharfront", "");
                                }
                                if (!paadharback.trim().isEmpty() && paadharback1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(paadharback, "doc_aadharback");
                                } else {
                                    multipartUploadRequest.addParameter("doc_aadharback", "");
                                }
                                if (!ppancard.trim().isEmpty() && ppancard1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(ppancard, "doc_pancard");
                                } else {
                                    multipartUploadRequest.addParameter("doc_pancard", "");
                                }
                                if (!pinvoice.trim().isEmpty() && pinvoice1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pinvoice, "doc_invoice");
                                } else {
                                    multipartUploadRequest.addParameter("doc_invoice", "");
                                }
                                if (!powner.trim().isEmpty() && powner1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(powner, "doc_ownerphoto");
                                } else {
                                    multipartUploadRequest.addParameter("doc_ownerphoto", "");
                                }
                                if (!pshopinside.trim().isEmpty() && pshopinside1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pshopinside, "doc_shopinside");
                                } else {
                                    multipartUploadRequest.addParameter("doc_shopinside", "");
                                }
                                if (!pshopoutside.trim().isEmpty() && pshopoutside1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pshopoutside, "doc_shopoutside");
                                } else {
                                    multipartUploadRequest.addParameter("doc_shopoutside", "");
                                }
                                if (!psignature.trim().isEmpty() && psignature1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(psignature, "doc_signature");
                                } else {
                                    multipartUploadRequest.addParameter("doc_signature", "");
                                }
                                if (!pvisitcard.trim().isEmpty() && pvisitcard1.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pvisitcard, "doc_visitingcard");
                                } else {
                                    multipartUploadRequest.addParameter("doc_visitingcard", "");
                                }
                                multipartUploadRequest.setMethod("POST");
                            } catch (MalformedURLException | FileNotFoundException exc) {
                                nestedScrollView.setVisibility(View.VISIBLE);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                Toast.makeText(activity, "Could not read a selected document. Select it again", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Text fields come from Editwod's shared lists by fixed index:
                            // compdetails 0 to 19, accdetails 0 to 7 and addidetails 0 to 11. Each
                            // list must hold at least that many entries, or get throws
                            // IndexOutOfBoundsException on the UI thread. accdetails index 7 is
                            // sent as "ifsc" and indexes 3 to 6 as the bank fields. "latitude" and
                            // "longitude" carry the marked point, and userid, token and code come
                            // from the session.
                            multipartUploadRequest

                                    .setNotificationConfig(new UploadNotificationConfig())
                                    .addParameter("type", "permanent").addParameter("state", Editwod.compdetails.get(0))
                                    .addParameter("district", Editwod.compdetails.get(1)).addParameter("city", Editwod.compdetails.get(2))
                                    .addParameter("pincode", Editwod.compdetails.get(3)).addParameter("name", Editwod.compdetails.get(4))
                                    .addParameter("firmtype", Editwod.compdetails.get(5)).addParameter("oname", Editwod.compdetails.get(6))
                                    .addParameter("whatsappno", Editwod.compdetails.get(7)).addParameter("alternateno", Editwod.compdetails.get(8))
                                    .addParameter("bitrthdate", Editwod.compdetails.get(9)).addParameter("anniversarydate", Editwod.compdetails.get(10))
                                    .addParameter("pname", Editwod.compdetails.get(11)).addParameter("pwhatsappno", Editwod.compdetails.get(12))
                                    .addParameter("palternateno", Editwod.compdetails.get(13)).addParameter("pbirthdate", Editwod.compdetails.get(14))
                                    .addParameter("panniversarydate", Editwod.compdetails.get(15)).addParameter("zone", Editwod.compdetails.get(16))
                                    .addParameter("category", Editwod.compdetails.get(17)).addParameter("address", Editwod.compdetails.get(18))
                                    .addParameter("email", Editwod.compdetails.get(19)).addParameter("pan", Editwod.accdetails.get(0))
                                    .addParameter("aadhar", Editwod.accdetails.get(1)).addParameter("gst", Editwod.accdetails.get(2))
                                    .addParameter("ifsc", Editwod.accdetails.get(7)).addParameter("bankname", Editwod.accdetails.get(3))
                                    .addParameter("bankcity", Editwod.accdetails.get(4)).addParameter("bankholdername", Editwod.accdetails.get(5))
                                    .addParameter("bankaccountno", Editwod.accdetails.get(6)).addParameter("openingdate", Editwod.addidetails.get(0))
                                    .addParameter("shoptype", Editwod.addidetails.get(1)).addParameter("reference1", Editwod.addidetails.get(2))
                                    .addParameter("reference2", Editwod.addidetails.get(3)).addParameter("creditlimit", Editwod.addidetails.get(4))
                                    .addParameter("chequeno", Editwod.addidetails.get(5)).addParameter("remarks", Editwod.addidetails.get(6))
                                    .addParameter("transportname", Editwod.addidetails.get(7)).addParameter("condept", Editwod.addidetails.get(8))
                                    .addParameter("conname", Editwod.addidetails.get(9)).addParameter("conmobile", Editwod.addidetails.get(10))
                                    .addParameter("conemail", Editwod.addidetails.get(11))
                                    .addParameter("latitude", lat).addParameter("longitude", lon)
                                    .addParameter("userid", new Sessionmanager(activity).getUserDetails().get("userid"))
                                    .addParameter("token", new Sessionmanager(activity).getUserDetails().get("usertoken"))
                                    .addParameter("code", new Sessionmanager(activity).getUserDetails().get("name"))
                                    .addParameter("id", Editwod.id)
                                    .setMaxRetries(5)
                                    .setDelegate(new UploadStatusDelegate() {
                                        // Left empty; progress shows only through the spinner.
                                        @Override
                                        public void onProgress(Context context, UploadInfo uploadInfo) {
                                        }

                                        // setMaxRetries(5) lets the library retry a failed upload
                                        // before reporting here. The dialog appears only while
                                        // this fragment is visible, and its Retry calls uploaddata
                                        // again, which probes again and rebuilds the request from
                                        // the current fields.
                                        @Override
                                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            // The listener passed here does nothing. The button's
                                            // real handler is attached after show(), because
                                            // getButton returns null until the dialog is shown,
                                            // and the dialog then closes only through the explicit
                                            // cancel.
                                            builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });
                                            alertDialog = builder.create();
                                            if (Editwoddocuments.this.isVisible()) {
                                                alertDialog.show();
                                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        alertDialog.cancel();
                                                        uploaddata();
                                                    }
                                                });
                                            }
                                        }

                                        // Restores the form, reports success and leaves the screen
                                        // through the activity's back handling.
                                        @Override
                                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                            nestedScrollView.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            Toast.makeText(activity, "Customer edited successfully", Toast.LENGTH_LONG).show();
                                            activity.onBackPressed();
                                        }

                                        // Left empty; nothing is restored on cancel.
                                        @Override
                                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                                        }
                                    }).startUpload();
                        }
                    });
                } catch (IOException e) {
                    // The probe failed, so this uses the same retry pattern as an upload error,
                    // with the connectivity message instead.
                    Editwoddocuments.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            alertDialog = builder.create();
                            if (Editwoddocuments.this.isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancel();
                                        uploaddata();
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
     * Posts one coordinate pair to Api.customerlocationupdate, using the same socket probe and
     * retry pattern as uploaddata. Example: lat 19.0 and lon 72.8 go out as "19.0" and "72.8"
     * through String.valueOf, under the keys "lat" and "long" rather than the "latitude" and
     * "longitude" that uploaddata sends. A "success" of "1" gives the success toast, and any other
     * value gives the failure toast.
     */
    public void update_location(final Double lat , final Double lon){
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);

        final String SERVER = Api.customerlocationupdate;

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket sock = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(Api.checkhost, Api.checkport);

                    sock.connect(socketAddress, 1500);
                    sock.close();

                    Editwoddocuments.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            StringRequest stringRequest = new StringRequest(Request.Method.POST, SERVER , new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // A JSONException is only logged. The spinner hides and the
                                    // form returns in every case, because those lines follow the
                                    // try.
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("success").equals("1")){
                                            Toast.makeText(activity, "Location updated successfully",Toast.LENGTH_LONG).show();
                                        }
                                        else {
                                            Toast.makeText(activity, "Something went wrong. Try again later",Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                    nestedScrollView.setVisibility(View.VISIBLE);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // Retry calls update_location again with the same lat and lon,
                                    // and the form stays hidden until a later response restores
                                    // it.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    alertDialog = builder.create();
                                    if (Editwoddocuments.this.isVisible()) {
                                        alertDialog.show();
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialog.cancel();
                                                update_location(lat,lon);
                                            }
                                        });
                                    }
                                }
                            }){
                                // Sent as form fields; each session value is read through a new
                                // Sessionmanager.
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("userid",new Sessionmanager(activity).getUserDetails().get("userid"));
                                    params.put("lat",String.valueOf(lat));
                                    params.put("long",String.valueOf(lon));
                                    params.put("id", Editwod.id);
                                    params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                                    return params;
                                }
                            };

                            // Queued on the app-wide Volley queue that Singleton holds.
                            Singleton.getInstance(activity).addToRequestQueue(stringRequest);
                        }
                    });
                } catch (IOException e) {
                    Editwoddocuments.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            alertDialog = builder.create();
                            if (Editwoddocuments.this.isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancel();
                                        update_location(lat,lon);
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
     * Dismisses any showing retry dialog, so it is not left open on a paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * The receivers are removed together with the view, because their handlers draw into it;
     * onResume registers them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceivers();
    }

    /**
     * Each receiver is unregistered only if it is set and is then nulled, so a second call does
     * nothing.
     */
    private void unregisterReceivers() {
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        if (latlon != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(latlon);
            latlon = null;
        }
    }

    /**
     * Loads the document list for the record Editwod.id and builds the slots from it. For each
     * entry j of "doc", slot j is shown and titled, and mapreq gets "yes" or "no". A server image
     * is drawn if "url" is set, a drawable is chosen by name, and the tap handler is attached.
     * Only a "success" of "1" fills slots; any other value just restores the form.
     */
    public void getdata() {
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);

        final String SERVER = Api.viewwod;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SERVER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("doc");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Only slots for returned entries are made visible, and entries past
                            // the twelfth have no slot in these arrays.
                            linarray[j].setVisibility(View.VISIBLE);
                            textarray[j].setText(jsonArray.getJSONObject(j).getString("title"));
                            // Any value other than exactly "yes" makes the document optional and
                            // removes the drawables around its title.
                            if (!jsonArray.getJSONObject(j).getString("required").equals("yes")) {
                                textarray[j].setCompoundDrawables(null, null, null, null);
                                mapreq.put(jsonArray.getJSONObject(j).getString("title"),"no");
                            }
                            else {
                                mapreq.put(jsonArray.getJSONObject(j).getString("title"),"yes");
                            }

                            // A non-blank url means the server already has this document. Its
                            // image is drawn in the slot, and the slot is then disabled so it
                            // cannot be picked again.
                            if (!jsonArray.getJSONObject(j).getString("url").trim().isEmpty()){
                                // Already on the server, so it is not asked for again.
                                mapreq.put(jsonArray.getJSONObject(j).getString("title"),"no");
                                // position is a final copy of j for the callback, which runs after
                                // the loop has moved on.
                                final int position = j;
                                imagearray[j].setLayoutParams(layoutParams);;

                                Glide.with(activity)
                                        .load(jsonArray.getJSONObject(j).getString("url"))
                                        .asBitmap()
                                        .centerCrop()
                                        .into(new BitmapImageViewTarget(imagearray[j]) {
                                            @Override
                                            protected void setResource(Bitmap resource) {
                                                RoundedBitmapDrawable circularBitmapDrawable =
                                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                                circularBitmapDrawable.setCircular(true);
                                                imagearray[position].setImageDrawable(circularBitmapDrawable);
                                                // The slot is disabled only once the bitmap arrives;
                                                // until then it still accepts taps.
                                                imagearray[position].setEnabled(false);
                                            }
                                        });
                            }

                            // The name in "drawable" is looked up among this package's drawable
                            // resources. An unknown name yields id 0, for which getDrawable throws
                            // Resources.NotFoundException.
                            imagearray[j].setImageDrawable(activity.getResources().getDrawable(activity.getResources().getIdentifier(jsonArray.getJSONObject(j).getString("drawable"), "drawable", activity.getPackageName())));
                            // The title becomes the content description, which onclick copies into
                            // imagevieww to choose the path field, so titles must match the case
                            // labels in onActivityResult exactly.
                            imagearray[j].setContentDescription(jsonArray.getJSONObject(j).getString("title"));
                            // Signature gets its own handler: instead of the photo dialog it opens
                            // the signing screen, and the image comes back through the "signature"
                            // broadcast.
                            if (!jsonArray.getJSONObject(j).getString("title").equals("Signature")) {
                                final int position = j;
                                imagearray[j].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onclick(imagearray[position]);
                                    }
                                });
                            }
                            else {
                                final int position = j;
                                imagearray[j].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Clears the pending path so an earlier pick cannot be
                                        // applied, and stores this slot's id for the broadcast
                                        // receiver. No permission check is made on this path.
                                        mCurrentPhotoPath = "";
                                        id = imagearray[position].getId();
                                        Intent intent = new Intent(activity, Registerusersignpadactivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                            // Appended in server order, one value per entry.
                            requirelist.add(jsonArray.getJSONObject(j).getString("required"));
                            keylist.add(jsonArray.getJSONObject(j).getString("key"));
                        }
                    }

                        // Also reached when "success" is not "1", which leaves every slot hidden.
                        // A JSONException skips these two lines, so the spinner stays visible.
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        nestedScrollView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            // A network error shows a retry dialog that requests the document list again.
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false).setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                // Stored in the field so that onPause can dismiss it.
                alertDialog = builder.create();
                if (Editwoddocuments.this.isVisible()) {
                    alertDialog.show();
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.cancel();
                            getdata();
                        }
                    });
                }
            }
        }){
            // Identifies the user, the session and the customer record; "code" carries the
            // session's "name" value.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("userid",new Sessionmanager(activity).getUserDetails().get("userid"));
                params.put("id", Editwod.id);
                params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                return params;
            }
        };

        // Queued on the shared Volley queue. No connectivity probe runs before this first load, so
        // a network failure reaches the error listener.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

}
