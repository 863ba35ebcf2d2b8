/*
 * Holds four strings for one order line, model name, quantity, price and total price, set in the
 * constructor and read through getters.
 */
package com.cynemex.sifon;

public class Orderdetaillistmodel {
    private String modelname,qty,price,totalprice;
    public Orderdetaillistmodel(String modelname,String qty,String price,String totalprice){
        this.modelname=modelname;
        this.qty=qty;
        this.price=price;
        this.totalprice=totalprice;
    }
    public String getModelname() {
        return modelname;
    }

    public String getQty() {
        return qty;
    }

    public String getPrice() {
        return price;
    }

    public String getTotalprice() {
        return totalprice;
    }
}
