/*
 * Shows the document step of a multi-step customer registration: it fills up to twelve document
 * tiles from a server list, collects one image per tile, and sends everything in one multipart
 * upload. getdata runs from onCreateView and decides which tiles appear, their titles, their icons
 * and whether each is required (kept in mapreq). Tapping a tile goes through onclick to the camera
 * or the gallery, and onActivityResult stores the compressed file path in the field chosen by the
 * tile's title. The signature tile and the location button open other activities, and their
 * results come back as local broadcasts caught by receivers registered in onResume.
 * onCompleteClicked checks the required documents and the marked location in a fixed order before
 * uploaddata, which probes the network on a background thread and then builds and starts the
 * request on the UI thread, adding the detail lists that Registeruser holds in static fields.
 */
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
import android.util.Log;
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
import java.io.InputStream;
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
 * Implements BlockingStep so the stepper asks this fragment before moving next, back or complete,
 * and the move happens only if the fragment calls the callback it is given; onCompleteClicked
 * never calls its callback and ends the flow through uploaddata instead.
 */
public class Registeruserfragdocuments extends Fragment implements BlockingStep{
    /**
     * Root of the inflated layout; every later lookup by view id goes through it, including the
     * lookups made inside broadcast receivers and Glide targets after the layout is gone from
     * sight.
     */
    View view;

    Button markloc;
    /**
     * Twelve fixed document slots; the same index i in linarray, textarray and imagearray always
     * refers to the i-th entry of the server's document list, so the layout caps the list at
     * twelve entries.
     */
    LinearLayout lin1,lin2,lin3,lin4,lin5,lin6,lin7,lin8,lin9,lin10,lin11,lin12;
    LinearLayout[] linarray;
    TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9,textView10,textView11,textView12;
    TextView[] textarray;
    ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,imageView9,imageView10,imageView11,imageView12;
    ImageView[] imagearray;
    NestedScrollView nestedscroll;
    AVLoadingIndicatorView avLoadingIndicatorView;
    Activity activity;
    FragmentActivity fragmentActivity;
    AlertDialog alertDialog;

    /**
     * Content Uri returned by the gallery picker; onActivityResult resolves it to a file path
     * before anything is stored.
     */
    Uri selectedImage;
    /**
     * Both receivers are created anew on every onResume, and the previous pair is unregistered
     * first so that only one pair listens at a time.
     */
    BroadcastReceiver mMessageReceiver, MapreceivelatLon;

    /**
     * Request code 100 is shared by the location permission request and the storage and camera
     * request; the two requests go through different objects (fragment and activity), which
     * decides where each result is delivered.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT =100;
    /**
     * getdata appends to keylist and requirelist in server order, one entry per shown document
     * slot; the lists are created fresh in onCreateView.
     */
    ArrayList<String> keylist, titlelist, requirelist, drawablelist, pathlist;
    /**
     * Maps each server document title to "yes" or "no"; a title that is absent counts as not
     * required, because every check in onCompleteClicked needs a non-null "yes" before it blocks.
     */
    Map<String, String> mapreq;
    /**
     * A single MATCH_PARENT by MATCH_PARENT instance shared by all twelve tiles; it is applied to
     * a tile just before its preview is drawn so the preview fills the tile's parent instead of
     * the icon's original size.
     */
    CoordinatorLayout.LayoutParams layoutParams;
    /**
     * View id of the tile tapped last; onActivityResult and the signature receiver both draw into
     * the view with this id, so only one pick can be in flight at a time, and a second tap before
     * a result arrives moves the target.
     */
    int id;
    InputStream responseStream = null;

    /**
     * Empty until the "latlon" broadcast arrives; onCompleteClicked refuses to upload while lat is
     * blank, and both values are sent to the server as strings.
     */
    String lat = "",lon = "";

    /**
     * One file path per document, where empty means nothing is selected; validation and upload
     * both test trim().isEmpty(). imagevieww holds the title of the tile being filled and picks
     * the field in onActivityResult.
     */
    String paadharfront = "", paadharback = "", ppancard = "", pinvoice = "", powner = "",
            pshopinside = "", pshopoutside = "", pcancelcheque = "", pvisitcard = "", pgstcert = "", psignature = "", plightbill = "",imagevieww = "";

    /**
     * Path of the image being picked: set by createImageFile before the camera starts, or by
     * resolving the gallery Uri, then replaced by the compressed copy; it is reset to empty before
     * each pick and after any non-OK result.
     */
    String mCurrentPhotoPath = "";
    /**
     * Request code for camera captures; gallery picks use the literal 1. onActivityResult tests
     * only code 1 explicitly, and a camera result works because the path was already set before
     * launch.
     */
    static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Rebuilt on every call to uploaddata, so a retry never reuses the parts added by a failed
     * attempt.
     */
    MultipartUploadRequest multipartUploadRequest;

