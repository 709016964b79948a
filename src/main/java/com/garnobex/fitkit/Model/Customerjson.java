/*
 * Plain data holder with nine String fields, each with a getter and a setter that store and return
 * the value exactly as given, with no validation or defaulting, so any field never set stays null.
 */
package com.garnobex.fitkit.Model;

public class Customerjson {
    /**
     * Fields have package-private access, so code in this package can read or write them directly
     * without going through the accessors.
     */
    String id;
    String name;
    String email;
    String mobile;
    String sd;
    String ed;
    String s;
    String at, vi;

    public String getS() {
        return s;
    }

    public String getAt() {
        return at;
    }

    public String getVi() {
        return vi;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setVi(String vi) {
        this.vi = vi;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getEd() {
        return ed;
    }

    public String getSd() {
        return sd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
