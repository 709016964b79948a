package com.garnobex.fitkit.Lite.localDB.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

// A reward transaction of the user (RWTransactions), cached in Room; rowId is the RWTransactions node "<a>/<b>".
@Entity(tableName = "MyRewards")
public class MyReward {
    @PrimaryKey @NonNull private String rowId;
    private String vc;
    private String n;
    private String gr;
    private String ref;
    private String g;
    private String t;
    private String sc;
    private String s;
    private String ce;
    private String cd;
    private String cl;
    private String ed;
    private String sd;
    private String ls;
    private String ts;
    private String rp;
    private String p;
    private String a;
    private String lt;
    private String gb;

    public String getRowId() { return rowId; }
    public void setRowId(String rowId) { this.rowId = rowId; }
    public String getVc() { return vc; }
    public void setVc(String vc) { this.vc = vc; }
    public String getN() { return n; }
    public void setN(String n) { this.n = n; }
    public String getGr() { return gr; }
    public void setGr(String gr) { this.gr = gr; }
    public String getRef() { return ref; }
    public void setRef(String ref) { this.ref = ref; }
    public String getG() { return g; }
    public void setG(String g) { this.g = g; }
    public String getT() { return t; }
    public void setT(String t) { this.t = t; }
    public String getSc() { return sc; }
    public void setSc(String sc) { this.sc = sc; }
    public String getS() { return s; }
    public void setS(String s) { this.s = s; }
    public String getCe() { return ce; }
    public void setCe(String ce) { this.ce = ce; }
    public String getCd() { return cd; }
    public void setCd(String cd) { this.cd = cd; }
    public String getCl() { return cl; }
    public void setCl(String cl) { this.cl = cl; }
    public String getEd() { return ed; }
    public void setEd(String ed) { this.ed = ed; }
    public String getSd() { return sd; }
    public void setSd(String sd) { this.sd = sd; }
    public String getLs() { return ls; }
    public void setLs(String ls) { this.ls = ls; }
    public String getTs() { return ts; }
    public void setTs(String ts) { this.ts = ts; }
    public String getRp() { return rp; }
    public void setRp(String rp) { this.rp = rp; }
    public String getP() { return p; }
    public void setP(String p) { this.p = p; }
    public String getA() { return a; }
    public void setA(String a) { this.a = a; }
    public String getLt() { return lt; }
    public void setLt(String lt) { this.lt = lt; }
    public String getGb() { return gb; }
    public void setGb(String gb) { this.gb = gb; }
}
