package com.garnobex.fitkit.Lite.GFPoints;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

// A GP transaction (earned or spent points) shown in the point history; spent ones are cached in Room.
@Entity(tableName = "GPTransaction")
public class pointsHistorymodel {
    @PrimaryKey @NonNull private String key;
    private String id;
    private String d;
    private String t;
    private String g;
    private String vc;
    private String ed;
    private String lt;
    private String o;
    private String sw;
    private String spid;

    public pointsHistorymodel() {
    }

    @Ignore
    public pointsHistorymodel(String d, String t, String g, String vc, String id, String ed, String lt,
                              String o, String sw, String spid) {
        this.d = d;
        this.t = t;
        this.g = g;
        this.vc = vc;
        this.id = id;
        this.ed = ed;
        this.lt = lt;
        this.o = o;
        this.sw = sw;
        this.spid = spid;
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getD() { return d; }
    public void setD(String d) { this.d = d; }
    public String getT() { return t; }
    public void setT(String t) { this.t = t; }
    public String getG() { return g; }
    public void setG(String g) { this.g = g; }
    public String getVc() { return vc; }
    public void setVc(String vc) { this.vc = vc; }
    public String getEd() { return ed; }
    public void setEd(String ed) { this.ed = ed; }
    public String getLt() { return lt; }
    public void setLt(String lt) { this.lt = lt; }
    public String getO() { return o; }
    public void setO(String o) { this.o = o; }
    public String getSw() { return sw; }
    public void setSw(String sw) { this.sw = sw; }
    public String getSpid() { return spid; }
    public void setSpid(String spid) { this.spid = spid; }
}
