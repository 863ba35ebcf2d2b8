/*
 * Holds the five strings for one order row with no setters. Both adapters switch on status values
 * "none", "approve" and "reject", and id is passed to Orderviewdetail as its "token" argument.
 */
package com.cynemex.sifon;

public class Orderviewrecyclermodel {
    String date,name,cname,status,id;
    public Orderviewrecyclermodel(String date, String name,String cname, String status, String id) {
        this.date = date;
        this.name = name;
        this.cname = cname;
        this.status = status;
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getCname() {
        return cname;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
