/*
 * Lets a user record a payment from a customer. The screen loads the customer list from the
 * server, then takes a customer, a method (cash or cheque) and an amount, plus a cheque number, a
 * date from today on and a photo for cheques, and uploads it all with the device's location as a
 * multipart request. onCreateView wires the widgets and calls getcustomers, and the submit
 * button's checks lead to dopayment. The image path comes from createImageFile or the gallery
 * result in onActivityResult and is compressed there. Fields such as method, selcustid and
 * mCurrentPhotoPath hold what the listeners chose until dopayment reads them. Both network methods
 * probe a host with a short socket connect on a background thread, switch back to the UI thread
 * before touching views, and on failure show a retry dialog that calls the same method again.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Fragment shown in the host's framehome container. onAttach keeps the host in both activity and
 * fragmentActivity, and every listener and callback below works through those two fields.
 */
public class Paymentnew extends Fragment {
    View view;
    /**
     * spinnerDialoguser is built only after a successful customer load, so tapping the customer
     * field does nothing before that.
     */
    SpinnerDialog spinnerDialog,spinnerDialoguser;
    ArrayList<String> dealernameget,dealername,rtcodeget;
    /**
     * Set in onAttach, so it is already available when onCreateView calls setTitle and the
     * permission and location helpers.
     */
    Activity activity;
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;

