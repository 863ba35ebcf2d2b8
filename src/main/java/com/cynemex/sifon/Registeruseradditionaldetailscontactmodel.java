package com.cynemex.sifon;

/**
 * One contact person of a customer. email may be empty, since the add-contact dialog leaves it
 * optional.
 */
public class Registeruseradditionaldetailscontactmodel {
    String department,name,mobile,email;
    public Registeruseradditionaldetailscontactmodel(String department, String name, String mobile, String email) {
        this.department = department;
        this.name = name;
        this.mobile = mobile;
        this.email = email;
    }

    public String getDepartment() {
        return department;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
