/*
 * Shows a form for registering a temporary customer and sends it, along with two photos and the
 * device's GPS position, as one multipart upload. When the view is created, taps on fields open
 * picker dialogs, and getcsz fetches the state, city and zone names over Volley; the pickers for
 * those three fields only exist after that response arrives. Tapping either image view stores that
 * view's id in the shared field id and opens a camera-or-gallery choice. onActivityResult then
 * puts the resulting file path into pvisitcard or pshopoutside, depending on id. Submit runs an
 * ordered chain of field checks and then calls uploaddata, which keeps the form hidden until the
 * upload service reports an outcome.
 */
package com.cynemex.sifon;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.wang.avi.AVLoadingIndicatorView;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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

import static android.app.Activity.RESULT_OK;

/**
 * The fields hold the form's views and the state shared between the photo picker and its result
 * callback. activity and fragmentActivity are both set in onAttach from the same host context.
 */
public class Registerusertemporary extends Fragment {
    Activity activity;
    FragmentActivity fragmentActivity;
    View view;
    /**
     * Resource id of the image view whose tap started the latest photo pick. onActivityResult
     * switches on it to decide which photo slot gets the path, so it must be set before the camera
     * or gallery is launched.
     */
    int id;
    Customedittext customername,contactname,contactnumber,address,district,state,city,email,zone,pincode,category;
    /**
     * Request code passed with the storage and camera permission request made from onclick.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for camera capture. Gallery picks use the literal 1, and only that code
     * triggers the Uri-to-path step in onActivityResult.
     */
    static final int REQUEST_IMAGE_CAPTURE = 2;
    ImageView visitcard,shopoutside;
    Button submit;
    Uri selectedImage;
    CoordinatorLayout.LayoutParams layoutParams;
    /**
     * File paths of the two chosen photos. Each stays empty until a pick for its view succeeds,
     * and submit refuses to upload while either one is empty.
     */
    String pvisitcard = "", pshopoutside = "";
    /**
     * Path of the photo being picked. It is reset on each image tap, set by createImageFile before
     * the camera starts, or set from the gallery Uri on return. The gallery lookup may return
     * null, and onActivityResult checks for that.
     */
    String mCurrentPhotoPath = "";
    /**
     * onclick picks the action by comparing the tapped entry's text with its case labels, so
     * renaming an entry here means changing the matching case label too.
     */
    String[] selectitem = {"Take Picture", "Select From Gallery", "Cancel"};
    /**
     * Checkpermission and onclick check these entries by index 0 to 2, so reordering or adding
     * entries changes which permissions those checks cover.
     */
    String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    ArrayList<String> statelist, zonelist, citylist, categorylist;
    /**
     * Built in getcsz only after a successful fetch and null before then, which is why the zone,
     * state and city tap handlers check for null before showing them.
     */
    SpinnerDialog spinnerdialogstate, spinnerdialogzone, spinnerdialogcity;
    MultipartUploadRequest multipartUploadRequest;
    NestedScrollView nestedScrollView;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * The first entry is a placeholder; submit rejects a category whose text equals it.
     */
    String[] categorya = {"Select Category", "A", "B", "C", "D"};

