package com.garnobex.fitkit.Lite.localDB.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.garnobex.fitkit.FirebaseModels.WheelData;
import com.garnobex.fitkit.FirebaseModels.refrewmodel;

// A GP shop reward or spin wheel (RTDB GPRewards / spinWheel), cached in Room; cat is a comma-separated list.
@Entity(tableName = "GPRewards")
public class GPReward {
    private String n;
    private String g;
    private String d;
    private String cd;
    private String ce;
    private String cat;
    private String rp;
    private String rt;
    private String cl;
    private String l;
    private String p;
    @PrimaryKey @NonNull private String id;
    private String a;
    private String ac;
    private String sd;
    private String ed;
    private String s;
    private String ts;
    private String img;
    private String mr;
    private String rd;
    private String re;
    private String rm;
    private String rg;
    private String ug;
    private String pg;
    private String sp;
    private String t;
    private String val;
    private String uc;
    private String ci;
    private String rl;
    private int gp;
    private String ut;
    private String v;
    private String wd;
    private String tp;

    public GPReward() {
    }

    @Ignore
    public GPReward(refrewmodel m) {
        n = m.getN();
        g = m.getG();
        d = m.getD();
        cd = m.getCd();
        ce = m.getCe();
        cat = m.getCat();
        rp = m.getRp();
        rt = m.getRt();
        cl = m.getCl();
        l = m.getL();
        p = m.getP();
        id = m.getId();
        a = m.getA();
        ac = m.getAc();
        sd = m.getSd();
        ed = m.getEd();
        s = m.getS();
        ts = m.getTs();
        img = m.getImg();
        mr = m.getMr();
        rd = m.getRd();
        re = m.getRe();
        rm = m.getRm();
        rg = m.getRg();
        ug = m.getUg();
        pg = m.getPg();
        sp = m.getSp();
        t = m.getT();
        val = m.getVal();
        uc = m.getUc();
        ci = m.getCi();
        rl = m.getRl();
        gp = m.getGp();
        ut = m.getUt();
        v = m.getV();
        wd = m.getWd();
        tp = m.getTp();
    }

    @Ignore
    public GPReward(WheelData m) {
        n = m.getN();
        g = m.getG();
        cat = m.getCat();
        cl = m.getCl();
        p = m.getP();
        id = m.getId();
        a = m.getA();
        sd = m.getSd();
        ed = m.getEd();
        img = m.getImg();
        rd = m.getRd();
        re = m.getRe();
        rm = m.getRm();
        rg = m.getRg();
        rp = m.getRp();
        ug = m.getUg();
        ci = m.getCi();
        wd = m.getWd();
    }

    public String getN() { return n; }
    public void setN(String n) { this.n = n; }
    public String getG() { return g; }
    public void setG(String g) { this.g = g; }
    public String getD() { return d; }
    public void setD(String d) { this.d = d; }
    public String getCd() { return cd; }
    public void setCd(String cd) { this.cd = cd; }
    public String getCe() { return ce; }
    public void setCe(String ce) { this.ce = ce; }
    public String getCat() { return cat; }
    public void setCat(String cat) { this.cat = cat; }
    public String getRp() { return rp; }
    public void setRp(String rp) { this.rp = rp; }
    public String getRt() { return rt; }
    public void setRt(String rt) { this.rt = rt; }
    public String getCl() { return cl; }
    public void setCl(String cl) { this.cl = cl; }
    public String getL() { return l; }
    public void setL(String l) { this.l = l; }
    public String getP() { return p; }
    public void setP(String p) { this.p = p; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getA() { return a; }
    public void setA(String a) { this.a = a; }
    public String getAc() { return ac; }
    public void setAc(String ac) { this.ac = ac; }
    public String getSd() { return sd; }
    public void setSd(String sd) { this.sd = sd; }
    public String getEd() { return ed; }
    public void setEd(String ed) { this.ed = ed; }
    public String getS() { return s; }
    public void setS(String s) { this.s = s; }
    public String getTs() { return ts; }
    public void setTs(String ts) { this.ts = ts; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getMr() { return mr; }
    public void setMr(String mr) { this.mr = mr; }
    public String getRd() { return rd; }
    public void setRd(String rd) { this.rd = rd; }
    public String getRe() { return re; }
    public void setRe(String re) { this.re = re; }
    public String getRm() { return rm; }
    public void setRm(String rm) { this.rm = rm; }
    public String getRg() { return rg; }
    public void setRg(String rg) { this.rg = rg; }
    public String getUg() { return ug; }
    public void setUg(String ug) { this.ug = ug; }
    public String getPg() { return pg; }
    public void setPg(String pg) { this.pg = pg; }
    public String getSp() { return sp; }
    public void setSp(String sp) { this.sp = sp; }
    public String getT() { return t; }
    public void setT(String t) { this.t = t; }
    public String getVal() { return val; }
    public void setVal(String val) { this.val = val; }
    public String getUc() { return uc; }
    public void setUc(String uc) { this.uc = uc; }
    public String getCi() { return ci; }
    public void setCi(String ci) { this.ci = ci; }
    public String getRl() { return rl; }
    public void setRl(String rl) { this.rl = rl; }
    public int getGp() { return gp; }
    public void setGp(int gp) { this.gp = gp; }
    public String getUt() { return ut; }
    public void setUt(String ut) { this.ut = ut; }
    public String getV() { return v; }
    public void setV(String v) { this.v = v; }
    public String getWd() { return wd; }
    public void setWd(String wd) { this.wd = wd; }
    public String getTp() { return tp; }
    public void setTp(String tp) { this.tp = tp; }
}
