package com.garnobex.fitkit.Lite.remoteDB.models;

import com.google.gson.annotations.SerializedName;

// Response of lite/challengelist
public class ChallengeList {

    @SerializedName("status")
    private int status;
    @SerializedName("data")
    private String data;
    @SerializedName("gdata")
    private String gdata;
    @SerializedName("msg")
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String getGdata() {
        return gdata;
    }

    public String getMsg() {
        return msg;
    }
}
