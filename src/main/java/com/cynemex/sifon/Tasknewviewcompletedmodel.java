/*
 * Holds one completed-task row as sixteen strings that are set once in the constructor and only
 * read through getters afterward. Tasknewviewcompleted builds one from each JSON object and reads
 * them back to fill the list rows and the detail dialog.
 */
package com.cynemex.sifon;

public class Tasknewviewcompletedmodel {
    private String tid,tname,tdetail,tfrom,tdate,tpriority,ttype,tstatus,timage,tstart,tend,tcdate,tremarks,tday,tmonth,tcstatus;
    /**
     * The parameters take tremarks before tcdate, unlike the field order, and callers must pass
     * the arguments in this parameter order. Each value is stored as given, with no checks for
     * null or empty input.
     */
    public Tasknewviewcompletedmodel(String tid,String tname,String tdetail,String tfrom,String tdate,String tpriority,String ttype,String tstatus,String timage,String tstart,String tend,String tremarks,String tcdate,String tday,String tmonth,String tcstatus){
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
        this.tcdate = tcdate;
        this.tremarks = tremarks;
        this.tday = tday;
        this.tmonth = tmonth;
        this.tcstatus = tcstatus;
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

    public String getTremarks() {
        return tremarks;
    }

    public String getTcdate() {
        return tcdate;
    }

    public String getTday() {
        return tday;
    }

    public String getTmonth() {
        return tmonth;
    }

    public String getTcstatus() {
        return tcstatus;
    }

}
