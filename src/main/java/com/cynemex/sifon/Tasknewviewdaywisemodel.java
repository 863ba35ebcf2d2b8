/*
 * Holds one day-wise task entry as eight strings that are set once in the constructor and exposed
 * only through getters. Tasknewviewdaywiserecycleradapter shows the day and name, tints by
 * priority and sends the id on delete.
 */
package com.cynemex.sifon;

public class Tasknewviewdaywisemodel {
    String name,id,day,from,detail,image,priority,time;

    /**
     * Arguments are positional Strings, so a wrong order at a call site compiles without error.
     */
    public Tasknewviewdaywisemodel(String name, String id, String day, String from, String detail, String image, String priority, String time) {
        this.name = name;
        this.id = id;
        this.day = day;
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

    public String getDay() {
        return day;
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
