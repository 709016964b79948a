package com.garnobex.fitkit.Lite.remoteDB.models;

import com.google.gson.annotations.SerializedName;

// Response of lite/raiseticket
public class RaiseTicket {

    @SerializedName("status")
    private int status;
    @SerializedName("data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("msg")
        private String msg;
        @SerializedName("ticket_id")
        private String ticket_id;
        @SerializedName("fitkit_id")
        private String fitkit_id;
        @SerializedName("type_id")
        private String type_id;
        @SerializedName("subtype_id")
        private String subtype_id;
        @SerializedName("error")
        private String error;

        public String getMsg() {
            return msg;
        }

        public String getTicket_id() {
            return ticket_id;
        }

        public String getFitkit_id() {
            return fitkit_id;
        }

        public String getType_id() {
            return type_id;
        }

        public String getSubtype_id() {
            return subtype_id;
        }

        public String getError() {
            return error;
        }
    }
}
