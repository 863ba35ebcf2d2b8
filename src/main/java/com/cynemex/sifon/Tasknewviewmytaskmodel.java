/*
 * Holds one task's details as strings. They are set once through the constructor and read back
 * through getters, with no setters to change them afterwards. The adapter in this document reads a
 * record's id, name, date, type, status and priority to fill one list row.
 */
package com.cynemex.sifon;

public class Tasknewviewmytaskmodel {

    /**
     * Identifier that the adapter hands to the forward callback.
     */
    private String tid;
    private String tname;
    private String tdetail;
    private String tfrom;
    private String tdate;
    private String tpriority;
    private String ttype;
    /**
     * The adapter treats exactly "done" as finished, and a null status makes row binding throw.
     */
    private String tstatus;
    private String timage;
    private String tstart;
    private String tend;
    private String tday;
    private String tmonth;

    /**
     * Arguments take the month before the day, the reverse of the field order. Callers must pass
     * the month as the twelfth argument and the day as the thirteenth, or the two values silently
     * swap.
     */
    public Tasknewviewmytaskmodel(String tid, String tname, String tdetail , String tfrom, String tdate,
                                  String tpriority, String ttype, String tstatus, String timage, String tstart, String tend,
                                  String tmonth , String tday) {

        this.tid = tid;
        this.tname = tname;
        this.tdetail = tdetail;
        this.tfrom = tfrom;
        this.tdate = tdate;
        this.tpriority = tpriority;
        this.ttype = ttype;
        this.tstatus = tstatus;
        this.timage = timage;
        this.tstart = tstart;
        this.tend = tend;
        this.tday = tday;
        this.tmonth = tmonth;
    }

    public String getTid() {
        return tid;
    }

    public String getTname() {
        return tname;
    }

    public String getTdetail() {
        return tdetail;
    }

    public String getTfrom() {
        return tfrom;
    }

    public String getTdate() {
        return tdate;
    }

    public String getTpriority() {
        return tpriority;
    }

    public String getTtype() {
        return ttype;
    }

    public String getTstatus() {
        return tstatus;
    }

    public String getTimage() {
        return timage;
    }

    public String getTstart() {
        return tstart;
    }

    public String getTend() {
        return tend;
    }

    public String getTday() {
        return tday;
    }

    public String getTmonth() {
        return tmonth;
    }
}
