package com.garnobex.fitkit.Lite.localDB.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

// A challenge transaction of the user (FCTransactions), cached in Room; rowId is "<challengeId>/<txnId>".
@Entity(tableName = "MyChallenges")
public class MyChallenge {
    @PrimaryKey @NonNull private String rowId;
    private String n;
    private String rp;
    private String cl;
    private String te;
    private String g;
    private String amt;
    private String sd;
    private String ed;
    private String img;
    private String ce;
    private String cd;
    private String s;
    private String t;
    private String ref;
    private String flc;
    private String rt;
    private String sg;
    private String pv;
    private String wv;
    private String pl;
    private String pwc;
    private String wl;
    private String ced;
    private String dd;
    private String pgp;
    private String wgp;
    private String ls;
    private String sc;
    private String cat;
    private String ml;
    private String gg;
    private String gid;
    private String gwv;
    private String ggp;
    private String gl;
    private String gc;
    private String lds;
    private String ti;
    private String qc;
    private String qt;
    private String gb;
    private String mr;
    private String plt;
    private String wlt;
    private String glt;
    private long gpt;

    public String getRowId() { return rowId; }
    public void setRowId(String rowId) { this.rowId = rowId; }
    public String getN() { return n; }
    public void setN(String n) { this.n = n; }
    public String getRp() { return rp; }
    public void setRp(String rp) { this.rp = rp; }
    public String getCl() { return cl; }
    public void setCl(String cl) { this.cl = cl; }
    public String getTe() { return te; }
    public void setTe(String te) { this.te = te; }
    public String getG() { return g; }
    public void setG(String g) { this.g = g; }
    public String getAmt() { return amt; }
    public void setAmt(String amt) { this.amt = amt; }
    public String getSd() { return sd; }
    public void setSd(String sd) { this.sd = sd; }
    public String getEd() { return ed; }
    public void setEd(String ed) { this.ed = ed; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getCe() { return ce; }
    public void setCe(String ce) { this.ce = ce; }
    public String getCd() { return cd; }
    public void setCd(String cd) { this.cd = cd; }
    public String getS() { return s; }
    public void setS(String s) { this.s = s; }
    public String getT() { return t; }
    public void setT(String t) { this.t = t; }
    public String getRef() { return ref; }
    public void setRef(String ref) { this.ref = ref; }
    public String getFlc() { return flc; }
    public void setFlc(String flc) { this.flc = flc; }
    public String getRt() { return rt; }
    public void setRt(String rt) { this.rt = rt; }
    public String getSg() { return sg; }
    public void setSg(String sg) { this.sg = sg; }
    public String getPv() { return pv; }
    public void setPv(String pv) { this.pv = pv; }
    public String getWv() { return wv; }
    public void setWv(String wv) { this.wv = wv; }
    public String getPl() { return pl; }
    public void setPl(String pl) { this.pl = pl; }
    public String getPwc() { return pwc; }
    public void setPwc(String pwc) { this.pwc = pwc; }
    public String getWl() { return wl; }
    public void setWl(String wl) { this.wl = wl; }
    public String getCed() { return ced; }
    public void setCed(String ced) { this.ced = ced; }
    public String getDd() { return dd; }
    public void setDd(String dd) { this.dd = dd; }
    public String getPgp() { return pgp; }
    public void setPgp(String pgp) { this.pgp = pgp; }
    public String getWgp() { return wgp; }
    public void setWgp(String wgp) { this.wgp = wgp; }
    public String getLs() { return ls; }
    public void setLs(String ls) { this.ls = ls; }
    public String getSc() { return sc; }
    public void setSc(String sc) { this.sc = sc; }
    public String getCat() { return cat; }
    public void setCat(String cat) { this.cat = cat; }
    public String getMl() { return ml; }
    public void setMl(String ml) { this.ml = ml; }
    public String getGg() { return gg; }
    public void setGg(String gg) { this.gg = gg; }
    public String getGid() { return gid; }
    public void setGid(String gid) { this.gid = gid; }
    public String getGwv() { return gwv; }
    public void setGwv(String gwv) { this.gwv = gwv; }
    public String getGgp() { return ggp; }
    public void setGgp(String ggp) { this.ggp = ggp; }
    public String getGl() { return gl; }
    public void setGl(String gl) { this.gl = gl; }
    public String getGc() { return gc; }
    public void setGc(String gc) { this.gc = gc; }
    public String getLds() { return lds; }
    public void setLds(String lds) { this.lds = lds; }
    public String getTi() { return ti; }
    public void setTi(String ti) { this.ti = ti; }
    public String getQc() { return qc; }
    public void setQc(String qc) { this.qc = qc; }
    public String getQt() { return qt; }
    public void setQt(String qt) { this.qt = qt; }
    public String getGb() { return gb; }
    public void setGb(String gb) { this.gb = gb; }
    public String getMr() { return mr; }
    public void setMr(String mr) { this.mr = mr; }
    public String getPlt() { return plt; }
    public void setPlt(String plt) { this.plt = plt; }
    public String getWlt() { return wlt; }
    public void setWlt(String wlt) { this.wlt = wlt; }
    public String getGlt() { return glt; }
    public void setGlt(String glt) { this.glt = glt; }
    public long getGpt() { return gpt; }
    public void setGpt(long gpt) { this.gpt = gpt; }
}
