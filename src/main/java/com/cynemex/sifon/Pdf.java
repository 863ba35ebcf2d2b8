/*
 * Shows a server page in a WebView inside a fragment, after first checking on a background thread
 * that a socket to Api.checkhost opens within 1.5 seconds. check configures the WebView on the UI
 * thread and loads either the session-based start address or a given one; when the connection
 * fails it shows a retry dialog that calls check again. Page starts on the server's host get the
 * session token and user id appended and are recorded in urll, which the back key trims and a
 * pull-to-refresh reloads from its last entry. A progress dialog covers each page load and is
 * dismissed when the page finishes or the fragment pauses.
 */
package com.cynemex.sifon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class Pdf extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    WebView webView;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    Activity activity;
    SwipeRefreshLayout swipeRefreshLayout;
    FragmentActivity fragmentActivity;
    /**
     * Addresses of pages started in the WebView, newest last, used by refresh and trimmed by the
     * back key.
     */
    ArrayList<String>urll;
    View view;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(Activity)context;
        // The host must be a FragmentActivity; the back key uses its fragment manager.
        fragmentActivity=(FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.pdf,container,false);
        activity.setTitle("PDF");
        urll=new ArrayList<>();
        webView=(WebView)view.findViewById(R.id.webview);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.refreshswipe);
        swipeRefreshLayout.setOnRefreshListener(this);
        // An empty address makes check build the start page from the session.
        check("");
        return view;
    }

    @Override
    public void onRefresh() {
        // With no page recorded yet there is nothing to reload, so nothing is started.
        if(urll.size()>=1){
            check(urll.get(urll.size()-1));
        }
    }

    /**
     * url is the address to load, or blank for the start page; a socket connect with a 1500 ms
     * timeout decides between loading and the retry dialog, and all view work is posted back with
     * runOnUiThread.
     */
    public void check(final String url){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checks connectivity by reaching a public DNS server
                    Socket sock = new Socket();
                    sock.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    // The socket only probes reachability and is closed at once; a timeout or
                    // refused connection raises IOException and leads to the dialog.
                    sock.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The start address carries the user token, user id and redirect=app
                            // from the session.
                            if(url.trim().isEmpty()) {
                                webView.loadUrl(Api.pdf+"?token="+new Sessionmanager(activity).getUserDetails().get("usertoken")+"&uid="+new Sessionmanager(activity).getUserDetails().get("userid")+"&redirect=app");
                            }else{
                                webView.loadUrl(url);
                            }
                            // setMixedContentMode exists only from Lollipop (API 21), hence the
                            // version check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            // Downloads aren't handled in the WebView; the address is handed to
                            // any app that can view it.
                            webView.setDownloadListener(new DownloadListener() {
                                @Override
                                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }
                            });
                            webView.setWebChromeClient(new WebChromeClient());
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setLoadsImagesAutomatically(true);
                            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    // Only addresses on the same host as Api.pdf get the session
                                    // parameters; e.g. /report becomes
                                    // /report?token=T&uid=U&redirect=app.
                                    if(TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Api.pdf).getHost())) {
                                        if(!url.contains("token=")) {
                                            // The separator depends on whether the address already
                                            // has a query.
                                            url=url+(url.contains("?")?"&":"?")+"token="+new Sessionmanager(activity).getUserDetails().get("usertoken")+"&uid="+new Sessionmanager(activity).getUserDetails().get("userid");
                                        }
                                        if(!url.contains("redirect=")){
                                            url=url+"&redirect=app";
                                        }
                                    }
                                    // Each address is recorded unless it repeats the last entry;
                                    // onRefresh reloads the last entry.
                                    if(urll.isEmpty() || !urll.get(urll.size()-1).equals(url)){
                                        // The recorded form is the rewritten one, so a refresh
                                        // reloads with the session parameters; the rewrite does
                                        // not change the load already under way.
                                        urll.add(url);
                                    }
                                    super.onPageStarted(view, url, favicon);
                                    // A new dialog is made on every page start and stored in the
                                    // field that onPageFinished and onPause dismiss.
                                    progressDialog=new ProgressDialog(activity);
                                    progressDialog.setTitle("Please wait!!");
                                    // Showing is skipped once the activity is finishing, as it
                                    // would have no live window to attach to.
                                    if(!activity.isFinishing()) {
                                        progressDialog.show();
                                    }
                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    progressDialog.dismiss();
                                }
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // tel: links open the dialer and return true so the WebView
                                    // doesn't try to load them; any other address returns false
                                    // and loads in the WebView.
                                    if (url.startsWith("tel:")) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                        startActivity(intent);
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                                @Override
                                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                                    return false;
                                }
                            });
                            // The WebView took focus in onCreateView, so it receives the hardware
                            // back key.
                            webView.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            // Going back in the WebView drops the newest recorded
                                            // address to keep urll in step with its history; with
                                            // no history left the home fragment replaces this one
                                            // in framehome.
                                            if (webView.canGoBack()) {
                                                webView.goBack();
                                                if(!urll.isEmpty()) {
                                                    urll.remove(urll.size()-1);
                                                }
                                            } else {
                                                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome,new Homefragment()).commit();
                                            }
                                            // Consuming the key keeps the activity from handling
                                            // back as well.
                                            return true;
                                        }
                                    }
                                    return false;
                                }
                            });
                            // Ends the pull-to-refresh spinner once the reload has been started.
                            if(swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                            // The empty listener only makes the builder add a Retry button; the
                            // real handler is attached after show, because getButton returns null
                            // before the dialog is shown, and a listener set on the button
                            // replaces the automatic dismiss, hence the explicit cancel.
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            alertDialog=builder.create();
                            // The dialog is shown only while the fragment is visible; otherwise
                            // the failed check ends without a prompt.
                            if(isVisible()) {
                                alertDialog.show();
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancel();
                                        // Retrying repeats the probe with the same address.
                                        check(url);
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
    public void onPause() {
        super.onPause();
        // Both dialogs are dismissed on pause so neither stays on screen or attached to the window
        // once the fragment leaves view.
        if(alertDialog!=null){
            if(alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        }
        if(progressDialog!=null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }
}
