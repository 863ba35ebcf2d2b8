/*
 * Holds one leave application as plain strings for display: the constructor stores each argument
 * and the getters hand the values back unchanged, with no parsing or validation.
 */
package com.cynemex.sifon;

public class Leaveviewmodel {
    /**
     * Every value is kept as text, including dates, times and status; the list adapter compares
     * status and type against literal words such as "approve" or "full", so those fields must
     * carry exactly those spellings.
     */
    String id,name,type,fromdate,todate,fromtime,totime,status,apremarks,approvalby,approvaldate,appdate,reason,url;
    /**
     * The parameter order differs from the field order: reason comes fourth, right after type, so
     * callers must pass it before fromdate.
     */
    public Leaveviewmodel(String id,String name, String type, String reason,String fromdate, String todate, String fromtime, String totime, String status, String apremarks, String approvalby, String approvaldate, String appdate, String url) {
        this.name = name;
        this.type = type;
        this.fromdate = fromdate;
        this.todate = todate;
        this.fromtime = fromtime;
        this.totime = totime;
        this.status = status;
        this.id = id;
        this.apremarks = apremarks;
        this.approvalby = approvalby;
        this.approvaldate = approvaldate;
        this.appdate = appdate;
        this.reason = reason;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReason(){return reason;}

    public String getType() {
        return type;
    }

    public String getFromdate() {
        return fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public String getFromtime() {
        return fromtime;
    }

    public String getTotime() {
        return totime;
    }

    public String getStatus() {
        return status;
    }

    public String getApremarks() {
        return apremarks;
    }

    public String getApprovalby() {
        return approvalby;
    }

    public String getApprovaldate() {
        return approvaldate;
    }

    public String getAppdate() {
        return appdate;
    }

    public String getUrl() {
        return url;
    }
}
