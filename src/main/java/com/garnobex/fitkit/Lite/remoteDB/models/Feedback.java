package com.garnobex.fitkit.Lite.remoteDB.models;

import com.google.gson.annotations.SerializedName;

// Response of lite/feedback
public class Feedback {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
