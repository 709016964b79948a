package com.garnobex.fitkit.FirebaseModels;

import com.garnobex.fitkit.Lite.localDB.entities.GPReward;

import java.io.Serializable;
import java.util.Map;

public class WheelData implements Serializable {
    String a, ci, cl, ed, g, id, img, n, p, rd, re, rg, rm, rp, sd, ug, wd;
    Object cat;

    public WheelData() {
    }

    public WheelData(GPReward r) {
        cat = r.getCat();
        a = r.getA();
        ci = r.getCi();
        cl = r.getCl();
        ed = r.getEd();
        g = r.getG();
        id = r.getId();
        img = r.getImg();
        n = r.getN();
        p = r.getP();
        rd = r.getRd();
        re = r.getRe();
        rg = r.getRg();
        rm = r.getRm();
        rp = r.getRp();
        sd = r.getSd();
        ug = r.getUg();
        wd = r.getWd();
    }

    public String getCat() {
        return catString(cat);
    }

    public String getA() {
        return a;
    }

    public String getCi() {
        return ci;
    }

    public String getCl() {
        return cl;
    }

    public String getEd() {
        return ed;
    }

    public String getG() {
        return g;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getN() {
        return n;
    }

    public String getP() {
        return p;
    }

    public String getRd() {
        return rd;
    }

    public String getRe() {
        return re;
    }

    public String getRg() {
        return rg;
    }

    public String getRm() {
        return rm;
    }

    public String getRp() {
        return rp;
    }

    public String getSd() {
        return sd;
    }

    public String getUg() {
        return ug;
    }

    public String getWd() {
        return wd;
    }

    @SuppressWarnings("unchecked")
    static String catString(Object cat) {
        return cat instanceof Map ? String.join(",", ((Map<String, ?>) cat).keySet()) : (String) cat;
    }
}