    /**
     * Casts the one context to both Activity and FragmentActivity, so the host must be a
     * FragmentActivity or a ClassCastException is thrown here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.registerusertemporary, container, false);
        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back replaces this fragment with the home fragment in the framehome
                        // container instead of the default back behaviour. Returning true consumes
                        // the event so the activity does not also handle it.
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Homefragment()).commit();
                        return true;
                    }
                }
                // Key-up events and every other key pass through unhandled.
                return false;
            }
        });
        // The lists are created fresh on each view creation, before getcsz fills them, so showing
        // the fragment again does not double their entries.
        zonelist = new ArrayList<>();
        citylist = new ArrayList<>();
        statelist = new ArrayList<>();
        categorylist = new ArrayList<>(Arrays.asList(categorya));
        // Match-parent params applied to an image view once a photo has been chosen for it, so the
        // view grows to fill its parent.
        layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        customername = (Customedittext) view.findViewById(R.id.dealername);
        contactname = (Customedittext) view.findViewById(R.id.contactperson);
        contactnumber = (Customedittext) view.findViewById(R.id.contactnumber);
        address = (Customedittext) view.findViewById(R.id.address);
        city = (Customedittext) view.findViewById(R.id.city);
        email = (Customedittext) view.findViewById(R.id.email);
        zone = (Customedittext) view.findViewById(R.id.zone);
        pincode = (Customedittext) view.findViewById(R.id.pincode);
        category = (Customedittext) view.findViewById(R.id.category);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedscroll);
        avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.avireportordertoday);

        submit = (Button) view.findViewById(R.id.submit);
        visitcard = (ImageView) view.findViewById(R.id.imageviewvisitingcard);
        shopoutside = (ImageView) view.findViewById(R.id.imageviewshopoutside);
        district = (Customedittext) view.findViewById(R.id.district);
        state = (Customedittext) view.findViewById(R.id.state);

        visitcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick(visitcard);
            }
        });

        shopoutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick(shopoutside);
            }
        });

        // Built from the fixed categorylist, so the category picker is available at once, unlike
        // the state, city and zone pickers, which wait for getcsz.
        final SpinnerDialog spinnerDialogcat = new SpinnerDialog(activity, categorylist, "Select category", "Close");

        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerDialogcat.showSpinerDialog();
            }
        });

        spinnerDialogcat.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                category.setText(item);
            }
        });

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until getcsz has succeeded, tapping city, state or zone does nothing.
                if (spinnerdialogcity != null) spinnerdialogcity.showSpinerDialog();
            }
        });

        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spinnerdialogstate != null) spinnerdialogstate.showSpinerDialog();
            }
        });
        zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spinnerdialogzone != null) spinnerdialogzone.showSpinerDialog();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new location helper is created on each tap. If it reports that location is
                // unavailable, the location settings prompt is shown and no field is checked.
                GetCurrentGPSLocation gps = new GetCurrentGPSLocation(activity);
                if (gps.canGetLocation) {
                    // A reading of exactly 0.0 in either coordinate is treated as no fix and
                    // blocks submission.
                    if (gps.getLatitude() != 0.0 && gps.getLongitude() != 0.0) {
                        // The checks run top to bottom and only the first failure shows a toast,
                        // so each tap reports one problem. For example, with an empty contact name
                        // and a bad email, only the contact name message appears.
                        if (customername.getText().toString().trim().isEmpty()) {
                            Toast.makeText(activity, "Please enter Customer name", Toast.LENGTH_LONG).show();
                        } else if (contactname.getText().toString().trim().isEmpty()) {
                            Toast.makeText(activity, "Please enter Contact name", Toast.LENGTH_LONG).show();
                        } else if (contactnumber.getText().toString().trim().isEmpty()) {
                            Toast.makeText(activity, "Please enter Contact number", Toast.LENGTH_LONG).show();
                        } else if (!(contactnumber.getText().toString().trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]"))) {
                            Toast.makeText(activity, "Please enter proper Contact number", Toast.LENGTH_LONG).show();
                        } else if (address.getText().toString().trim().isEmpty()) {
                            Toast.makeText(activity, "Please enter Address", Toast.LENGTH_LONG).show();
                        } else if (zone.getText().toString().trim().equals("Select zone")) {
                            Toast.makeText(activity, "Please select Zone", Toast.LENGTH_LONG).show();
                        } else if (zone.getText().toString().trim().isEmpty()) {
                            Toast.makeText(activity, "Please select Zone", Toast.LENGTH_LONG).show();
                        } else if (city.getText().toString().trim().isEmpty()) {
                            Toast.makeText(activity, "Please enter City", Toast.LENGTH_LONG).show();
                        } else if (city.getText().toString().trim().equals("Select city")) {
                            Toast.makeText(activity, "Please select City", Toast.LENGTH_LONG).show();
                        } else if (email.getText().toString().trim().isEmpty()) {
                            Toast.makeText(activity, "Please enter Email id", Toast.LENGTH_LONG).show();
                        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
                            Toast.makeText(activity, "Please enter proper Email id", Toast.LENGTH_LONG).show();
                        } else if (pincode.getText().toString().trim().isEmpty()) {
                            Toast.makeText(activity, "Please enter pincode", Toast.LENGTH_LONG).show();
                        } else if (pincode.getText().toString().trim().length() < 6) {
                            Toast.makeText(activity, "Please enter proper pincode", Toast.LENGTH_LONG).show();
                        } else if (category.getText().toString().trim().equals("Select Category")) {
                            Toast.makeText(activity, "Please select Category", Toast.LENGTH_LONG).show();
                        } else if (state.getText().toString().trim().equals("Select state")) {
                            Toast.makeText(activity, "Please select State", Toast.LENGTH_LONG).show();
                        } else if (district.getText().toString().trim().isEmpty()) {
                            Toast.makeText(activity, "Please enter district", Toast.LENGTH_LONG).show();
                        } else if (pvisitcard.trim().isEmpty()) {
                            Toast.makeText(activity, "Please select Visiting card photo", Toast.LENGTH_LONG).show();
                        } else if (pshopoutside.trim().isEmpty()) {
                            Toast.makeText(activity, "Please select Shop(Outside) photo", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // The coordinates are sent as the decimal strings produced by
                                // String.valueOf, so a latitude of 12.9716 is sent as the text
                                // 12.9716.
                                uploaddata(String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(activity, "Can't get location", Toast.LENGTH_LONG).show();
                    }
                } else {
                    new StartLocationAlert(activity).settingsrequest();
                }
            }
        });
        // Starts the list fetch after every view has been looked up, because getcsz hides
        // nestedScrollView and shows the loading indicator straight away.
        getcsz();
        return view;
    }

    /**
     * Clears mCurrentPhotoPath first so a path from an earlier pick is not reused. When all three
     * permissions are held, it records the tapped view's id and offers camera, gallery or cancel.
     * Otherwise it only requests the permissions, and the user has to tap the image again after
     * granting them.
     */
    public void onclick(ImageView view) {
        mCurrentPhotoPath = "";
        if (Checkpermission()) {
            // Must be stored before either intent starts, because onActivityResult uses it to
            // route the returned photo.
            id = view.getId();
            new AlertDialog.Builder(activity)
                    .setTitle("Select Photo")
                    .setCancelable(false)
                    .setItems(selectitem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (selectitem[item]) {
                                case "Take Picture":
                                    dispatchTakePictureIntent();
                                    break;
                                case "Select From Gallery":
                                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // Request code 1 is the one onActivityResult treats as a
                                    // gallery result needing Uri-to-path conversion.
                                    startActivityForResult(photoPickerIntent, 1);
                                    break;
                                case "Cancel":
                                    dialog.cancel();
                                    break;
                            }
                        }
                    }).show();
        } else {
            // The permission request is made only when at least one of the three permissions is
            // missing, and it asks for all three together.
            if (ActivityCompat.checkSelfPermission(activity, permission[0]) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(activity, permission[1]) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(activity, permission[2]) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[0])
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[1])
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[2])
                        ) {
                    ActivityCompat.requestPermissions(activity, permission, PERMISSION_CALLBACK_CONSTANT);
                } else {
                    ActivityCompat.requestPermissions(activity, permission, PERMISSION_CALLBACK_CONSTANT);
                }
            }
        }
    }

    /**
     * Returns true only when all three entries in permission are granted; a single denied one
     * returns false.
     */
    public boolean Checkpermission() {
        if (ActivityCompat.checkSelfPermission(activity, permission[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, permission[1]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, permission[2]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Launches the camera only if an app can handle the capture intent and a destination file was
     * created. The camera is given a FileProvider content Uri for that file, so onActivityResult
     * reads the path from mCurrentPhotoPath rather than from the returned intent.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                // If creating the file fails, photoFile stays null and no camera is launched, so
                // the tap silently does nothing.
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // The authority string must match the FileProvider declared in the app manifest,
                // or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(activity,
                        "com.cynemex.sifon.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Creates an empty JPEG in the app's external pictures directory and records its absolute path
     * for the camera result. The prefix is the timestamp in yyyyMMdd_HHmmss form followed by
     * sifon, and createTempFile adds a generated number before .jpg, so two captures in the same
     * second still get distinct files.
     */
    private File createImageFile() throws IOException {
        // Locale.US keeps the timestamp digits in ASCII whatever the device language is.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp + "sifon";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Used below KitKat. It runs the CursorLoader query on the calling thread, reads the DATA
     * column of the first row, and returns null only when no cursor comes back.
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

    /**
     * Used on KitKat and above to turn a gallery Uri into a file path.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        return FilePath.getPath(context, uri);
    }

    /**
     * Handles both gallery and camera returns. For a gallery return with code 1, the Uri is first
     * converted to a path. For the camera, mCurrentPhotoPath already holds the file created before
     * launch. Any RESULT_OK with a non-null path is then routed to the photo slot named by id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            selectedImage = data.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                mCurrentPhotoPath = getRealPathFromURI_API19(activity, selectedImage);
            else
                mCurrentPhotoPath = getRealPathFromURI_API11to18(activity, selectedImage);
        }

        // A cancelled pick returns a result code other than RESULT_OK, so neither slot nor image
        // view changes.
        if (mCurrentPhotoPath != null && resultCode == RESULT_OK) {
            // id holds the image view that started the pick
            switch (id) {
                case R.id.imageviewshopoutside:
                    pshopoutside = mCurrentPhotoPath;
                    shopoutside.setLayoutParams(layoutParams);
                    // Glide loads the file as a bitmap and center-crops it. The custom target then
                    // wraps it in a circular drawable instead of setting the square bitmap
                    // directly.
                    Glide
                            .with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(shopoutside) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    shopoutside.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;
                case R.id.imageviewvisitingcard:
                    // Same handling as the shop photo, but stored in pvisitcard and shown in
                    // visitcard.
                    pvisitcard = mCurrentPhotoPath;
                    visitcard.setLayoutParams(layoutParams);
                    Glide
                            .with(activity)
                            .load(new File(mCurrentPhotoPath))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(visitcard) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    visitcard.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    break;
            }
        }
    }

    /**
     * Builds one multipart POST to Api.customertemp carrying both photos, every trimmed form
     * field, and the session's code, user id and token. The form is hidden here and shown again by
     * onError, onCompleted or onCancelled; only onCompleted returns to the home fragment. The
     * upload runs in the upload service, not on this fragment's thread.
     */
    public void uploaddata(String latitude, String longitude) throws MalformedURLException, FileNotFoundException {
        multipartUploadRequest = new MultipartUploadRequest(activity, Api.customertemp);
        // The form stays hidden and the loading indicator visible until the upload ends.
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        // The files are sent under the part names doc_visitingcard and doc_shopoutside, taken from
        // the paths stored by onActivityResult.
        multipartUploadRequest.addFileToUpload(pvisitcard, "doc_visitingcard");
        multipartUploadRequest.addFileToUpload(pshopoutside, "doc_shopoutside");
        multipartUploadRequest.setMethod("POST");
        // Each session value is read through a new Sessionmanager built from the activity. The
        // type parameter is fixed to temporary for every submission from this form.
        multipartUploadRequest.setNotificationConfig(new UploadNotificationConfig())
                .addParameter("code", new Sessionmanager(activity).getUserDetails().get("name"))
                .addParameter("type", "temporary")
                .addParameter("name", customername.getText().toString().trim())
                .addParameter("contact_person", contactname.getText().toString().trim())
                .addParameter("contact_no", contactnumber.getText().toString().trim())
                .addParameter("address", address.getText().toString().trim())
                .addParameter("zone", zone.getText().toString().trim())
                .addParameter("city", city.getText().toString().trim())
                .addParameter("email", email.getText().toString().trim())
                .addParameter("category", category.getText().toString().trim())
                .addParameter("state", state.getText().toString().trim())
                .addParameter("pincode", pincode.getText().toString().trim())
                .addParameter("zone", zone.getText().toString().trim())
                .addParameter("district", district.getText().toString().trim())
                .addParameter("latitude", latitude)
                .addParameter("longitude", longitude)
                .addParameter("userid", new Sessionmanager(activity).getUserDetails().get("userid"))
                .addParameter("token", new Sessionmanager(activity).getUserDetails().get("usertoken"))
                .setMaxRetries(5)
                .setDelegate(new UploadStatusDelegate() {
                    @Override
                    public void onProgress(Context context, UploadInfo uploadInfo) {

                    }

                    @Override
                    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                        nestedScrollView.setVisibility(View.VISIBLE);
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        Toast.makeText(activity, "Upload failed, please try again", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                        nestedScrollView.setVisibility(View.VISIBLE);
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        Toast.makeText(activity, "Customer added successfully", Toast.LENGTH_LONG).show();
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Homefragment()).commitAllowingStateLoss();
                    }

                    @Override
                    public void onCancelled(Context context, UploadInfo uploadInfo) {
                        nestedScrollView.setVisibility(View.VISIBLE);
                        avLoadingIndicatorView.setVisibility(View.GONE);
                    }
                }).startUpload();
    }

    // Loads the state, city and zone lists for the picker dialogs.
    public void getcsz() {
        // Until the response or error listener runs, the form stays hidden and the loading
        // indicator is shown.
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Api.scvfetch, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Log.e("response", s);
                    JSONObject jsonObject = new JSONObject(s);
                    // The success field must be the string 1. Otherwise the lists stay empty and
                    // the three picker dialogs stay null, but the form is still shown again below.
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("state");
                        JSONArray jsonArray1 = jsonObject.getJSONArray("city");
                        JSONArray jsonArray2 = jsonObject.getJSONArray("zone");
                        // Each list starts with a placeholder, so the first entry of each picker
                        // is exactly the text submit rejects. For example, a state list from two
                        // server rows has three entries.
                        statelist.add("Select state");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            statelist.add(jsonObject1.getString("name"));
                        }
                        citylist.add("Select city");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            citylist.add(jsonObject1.getString("name"));
                        }
                        zonelist.add("Select zone");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                            zonelist.add(jsonObject1.getString("name"));
                        }
                        // The dialogs are created only after their lists are filled. Each
                        // selection writes the chosen text straight into its field, and submit
                        // reads it from there.
                        spinnerdialogzone = new SpinnerDialog(activity, zonelist, "Select zone", "close");
                        spinnerdialogzone.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String item, int position) {
                                zone.setText(item);
                            }
                        });

                        spinnerdialogstate = new SpinnerDialog(activity, statelist, "Select state", "close");
                        spinnerdialogstate.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String item, int position) {
                                state.setText(item);
                            }
                        });

                        spinnerdialogcity = new SpinnerDialog(activity, citylist, "Select city", "close");
                        spinnerdialogcity.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String item, int position) {
                                city.setText(item);
                            }
                        });
                    }
                    // Reached only if parsing did not throw; a JSONException jumps past these two
                    // lines to the catch.
                    nestedScrollView.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error, the form is shown again and a toast is displayed.
                // The pickers stay null, so the zone, state and city fields ignore taps.
                Log.e("error", volleyError.toString());
                nestedScrollView.setVisibility(View.VISIBLE);
                avLoadingIndicatorView.setVisibility(View.GONE);
                Toast.makeText(activity, "Could not load lists, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<>();
                parms.put("token", new Sessionmanager(activity).getUserDetails().get("usertoken"));
                parms.put("uid", new Sessionmanager(activity).getUserDetails().get("userid"));
                parms.put("code", new Sessionmanager(activity).getUserDetails().get("name"));
                return parms;
            }
        };
        // The request goes on the shared queue from Singleton, and Volley delivers the response
        // and error callbacks on the main thread, so they can touch views directly.
        Singleton.getInstance(activity).addToRequestQueue(request);
    }
}
