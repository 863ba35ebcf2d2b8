/*
 * Immutable holder for one payment row: party name, method, amount, remarks, date and cheque image
 * address, all kept as strings just as they are passed in.
 */
package com.cynemex.sifon;

public class Paymentviewmodel {
    private String p_pparties;
    private String p_pmethod;
    private String p_pamount;
    private String p_premarks;
    private String p_date,p_image;
    /**
     * Package-private constructor; Paymentyesterday builds one per JSON item, and any null
     * argument is stored unchanged and returned by its getter.
     */
    Paymentviewmodel(String p_pparties,String p_pmethod,String p_pamount,String p_premarks,String p_date,String p_image){
        this.p_pparties=p_pparties;
        this.p_pmethod=p_pmethod;
        this.p_pamount=p_pamount;
        this.p_premarks=p_premarks;
        this.p_date=p_date;
        this.p_image=p_image;
    }

    public String getP_pparties() {
        return p_pparties;
    }

    public String getP_pmethod() {
        return p_pmethod;
    }

    public String getP_pamount() {
        return p_pamount;
    }

    public String getP_premarks() {
        return p_premarks;
    }

    public String getP_pdate() {
        return p_date;
    }

    public String getP_image() {
        return p_image;
    }
}
