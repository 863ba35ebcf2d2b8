package com.cynemex.sifon;

/**
 * Shows the complaint page (Api.complaint) in a WebView, as Outstanding does.
 */
public class Complaint extends Outstanding {
    public Complaint() {
        title="Complaint";
        page=Api.complaint;
    }
}
