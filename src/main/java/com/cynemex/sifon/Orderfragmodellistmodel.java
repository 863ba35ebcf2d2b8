/*
 * Holds one product model as four strings set in the constructor and read through getters. The
 * list adapter reads only the model name to fill its row.
 */
package com.cynemex.sifon;

public class Orderfragmodellistmodel {
    String id, modelname, price, imageurl;

    public Orderfragmodellistmodel(String id, String modelname, String price, String imageurl) {
        this.id = id;
        this.modelname = modelname;
        this.price = price;
        this.imageurl = imageurl;
    }


    public String getId() {
        return id;
    }

    public String getModelname() {
        return modelname;
    }

    public String getPrice() {
        return price;
    }

    public String getImageurl() {
        return imageurl;
    }
}
