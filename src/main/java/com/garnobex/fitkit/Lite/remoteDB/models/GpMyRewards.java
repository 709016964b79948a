package com.garnobex.fitkit.Lite.remoteDB.models;

import com.google.gson.annotations.SerializedName;

// Response of lite/redirect
public class GpMyRewards {

    @SerializedName("status")
    private String status;
    @SerializedName("url")
    private String url;
    @SerializedName("msg")
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }
}
