package com.garnobex.fitkit.Lite.remoteDB.models;

// One reward image of a plan, built from a PlanList rwdata entry
public class RwDataItem {

    private String gtFlrId;
    private String gtRt;
    private String gtColorCode;

    public RwDataItem(String gtFlrId, String gtRt, String gtColorCode) {
        this.gtFlrId = gtFlrId;
        this.gtRt = gtRt;
        this.gtColorCode = gtColorCode;
    }

    public String getGtFlrId() {
        return gtFlrId;
    }

    public String getGtRt() {
        return gtRt;
    }

    public String getGtColorCode() {
        return gtColorCode;
    }
}
