package com.garnobex.fitkit.FirebaseModels;

import com.garnobex.fitkit.Lite.localDB.entities.GPReward;

public class refrewmodel {
    String n, g, d, cd, ce, rp, rt, cl, l, p, id, a, ac, sd, ed, s, ts, img, mr, rd, re, rm, rg, ug, pg, sp, t, val, uc, ci, rl, ut, v, wd, tp, vc;
    Object cat;

    public refrewmodel() {
    }

    public refrewmodel(GPReward r) {
        cat = r.getCat();
        n = r.getN();
        g = r.getG();
        d = r.getD();
        cd = r.getCd();
        ce = r.getCe();
        rp = r.getRp();
        rt = r.getRt();
        cl = r.getCl();
        l = r.getL();
        p = r.getP();
        id = r.getId();
        a = r.getA();
        ac = r.getAc();
        sd = r.getSd();
        ed = r.getEd();
        s = r.getS();
        ts = r.getTs();
        img = r.getImg();
        mr = r.getMr();
        rd = r.getRd();
        re = r.getRe();
        rm = r.getRm();
        rg = r.getRg();
        ug = r.getUg();
        pg = r.getPg();
        sp = r.getSp();
        t = r.getT();
        val = r.getVal();
        uc = r.getUc();
        ci = r.getCi();
        rl = r.getRl();
        ut = r.getUt();
        v = r.getV();
        wd = r.getWd();
        tp = r.getTp();
    }

    public refrewmodel(String vc, String n, String g, String cd, String ce, String rp, String id, String s, String ts, String cl, String rt, String d) {
        this.vc = vc;
        this.n = n;
        this.g = g;
        this.cd = cd;
        this.ce = ce;
        this.rp = rp;
        this.id = id;
        this.s = s;
        this.ts = ts;
        this.cl = cl;
        this.rt = rt;
        this.d = d;
    }

    public String getA() {
        return a;
    }

    public String getAc() {
        return ac;
    }

    public String getCat() {
        return WheelData.catString(cat);
    }

    public String getCd() {
        return cd;
    }

    public String getCe() {
        return ce;
    }

    public void setCe(String ce) {
        this.ce = ce;
    }

    public String getCi() {
        return ci;
    }

    public String getCl() {
        return cl;
    }

    public String getD() {
        return d;
    }

    public String getEd() {
        return ed;
    }

    public String getG() {
        return g;
    }

    public int getGp() {
        try {
            return Integer.parseInt(g);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getL() {
        return l;
    }

    public String getMr() {
        return mr;
    }

    public String getN() {
        return n;
    }

    public String getP() {
        return p;
    }

    public String getPg() {
        return pg;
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

    public String getRl() {
        return rl;
    }

    public String getRm() {
        return rm;
    }

    public String getRp() {
        return rp;
    }

    public String getRt() {
        return rt;
    }

    public String getS() {
        return s;
    }

    public String getSd() {
        return sd;
    }

    public String getSp() {
        return sp;
    }

    public String getT() {
        return t;
    }

    public String getTp() {
        return tp;
    }

    public String getTs() {
        return ts;
    }

    public String getUc() {
        return uc;
    }

    public String getUg() {
        return ug;
    }

    public String getUt() {
        return ut;
    }

    public String getV() {
        return v;
    }

    public String getVal() {
        return val;
    }

    public String getVc() {
        return vc;
    }

    public String getWd() {
        return wd;
    }
}