    Button deliverysubmit;
    /**
     * date and customername are filled by a picker or a dialog through their click listeners; the
     * other fields are typed in.
     */
    Customedittext chequeno,date,customername,amount,remarks;
    Spinner spinner_payment;
    LinearLayout linchequedate,linchequeimage,linchequeno,linmain;
    Bitmap bitmap;
    Uri selectedImage;
    ImageView imagecheque;
    CoordinatorLayout.LayoutParams layoutParams;
    AVLoadingIndicatorView avLoadingIndicatorView;
    NestedScrollView nestedScrollView;
    /**
     * The single dialog field is shared by every retry dialog and is reassigned each time one is
     * built, so onDestroyView can dismiss whichever is showing.
     */
    AlertDialog alertDialog;
    /**
     * Unpadded month/day/year string built in setdate, then reparsed to get the padded display
     * form.
     */
    String datepass="";
    FragmentActivity fragmentActivity;
    /**
     * Parallel lists filled from the same server rows, so a position in clist picks the matching
     * id in cidlist.
     */
    ArrayList<String> clist,cidlist;
    /**
     * cid and selcustid both receive the chosen customer's id; dopayment sends only selcustid, as
     * acccode.
     */
    String cid="";
    ArrayAdapter<String> adapter;
    /**
     * Today's date, read once in onCreateView and used as the date picker's starting day; fmonth
     * is zero-based, as Calendar gives it.
     */
    int fday,fmonth,fyear;
    TextView nocustomer;
    int count=0;
    ArrayAdapter<String> dataAdapter;
    /**
     * Set to "cash" or "cheque" by the method spinner and read by dopayment to decide whether the
     * image goes as a file. The default branch of the spinner listener does not reset it.
     */
    String method="";
    JSONObject jsonobject;
    JSONArray ownerObj;
    String line=null;
    /**
     * Rebuilt on each dopayment call, on the UI thread, before parameters are added and the upload
     * starts.
     */
    MultipartUploadRequest multipartUploadRequest;
    /**
     * Cheque photo path, set by createImageFile before the camera runs, by the gallery result, or
     * replaced by the compressed copy. An empty value means no image yet, which the cheque checks
     * on submit reject.
     */
    String mCurrentPhotoPath="";
    String result=null;
    /**
     * Request code for the camera; the gallery pick uses 1, and onActivityResult tells the two
     * apart by these values.
     */
    static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * The photo dialog's click handler compares the chosen entry against these exact strings, so
     * renaming an entry here also means changing the matching check.
     */
    String[] selectitem={"Take Picture","Select From Gallery","Cancel"};
    /**
     * All three are requested together in onCreateView under PERMISSION_CALLBACK_CONSTANT.
     */
    String[] permission={WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE,CAMERA};
    String selcustid,wt_wod_code1,wt_party1;
    Activity context = getActivity();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or the second cast throws ClassCastException.
        this.activity = (Activity) context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.setTitle("New Payment");
        view=inflater.inflate(R.layout.paymentnew,container,false);
        // Match-parent params given to the cheque image view once an image is chosen, so the view
        // fills its slot.
        layoutParams=new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        clist=new ArrayList<>();
        cidlist=new ArrayList<>();
        dealernameget=new ArrayList<>();
        dealername=new ArrayList<>();
        rtcodeget=new ArrayList<>();
        // The root view must be focusable and hold focus for the key listener below to receive the
        // back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is handled, so the matching key-up does not trigger a
                // second replace.
                if( event.getAction() == KeyEvent.ACTION_DOWN ) {
                    switch( keyCode ) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back replaces this fragment with Homefragment in framehome instead
                            // of popping a back stack; returning true consumes the event.
                            fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();
                            return true;
                    }
                }
                return false;
            }
        });
        // Submitting needs a location, and the submit path repeats this call whenever no location
        // can be got.
        new StartLocationAlert(activity).settingsrequest();
        if ((ActivityCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(activity,READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(activity,CAMERA)!=PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(activity,permission,PERMISSION_CALLBACK_CONSTANT);
        } else {
            ActivityCompat.requestPermissions(activity,permission,PERMISSION_CALLBACK_CONSTANT);
        }
        nocustomer=view.findViewById(R.id.nodata);
        nestedScrollView=view.findViewById(R.id.scrollpaymentnew);
        linmain=view.findViewById(R.id.linmain);
        avLoadingIndicatorView=view.findViewById(R.id.avipaymentnew);
        linchequeno=view.findViewById(R.id.linchequeno);
        linchequedate=view.findViewById(R.id.linchequedate);
        linchequeimage=view.findViewById(R.id.chequeimageco);
        remarks=view.findViewById(R.id.remarks);
        date=view.findViewById(R.id.date);
        amount=view.findViewById(R.id.amount);
        chequeno=view.findViewById(R.id.chequeno);
        customername=view.findViewById(R.id.customername);
        deliverysubmit=view.findViewById(R.id.chequeSubmit);
        spinner_payment=view.findViewById(R.id.spinnermethod);
        imagecheque=view.findViewById(R.id.imageviewcheque);
        Calendar calenders = Calendar.getInstance();
        fday = calenders.get(Calendar.DAY_OF_MONTH);
        fmonth = calenders.get(Calendar.MONTH);
        fyear = calenders.get(Calendar.YEAR);
        spinner_payment=(Spinner)view.findViewById(R.id.spinnermethod);
        customername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until getcustomers has built the dialog from a successful response.
                if (spinnerDialoguser != null) {
                    spinnerDialoguser.showSpinerDialog();
                }
            }
        });
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdate(date);
            }
        });
        // Shows or hides the cheque rows as the method changes, so cash entries never show cheque
        // fields.
        spinner_payment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cases compare the displayed text, so they must match the spinner entries
                // exactly. "Cheque" shows the cheque number, date and image rows; any other entry
                // hides them.
                switch(spinner_payment.getSelectedItem().toString()) {
                    case "Cheque":
                        method="cheque";
                        linchequedate.setVisibility(View.VISIBLE);
                        linchequeimage.setVisibility(View.VISIBLE);
                        linchequeno.setVisibility(View.VISIBLE);
                        break;
                    case "Cash":
                        method="cash";
                        linchequedate.setVisibility(View.GONE);
                        linchequeimage.setVisibility(View.GONE);
                        linchequeno.setVisibility(View.GONE);
                        break;
                    default:
                        linchequedate.setVisibility(View.GONE);
                        linchequeimage.setVisibility(View.GONE);
                        linchequeno.setVisibility(View.GONE);
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        imagecheque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // setCancelable(false) means the dialog only closes through one of the three
                // entries, each of which cancels it.
                builder.setTitle("Select Photo").setCancelable(false).setItems(selectitem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(selectitem[which].equals("Take Picture")) {
                            dialog.cancel();
                            dispatchTakePictureIntent();
                        }
                        if(selectitem[which].equals("Select From Gallery")) {
                            dialog.cancel();
                            // The gallery result comes back to onActivityResult with request code
                            // 1, and the data Uri is read there.
                            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(gallery, 1);
                        }
                        if(selectitem[which].equals("Cancel")) {
                            dialog.cancel();
                        }
                    }
                }).show();
            }
        });
        // Validates the form for the chosen method, then sends it through dopayment with the
        // current coordinates.
        deliverysubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard so it does not cover the toasts or the loader that follow.
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(deliverysubmit.getWindowToken(), 0);
                // canGetLocation decides whether to read a fix; the coordinates themselves come
                // from static fields on GetCurrentGPSLocation.
                GetCurrentGPSLocation gcl=new GetCurrentGPSLocation(activity);

                // The checks run in order and stop at the first failure with a single toast;
                // dopayment is called only when every check passes.
                if(spinner_payment.getSelectedItem().toString().trim().equals("Select Payment Method")){
                    Toast.makeText(activity,"Please Select Payment Method",Toast.LENGTH_LONG).show();
                }else if(spinner_payment.getSelectedItem().toString().trim().equals("Cash")){
                    // Cash clears the cheque number and date, so empty strings are sent for those
                    // fields.
                    chequeno.setText("");
                    date.setText("");
                    if(customername.getText().toString().trim().isEmpty()){
                        Toast.makeText(activity,"Please Select Dealer Name",Toast.LENGTH_LONG).show();
                    }else if(amount.getText().toString().trim().equals("")){
                        Toast.makeText(activity,"Please Enter Amount",Toast.LENGTH_LONG).show();
                    }
                    else{
                        if(gcl.canGetLocation()){
                            double latitude = 0; double longitude = 0;
                            latitude = GetCurrentGPSLocation.latitude;
                            longitude = GetCurrentGPSLocation.longitude;
                            // A coordinate of exactly zero is treated as no fix yet, so nothing is
                            // sent and the user is told the location is missing.
                            if(latitude!=0&&longitude!=0) {
                                dopayment(String.valueOf(latitude), String.valueOf(longitude));
                            }else{
                                Toast.makeText(activity, "Can't get your location", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            new StartLocationAlert(activity).settingsrequest();
                            Toast.makeText(activity,"Can't get your location",Toast.LENGTH_LONG).show();
                        }
                    }
                }else if(spinner_payment.getSelectedItem().toString().trim().equals("Cheque")){
                    if(customername.getText().toString().trim().isEmpty()){
                        Toast.makeText(activity,"Please Select Dealer Name",Toast.LENGTH_LONG).show();
                    }else if(amount.getText().toString().trim().equals("")){
                        Toast.makeText(activity,"Please Enter Amount",Toast.LENGTH_LONG).show();
                    }else if(date.getText().toString().trim().equals("")){
                        Toast.makeText(activity,"Please Select Date",Toast.LENGTH_LONG).show();
                    }else if(mCurrentPhotoPath == null || mCurrentPhotoPath.trim().isEmpty()){
                        Toast.makeText(activity,"Please Select cheque image",Toast.LENGTH_LONG).show();
                    }else{
                        if(gcl.canGetLocation()){
                            double latitude = 0; double longitude = 0;
                            latitude = GetCurrentGPSLocation.latitude;
                            longitude = GetCurrentGPSLocation.longitude;
                            if(longitude!=0&&latitude!=0) {
                                Log.e("res","cheque");
                                dopayment(String.valueOf(latitude), String.valueOf(longitude));
                            }else{
                                Toast.makeText(activity,"Can't get location",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            new StartLocationAlert(activity).settingsrequest();
                            Toast.makeText(activity,"Can't get location",Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        });
        // Starts the customer load; the form stays hidden behind the loader until the response
        // arrives.
        getcustomers();
        return view;
    }
    /**
     * Opens a date picker that starts at today and writes the chosen date into the given field as
     * MM/dd/yyyy; earlier dates are disabled.
     */
    public void setdate(final Customedittext date){

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                try {
                    // monthOfYear is zero-based, hence the +1. The result is unpadded, so month
                    // index 2 and day 7 give 3/7 followed by the year.
                    datepass = (monthOfYear + 1)+"/"+dayOfMonth+"/"+year;
                    // Parsing and formatting again pads month and day to two digits, so 3/7 is
                    // shown as 03/07 with the year.
                    Date dt=new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(datepass);
                    SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    date.setText(fmt.format(dt));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, fyear,fmonth,fday);
        // The minimum is the current time, so only today onward can be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the image chosen before. A cancelled capture drops the path of
        // the empty file that createImageFile made, so submit asks for an image again.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                mCurrentPhotoPath = "";
            }
            return;
        }
         // Gallery result: converts the content Uri to a file path, choosing the lookup by API
         // level.
         if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    selectedImage = data.getData();
                    if (Build.VERSION.SDK_INT >= 19){
                        mCurrentPhotoPath = getRealPathFromURI_API19(activity,selectedImage);
                    }
                    else{
                        mCurrentPhotoPath = getRealPathFromURI_API11to18(activity, selectedImage);
                    }
                }
            }
    }
            // A successful camera result also reaches here, where the path already names the file
            // that createImageFile made and the camera filled.
            if(mCurrentPhotoPath!=null&&!mCurrentPhotoPath.trim().isEmpty()) {
                try {
                    // Compressor writes a smaller copy, and the path now names that copy, which is
                    // what dopayment uploads. If compression throws, the original path is kept.
                    mCurrentPhotoPath=(new Compressor(activity))
                            .compressToFile(new File(mCurrentPhotoPath)).getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The params are applied before the load and again in setResource once the bitmap
                // arrives.
                imagecheque.setLayoutParams(layoutParams);


                // Loads the file as a center-cropped bitmap and shows it as a circular drawable.
                Glide.with(activity).load(mCurrentPhotoPath!=null?new File(mCurrentPhotoPath):"").asBitmap().centerCrop().into(new BitmapImageViewTarget(imagecheque) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imagecheque.setImageDrawable(circularBitmapDrawable);
                        imagecheque.setLayoutParams(layoutParams);
                    }
                });
            }
    }
    /**
     * Queries the Uri for the MediaStore DATA column and returns the first row's value as a file
     * path, or null when the query gives no cursor.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {

        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        // loadInBackground runs the query on the calling thread, so this call blocks until the
        // query finishes.
        Cursor cursor = cursorLoader.loadInBackground();

        if(cursor != null){
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        }
        return result;
    }

    /**
     * Hands the Uri-to-path lookup for KitKat and later to FilePath.getPath.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromURI_API19(Context context, Uri uri){
        return FilePath.getPath(context, uri);
    }

    /**
     * Starts the camera with an output file of our own so the full-size photo is saved there.
     * Nothing happens when no app can take the intent or the file cannot be created.
     */
    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent

        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // Besides returning the file, this call stores its path in mCurrentPhotoPath
                // before the camera starts.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile cannot map the file to a content Uri.
                Uri photoURI = FileProvider.getUriForFile(activity,"com.cynemex.sifon.fileprovider",photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }
    /**
     * Creates an empty .jpg in the app's external Pictures folder, named from the current time
     * plus "omg"; createTempFile puts random characters between prefix and suffix so names do not
     * clash.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.US).format(new Date());
        String imageFileName = timeStamp+"omg";
        // getExternalFilesDir can return null when external storage is unavailable, and
        // createTempFile then uses the default temporary directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // This side effect is what lets onActivityResult find the captured photo, since the camera
        // result carries no path.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
    /**
     * Loads the customer list: hides the form, shows the loader, checks reachability, then posts
     * the request. On success it fills clist and cidlist and builds the picker dialog.
     */
    public void getcustomers(){
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A plain TCP connect to Api.checkhost with a 1500 ms timeout serves only as a
                    // reachability check. Any failure, including the timeout, lands in the catch
                    // below.
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    // Views and the Volley request are handled on the UI thread, so the request is
                    // built there after the background probe.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final StringRequest req = new StringRequest(Request.Method.POST, Api.customerview, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        // success is compared as the string "1". Any other value,
                                        // or a body that fails to parse, shows the no-customer
                                        // text and keeps the form hidden.
                                        if (json.getString("success").equals("1")) {
                                            JSONArray jsonarray = json.getJSONArray("data");
                                            // Each row appends its name and id in the same step,
                                            // keeping the two lists index-aligned for the dialog's
                                            // position.
                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                clist.add(jsonarray.getJSONObject(i).getString("name"));
                                                cidlist.add(jsonarray.getJSONObject(i).getString("id"));
                                            }
                                            spinnerDialoguser = new SpinnerDialog(activity, clist,"Select Customer");
                                            spinnerDialoguser.bindOnSpinerListener(new OnSpinerItemClick() {
                                                @Override
                                                public void onClick(String item, int position) {
                                                    // position indexes clist as handed to the dialog, so
                                                    // the same position picks the matching id from
                                                    // cidlist.
                                                    customername.setText(item);
                                                    cid = cidlist.get(position);
                                                    selcustid = cidlist.get(position);
                                                }
                                            });
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            nestedScrollView.setVisibility(View.VISIBLE);
                                        }else{
                                            nocustomer.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            nestedScrollView.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        nocustomer.setVisibility(View.VISIBLE);
                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                        nestedScrollView.setVisibility(View.GONE);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The builder's button listener is empty, and the real one is
                                    // set on the button after show. This stops the click from
                                    // auto-dismissing, so the code cancels the dialog itself
                                    // before retrying.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("Alert!!!").setMessage("Something went wrong. Try again").setCancelable(false)
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                    alertDialog = builder.create();
                                    // The dialog is shown only while the fragment is visible.
                                    // getButton returns null before show, so the listener is
                                    // attached afterwards.
                                    if (isVisible()) {
                                        alertDialog.show();
                                        Button nbutton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                        nbutton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.cancel();
                                                getcustomers();
                                            }
                                        });
                                    }
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    // The body carries the user code and token from the session,
                                    // an empty search string, offset 0 and the app's package name
                                    // from resources.
                                    params.put("code",new Sessionmanager(activity).getUserDetails().get("name"));
                                    params.put("token",new Sessionmanager(activity).getUserDetails().get("usertoken"));
                                    params.put("string","");
                                    params.put("offset","0");
                                    params.put("p",activity.getString(R.string.packagename));
                                    return params;
                                }
                            };
                            Singleton.getInstance(activity).addToRequestQueue(req);
                        }
                    });
                } catch (Exception e) {
                    // Runs when the probe fails; Retry restarts getcustomers from the beginning,
                    // probe included.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alertDialog = builder.create();
                            if (isVisible()) {
                                alertDialog.show();
                                Button nbutton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                nbutton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        getcustomers();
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
     * Sends the payment as a multipart upload after the same reachability probe. lat and lon are
     * final so each retry resends the same coordinates.
     */
    public void dopayment(final String lat, final String lon) {
        // The form stays hidden and the loader shown until onCompleted restores them.
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A new request is built on every call, so a retry does not carry
                                // over parameters from the previous attempt.
                                multipartUploadRequest = new MultipartUploadRequest(activity,Api.Paymentadd);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            // For a cheque the image goes as a file part; for cash the same field
                            // carries the path as plain text, so the server always receives a
                            // chequeimage field.
                            if(method.trim().equals("cheque")){
                                try {
                                    multipartUploadRequest.addFileToUpload(mCurrentPhotoPath,"chequeimage");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                multipartUploadRequest.addParameter("chequeimage",mCurrentPhotoPath);
                            }
                            multipartUploadRequest.setMethod("POST");
                            // The session token, user id and code identify the sender, acccode is
                            // the chosen customer's id, and the form values are trimmed.
                            // setMaxRetries(5) lets the upload service retry the request up to 5
                            // times.
                            multipartUploadRequest.setNotificationConfig(new UploadNotificationConfig())
                                    .addParameter("token",  (String) new Sessionmanager(activity).getUserDetails().get("usertoken"))
                                    .addParameter("eid",  (String) new Sessionmanager(activity).getUserDetails().get("userid"))
                                    .addParameter("code",  (String) new Sessionmanager(activity).getUserDetails().get("name"))
                                    .addParameter("acccode",selcustid)
                                    .addParameter("remarks",remarks.getText().toString().trim())
                                    .addParameter("chequeno",chequeno.getText().toString().trim())
                                    .addParameter("chequedate",date.getText().toString().trim())
                                    .addParameter("method",method)
                                    .addParameter("amount",amount.getText().toString().trim())
                                    .addParameter("lat",lat)
                                    .addParameter("lon",lon)
                                    .setMaxRetries(5)
                                    .setDelegate(new UploadStatusDelegate() {
                                        @Override
                                        public void onProgress(Context context, UploadInfo uploadInfo) {
                                        }
                                        @Override
                                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false)
                                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                            alertDialog = builder.create();
                                            if (isVisible()) {
                                                alertDialog.show();
                                                Button nbutton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                                nbutton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        alertDialog.cancel();
                                                        dopayment(lat,lon);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                            // the body of the server response is in serverResponse.getBodyAsString()
                                            Log.e("resp",serverResponse.getBodyAsString());
                                            // Only success equal to "1" counts as done. Any other
                                            // value, or a body that is not JSON, brings the form
                                            // back with the same failure toast so the user can
                                            // submit again.
                                            JSONObject json = null;
                                            try {
                                                json = new JSONObject(serverResponse.getBodyAsString());
                                                if (json.getString("success").equals("1")) {
                                                    nestedScrollView.setVisibility(View.VISIBLE);
                                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                                    Toast.makeText(activity, "Payment added successfully", Toast.LENGTH_LONG).show();
                                                    // commitAllowingStateLoss lets the switch to
                                                    // Paymentview go through even if this callback
                                                    // arrives after the activity has saved its state,
                                                    // where commit would throw.
                                                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Paymentview()).commitAllowingStateLoss();

                                                }else{
                                                    nestedScrollView.setVisibility(View.VISIBLE);
                                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                                    Toast.makeText(activity,"Something went wrong. Try again later",Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                nestedScrollView.setVisibility(View.VISIBLE);
                                                avLoadingIndicatorView.setVisibility(View.GONE);
                                                Toast.makeText(activity,"Something went wrong. Try again later",Toast.LENGTH_LONG).show();
                                            }

                                        }

                                        @Override
                                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                                        }
                                    }).startUpload();
                        }
                    });
                } catch (IOException e) {
                    // Reached when the probe connect fails or times out; Retry reruns dopayment
                    // with the same coordinates.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alertDialog = builder.create();
                            if (isVisible()) {
                                alertDialog.show();
                                Button nbutton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                nbutton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        dopayment(lat,lon);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing with the view keeps a showing dialog from outliving the fragment's window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
