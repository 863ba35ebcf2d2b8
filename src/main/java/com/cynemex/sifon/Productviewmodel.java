package com.cynemex.sifon;

/**
 * One product row as received from the product list. status is the server value "show" or "hide",
 * image is the first picture and image2 to image4 the others, each "" when empty.
 */
public class Productviewmodel {
    String status, name, qtytype, price, detail, id, image, image2, image3, image4, gst, category;

    public Productviewmodel(String status, String name, String qtytype, String price, String detail, String id, String image, String image2, String image3, String image4, String gst, String category) {
        this.status = status;
        this.name = name;
        this.qtytype = qtytype;
        this.price = price;
        this.detail = detail;
        this.id = id;
        this.image = image;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.gst = gst;
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getQtytype() {
        return qtytype;
    }

    public String getPrice() {
        return price;
    }

    public String getDetail() {
        return detail;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getImage4() {
        return image4;
    }

    public String getGst() {
        return gst;
    }

    public String getCategory() {
        return category;
    }
}
