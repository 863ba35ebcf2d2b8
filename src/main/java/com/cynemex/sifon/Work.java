package com.cynemex.sifon;

/**
 * Shows the daily work page (Api.work) in a WebView, as Outstanding does.
 */
public class Work extends Outstanding {
    public Work() {
        title="Daily Work";
        page=Api.work;
    }
}
