package com.garnobex.fitkit.Lite.remoteDB.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Response of login/liteotp
public class SignUpOtp {

    @SerializedName("status")
    private int status;
    @SerializedName("key")
    private String key;
    @SerializedName("id")
    private String id;
    @SerializedName("pin")
    private String pin;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public String getPin() {
        return pin;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("customers")
        private List<Customer> customers;

        public List<Customer> getCustomers() {
            return customers;
        }
    }
}
