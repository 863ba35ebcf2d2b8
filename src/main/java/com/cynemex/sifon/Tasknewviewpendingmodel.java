/*
 * Holds one pending task as thirteen strings, all set once by the constructor and read through
 * getters only. The fragment builds these from the JSON rows, and the adapter and the detail
 * dialog read them.
 */
package com.cynemex.sifon;

public class Tasknewviewpendingmodel {

    private String tid,tname,tdetail,tfrom,tdate,tpriority,ttype,tstatus,timage,tstart,tend,
            tmonth,tday;

    /**
     * Arguments must come in this order; the fragment passes the JSON values tid through tday
     * positionally, with "pending" as the status.
     */
    public Tasknewviewpendingmodel(String tid, String tname, String tdetail, String tfrom, String tdate,
                                   String tpriority, String ttype,String tstatus,String timage,String tstart,
                                   String tend,String tmonth,String tday)
    {
        this.tid=tid;
        this.tname=tname;
        this.tdetail=tdetail;
        this.tfrom=tfrom;
        this.tdate=tdate;
        this.tpriority=tpriority;
        this.ttype=ttype;
        this.tstatus=tstatus;
        this.timage=timage;
        this.tstart=tstart;
        this.tend=tend;
        this.tmonth=tmonth;
        this.tday=tday;
    }

    public String getTid() { return tid; }

    public String getTname() { return tname; }

    public String getTdetail() { return tdetail; }

    public String getTfrom() { return tfrom; }

    public String getTdate() { return tdate; }

    public String getTpriority() { return tpriority; }

    public String getTtype() { return ttype; }

    public String getTstatus() { return tstatus; }

    public String getTimage() { return timage; }

    public String getTstart() { return tstart; }

    public String getTend() { return tend; }

    public String getTmonth() { return tmonth; }

    public String getTday() { return tday; }
}
