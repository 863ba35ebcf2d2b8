/*
 * Holds one order line as four strings set in the constructor. The order list adapter shows the
 * model, qty and total, displaying the total exactly as given.
 */
package com.cynemex.sifon;

public class Orderfragorderlistmodel {
    String id, model, qty,total;

    public Orderfragorderlistmodel(String id, String model, String qty,String total) {
        this.id = id;
        this.model = model;
        this.qty = qty;
        this.total=total;
    }

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getQty() {
        return qty;
    }

    public String getTotal() {
        return total;
    }

}
