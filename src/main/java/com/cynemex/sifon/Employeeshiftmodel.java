/*
 * Holds one employee's shift as six strings, all set by the constructor and read through getters;
 * times and the week-off value are kept exactly as given, with no parsing or checks. The fields
 * are package-private and not final, so code in the same package can still change them.
 */
package com.cynemex.sifon;

public class Employeeshiftmodel {
    String name, intime, outtime, btimestart, btimeend, weekoff;

    public Employeeshiftmodel(String name, String intime, String outtime, String btimestart, String btimeend, String weekoff) {
        this.name = name;
        this.intime = intime;
        this.outtime = outtime;
        this.btimestart = btimestart;
        this.btimeend = btimeend;
        this.weekoff = weekoff;
    }

    public String getName() {
        return name;
    }

    public String getIntime() {
        return intime;
    }

    public String getOuttime() {
        return outtime;
    }

    public String getBtimestart() {
        return btimestart;
    }

    public String getBtimeend() {
        return btimeend;
    }

    public String getWeekoff() {
        return weekoff;
    }
}
