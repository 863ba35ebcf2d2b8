/*
 * Runs the form for applying for leave: the user picks a leave type, fills in dates or times, a
 * reason and a photo, and the data is sent as a multipart upload. onCreateView wires every picker,
 * the type chooser and submit validation; submit leads to senddata, which first checks that the
 * server can be reached on a background thread and then builds and starts the upload on the UI
 * thread. The photo comes from the camera or the gallery through setimage and onActivityResult,
 * which leave a compressed file's path in mCurrentPhotoPath for the upload. The upload's server
 * reply decides whether the form closes to Leaveview or is shown again.
 */
package com.cynemex.sifon;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import java.util.Locale;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment that shares widget references, the selected leave type and the photo path across its
 * callbacks, so every listener reads the state the others last wrote.
 */
public class Leavefrag extends Fragment {

    /**
     * Request code passed with the runtime permission request in setimage.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for the camera intent; the gallery pick uses the literal 1, and
     * onActivityResult tells the two flows apart by these codes.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    View view;
    SpinnerDialog spinnerDialog;
    ArrayList<String> arrayList;
    /**
     * The half-day date and both time fields are shared by the "Half Day" and "Time Off" types;
     * only the full-day pair belongs to one type alone.
     */
    Customedittext leavetype,fromdatefull,todatefull,fromtimetimeoff,totimetimeoff,datehalfday,reason;
    SimpleDateFormat simpleDateFormattime;
    Activity activity;
    FragmentActivity fragmentActivity;
    /**
     * Today's day, month and year, captured once in onCreateView, are where every date dialog
     * opens; picking a date does not change them, because the listener's parameters shadow these
     * fields.
     */
    int fday;
    int fmonth;
    int fyear;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Holds the last picked date as an unpadded "month/day/year" string before it is parsed and
     * reformatted.
     */
    String datepass="";
    LinearLayout linfullday,linhalfday,lintimeoff;
    Button submit;
    NestedScrollView nestedScrollView;
    AVLoadingIndicatorView avLoadingIndicatorView;
    ImageView imageView;
    /**
     * Path of the photo to upload; empty means none yet, and null means a camera capture was
     * cancelled. Submit rejects both.
     */
    String mCurrentPhotoPath="";
    /**
     * Applied to the image view once a photo is chosen, so the preview fills its parent.
     */
    CoordinatorLayout.LayoutParams layoutParams;
    /**
     * Chooser entries; the click handler in setimage matches on these exact strings, so renaming
     * one here needs the same change there.
     */
    String[] selectitem = {"Take Picture", "Select From Gallery", "Cancel"};
    /**
     * The one error dialog in use at a time; onPause checks it to restore the form if the fragment
     * leaves while it is showing.
     */
    AlertDialog alertDialog;
    /**
     * The order matters: Checkpermission and setimage refer to these three by index 0, 1 and 2.
     */
    String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    Uri selectedImage;
    /**
     * Set together with the type text by the spinner listener to "full", "half" or "timeoff";
     * senddata sends it as "type" and uses it to pick which date and time fields to send.
     */
    String seltype="";
    /**
     * Kept in a field: the upload service holds the delegate only weakly, so the request (and its
     * delegate) must live as long as the form.
     */
    MultipartUploadRequest multipartUploadRequest;
    /**
     * The host must be a FragmentActivity, since the same context is cast to both Activity and
     * FragmentActivity; the fragment manager from the second is used to swap in Leaveview.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(Activity)context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.leavefrag,container,false);
        // The root view takes focus so that the key listener below receives the back key; the
        // listener only sees keys while the root itself holds focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is handled and consumed, replacing this form with
                // Leaveview; other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Leaveview()).commit();
                        return true;
                    }
                }
                return false;
            }
        });
        // Built once here and applied later in onActivityResult.
        layoutParams=new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        imageView=view.findViewById(R.id.image);
        arrayList=new ArrayList<>();
        // These labels are both the chooser's items and the values that the submit validation
        // compares against leavetype's text.
        arrayList.add("Full Day");
        arrayList.add("Half Day");
        arrayList.add("Time Off");

        final Calendar c = Calendar.getInstance();
        fday = c.get(Calendar.DAY_OF_MONTH);
        fmonth = c.get(Calendar.MONTH);
        fyear = c.get(Calendar.YEAR);
        simpleDateFormat=new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        simpleDateFormattime=new SimpleDateFormat("HH:mm",Locale.US);
        linfullday=view.findViewById(R.id.linfullday);
        linhalfday=view.findViewById(R.id.linhalfday);
        lintimeoff=view.findViewById(R.id.lintimeoff);
        nestedScrollView=view.findViewById(R.id.scrollleave);
        avLoadingIndicatorView=view.findViewById(R.id.avileave);
        submit=view.findViewById(R.id.submitleave);
        leavetype=view.findViewById(R.id.leavetype);
        fromdatefull=view.findViewById(R.id.fromfullday);
        todatefull=view.findViewById(R.id.tofullday);
        fromtimetimeoff=view.findViewById(R.id.fromtimeoff);
        totimetimeoff=view.findViewById(R.id.totimeoff);
        datehalfday=view.findViewById(R.id.halfdaydate);
        reason=view.findViewById(R.id.reason);
        // The chooser writes the type in two forms: the label into leavetype, which the validation
        // reads, and the code into seltype, which the upload reads.
        spinnerDialog=new SpinnerDialog(activity,arrayList,"Select Leave TYpe");

        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // Any label other than the first two, which here is "Time Off", falls to the
                // default. "Half Day" and "Time Off" show the same two panels and differ only in
                // the code sent.
                switch (item)
                {
                    case "Full Day":
                        seltype="full";
                        lintimeoff.setVisibility(View.GONE);
                        linhalfday.setVisibility(View.GONE);
                        linfullday.setVisibility(View.VISIBLE);
                        break;
                    case "Half Day":
                        seltype="half";
                        lintimeoff.setVisibility(View.VISIBLE);
                        linhalfday.setVisibility(View.VISIBLE);
                        linfullday.setVisibility(View.GONE);
                        break;
                    default:
                        seltype="timeoff";
                        lintimeoff.setVisibility(View.VISIBLE);
                        linhalfday.setVisibility(View.VISIBLE);
                        linfullday.setVisibility(View.GONE);
                        break;
                }
                leavetype.setText(item);
            }
        });

        leavetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerDialog.showSpinerDialog();
            }
        });

        // Each field opens its own picker, and the picker's listener writes its result straight
        // back into the field that was tapped.
        datehalfday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setdate(datehalfday);
            }
        });

        fromdatefull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setdate(fromdatefull);
            }
        });
        todatefull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setdate(todatefull);
            }
        });
        fromtimetimeoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settime(fromtimetimeoff);
            }
        });
        totimetimeoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settime(totimetimeoff);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setimage();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //"Full Day","Half Day","Time Off"
                if (leavetype.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(activity, "Select Leave Type", Toast.LENGTH_LONG).show();
                }
                else if (leavetype.getText().toString().trim().equals("Full Day") && fromdatefull.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(activity, "Select From Date", Toast.LENGTH_LONG).show();
                }
                else if (leavetype.getText().toString().trim().equals("Full Day") && todatefull.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(activity, "Select To Date", Toast.LENGTH_LONG).show();
                }
                else if (leavetype.getText().toString().trim().equals("Half Day") && datehalfday.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(activity, "Select Date", Toast.LENGTH_LONG).show();
                }
                else if (leavetype.getText().toString().trim().equals("Half Day") && fromtimetimeoff.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(activity, "Select From time", Toast.LENGTH_LONG).show();
                }
                else if (leavetype.getText().toString().trim().equals("Half Day") && totimetimeoff.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(activity, "Select To time", Toast.LENGTH_LONG).show();
                }
                else if (leavetype.getText().toString().trim().equals("Time Off") && datehalfday.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(activity, "Select Date", Toast.LENGTH_LONG).show();
                }
                else if (leavetype.getText().toString().trim().equals("Time Off") && fromtimetimeoff.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(activity, "Select From Time", Toast.LENGTH_LONG).show();
                }
                else if (leavetype.getText().toString().trim().equals("Time Off") && totimetimeoff.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(activity, "Select To Time", Toast.LENGTH_LONG).show();
                }
                else if (reason.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(activity, "Pleae enter reason", Toast.LENGTH_LONG).show();
                }
                else if (mCurrentPhotoPath == null || mCurrentPhotoPath.trim().isEmpty())
                {
                    Toast.makeText(activity, "Please select image", Toast.LENGTH_LONG).show();
                }
                else
                {
                    senddata();
                }
            }
        });

        return  view;
    }

    /**
     * Opens a date dialog starting at the day the view was created; setMinDate with the current
     * time stops any earlier day from being picked.
     */
    public void setdate(Customedittext customedittext)
    {
        DatePickerDialog datePickerDialog;
        datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int fyear, int month, int fday) {
                try {
                    // DatePicker months run from 0, hence the +1. The unpadded string is parsed
                    // and reformatted to zero-pad it, so a single-digit month or day such as 3 is
                    // shown as 03.
                    datepass=month + 1 + "/" + fday + "/" + fyear;
                    SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("MM/dd/yyyy",Locale.US);
                    Date date=simpleDateFormat1.parse(datepass);
                    customedittext.setText(simpleDateFormat.format(date));
                }
                catch (ParseException p)
                {
                    p.printStackTrace();
                }
            }
        }, fyear, fmonth, fday);
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
    /**
     * Opens a 24-hour time dialog at the current time and writes the choice as zero-padded
     * "HH:mm".
     */
    public void settime(Customedittext customedittext)
    {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                try {
                    SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("HH:mm",Locale.US);
                    // The hour and minute come unpadded, so 9 and 5 give "9:5", which the parse
                    // and format below turn into "09:05".
                    String date1=String.valueOf(selectedHour + ":" + selectedMinute);
                    Date date=simpleDateFormat1.parse(date1);
                    customedittext.setText(simpleDateFormattime.format(date));
                }
                catch (ParseException p)
                {
                    p.printStackTrace();
                }


            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.show();
    }

    /**
     * The form is hidden and submit disabled before any network work, so a second tap cannot start
     * a parallel upload; every branch that does not end the form must undo these three steps.
     */
    public void senddata()
    {
        nestedScrollView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        submit.setEnabled(false);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A plain socket connect to the check host and port, with a 1500 ms timeout,
                    // serves as the reachability test; any IOException, timeout included, takes
                    // the "Please enable internet" branch.
                    Socket Csocket = new Socket();
                    Csocket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    Csocket.close();
                    // The upload is built on the UI thread because it reads the text fields and
                    // the fragment's state.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // The compressed photo goes in the multipart field "img"; a
                                // missing file throws FileNotFoundException, caught below.
                                multipartUploadRequest = new MultipartUploadRequest(activity, Api.leaveadd).addFileToUpload(mCurrentPhotoPath, "img");
                                UploadNotificationConfig uploadNotificationConfig = new UploadNotificationConfig();
                                uploadNotificationConfig.setRingToneEnabled(false);
                                // Notifications are set up so that the completed notice, and the
                                // notice for every status after its action, clear on their own.
                                uploadNotificationConfig.getCompleted().autoClear = true;
                                uploadNotificationConfig.setClearOnActionForAllStatuses(true);
                                // Session values for name, usertoken and userid become code, token
                                // and uid; the package name string resource is sent as "p".
                                multipartUploadRequest.setNotificationConfig(uploadNotificationConfig).addParameter("code", (String) new Sessionmanager(activity).getUserDetails().get("name"))
                                        .addParameter("token", (String) new Sessionmanager(activity).getUserDetails().get("usertoken"))
                                        .addParameter("uid", (String) new Sessionmanager(activity).getUserDetails().get("userid")).addParameter("type",seltype).addParameter("p",activity.getString(R.string.packagename));

                                // The server always gets all four date and time parameters. Full
                                // day sends both dates and empty times; half day and time off send
                                // the single date as fromdate, an empty todate and both times.
                                switch (seltype)
                                {
                                    case "full":
                                        multipartUploadRequest.addParameter("fromdate",fromdatefull.getText().toString().trim());
                                        multipartUploadRequest.addParameter("todate",todatefull.getText().toString().trim());
                                        multipartUploadRequest.addParameter("fromtime","");
                                        multipartUploadRequest.addParameter("totime","");
                                        break;
                                    case "half":
                                        multipartUploadRequest.addParameter("fromdate",datehalfday.getText().toString().trim());
                                        multipartUploadRequest.addParameter("todate","");
                                        multipartUploadRequest.addParameter("fromtime",fromtimetimeoff.getText().toString().trim());
                                        multipartUploadRequest.addParameter("totime",totimetimeoff.getText().toString().trim());
                                        break;

                                        default:
                                            multipartUploadRequest.addParameter("fromdate",datehalfday.getText().toString().trim());
                                            multipartUploadRequest.addParameter("todate","");
                                            multipartUploadRequest.addParameter("fromtime",fromtimetimeoff.getText().toString().trim());
                                            multipartUploadRequest.addParameter("totime",totimetimeoff.getText().toString().trim());
                                            break;
                                }
                                multipartUploadRequest.addParameter("reason",reason.getText().toString().trim());
                                multipartUploadRequest.setDelegate(new UploadStatusDelegate() {
                                    @Override
                                    public void onProgress(Context context, UploadInfo uploadInfo) {

                                    }

                                    // Upload failure shows a retry dialog, but only while the
                                    // fragment is visible; otherwise onPause's restore is the only
                                    // path back to the form.
                                    @Override
                                    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setTitle("Alert!!!")
                                                .setMessage("Something went wrong. Try again")
                                                .setCancelable(false)
                                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });
                                        alertDialog = builder.create();
                                        if (isVisible()) {
                                            alertDialog.show();
                                            // The positive button's listener is replaced after
                                            // show so that a tap closes the dialog and runs the
                                            // whole of senddata again, reachability check
                                            // included.
                                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alertDialog.cancel();
                                                    senddata();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                        try {
                                            // The reply body must be JSON with a string "success".
                                            // "1" means added, "4" means already added, and any
                                            // other value or a parse failure shows the form again.
                                            JSONObject jsonObject = new JSONObject(serverResponse.getBodyAsString());
                                            switch (jsonObject.getString("success")) {
                                                case "1":
                                                    Toast.makeText(activity, "Leave added successfully", Toast.LENGTH_LONG).show();
                                                    // commitAllowingStateLoss is used because this
                                                    // callback can arrive after the host activity has
                                                    // saved its state, when a plain commit would throw.
                                                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Leaveview()).commitAllowingStateLoss();
                                                    break;
                                                case "4":
                                                    Toast.makeText(activity, "Leave already added", Toast.LENGTH_LONG).show();
                                                    nestedScrollView.setVisibility(View.VISIBLE);
                                                    avLoadingIndicatorView.setVisibility(View.GONE);
                                                    submit.setEnabled(true);
                                                    break;
                                                    default:
                                                        Toast.makeText(activity, "Something went wrong. Try again later.", Toast.LENGTH_LONG).show();
                                                        nestedScrollView.setVisibility(View.VISIBLE);
                                                        avLoadingIndicatorView.setVisibility(View.GONE);
                                                        submit.setEnabled(true);
                                                        break;
                                            }
                                        } catch (JSONException j) {
                                            j.printStackTrace();
                                            nestedScrollView.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.setVisibility(View.GONE);
                                            submit.setEnabled(true);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(Context context, UploadInfo uploadInfo) {

                                    }
                                });
                                multipartUploadRequest.startUpload();
                            } catch (MalformedURLException m) {
                                m.printStackTrace();
                            } catch (FileNotFoundException f) {
                                f.printStackTrace();
                            }
                        }
                    });
                } catch (IOException e) {
                    // The "no internet" dialog uses the same shared field and retry wiring as the
                    // upload error dialog.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            alertDialog = builder.create();
                            if (isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        senddata();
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
     * True only when all three permissions in the array are granted.
     */
    public boolean Checkpermission() {

        return ActivityCompat.checkSelfPermission(activity, permission[0]) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, permission[1]) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, permission[2]) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * If the fragment pauses with an error dialog up, the dialog is closed and the form, loader
     * and submit button are restored, so the user comes back to an editable form instead of a
     * spinner.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            nestedScrollView.setVisibility(View.VISIBLE);
            avLoadingIndicatorView.setVisibility(View.GONE);
            submit.setEnabled(true);
        }
    }
    /**
     * With all permissions, shows the source chooser; otherwise requests all three together.
     */
    public void setimage() {
        //check the required runtime permission.
        if (Checkpermission()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("Select Photo")
                    .setCancelable(false)
                    .setItems(selectitem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (selectitem[which]) {
                                case "Take Picture":
                                    dialog.cancel();
                                    dispatchTakePictureIntent();

                                    break;
                                case "Select From Gallery":
                                    dialog.cancel();
                                    Intent intent = new Intent(Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // Request code 1 marks a gallery pick for onActivityResult.
                                    startActivityForResult(intent,1);
                                    break;
                                case "Cancel":
                                    dialog.cancel();

                                    break;
                            }
                        }
                    });
            builder.show();

        } else if (ActivityCompat.checkSelfPermission(activity, permission[0]) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, permission[1]) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, permission[2]) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[0]) || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[1]) || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[2])) {

                ActivityCompat.requestPermissions(activity, permission, PERMISSION_CALLBACK_CONSTANT);
            } else {
                ActivityCompat.requestPermissions(activity, permission, PERMISSION_CALLBACK_CONSTANT); //just request the permission
            }
        }

    }
    /**
     * Each result leaves mCurrentPhotoPath with the file to upload, then shows it as a circular
     * preview when the path is non-empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture sets the path to null, dropping any earlier choice, so submit will
        // ask for a photo again.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode != Activity.RESULT_OK) {
            mCurrentPhotoPath = null;
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            try {
                // On a successful capture the field still holds the path that createImageFile set
                // before the camera was launched; the compressed copy's path replaces it. If
                // compression fails, the original path stays.
                mCurrentPhotoPath = new Compressor(activity).compressToFile(new File(mCurrentPhotoPath)).getAbsolutePath();
            } catch (IOException i) {
                i.printStackTrace();
            }
        }

        // A gallery pick is resolved from its content URI to a file path, with a different lookup
        // below and from API 19, and compressed only when a path was found.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
                selectedImage = data.getData();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mCurrentPhotoPath = getRealPathFromURI_API19(activity, selectedImage);
                    try {
                        if (mCurrentPhotoPath != null) mCurrentPhotoPath = new Compressor(activity).compressToFile(new File(mCurrentPhotoPath)).getAbsolutePath();
                    } catch (IOException i) {
                        i.printStackTrace();
                    }
                } else
                {
                    mCurrentPhotoPath = getRealPathFromURI_API11to18(activity, selectedImage);
                    try {
                        if (mCurrentPhotoPath != null) mCurrentPhotoPath = new Compressor(activity).compressToFile(new File(mCurrentPhotoPath)).getAbsolutePath();
                    } catch (IOException i) {
                        i.printStackTrace();
                    }
                }
        }
        // The preview only loads for a non-empty path, so a cancelled capture (null) or an
        // unresolved gallery pick leaves the image view as it was.
        if (mCurrentPhotoPath !=null) {
            if (!mCurrentPhotoPath.trim().isEmpty()) {
                imageView.setLayoutParams(layoutParams);
                // Glide decodes the file as a bitmap, center-crops it, and the overridden
                // setResource wraps it in a circular drawable before showing it.
                Glide.with(activity).load(new File(mCurrentPhotoPath)).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
        }
    }
    /**
     * Launches the camera only when some app can handle the capture intent and the target file was
     * created; otherwise nothing happens and no error is shown.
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
                // The file is shared as a content URI through the FileProvider named by the
                // authority string resource, so the camera app can write into this app's storage.
                Uri photoURI = FileProvider.getUriForFile(activity,
                        activity.getResources().getString(R.string.authority),
                        photoFile);
                // With EXTRA_OUTPUT the camera writes the full-size photo into the file, not into
                // the result intent, which is why onActivityResult reads the path from the field.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external pictures folder and records its path in
     * mCurrentPhotoPath as a side effect that the capture flow relies on.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The prefix is the second-resolution timestamp plus "pbuzz"; createTempFile adds a random
        // number before ".jpg", so two captures in the same second still get distinct names.
        String imageFileName = timeStamp + "pbuzz";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
       mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
    /**
     * Queries the content URI for its DATA column and returns the first row's value, or null when
     * the query returns no cursor.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;
        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        // loadInBackground runs the query right here on the calling thread; it does not hand it to
        // a loader manager.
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
     * The API 19 and later lookup is handed entirely to FilePath.getPath.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        return FilePath.getPath(context, uri);
    }
}
