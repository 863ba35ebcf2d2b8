/*
 * Holds one attendance row as strings set only in the constructor. The in punch (fields ending in
 * i) and the out punch (fields ending in o) each have a type, time, latitude, longitude and image
 * URL, and the row also has the person's name and a date. Only getters follow.
 */
package com.cynemex.sifon;

public class Attendancemodeladmin {

    private String ptypei;
    private String timei;
    private String lati;
    private String loni;
    private String imagei;

    private String ptypeo;
    private String timeo;
    private String lato;
    private String lono;
    private String imageo;
    private String name;
    private String date;

    /**
     * The argument order differs from the field grouping: name sits between the in and out groups
     * and date comes last. All twelve arguments are strings, so a misplaced argument still
     * compiles.
     */
    public Attendancemodeladmin(String ptypei, String timei, String lati, String loni, String imagei,
                                String name,
                                String ptypeo, String timeo, String lato, String lono, String imageo, String date) {
        this.ptypei = ptypei;
        this.timei = timei;
        this.lati = lati;
        this.loni = loni;
        this.imagei = imagei;
        this.ptypeo=ptypeo;
        this.timeo = timeo;
        this.lato = lato;
        this.lono = lono;
        this.imageo=imageo;
        this.name = name;
        this.date=date;

    }

    public String getPtypei() {
        return ptypei;
    }

    public String getTimei() {
        return timei;
    }

    public String getLati() {
        return lati;
    }

    public String getLoni() {
        return loni;
    }

    public String getImagei() {
        return imagei;
    }

    public String getPtypeo() {
        return ptypeo;
    }

    public String getTimeo() {
        return timeo;
    }

    public String getLato() {
        return lato;
    }

    public String getLono() {
        return lono;
    }

    public String getImageo() {
        return imageo;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
