/*
 * Immutable holder for one shift row shown in the shift list, filled through the constructor and
 * read only through getters.
 */
package com.cynemex.sifon;

public class Utilityshiftmodel {
    /**
     * btimes is the break start and btimee the break end; the adapter sends them to the edit
     * screen as "ftimebreak" and "ttimebreak".
     */
    String weekoff,shift,timein,timeout,btimee,btimes,id;
    public Utilityshiftmodel(String weekoff, String shift, String timein, String timeout, String btimee, String btimes,String id) {
        this.weekoff = weekoff;
        this.shift = shift;
        this.timein = timein;
        this.timeout = timeout;
        this.btimee = btimee;
        this.btimes = btimes;
        this.id=id;
    }

    public String getId() {
        return id;
    }

    public String getWeekoff() {
        return weekoff;
    }

    public String getBtimee() {
        return btimee;
    }

    public String getBtimes() {
        return btimes;
    }

    public String getShift() {
        return shift;
    }

    public String getTimein() {
        return timein;
    }

    public String getTimeout() {
        return timeout;
    }
}
