/*
 * Holds the data for one attendance row. There are two parallel groups of five strings, marked by
 * the i and o suffixes: a punch type, a time, a latitude and longitude pair, and an image URL. A
 * shared date goes with them. The constructor sets every value once and only getters read them, so
 * a row never changes after it is built.
 */
package com.cynemex.sifon;

public class Attendancemodelnormal {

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

    private String date;


    /**
     * All eleven arguments are Strings, so passing two of them in swapped order still compiles;
     * callers must keep this order. The adapter calls trim() on lati, lato, imagei, imageo and
     * timeo, so those must not be null.
     */
    public Attendancemodelnormal(String ptypei, String timei, String lati, String loni, String imagei,
                                 String ptypeo, String timeo, String lato, String lono, String imageo, String date) {

        this.ptypei = ptypei;
        this.timei = timei;
        this.lati = lati;
        this.loni = loni;
        this.imagei = imagei;

        this.ptypeo = ptypeo;
        this.timeo = timeo;
        this.lato = lato;
        this.lono = lono;
        this.imageo = imageo;

        this.date = date;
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

    public String getDate() {
        return date;
    }

}
