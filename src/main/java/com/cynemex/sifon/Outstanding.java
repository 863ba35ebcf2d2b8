/*
 * Shows a server page for the signed-in user in a WebView, with pull-to-refresh and back-key
 * navigation. check first tests reachability with a socket on a background thread. It then goes
 * back to the UI thread to load either the start page, built from page plus the session token and
 * user id, or a given URL, and installs the WebView clients and listeners. onPageStarted records
 * each visited URL in urll, which onRefresh reloads from and the back key pops. When the socket
 * fails, a non-cancelable alert offers Retry, which calls check again with the same URL.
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
import android.widget.Button;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class Outstanding extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
  SwipeRefreshLayout swipeRefreshLayout;
    View view;
    Activity activity;
    ProgressDialog progressDialog;
    FragmentActivity fragmentActivity;
    AlertDialog alertDialog;
    WebView webView;
    /**
     * History of URLs seen by onPageStarted, newest last. onRefresh reads the last entry and the
     * back key removes it. It is created anew in onCreateView, so the history starts empty
     * whenever the view is recreated.
     */
    ArrayList<String> urll;
    /**
     * The page this screen opens and its title. Crm, Complaint and Work set their own.
     */
    String title="Outstanding",page=Api.outstanding;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept both as Activity and as FragmentActivity. The second cast throws
        // ClassCastException if the host is not a FragmentActivity, and that reference is what the
        // back key uses to swap fragments.
        activity=(Activity)context;
        fragmentActivity=(FragmentActivity)context;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.outstanding,container,false);
        activity.setTitle(title);
        urll=new ArrayList<>();
        webView=(WebView)view.findViewById(R.id.webview);
        // Focus lets the WebView receive key events, so the OnKeyListener installed in check sees
        // the back key.
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.refreshswipe);
        swipeRefreshLayout.setOnRefreshListener(this);
        // An empty URL makes check load the start page with the session parameters.
        check("");
        return view;
    }

    @Override
    public void onRefresh() {
        // With no recorded URL yet, nothing is reloaded.
        if(urll.size()>=1){
            check(urll.get(urll.size()-1));
        }
    }
    public void check(final String url){
        // The blocking socket connect must stay off the UI thread. Everything that touches the
        // WebView or dialogs is posted back with runOnUiThread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity check: try to reach a public DNS server
                    Socket socket = new Socket();
                    // Waits at most 1500 ms. A timeout or a refused connection throws IOException
                    // and leads to the Retry alert below.
                    socket.connect(new InetSocketAddress(Api.checkhost, Api.checkport), 1500);
                    socket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(url.trim().isEmpty()){
                                // Example: page P becomes P?token=T&uid=U&redirect=app, with T and
                                // U read from Sessionmanager's user details.
                                webView.loadUrl(page+"?token="+new Sessionmanager(activity).getUserDetails().get("usertoken")+"&uid="+new Sessionmanager(activity).getUserDetails().get("userid")+"&redirect=app");
                            }else{
                                webView.loadUrl(url);
                            }
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                                // Compatibility mode lets http images and media, but not
                                // scripts, load inside https pages. The setting exists only from
                                // Lollipop, hence the version check.
                                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            }
                            // Every call of check installs new listeners and clients, replacing
                            // those from earlier calls. Downloads are handed to whatever app
                            // handles ACTION_VIEW for the URL rather than being saved by the
                            // WebView.
                            webView.setDownloadListener(new DownloadListener() {
                                @Override
                                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                            });
                            webView.setWebChromeClient(new WebChromeClient());
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setLoadsImagesAutomatically(true);
                            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                            webView.setWebViewClient(new WebViewClient(){
                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    // For pages on the start page's host, this rewrites
                                    // only the local copy that is recorded and
                                    // passed to super; the WebView still loads the page as
                                    // requested. For example, "…/page" is stored as
                                    // "…/page?token=T&uid=U&redirect=app".
                                    String host = Uri.parse(url).getHost();
                                    if (host != null && host.equalsIgnoreCase(Uri.parse(page).getHost())) {
                                        if (!url.contains("token=")) {
                                            url = url + (url.contains("?") ? "&" : "?") + "token="+new Sessionmanager(activity).getUserDetails().get("usertoken")+"&uid="+new Sessionmanager(activity).getUserDetails().get("userid");
                                        }
                                        if (!url.contains("redirect=")) {
                                            url = url+ "&redirect=app";
                                        }
                                    }
                                    // Each URL is recorded unless it repeats the last entry.
                                    // onRefresh reloads the last entry.
                                    if (urll.isEmpty() || !urll.get(urll.size() - 1).equals(url)) {
                                        urll.add(url);
                                    }
                                    super.onPageStarted(view, url, favicon);
                                    // A new dialog is created for every page start and stored in
                                    // the shared field, so onPageFinished and onDestroyView
                                    // dismiss the most recent one. Showing is skipped while the
                                    // activity is finishing.
                                    progressDialog = new ProgressDialog(activity);
                                    progressDialog.setTitle("Please wait!!");
                                    if (!activity.isFinishing()) {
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
                                    // tel: links open the dialer with the number filled in.
                                    // Returning false for everything else lets the WebView load
                                    // the link itself.
                                    if(url.startsWith("tel:")){
                                        Intent i=new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                        startActivity(i);
                                        return true;
                                    }else{
                                        return false;
                                    }
                                }
                                @Override
                                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                                    return false;
                                }
                            });
                            webView.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View view, int keyEvent, KeyEvent event) {
                                    // Only the key-down half of a press is handled, so one press
                                    // acts once. Returning true consumes the back press so the
                                    // activity does not also handle it.
                                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                        if(keyEvent == KeyEvent.KEYCODE_BACK){
                                            if (webView.canGoBack()) {
                                                webView.goBack();
                                                // Keeps urll in step with the WebView history by
                                                // dropping the entry for the page being left.
                                                urll.remove(urll.size() - 1);
                                            } else {
                                                // With no WebView history left, back replaces this
                                                // fragment with a new Homefragment in
                                                // R.id.framehome.
                                                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framehome, new Homefragment()).commit();
                                            }
                                            return true;
                                        }
                                    }
                                    return false;
                                }
                            });
                            // Ends the pull-to-refresh spinner once loading has been started, not
                            // when the page finishes.
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            // The builder's Retry listener does nothing. The real handler is
                            // attached after show, so a press runs that handler, which cancels the
                            // dialog and retries. setCancelable(false) leaves Retry as the only
                            // way out.
                            builder.setTitle("Alert!!!").setMessage("Please enable internet").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                            alertDialog = builder.create();
                            // The alert is shown only while the fragment is visible. Otherwise it
                            // is created but never shown, and no retry happens.
                            if (isVisible()) {
                                alertDialog.show();
                                Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancel();
                                        // Retries with the same URL, so an empty URL again builds
                                        // the start page.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any dialog left on screen so it does not outlive the fragment's view.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

}
