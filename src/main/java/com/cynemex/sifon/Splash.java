/*
 * Startup screen that first checks that a server socket can be reached, then posts the stored
 * session and app version to the splash endpoint and routes the user by the "success" code in the
 * JSON reply. Control runs from onCreate to check() on a background thread, then to setView() back
 * on the UI thread, then to getdata(), and finally to the Volley response callback. That callback
 * opens Home, Index1, LogRegact or Expiry, shows an update or expiry dialog, or logs out. A
 * connection failure at either stage shows a Retry dialog that calls check() again and restarts
 * the whole chain. The alertDialog field holds those retry dialogs so that onStop can dismiss
 * them.
 */
package com.cynemex.sifon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity{
    FragmentManager fragmentManager;
    FragmentActivity fragmentActivity;
    /**
     * Holds only the latest retry dialog from check() or the error listener. The dialogs built in
     * the response branches are not stored here.
     */
    AlertDialog alertDialog;
    AVLoadingIndicatorView avLoadingIndicatorView;
    View view;
    /**
     * These stay "" if the package lookup in setView fails, and are then sent as they are.
     */
    String versioncode = "";
    String packagename = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.splash);
        // check() only starts a background connection check and returns at once, so the lines
        // after it run before any network result.
        check();
        String type = (String) new Sessionmanager(getApplicationContext()).getUserDetails().get(Sessionmanager.type);
        if(!type.equals("employee")){
            String typec = (String) new Sessionmanager(getApplicationContext()).getUserDetails().get(Sessionmanager.type_c);
            typec.equals("customer");
        }
    }

    /**
     * Sends one POST to Api.splash. login is "1" for a signed-in session; otherwise it is "0" and
     * the six session fields are blank.
     */
    public void getdata(final String login, final String userid, final String code, final String username, final String usertype, final String type, final String typec, final String version, final String packageName) {

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, Api.splash,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("res",response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // The spinner is hidden only after the body parses as JSON. A
                            // malformed body goes straight to the catch with the spinner still
                            // visible, while a missing "success" key hides the spinner and then
                            // throws.
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            final String res = object.getString("success");
                            // Code "1" opens Home only when the stored type is "employee"; for any
                            // other type this branch starts nothing and Splash stays on screen.
                            if("1".equals(res)){
                                String type = (String) new Sessionmanager(getApplicationContext()).getUserDetails().get(Sessionmanager.type);
                                if(type.equals("employee")){
                                    Intent intent = new Intent(Splash.this, Home.class);
                                    startActivity(intent);
                                }

                            }
                            else if("3".equals(res)){
                                // Code "3" waits 6000 ms before asking for an update, and the
                                // prompt cannot be dismissed with Back or by tapping outside it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                                        builder.setTitle("Alert!!")
                                                .setMessage("Please update app to continue.")
                                                .setCancelable(false)
                                                .setIcon(R.mipmap.pocketbuzzooo)
                                                .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });

                                        // This local variable shadows the alertDialog field, so
                                        // onStop does not dismiss this prompt.
                                        final AlertDialog alertDialog = builder.create();
                                        // The activity may have been destroyed during the delay,
                                        // and showing a dialog for a destroyed activity throws, so
                                        // the prompt is dropped in that case.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        alertDialog.show();

                                        // getButton returns the button only once the dialog is
                                        // shown. Replacing its click listener keeps the dialog
                                        // open after a tap, so the user stays on the prompt and
                                        // can open the store link again.
                                        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        pbutton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The market: URI needs an app that handles it. When
                                                // no app does, startActivity throws and the
                                                // exception is only printed.
                                                try{
                                                    Intent intent =new Intent(Intent.ACTION_VIEW
                                                            ,Uri.parse("market://details?id=com.cynemex.sifon"));
                                                    startActivity(intent);
                                                }catch (Exception ex){
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                },6000);
                            }else if("4".equals(res)){
                                // Code "4" opens Index1 and finishes Splash, which removes Splash
                                // from the back stack.
                                Intent intent = new Intent(Splash.this, Index1.class);
                                startActivityForResult(intent,1);
                                finish();
                            }else if("6".equals(res)){
                                // Code "6" reports an invalid code, and OK opens LogRegact without
                                // clearing the stored session.
                                AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                                builder.setTitle("Alert!!!")
                                        .setMessage("Invalid Code")
                                        .setCancelable(false)
                                        .setIcon(R.drawable.noti)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                Intent intent = new Intent(getApplicationContext(),LogRegact.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }).show();
                            }else if("7".equals(res)){
                                // Code "7" means the plan has expired, and the stored user_type,
                                // read here into expiry, decides which dialog appears. An "admin"
                                // can open Expiry with the extra res set to "yes" or log out. Any
                                // other user type can only log out, because both buttons call
                                // logoutUser.
                                String expiry = (String) new Sessionmanager(getApplicationContext()).getUserDetails().get(Sessionmanager.user_type);
                                if(expiry.equals("admin")){
                                    new AlertDialog.Builder(Splash.this).setTitle("Alert!!!")
                                            .setMessage("Plan Expired!!")
                                            .setCancelable(false)
                                            .setIcon(R.mipmap.pocketbuzzooo)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                    Intent intent = new Intent(Splash.this, Expiry.class);
                                                    intent.putExtra("res","yes");
                                                    startActivity(intent);
                                                }
                                            }).setNegativeButton("LOGOUT", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            new Sessionmanager(Splash.this).logoutUser();
                                        }
                                    }).show();
                                }else{
                                    new AlertDialog.Builder(Splash.this).setTitle("Alert!!!")
                                            .setMessage("Plan Expired!! Please contact your Administrator.")
                                            .setCancelable(false)
                                            .setIcon(R.mipmap.pocketbuzzooo)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                    new Sessionmanager(Splash.this).logoutUser();
                                                }
                                            }).setNegativeButton("LOGOUT", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            new Sessionmanager(Splash.this).logoutUser();
                                        }
                                    }).show();
                                }
                            }else if("8".equals(res)){
                                // Code "8" opens LogRegact while Splash stays in the back stack.
                                Intent intent = new Intent(getApplicationContext(),LogRegact.class);
                                startActivity(intent);
                            }else if("9".equals(res)){
                                // Code "9" opens Home only when the stored typec is "customer";
                                // any other value starts nothing.
                                String typec = (String) new Sessionmanager(getApplicationContext()).getUserDetails().get(Sessionmanager.type_c);
                                if(typec.equals("customer")){
                                    Intent intent = new Intent(Splash.this, Home.class);
                                    startActivity(intent);
                                }
                            }else if("10".equals(res)){
                                // Code "10" opens Index1 without finishing Splash, unlike code
                                // "4".
                                Intent intent = new Intent(Splash.this, Index1.class);
                                startActivity(intent);
                            }
                            else{
                                // Any other value of success, such as "0", ends the session
                                // through logoutUser.
                                new Sessionmanager(Splash.this).logoutUser();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley sends timeouts and non-2xx replies here. Retry calls check(), so
                        // the connection check runs again before the request is resent.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                        builder.setTitle("Alert!!!")
                                .setMessage("Something went wrong. Try again")
                                .setCancelable(false)
                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        alertDialog = builder.create();
                        // The dialog is skipped if the activity is already destroyed, since
                        // showing it then would throw.
                        if (!isDestroyed()) {
                            alertDialog.show();
                            // The listener is replaced here as in the update prompt, so the button
                            // cancels the dialog itself before restarting the chain.
                            Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            pbutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.cancel();
                                    check();
                                }
                            });
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                // StringRequest sends these as a form-encoded body. The keys a to f carry userid,
                // code, username, usertype, type and typec in that order.
                Map<String,String> params = new HashMap<>();
                params.put("app_login",login);
                params.put("a",userid);
                params.put("b",code);
                params.put("c",username);
                params.put("d",usertype);
                params.put("e",type);
                params.put("f",typec);
                params.put("app_version",version);
                return params;
            }
        };
        Singleton.getInstance(Splash.this).addToRequestQueue(stringRequest);
    }
    /**
     * Runs on the UI thread after a successful connection check. It shows the spinner, reads the
     * installed versionCode and package name, then calls getdata with either the signed-in or the
     * blank form.
     */
    public void setView(){
        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.avisplash);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        Sessionmanager sessionmanager = new Sessionmanager(Splash.this);
        try {
            // Reads the versionCode of this app's own installed package. If the lookup fails, both
            // strings stay "".
            versioncode = String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
            packagename = getApplicationContext().getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getUserDetails always yields "true" or "false" for IS_LOGIN, so this test passes only
        // after create_session and before a logout clears the file. Each call in the argument list
        // rereads every stored value.
        if(new Sessionmanager(Splash.this).getUserDetails().get(Sessionmanager.IS_LOGIN) != null && new Sessionmanager(Splash.this).getUserDetails().get(Sessionmanager.IS_LOGIN).equals("true")){
            getdata(
                    "1",
                    (String)sessionmanager.getUserDetails().get(Sessionmanager.user_id),
                    (String)sessionmanager.getUserDetails().get(Sessionmanager.user_code),
                    (String)sessionmanager.getUserDetails().get(Sessionmanager.user_name),
                    (String)sessionmanager.getUserDetails().get(Sessionmanager.user_type),
                    (String)sessionmanager.getUserDetails().get(Sessionmanager.type),
                    (String)sessionmanager.getUserDetails().get(Sessionmanager.type_c),
                    versioncode,packagename
            );
        }else{
            getdata("0","","","","","","",versioncode,packagename);
        }
    }
    public void check(){
        // The raw TCP connect runs on AsyncTask's shared background executor, because network work
        // on the main thread throws NetworkOnMainThreadException. The 1500 ms timeout bounds the
        // wait. The result is handed back through runOnUiThread, because views and dialogs must be
        // touched on the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport),1500);
                    socket.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setView();
                        }
                    });
                }catch (IOException e){
                    // Any IOException, whether a timeout or a refused connection, is treated as no
                    // internet.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                            builder.setTitle("Alert!!!")
                                    .setMessage("Please enable internet")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            alertDialog = builder.create();
                            if (!isDestroyed()) {
                                alertDialog.show();
                                Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                pbutton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        // Retry starts another check. Each failure builds a new
                                        // dialog and overwrites the field, so only the latest
                                        // dialog is tracked.
                                        check();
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
    protected void onStop() {
        super.onStop();
        // Dismissing the dialog while the activity stops keeps it from outliving its window. Only
        // the dialog held in the field is covered.
        if(this.alertDialog != null){
            if (this.alertDialog.isShowing()){
                this.alertDialog.dismiss();
            }
        }
    }
}
