package com.garnobex.fitkit.Lite.remoteDB.models;

import com.google.gson.annotations.SerializedName;

// Response of lite/claim-spin-voucher
public class SpinVoucher {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("code")
        private String code;
        @SerializedName("lt")
        private String lt;
        @SerializedName("txnid")
        private String txnid;

        public String getCode() {
            return code;
        }

        public String getLt() {
            return lt;
        }

        public String getTxnid() {
            return txnid;
        }
    }
}
