/*
 * Carries the eleven string values of one employee row: the constructor stores them and the
 * getters hand them back unchanged, with no parsing or checks.
 */
package com.cynemex.sifon;

/**
 * Holds one employee row of the employee list. status "1" means inactive; image is the photo URL
 * or an empty string.
 */
public class Employeeviewmodel {
    /**
     * Package-private and not final, so classes in this package can still change a field after
     * construction.
     */
    String id, fname, lname, dept, desg, shift, salary, status, email, mobile, image;

    /**
     * Arguments are stored in the order given, and all share the String type, so swapped arguments
     * go unnoticed.
     */
    public Employeeviewmodel(String id, String fname, String lname, String dept, String desg, String shift, String salary, String status, String email, String mobile, String image) {
        this.id = id;
        this.fname = fname;
        this.lname = lname;
        this.dept = dept;
        this.desg = desg;
        this.shift = shift;
        this.salary = salary;
        this.status = status;
        this.email = email;
        this.mobile = mobile;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getDept() {
        return dept;
    }

    public String getDesg() {
        return desg;
    }

    public String getShift() {
        return shift;
    }

    public String getSalary() {
        return salary;
    }

    public String getStatus() {
        return status;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImage() {
        return image;
    }
}
