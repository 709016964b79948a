package com.garnobex.fitkit.Lite.remoteDB.models;

import com.google.gson.annotations.SerializedName;

// Response of lite/load-leap-wallet
public class AddMinter {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
