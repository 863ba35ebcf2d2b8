package com.cynemex.sifon;

/**
 * One plan row from the plan list, all fields strings as the server sends them. price is in
 * rupees and may be "0" or "" for a free plan.
 */
public class Regplanmodel {
    String id,name,price,type,title,detail1,detail2,detail3,detail4;

    public Regplanmodel(String id, String name, String price, String type, String title, String detail1, String detail2, String detail3, String detail4) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.type = type;
        this.title = title;
        this.detail1 = detail1;
        this.detail2 = detail2;
        this.detail3 = detail3;
        this.detail4 = detail4;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail1() {
        return detail1;
    }

    public String getDetail2() {
        return detail2;
    }

    public String getDetail3() {
        return detail3;
    }

    public String getDetail4() {
        return detail4;
    }
}