    /**
     * Dialog entries; onclick switches on the label text rather than the index, so renaming an
     * entry needs the same change in that switch.
     */
    String selectitem[] = {"Take Picture", "Select From Gallery", "Cancel"};
    /**
     * Checkpermission and onclick read indices 0, 1 and 2 one by one, so this array must keep
     * exactly these three entries in this order.
     */
    String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
    /**
     * Both location permissions, requested from the location button when either one is missing.
     */
    String[] permission1 = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Nothing is reloaded when the step becomes selected; the tiles are filled once, by the
     * request made in onCreateView.
     */
    @Override
    public void onSelected() {

    }

    /**
     * Keeps the host under two types; the host must be a FragmentActivity or the second cast
     * throws ClassCastException. Every other method uses the activity field for contexts, dialogs
     * and permission checks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        fragmentActivity= (FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the stepper adds the returned view itself.
        view = inflater.inflate(R.layout.registeruserfragdocuments, container, false);

        //for back navigation
        view.setFocusableInTouchMode(true);
        // The root view needs focus for the key listener below to receive key events at all.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of BACK is consumed, which keeps the hardware back key from
                // leaving this step while the root view holds focus; every other key and every
                // key-up returns false and goes on as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        return true;
                    }

                }
                return false;
            }
        });

        // The lists and mapreq are recreated with each view, so recreating the view clears the
        // required flags until getdata's new response arrives.
        keylist = new ArrayList<String>();
        titlelist = new ArrayList<String>();
        requirelist = new ArrayList<String>();
        drawablelist = new ArrayList<String>();
        pathlist = new ArrayList<String>();
        mapreq = new HashMap<>();

        markloc = (Button) view.findViewById(R.id.locationmark);
        imageView1 = (ImageView)view.findViewById(R.id.imageview1);
        imageView2 = (ImageView)view.findViewById(R.id.imageview2);
        imageView3 = (ImageView)view.findViewById(R.id.imageview3);
        imageView4 = (ImageView)view.findViewById(R.id.imageview4);
        imageView5 = (ImageView)view.findViewById(R.id.imageview5);
        imageView6 = (ImageView)view.findViewById(R.id.imageview6);
        imageView7 = (ImageView)view.findViewById(R.id.imageview7);
        imageView8 = (ImageView)view.findViewById(R.id.imageview8);
        imageView9 = (ImageView)view.findViewById(R.id.imageview9);
        imageView10 = (ImageView)view.findViewById(R.id.imageview10);
        imageView11 = (ImageView)view.findViewById(R.id.imageview11);
        imageView12 = (ImageView)view.findViewById(R.id.imageview12);
        textView1 = (TextView)view.findViewById(R.id.text1);
        textView2 = (TextView)view.findViewById(R.id.text2);
        textView3 = (TextView)view.findViewById(R.id.text3);
        textView4 = (TextView)view.findViewById(R.id.text4);
        textView5 = (TextView)view.findViewById(R.id.text5);
        textView6 = (TextView)view.findViewById(R.id.text6);
        textView7 = (TextView)view.findViewById(R.id.text7);
        textView8 = (TextView)view.findViewById(R.id.text8);
        textView9 =  (TextView)view.findViewById(R.id.text9);
        textView10 = (TextView)view.findViewById(R.id.text10);
        textView11 = (TextView)view.findViewById(R.id.text11);
        textView12 = (TextView)view.findViewById(R.id.text12);
        lin1 = (LinearLayout)view.findViewById(R.id.lin1);
        lin2 = (LinearLayout)view.findViewById(R.id.lin2);
        lin3 = (LinearLayout)view.findViewById(R.id.lin3);
        lin4 = (LinearLayout)view.findViewById(R.id.lin4);
        lin5 = (LinearLayout)view.findViewById(R.id.lin5);
        lin6 = (LinearLayout)view.findViewById(R.id.lin6);
        lin7 = (LinearLayout)view.findViewById(R.id.lin7);
        lin8 = (LinearLayout)view.findViewById(R.id.lin8);
        lin9 = (LinearLayout)view.findViewById(R.id.lin9);
        lin10 = (LinearLayout)view.findViewById(R.id.lin10);
        lin11 = (LinearLayout)view.findViewById(R.id.lin11);
        lin12 = (LinearLayout)view.findViewById(R.id.lin12);
        // The arrays let getdata address slot i by index instead of naming twelve variables; the
        // order here must match lin1 to lin12 in the layout.
        linarray = new LinearLayout[]{lin1,lin2,lin3,lin4,lin5,lin6,lin7,lin8,lin9,lin10,lin11,lin12};
        textarray = new TextView[]{textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9,textView10,textView11,textView12};
        imagearray = new ImageView[]{imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,imageView9,imageView10,imageView11,imageView12};
        nestedscroll = (NestedScrollView)view.findViewById(R.id.scrolldoc);
        avLoadingIndicatorView = (AVLoadingIndicatorView)view.findViewById(R.id.avidoc);
        // One shared params object; setting it on several tiles is fine here because it only holds
        // the two MATCH_PARENT sizes.
        layoutParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);
        // The location button opens the map screen at the current GPS fix; the marked point then
        // comes back through the "latlon" receiver, not through this listener.
        markloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both coarse and fine location must be granted; if either is missing, the
                // fragment's own requestPermissions is used, so the result goes to the fragment
                // and the user taps the button again after granting.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    GetCurrentGPSLocation getCurrentGPSLocation = new GetCurrentGPSLocation(activity);
                    // Reads the latitude and longitude that GetCurrentGPSLocation exposes as
                    // static fields; a value of exactly 0 counts as no fix, and the coordinates go
                    // to the map screen as strings.
                    if (getCurrentGPSLocation.canGetLocation && GetCurrentGPSLocation.latitude != 0 && GetCurrentGPSLocation.longitude != 0) {
                        //open the map to mark the location
                        Intent intent = new Intent(activity, Mapsmark.class);
                        intent.putExtra("lat", String.valueOf(GetCurrentGPSLocation.latitude));
                        intent.putExtra("lon", String.valueOf(GetCurrentGPSLocation.longitude));
                        activity.startActivity(intent);
                    } else {
                        // With no usable fix, the user is sent to the location settings prompt and
                        // also shown a toast; the map is not opened.
                        StartLocationAlert startLocationAlert = new StartLocationAlert(activity);
                        startLocationAlert.settingsrequest();
                        Toast.makeText(activity,"Can't get location.",Toast.LENGTH_LONG).show();
                    }
                } else {
                    requestPermissions(permission1,PERMISSION_CALLBACK_CONSTANT);
                }
            }
        });
        // The document list request is asynchronous, so the method returns the view at once; until
        // the response arrives, the slots stay as the layout declares them and no tile has a click
        // listener.
        getdata();
        return view;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Moves on without checks; the document checks run only on completion.
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        // A new GPS reading gates completion, but it is not what gets uploaded; the coordinates
        // sent are lat and lon from the map broadcast.
        final GetCurrentGPSLocation getCurrentGPSLocation = new GetCurrentGPSLocation(activity);
        if (getCurrentGPSLocation.canGetLocation) {
            // Either coordinate exactly 0.0 counts as a failed fix and gets a retry message
            // instead of the document checks.
            if(getCurrentGPSLocation.getLatitude()!=0.0 && getCurrentGPSLocation.getLongitude()!=0.0) {
                // Checks run in this fixed order, and the first required document that is missing
                // shows its toast and stops the chain. For example, with Aadhar Front and Pancard
                // both required and both empty, only the Aadhar Front toast appears. Each key here
                // must match the server's title text exactly, or that document is never enforced.
                if (mapreq.get("Aadhar Front")!=null && mapreq.get("Aadhar Front").equals("yes") && paadharfront.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Aadhar Front", Toast.LENGTH_LONG).show();
                } else if (mapreq.get("Aadhar Back")!=null && mapreq.get("Aadhar Back").equals("yes") && paadharback.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Aadhar Back", Toast.LENGTH_LONG).show();
                } else if (mapreq.get("Pancard")!=null && mapreq.get("Pancard").equals("yes") && ppancard.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Pancard", Toast.LENGTH_LONG).show();
                } else if (mapreq.get("Invoice")!=null && mapreq.get("Invoice").equals("yes") && pinvoice.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Invoice", Toast.LENGTH_LONG).show();
                } else if (mapreq.get("GST Certificate")!=null && mapreq.get("GST Certificate").equals("yes") && pgstcert.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select GST Certificate", Toast.LENGTH_LONG).show();
                } else if (mapreq.get("Shop Inside")!=null && mapreq.get("Shop Inside").equals("yes") && pshopinside.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Shop Inside", Toast.LENGTH_LONG).show();
                } else if (mapreq.get("Shop Outside")!=null && mapreq.get("Shop Outside").equals("yes") && pshopoutside.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Shop Outside", Toast.LENGTH_LONG).show();
                } else if (mapreq.get("Owner Photo")!=null && mapreq.get("Owner Photo").equals("yes") && powner.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Owner Photo", Toast.LENGTH_LONG).show();
                } else if (mapreq.get("Cheque")!=null && mapreq.get("Cheque").equals("yes") && pcancelcheque.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Cheque", Toast.LENGTH_LONG).show();
                } else if (mapreq.get("Signature")!=null && mapreq.get("Signature").equals("yes") && psignature.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Signature", Toast.LENGTH_LONG).show();
                } else if (mapreq.get("Visiting Card")!=null && mapreq.get("Visiting Card").equals("yes") && pvisitcard.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Visiting Card", Toast.LENGTH_LONG).show();
                } else if (mapreq.get("Light Bill")!=null && mapreq.get("Light Bill").equals("yes") && plightbill.trim().isEmpty()) {
                    Toast.makeText(activity, "Please select Light Bill", Toast.LENGTH_LONG).show();
                } else if(lat.trim().isEmpty()){
                    Toast.makeText(activity, "Please mark location", Toast.LENGTH_LONG).show();
                }else {
                    // Reached only when every required document has a path, the location is marked
                    // and a GPS fix exists.
                    uploaddata();
                }
            }else
                Toast.makeText(activity, "Can't get location. Try again", Toast.LENGTH_LONG).show();
        }else {
            // Location is off or unavailable: the settings prompt is raised and the upload does
            // not start.
            StartLocationAlert startLocationAlert = new StartLocationAlert(activity);
            startLocationAlert.settingsrequest();
            Toast.makeText(activity, "Not able to fetch location", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Goes back without any check; the selected paths stay in the fields of this fragment
        // instance.
        callback.goToPrevStep();
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null tells the stepper that the step is always valid; the real validation
        // lives in onCompleteClicked.
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Starts an image pick for one tile once all three permissions are held; otherwise it only
     * requests them, and the user must tap the tile again after granting, because this method does
     * not reopen the dialog itself.
     */
    public void onclick(final ImageView view) {
        // Cleared first so that a leftover path from an earlier pick can never be stored for this
        // tile if the new pick fails.
        mCurrentPhotoPath = "";
        if (Checkpermission()) {
            // Target id and title are saved before the dialog opens because the result comes back
            // later in onActivityResult; the content description holds the title that getdata set
            // on the tile.
            id = view.getId();
            imagevieww = String.valueOf(view.getContentDescription());
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(activity);
            alertDialog1.setTitle("Select Photo").setCancelable(false).setItems(selectitem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Switches on the label text of the chosen entry; Cancel only closes the
                    // dialog and leaves the path empty.
                    switch (selectitem[which]) {
                        case "Take Picture":
                            dispatchTakePictureIntent();
                            break;
                        case "Select From Gallery":
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Request code 1 marks a gallery pick; onActivityResult reads the
                            // picked Uri from the returned data only for this code.
                            startActivityForResult(pickPhoto, 1);
                            break;
                        case "Cancel":
                            dialog.cancel();
                            break;
                    }
                }
            }).show();
        } else {
            // Both the rationale branch and the plain branch send the same request; it goes
            // through ActivityCompat on the host activity, so the result is delivered to the
            // activity, not to this fragment.
            if (ActivityCompat.checkSelfPermission(activity, permission[0]) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(activity, permission[1]) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(activity, permission[2]) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[0]) || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[1])
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[2])) {
                    //Show Information about why you need the permission
                    ActivityCompat.requestPermissions(activity, permission, PERMISSION_CALLBACK_CONSTANT);
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(activity, permission, PERMISSION_CALLBACK_CONSTANT);
                }
            }
        }
    }

    /**
     * True only when all three entries of permission are granted; a single missing one sends
     * onclick to the request branch.
     */
    public boolean Checkpermission() {
        return ActivityCompat.checkSelfPermission(activity, permission[0]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, permission[1]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, permission[2]) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Launches the camera with an output file, so the full image is written straight to disk and
     * the returned intent data is not needed.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // createImageFile sets mCurrentPhotoPath as a side effect, and that is the path
                // onActivityResult reads for a camera result; if file creation throws, photoFile
                // stays null and the camera is not launched.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider turns the file into a content Uri, because newer Android versions
                // reject plain file Uris passed to other apps; the authority string must match the
                // provider declared in the manifest.
                Uri photoURI = FileProvider.getUriForFile(activity, "com.cynemex.sifon.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result comes back with code 2; the capture is already in the file, so a
                // cancelled capture is handled by onActivityResult clearing the path.
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's pictures folder and records its absolute path in
     * mCurrentPhotoPath for the camera result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp + "omg";
        // App-specific external storage needs no storage permission on newer Android versions; if
        // it returns null, createTempFile falls back to the default temporary-file directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Turns a camera or gallery result into a stored, compressed path for the tile saved by
     * onclick and draws a round preview into that tile.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result clears the path, so a cancelled camera capture does not leave its
        // empty temp file assigned to a tile.
        if (resultCode != Activity.RESULT_OK) {
            mCurrentPhotoPath = "";
        }
        // A gallery result is resolved from its Uri to a file path here; a camera result skips
        // this block and keeps the path set before launch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            selectedImage = data.getData();
            // API 19 matches the RequiresApi level of the FilePath-based resolver; older versions
            // query the DATA column directly.
            if (Build.VERSION.SDK_INT >= 19) {
                // KitKat and above
                mCurrentPhotoPath = getRealPathFromURI_API19(activity, selectedImage);
            } else {
                // versions before KitKat
                mCurrentPhotoPath = getRealPathFromURI_API11to18(activity, selectedImage);
            }
        }

        // Both resolvers may yield null, and null or blank paths skip storage and preview
        // entirely.
        if (mCurrentPhotoPath != null  && !mCurrentPhotoPath.trim().isEmpty()) {
            try {
                // The compressed copy replaces the path, so the upload sends the smaller file; if
                // compression throws, the original path is kept and the uncompressed file is
                // uploaded.
                mCurrentPhotoPath = new Compressor(activity).compressToFile(new File(mCurrentPhotoPath)).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Routes by the tapped tile's title; only these twelve titles are handled, and a title
            // from the server outside this list stores no path and draws no preview.
            switch (imagevieww) {
                case "Aadhar Front":
                    // The path is stored by the assignment inside the Log.e argument, so removing
                    // this logging line would also drop the stored path for this document.
                    Log.e("aadharf", paadharfront = mCurrentPhotoPath);

                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    // Glide decodes the file off the UI thread, center-crops it to the tile, and
                    // hands the bitmap to the target below instead of setting it directly.
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Wraps the bitmap in a circular drawable, so every preview appears as
                            // a circle whatever the aspect ratio of the source image.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case "Aadhar Back":
                    Log.e("aadharb", paadharback = mCurrentPhotoPath);

                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case "Pancard":
                    Log.e("pancard", ppancard = mCurrentPhotoPath);

                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case "Invoice":
                    Log.e("invoice", pinvoice = mCurrentPhotoPath);

                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case "Owner Photo":
                    Log.e("ophoto", powner = mCurrentPhotoPath);

                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case "Shop Inside":
                    Log.e("sinside", pshopinside = mCurrentPhotoPath);

                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case "Shop Outside":
                    Log.e("soutside", pshopoutside = mCurrentPhotoPath);

                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case "Cheque":
                    Log.e("cheque", pcancelcheque = mCurrentPhotoPath);

                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case "Visiting Card":
                    Log.e("vcard", pvisitcard = mCurrentPhotoPath);

                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case "GST Certificate":
                    // Same pattern as the earlier cases: store the path under the matching field,
                    // enlarge the tile, then draw the round preview.
                    Log.e("gst", pgstcert = mCurrentPhotoPath);
                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case "Signature":
                    Log.e("signature", psignature = mCurrentPhotoPath);
                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case "Light Bill":
                    Log.e("lightbill", plightbill = mCurrentPhotoPath);
                    //following lines with required layout parameter to imageview
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    Glide.with(activity).load(new File(mCurrentPhotoPath))//here your image path or url
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Resolves a content Uri by querying its DATA column; returns null when the query yields no
     * cursor.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        // loadInBackground runs the query synchronously on the calling thread, here the UI thread
        // from onActivityResult.
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Reads the first row only; one picked image gives one row, and the DATA value may be
            // null for providers not backed by a file.
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        }
        return result;
    }

    /**
     * Called only when SDK_INT is 19 or higher, which matches the annotation; the resolving itself
     * is done by FilePath.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromURI_API19(final Context context, final Uri uri) {
        return FilePath.getPath(context, uri);
    }

    /**
     * Registers the two result receivers; they are not removed in onPause, so they keep listening
     * while the map or signature pad activity covers this fragment, which is when their broadcasts
     * arrive.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Removes the previous pair before creating a new one, so a repeated onResume never leaves
        // two receivers writing the same fields.
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(MapreceivelatLon);
        }

        // Receiving signature image path and set it to its image
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Get extra data included in the Intent
                if (intent!=null && intent.getStringExtra("path") != null && !activity.isFinishing()) {
                    //place layout height width to original size
                    ((ImageView) view.findViewById(id)).setLayoutParams(layoutParams);
                    // The signature path is stored directly, without compression, and drawn into
                    // the tile whose id the signature tile's click saved.
                    psignature = intent.getStringExtra("path");
                    Glide.with(activity).load(new File(intent.getStringExtra("path")))
                            .asBitmap().centerCrop().into(new BitmapImageViewTarget(((ImageView) view.findViewById(id))) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((ImageView) view.findViewById(id)).setImageDrawable(circularBitmapDrawable);
                        }
                    });
                }
            }
        };

        // Listens for the "signature" action; each broadcast carrying a path replaces the stored
        // signature.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver, new IntentFilter("signature"));

        // Receiving lat lon from map
        MapreceivelatLon = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Get extra data included in the Intent
                if (intent!=null && intent.getStringExtra("lat") != null && !activity.isFinishing()) {
                    // Only lat is checked for null; lon is copied as given. onCompleteClicked
                    // tests only lat before allowing the upload.
                    lat = intent.getStringExtra("lat");
                    lon = intent.getStringExtra("lon");
                }
            }
        };

        // Listens for the "latlon" action; each broadcast overwrites the previous mark, so the
        // last point received is the one uploaded.
        LocalBroadcastManager.getInstance(activity).registerReceiver(MapreceivelatLon, new IntentFilter("latlon"));

    }

    /**
     * Final removal of both receivers, since onPause does not remove them.
     */
    @Override
    public void onDestroy() {
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(MapreceivelatLon);
        }
        super.onDestroy();
    }

    /**
     * Uploads all documents and registration details; each call, including each retry, runs the
     * reachability probe again and builds a fresh request.
     */
    public void uploaddata() {
        // The form is hidden behind the loader until the upload completes or a document cannot be
        // read.
        nestedscroll.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        // AsyncTask.execute runs the Runnable on the serial background executor, because a socket
        // connect would block the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // check internet connectivity before uploading
                    Socket sock = new Socket();
                    // A TCP connect to Api.checkhost and Api.checkport with a 1500 ms timeout
                    // serves as the network check; any IOException, including a timeout, leads to
                    // the enable-internet dialog.
                    SocketAddress sockaddr = new InetSocketAddress(Api.checkhost, Api.checkport);
                    sock.connect(sockaddr, 1500);
                    sock.close();

                    // The request is built and started on the UI thread, because failures here
                    // show toasts and change view visibility.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A new request on each call, so the parts from an earlier attempt
                                // are never carried over.
                                multipartUploadRequest = new MultipartUploadRequest(activity, Api.regwod);

                                // Each document is sent as a file part when its path is set, or as
                                // an empty text field under the same name otherwise, so the server
                                // always receives all twelve doc_ fields.
                                if (!pgstcert.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pgstcert,
                                            "doc_gst");
                                } else {
                                    multipartUploadRequest.addParameter("doc_gst", "");
                                }
                                if (!pcancelcheque.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pcancelcheque,
                                            "doc_cancelledcheque");
                                } else {
                                    multipartUploadRequest.addParameter("doc_cancelledcheque", "");
                                }
                                if (!plightbill.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(plightbill,
                                            "doc_lightbill");
                                } else {
                                    multipartUploadRequest.addParameter("doc_lightbill", "");
                                }
                                if (!paadharfront.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(paadharfront,
                                            "doc_aadharfront");
                                } else {
                                    multipartUploadRequest.addParameter("doc_aadharfront", "");
                                }
                                if (!paadharback.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(paadharback,
                                            "doc_aadharback");
                                } else {
                                    multipartUploadRequest.addParameter("doc_aadharback", "");
                                }
                                if (!ppancard.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(ppancard,
                                            "doc_pancard");
                                } else {
                                    multipartUploadRequest.addParameter("doc_pancard", "");
                                }
                                if (!pinvoice.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pinvoice,
                                            "doc_invoice");
                                } else {
                                    multipartUploadRequest.addParameter("doc_invoice", "");
                                }
                                if (!powner.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(powner,
                                            "doc_ownerphoto");
                                } else {
                                    multipartUploadRequest.addParameter("doc_ownerphoto", "");
                                }
                                if (!pshopinside.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pshopinside,
                                            "doc_shopinside");
                                } else {
                                    multipartUploadRequest.addParameter("doc_shopinside", "");
                                }
                                if (!pshopoutside.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pshopoutside,
                                            "doc_shopoutside");
                                } else {
                                    multipartUploadRequest.addParameter("doc_shopoutside", "");
                                }
                                if (!psignature.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(psignature,
                                            "doc_signature");
                                } else {
                                    multipartUploadRequest.addParameter("doc_signature", "");
                                }
                                if (!pvisitcard.trim().isEmpty()) {
                                    multipartUploadRequest.addFileToUpload(pvisitcard,
                                            "doc_visitingcard");
                                } else {
                                    multipartUploadRequest.addParameter("doc_visitingcard", "");
                                }

                                // The chain that follows adds fields from Registeruser.compdetails
                                // (indices 0 to 19), accdetails (0 to 7, with ifsc read from index
                                // 7 although listed after gst) and addidetails (0 to 11); each
                                // list must hold an entry at every one of these indices by the
                                // time the upload runs.
                                multipartUploadRequest.setMethod("POST");
                            } catch (MalformedURLException | FileNotFoundException exc) {
                                nestedscroll.setVisibility(View.VISIBLE);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                Toast.makeText(activity, "Could not read a selected document. Select it again", Toast.LENGTH_LONG).show();
                                return;
                            }

                            //adding the params
                            multipartUploadRequest
                                    //adding the partial address
                                    .setNotificationConfig(new UploadNotificationConfig())
                                    .addParameter("type", "permanent")
                                    .addParameter("state", Registeruser.compdetails.get(0))
                                    .addParameter("district", Registeruser.compdetails.get(1))
                                    .addParameter("city", Registeruser.compdetails.get(2))
                                    .addParameter("pincode", Registeruser.compdetails.get(3))
                                    //complete part details
                                    .addParameter("name", Registeruser.compdetails.get(4))
                                    .addParameter("firmtype", Registeruser.compdetails.get(5))
                                    .addParameter("oname", Registeruser.compdetails.get(6))
                                    .addParameter("whatsappno", Registeruser.compdetails.get(7))
                                    .addParameter("alternateno", Registeruser.compdetails.get(8))
                                    .addParameter("birthdate", Registeruser.compdetails.get(9))
                                    .addParameter("aniversarydate", Registeruser.compdetails.get(10))
                                    .addParameter("pname", Registeruser.compdetails.get(11))
                                    .addParameter("pwhatsappno", Registeruser.compdetails.get(12))
                                    .addParameter("palternateno", Registeruser.compdetails.get(13))
                                    .addParameter("pbirthdate", Registeruser.compdetails.get(14))
                                    .addParameter("panniversarydate", Registeruser.compdetails.get(15))
                                    .addParameter("zone", Registeruser.compdetails.get(16))
                                    .addParameter("category", Registeruser.compdetails.get(17))
                                    .addParameter("address", Registeruser.compdetails.get(18))
                                    .addParameter("email", Registeruser.compdetails.get(19))
                                    //bank details
                                    .addParameter("pan", Registeruser.accdetails.get(0))
                                    .addParameter("aadhar", Registeruser.accdetails.get(1))
                                    .addParameter("gst", Registeruser.accdetails.get(2))
                                    .addParameter("ifsc", Registeruser.accdetails.get(7))
                                    .addParameter("bankname", Registeruser.accdetails.get(3))
                                    .addParameter("bankcity", Registeruser.accdetails.get(4))
                                    .addParameter("bankholdername", Registeruser.accdetails.get(5))
                                    .addParameter("bankaccountno", Registeruser.accdetails.get(6))
                                    //additional details
                                    .addParameter("openingdate", Registeruser.addidetails.get(0))
                                    .addParameter("shoptype", Registeruser.addidetails.get(1))
                                    .addParameter("reference1", Registeruser.addidetails.get(2))
                                    .addParameter("reference2", Registeruser.addidetails.get(3))
                                    .addParameter("creditlimit", Registeruser.addidetails.get(4))
                                    .addParameter("chequeno", Registeruser.addidetails.get(5))
                                    .addParameter("remarks", Registeruser.addidetails.get(6))
                                    .addParameter("transportname", Registeruser.addidetails.get(7))
                                    .addParameter("condept", Registeruser.addidetails.get(8))
                                    .addParameter("conname", Registeruser.addidetails.get(9))
                                    .addParameter("conmobile", Registeruser.addidetails.get(10))
                                    .addParameter("conemail", Registeruser.addidetails.get(11))
                                    .addParameter("latitude", lat)
                                    .addParameter("longitude", lon)
                                    .addParameter("code", new Sessionmanager(activity).getUserDetails().get("name"))
                                    .addParameter("userid", new Sessionmanager(activity).getUserDetails().get("userid"))
                                    .addParameter("token", new Sessionmanager(activity).getUserDetails().get("usertoken"))
                                    .setMaxRetries(5)
                                    .setDelegate(new UploadStatusDelegate() {
                                        // Progress is ignored, so the loader stays up without any
                                        // percentage until the upload completes or fails.
                                        @Override
                                        public void onProgress(Context context, UploadInfo uploadInfo) {

                                        }

                                        // Runs once the upload service gives up after the five
                                        // retries set above; the loader stays visible behind the
                                        // dialog, and Retry is the way forward.
                                        @Override
                                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(activity);
                                            alertDialog1.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false)
                                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                            alertDialog = alertDialog1.create();
                                            // The dialog is shown only while the fragment is
                                            // visible; otherwise nothing is shown and the loader
                                            // remains.
                                            if (isVisible()) {
                                                alertDialog.show();
                                                // getButton returns null before show, so the
                                                // listener is set afterwards; replacing the default
                                                // handler means the dialog does not dismiss on its
                                                // own, so it is cancelled here before uploaddata
                                                // runs again.
                                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        alertDialog.cancel();
                                                        uploaddata();
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                            // Restores the form, confirms success and leaves the
                                            // screen through the activity's back handling; the key
                                            // listener from onCreateView does not block this call.
                                            nestedscroll.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            Toast.makeText(activity,"Customer added successfully",Toast.LENGTH_LONG).show();
                                            activity.onBackPressed();
                                        }

                                        // Cancellation leaves the loader showing.
                                        @Override
                                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                                        }
                                    }).startUpload();
                        }
                    });
                } catch (IOException e) {
                    // Reached when the probe socket cannot connect or times out; the dialog must
                    // be built on the UI thread, hence runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(activity);
                            alertDialog1.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alertDialog = alertDialog1.create();

                            // Same visibility guard and Retry rewiring as in onError: Retry
                            // cancels the dialog and runs the whole upload, probe included, again.
                            if (isVisible()) {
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
     * Fetches the document list and sets up one tile per entry: visibility, title, required flag,
     * icon, routing title and click behaviour.
     */
    public void getdata() {
        // POST to Api.customerdoc with the form fields from getParams; the response arrives on the
        // UI thread, so views are changed here directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.customerdoc, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only success "1" fills tiles; any other value leaves the slots as the layout
                    // declares them, and malformed JSON is only printed.
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Entry i fills slot i; the layout has twelve slots, so the server list is
                        // expected to have at most twelve entries.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            linarray[i].setVisibility(View.VISIBLE);
                            textarray[i].setText(jsonArray.getJSONObject(i).getString("title"));
                            // Any value other than "yes" clears the icons beside the title and
                            // maps the title to "no". For example
                            // {"title":"Invoice","required":"no"} gives mapreq Invoice=no, and
                            // onCompleteClicked then skips the Invoice check.
                            if(!jsonArray.getJSONObject(i).getString("required").equals("yes")){
                                textarray[i].setCompoundDrawables(null,null,null,null);
                                mapreq.put(jsonArray.getJSONObject(i).getString("title"),"no");
                            }else{
                                mapreq.put(jsonArray.getJSONObject(i).getString("title"),"yes");
                            }
                            // The drawable field is a resource name looked up in this app's
                            // package, so it must name a drawable in this app.
                            imagearray[i].setImageDrawable(activity.getResources().getDrawable(activity.getResources()
                                    .getIdentifier(jsonArray.getJSONObject(i).getString("drawable"), "drawable", activity.getPackageName())));
                            // The title becomes the tile's content description, which onclick
                            // reads to choose the path field; it must match a case in
                            // onActivityResult's switch for the pick to be stored.
                            imagearray[i].setContentDescription(jsonArray.getJSONObject(i).getString("title"));
                            // Every tile except Signature opens the camera or gallery dialog; the
                            // Signature tile opens the signature pad instead.
                            if (!jsonArray.getJSONObject(i).getString("title").equals("Signature")) {
                                final int finalI = i;
                                imagearray[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onclick(imagearray[finalI]);
                                    }
                                });
                            }else{
                                final int finalI = i;
                                imagearray[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Clears the path and saves the tile id, then starts the
                                        // sign pad with startActivity rather than for a result, so
                                        // the signed image reaches this fragment only through the
                                        // "signature" broadcast.
                                        mCurrentPhotoPath = "";
                                        id = imagearray[finalI].getId();
                                        Intent intent = new Intent(activity,Registerusersignpadactivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }

                            // Kept in server order next to the tiles, so index i here matches slot
                            // i.
                            requirelist.add(jsonArray.getJSONObject(i).getString("required"));
                            keylist.add(jsonArray.getJSONObject(i).getString("key"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request is ignored: no tiles appear, no message is shown, and nothing
            // retries the request.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Sends the session's usertoken and name values as form fields token and code, the
            // same values uploaddata sends.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                params.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                return params;
            }
        };
        // Sends the request through the app's shared Volley queue held by Singleton.
        Singleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

}
