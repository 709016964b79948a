package com.garnobex.fitkit.Lite.FunZone.PredictAndWin;

import java.util.HashMap;
import java.util.Map;

public class PAWmodel {
    String q, a, b, c, d, sd, ed, id, sa, mba, bw, ca, pc, ba;
    Map<String, Object> aa;

    public PAWmodel() {
    }

    public PAWmodel(String q, String a, String b, String c, String d) {
        this.q = q;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public String getQ() {
        return q;
    }

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }

    public String getSd() {
        return sd;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSa() {
        return sa;
    }

    public void setSa(String sa) {
        this.sa = sa;
    }

    public String getMba() {
        return mba;
    }

    public void setMba(String mba) {
        this.mba = mba;
    }

    public String getBw() {
        return bw;
    }

    public void setBw(String bw) {
        this.bw = bw;
    }

    public String getCa() {
        return ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getBa() {
        return ba;
    }

    public Map<String, Object> getAa() {
        return aa;
    }

    public void setAa(Map<String, Long> aa) {
        this.aa = aa == null ? null : new HashMap<>(aa);
    }
}
