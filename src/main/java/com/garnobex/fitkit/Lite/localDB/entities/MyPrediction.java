package com.garnobex.fitkit.Lite.localDB.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.garnobex.fitkit.Lite.FunZone.PredictAndWin.PAWmodel;

// A Predict & Win answer of the user, cached in Room; rowId is set by the caller (end date + key).
@Entity(tableName = "MyPredictions")
public class MyPrediction {
    @PrimaryKey @NonNull private String rowId;
    private String id;
    private String q;
    private String a;
    private String b;
    private String c;
    private String d;
    private String sd;
    private String ed;
    private String sa;
    private String mba;
    private String bw;
    private String ca;
    private String pc;

    public MyPrediction() {
    }

    @Ignore
    public MyPrediction(PAWmodel m) {
        id = m.getId();
        q = m.getQ();
        a = m.getA();
        b = m.getB();
        c = m.getC();
        d = m.getD();
        sd = m.getSd();
        ed = m.getEd();
        sa = m.getSa();
        mba = m.getMba();
        bw = m.getBw();
        ca = m.getCa();
        pc = m.getPc();
    }

    public String getRowId() { return rowId; }
    public void setRowId(String rowId) { this.rowId = rowId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getQ() { return q; }
    public void setQ(String q) { this.q = q; }
    public String getA() { return a; }
    public void setA(String a) { this.a = a; }
    public String getB() { return b; }
    public void setB(String b) { this.b = b; }
    public String getC() { return c; }
    public void setC(String c) { this.c = c; }
    public String getD() { return d; }
    public void setD(String d) { this.d = d; }
    public String getSd() { return sd; }
    public void setSd(String sd) { this.sd = sd; }
    public String getEd() { return ed; }
    public void setEd(String ed) { this.ed = ed; }
    public String getSa() { return sa; }
    public void setSa(String sa) { this.sa = sa; }
    public String getMba() { return mba; }
    public void setMba(String mba) { this.mba = mba; }
    public String getBw() { return bw; }
    public void setBw(String bw) { this.bw = bw; }
    public String getCa() { return ca; }
    public void setCa(String ca) { this.ca = ca; }
    public String getPc() { return pc; }
    public void setPc(String pc) { this.pc = pc; }
}
