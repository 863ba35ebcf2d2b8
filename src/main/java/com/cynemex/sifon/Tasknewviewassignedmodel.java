/*
 * Holds one task row as sixteen String values that the constructor sets once and getters read
 * back. There are no setters, so a changed row needs a new object.
 */
package com.cynemex.sifon;

public class Tasknewviewassignedmodel {

    private String tid;
    /**
     * Each value is stored exactly as passed; nothing here trims, parses or checks for null.
     */
    private String tname,tdetail,tfrom,tdate,tpriority,ttype,tstatus,timage,tstart,tend,tmonth,tday,completeddate,completedremarks,tcstatus;

    /**
     * All sixteen parameters are Strings, so passing them in the wrong order still compiles but
     * fills the wrong fields. Call sites must keep this exact order.
     */
    public Tasknewviewassignedmodel(String tid, String tname, String tdetail, String tfrom, String tdate, String tpriority, String ttype, String tstatus, String timage,String tstart,String tend,String tmonth,String tday,String completeddate,String completedremarks,String tcstatus) {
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
        this.tmonth = tmonth;
        this.tday = tday;
        this.completeddate=completeddate;
        this.completedremarks=completedremarks;
        this.tcstatus=tcstatus;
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

    public String getTimage() { return timage; }

    public String getTstart() {
        return tstart;
    }

    public String getTend() {
        return tend;
    }

    public String getTmonth() {
        return tmonth;
    }

    public String getTday() {
        return tday;
    }

    /**
     * Getter and field names differ here: getTcompletedremarks returns completedremarks, and
     * getTcompleteddate returns completeddate.
     */
    public String getTcompletedremarks() {
        return completedremarks;
    }

    public String getTcompleteddate() { return completeddate; }

    public String getTcstatus() { return tcstatus; }
}
