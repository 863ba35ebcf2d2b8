/*
 * Holds one daily task entry as eight strings that are set in the constructor and only read
 * through getters. Tasknewviewdailyrecycleradapter uses the id for deletion, fromtime and totime
 * for the time range, the name for the label and the priority for the tint.
 */
package com.cynemex.sifon;

public class Tasknewviewdailymodel {
    String name,id,fromtime,totime,from,detail,image,priority;

    /**
     * Every argument is a String passed by position, so a caller that swaps fromtime and totime
     * gets no compile error.
     */
    public Tasknewviewdailymodel(String name, String id, String fromtime, String totime, String from, String detail, String image, String priority) {
        this.name = name;
        this.id = id;
        this.fromtime = fromtime;
        this.totime = totime;
        this.from = from;
        this.detail = detail;
        this.image = image;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getFromtime() {
        return fromtime;
    }

    public String getTotime() {
        return totime;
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
}
