package com.cynemex.sifon;

/**
 * Shows the CRM page (Api.crm) in a WebView, as Outstanding does.
 */
public class Crm extends Outstanding {
    public Crm() {
        title="CRM";
        page=Api.crm;
    }
}
