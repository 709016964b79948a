package com.garnobex.fitkit.Lite.remoteDB.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

// Response of lite/reward-list
public class RewardList {

    @SerializedName("status")
    private int status;
    @SerializedName("data")
    private String data;
    @SerializedName("gdata")
    private String gdata;
    @SerializedName("category")
    private Map<String, Object> category;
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

    public Map<String, Object> getCategory() {
        return category;
    }

    public String getMsg() {
        return msg;
    }
}
