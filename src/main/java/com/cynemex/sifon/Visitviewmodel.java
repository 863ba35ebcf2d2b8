/*
 * Holds one visit row as parsed from the server: name, customer name, date, coordinates as
 * strings, id, remark and image URL, each read through a getter.
 */
package com.cynemex.sifon;

public class Visitviewmodel {

    String name,cname,date,lat,lon,id,remark,url;

    /**
     * The last argument s is stored as url; Visittoday passes an empty name for non-admin users.
     */
    public Visitviewmodel(String name, String cname, String date, String lat, String lon, String id, String remark,String s)
    {
        this.name=name;
        this.cname=cname;
        this.date=date;
        this.lat=lat;
        this.lon=lon;
        this.id=id;
        this.remark=remark;
        this.url=s;
    }

    public String getName()
    {
        return name;
    }

    public String getRemark()
    {
        return remark;
    }

    public String getCname()
    {
        return cname;
    }

    public String getDate()
    {
        return date;
    }

    public String getLat()
    {
        return lat;
    }

    public String getLon()
    {
        return lon;
    }

    public String getId()
    {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
