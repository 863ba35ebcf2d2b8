/*
 * Holds one month-wise task entry as eight strings that are set in the constructor and only read
 * through getters. Tasknewviewmonthwiserecycleradapter reads just the id, name and priority. The
 * date, time, from, detail and image values are left for other readers.
 */
package com.cynemex.sifon;

public class Tasknewviewmonthwisemodel {
    String name,id,date,from,detail,image,priority,time;

    /**
     * The constructor takes its parameters in the same order as the date-wise model, with priority
     * before time.
     */
    public Tasknewviewmonthwisemodel(String name, String id, String date, String from, String detail, String image, String priority, String time) {
        this.name = name;
        this.id = id;
        this.date = date;
        this.from = from;
        this.detail = detail;
        this.image = image;
        this.priority = priority;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getFrom() {
        return from;
    }

    public String getDetail() {
        return detail;
    }

    public String getImage() {
        return image;
    }

    public String getPriority() {
        return priority;
    }

    public String getTime() {
        return time;
    }
}
