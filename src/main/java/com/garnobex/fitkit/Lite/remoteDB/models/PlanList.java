package com.garnobex.fitkit.Lite.remoteDB.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

// Response of lite/plan-list
public class PlanList {

    @SerializedName("status")
    private int status;
    @SerializedName("data")
    private String data;
    @SerializedName("banners")
    private String banners;
    @SerializedName("url")
    private String url;
    @SerializedName("msg")
    private String msg;
    // plan id -> list of [flr id, rt id, colour code]
    @SerializedName("rwdata")
    private List<Map<String, List<List<String>>>> rwdata;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String getBanners() {
        return banners;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }

    public List<Map<String, List<List<String>>>> getRwdata() {
        return rwdata;
    }
}
