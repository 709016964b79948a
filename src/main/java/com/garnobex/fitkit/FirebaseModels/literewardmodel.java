package com.garnobex.fitkit.FirebaseModels;

import java.io.Serializable;

public class literewardmodel implements Serializable {
    String cat, ci, cl, des, ed, flr, gb, gr, id, img, li, n, p, rp, rt, sd, ug;
    long ac;
    double pos;

    public literewardmodel() {
    }

    public long getAc() {
        return ac;
    }

    public String getCat() {
        return cat;
    }

    public String getCi() {
        return ci;
    }

    public String getCl() {
        return cl;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getEd() {
        return ed;
    }

    public String getFlr() {
        return flr;
    }

    public String getGb() {
        return gb;
    }

    public void setGb(String gb) {
        this.gb = gb;
    }

    public String getGr() {
        return gr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public String getLi() {
        return li;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getP() {
        return p;
    }

    public double getPos() {
        return pos;
    }

    public String getRp() {
        return rp;
    }

    public String getRt() {
        return rt;
    }

    public String getSd() {
        return sd;
    }

    public String getUg() {
        return ug;
    }
}
