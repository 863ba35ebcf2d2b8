/*
 * Lets the user draw a signature, saves it as an image file in the app's external pictures
 * directory, and sends the file path in a local broadcast with action "signature" and extra
 * "path". onAttach keeps the host context, onCreateView wires the pad and the two buttons, and the
 * OK handler calls createfileandgetpath before closing the screen with a back press. Cancel closes
 * the screen without saving or broadcasting.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Registerusersignpad extends Fragment {
    View view;
    SignaturePad signaturePad;
    Button ok,cancel;
    Activity activity;
    FragmentActivity fragmentActivity;
    /**
     * Both fields hold the same context. The casts throw ClassCastException unless the host is a
     * FragmentActivity, and the click handlers and the file helper rely on activity being set
     * here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity=(Activity)context;
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.registerusersignpad,container,false);
        signaturePad=(SignaturePad)view.findViewById(R.id.signature_pad);
        ok=(Button)view.findViewById(R.id.ok);
        cancel=(Button)view.findViewById(R.id.cancel);

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap=signaturePad.getSignatureBitmap();
                // Only receivers registered with LocalBroadcastManager for action "signature" in
                // this process get the path. If saving throws IOException nothing is sent, but the
                // back press below still runs, so the screen closes either way.
                try {
                    String path=createfileandgetpath(bitmap);
                    Intent intent=new Intent("signature");
                    intent.putExtra("path",path);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                activity.onBackPressed();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        return view;
    }

    public String createfileandgetpath(Bitmap bitmap) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp+"omg";
        // The prefix is the 15-character time stamp from the pattern above followed by "omg".
        // createTempFile inserts random characters before the suffix, so two saves in the same
        // second still get distinct names. If getExternalFilesDir returns null, Java uses the
        // system temporary directory instead.
        File mypath = File.createTempFile(imageFileName, ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));

        FileOutputStream fos = null;
        // Errors while writing are only printed, and the path is still returned even if the file
        // is empty or partial. The finally block closes the stream whether or not compress
        // succeeded.
        try {
            fos = new FileOutputStream(mypath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return  mypath.getAbsolutePath();
    }
}
