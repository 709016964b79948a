package com.garnobex.fitkit.Lite.remoteDB.models;

import com.google.gson.annotations.SerializedName;

// FitKit customer in SignUpOtp data.customers
public class Customer {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("sd")
    private String sd;
    @SerializedName("ed")
    private String ed;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("token")
    private String token;
    @SerializedName("vi")
    private String vi;
    @SerializedName("s")
    private String s;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getSd() {
        return sd;
    }

    public String getEd() {
        return ed;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public String getVi() {
        return vi;
    }

    public String getS() {
        return s;
    }
}
