/*
 * Holds one challenge record as a mutable set of values: a long positional constructor fills most
 * fields, and each field has a getter and setter pair. Nearly every value is kept as a String,
 * including ones whose parameter names suggest numbers or dates such as amount, startdate or
 * quiz_count, and nothing is parsed or checked here, so any conversion happens where the value is
 * used. Fields the long constructor skips stay null until their setters run. After the no-argument
 * constructor every String is null and pos and gpt are zero. The class is Serializable, so
 * instances can be written and read with Java object serialization.
 */
package com.garnobex.fitkit.Lite.Challenges;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's shape; adding,
 * removing or retyping a field changes it, and instances serialized before the change then fail to
 * deserialize.
 */
public class Challengemodel implements Serializable {

    /**
     * Fields have package access, so classes in this package can read or write them directly
     * without the accessors. Of this line, des, fp and dis are not set by the long constructor.
     */
    String img,n,rp,amt,cl,des,sd,te,fp,dis,flc;
    /**
     * Of these, only a is left for its setter; the long constructor fills the others.
     */
    String a,g,pv,wv,pl,pwc,wl,ce,cd,ced,dd,pgp,wgp;
    String ref,ls,sc;
    /**
     * cgt, pgt, lwt and rpi are not constructor arguments and stay null unless their setters are
     * called.
     */
    String rt,sg,cgt,pgt,lwt,rpi;
    /**
     * Only t, ml, gg and cat come from the long constructor; id is not among its arguments, so a
     * record built with it has a null id until setId runs.
     */
    String t,ml,gg,ggt,cat,id,ac,p,gp;
    /**
     * None of these four is filled by either constructor.
     */
    String ci,ec,cv,co;
    /**
     * pi, tnc and c stay null after construction, while the group fields and lds are constructor
     * arguments.
     */
    String pi,tnc,gid,gwv,ggp,gl,gc,c,lds;
    String re,rm,wlt,glt;
    /**
     * ug and nt are the only fields on this line that the long constructor does not set.
     */
    String ug,nt,ti,qc,qt,plt,gb,mr;
    /**
     * A primitive double, so it reads 0.0 until setPos writes it; no constructor assigns it.
     */
    double pos;

    /**
     * Neither rg nor rd is set by a constructor.
     */
    String rg,rd;
    /**
     * li stays null after construction, while s and ed receive the status and enddate arguments.
     */
    String li,s,ed;
    /**
     * The only long field; the long constructor takes it from its last argument.
     */
    long gpt;

    /**
     * Arguments are positional and every one but the last is a String, so swapping two of them
     * still compiles and stores each value in the wrong field; check the assignment order below
     * when adding or reordering parameters. Each value is stored as passed, null included.
     */
    public Challengemodel(String img, String name, String rew_part, String color, String flc, String rt, String reference, String startdate, String enddate, String tenure, String goal
            , String second_goal, String status, String type, String amount, String voucher, String winner_voucher, String parti_win_limit, String parti_win_count, String winning_limit, String claimexp, String claimdays,String challenge_ed,String challenge_dd, String participation_gp, String winner_gp, String leaderboard_status, String final_score, String category, String group_max_limit, String group_goal, String group_id, String group_voucher, String group_win_points, String group_win_limit, String group_code, String last_sync_date, String time_interval, String quiz_count, String ques_taken, String global , String mr , String linktype , String winlinktype , String grplinktype,long gamePlayedTag) {
        this.img = img;
        // Parameter names often differ from field names, as name goes to n here, so these
        // assignments are the place to look up which field holds which argument.
        this.n = name;
        this.rp = rew_part;
        this.cl = color;
        this.flc = flc;
        this.rt=rt;
        this.ref = reference;
        this.sd = startdate;
        // enddate fills ed, while challenge_ed fills the separate ced field; the two are
        // independent.
        this.ed =enddate;
        this.te = tenure;
        this.g = goal;
        this.sg = second_goal;
        this.s = status;
        this.t = type;
        this.amt = amount;
        this.pv = voucher;
        this.wv = winner_voucher;
        this.pl = parti_win_limit;
        this.pwc = parti_win_count;
        this.wl = winning_limit;
        this.ce=claimexp;
        this.cd=claimdays;
        this.ced = challenge_ed;
        this.dd = challenge_dd;
        this.pgp = participation_gp;
        this.wgp = winner_gp;
        this.ls = leaderboard_status;
        this.sc = final_score;
        this.cat = category;
        this.ml = group_max_limit;
        this.gg = group_goal;
        this.gid = group_id;
        this.gwv = group_voucher;
        this.ggp = group_win_points;
        this.gl = group_win_limit;
        this.gc = group_code;
        this.lds = last_sync_date;
        this.ti = time_interval;
        this.qc = quiz_count;
        this.qt = ques_taken;
        this.gb = global;
        this.mr = mr;
        // The three link-type arguments go to plt, wlt and glt, in that order.
        this.plt = linktype;
        this.wlt = winlinktype;
        this.glt = grplinktype;
        this.gpt = gamePlayedTag;
    }

    /**
     * Lets a record be built field by field through the setters.
     */
    public Challengemodel() {
    }

    public long getGpt() {
        return gpt;
    }

    /**
     * Stores the value as given, with no range check, so zero or negative values are kept.
     */
    public void setGpt(long gamePlayedTag) {
        this.gpt = gamePlayedTag;
    }

    public String getPlt() {
        return plt;
    }

    public void setPlt(String linkType) {
        this.plt = linkType;
    }

    public String getWlt() {
        return wlt;
    }

    public void setWlt(String winLinkType) {
        this.wlt = winLinkType;
    }

    public String getGlt() {
        return glt;
    }

    public void setGlt(String grpLinkType) {
        this.glt = grpLinkType;
    }

    public String getMr() {
        return mr;
    }

    public void setMr(String mr) {
        this.mr = mr;
    }

    public String getGb() {
        return gb;
    }

    public void setGb(String global) {
        this.gb = global;
    }

    public String getQt() {
        return qt;
    }

    public void setQt(String ques_taken) {
        this.qt = ques_taken;
    }

    public String getTi() {
        return ti;
    }

    public void setTi(String time_interval) {
        this.ti = time_interval;
    }

    public String getQc() {
        return qc;
    }

    public void setQc(String quiz_count) {
        this.qc = quiz_count;
    }

    public String getLds() {
        return lds;
    }

    public void setLds(String last_sync_date) {
        this.lds = last_sync_date;
    }

    public String getUg() {
        return ug;
    }

    public void setUg(String userGroup) {
        this.ug = userGroup;
    }

    /**
     * Returns pa, which is declared just after this accessor pair; Java allows a method to use a
     * field declared later in the class.
     */
    public String getPa() {
        return pa;
    }

    public void setPa(String participants) {
        this.pa = participants;
    }

    /**
     * Not set by either constructor, so it is null until setPa runs.
     */
    String pa;


    public String getC() {
        return c;
    }

    public void setC(String code) {
        this.c = code;
    }

    public String getGc() {
        return gc;
    }

    public void setGc(String group_code) {
        this.gc = group_code;
    }

    public String getNt() {
        return nt;
    }

    public void setNt(String note) {
        this.nt = note;
    }

    public String getGwv() {
        return gwv;
    }

    public void setGwv(String group_voucher) {
        this.gwv = group_voucher;
    }

    public String getGgp() {
        return ggp;
    }

    public void setGgp(String group_win_points) {
        this.ggp = group_win_points;
    }

    public String getGl() {
        return gl;
    }

    public void setGl(String group_win_limit) {
        this.gl = group_win_limit;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String group_id) {
        this.gid = group_id;
    }

    public String getGg() {
        return gg;
    }

    public void setGg(String group_goal) {
        this.gg = group_goal;
    }

    public String getGgt() {
        return ggt;
    }

    public void setGgt(String group_goal_type) {
        this.ggt = group_goal_type;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String category) {
        this.cat = category;
    }

    public String getMl() {
        return ml;
    }

    public void setMl(String group_max_limit) {
        this.ml = group_max_limit;
    }

    /**
     * Yields 0.0 when setPos has never been called, because the field is a primitive.
     */
    public double getPos() {
        return pos;
    }

    public void setPos(double position) {
        this.pos = position;
    }

    public String getGp() {
        return gp;
    }

    public void setGp(String gamePoints) {
        this.gp = gamePoints;
    }

    public String getP() {
        return p;
    }

    public void setP(String price) {
        this.p = price;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String accessCode) {
        this.ac = accessCode;
    }

    public String getLs() {
        return ls;
    }

    public void setLs(String leaderboardStatus) {
        this.ls = leaderboardStatus;
    }

    public String getPgp() {
        return pgp;
    }

    public void setPgp(String participationGp) {
        this.pgp = participationGp;
    }

    public String getWgp() {
        return wgp;
    }

    public void setWgp(String winnerGp) {
        this.wgp = winnerGp;
    }

    public String getCed() {
        return ced;
    }

    public void setCed(String challengeEd) {
        this.ced = challengeEd;
    }

    public String getDd() {
        return dd;
    }

    public void setDd(String challengeDd) {
        this.dd = challengeDd;
    }

    public String getPl() {
        return pl;
    }

    public void setPl(String partiWinLimit) {
        this.pl = partiWinLimit;
    }

    public String getPwc() {
        return pwc;
    }

    public void setPwc(String partiWinCount) {
        this.pwc = partiWinCount;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String voucher) {
        this.pv = voucher;
    }

    public String getWv() {
        return wv;
    }

    public void setWv(String winner_voucher) {
        this.wv = winner_voucher;
    }

    public String getFlc() {
        return flc;
    }

    public void setFlc(String flc) {
        this.flc = flc;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getSg() {
        return sg;
    }

    public void setSg(String secondGoal) {
        this.sg = secondGoal;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String reference) {
        this.ref = reference;
    }

    public String getT() {
        return t;
    }

    /**
     * Stored verbatim with no trimming or case change, so a String comparison on it sees exactly
     * what was set.
     */
    public void setT(String type) {
        this.t = type;
    }

    public String getCgt() {
        return cgt;
    }

    public void setCgt(String claimGoalType) {
        this.cgt = claimGoalType;
    }

    public String getPgt() {
        return pgt;
    }

    public void setPgt(String participationGoalType) {
        this.pgt = participationGoalType;
    }

    public String getLwt() {
        return lwt;
    }

    public void setLwt(String lastWinType) {
        this.lwt = lastWinType;
    }

    public String getRpi() {
        return rpi;
    }

    public void setRpi(String rewardPointId) {
        this.rpi = rewardPointId;
    }

    public String getWl() {
        return wl;
    }

    public void setWl(String winningLimit) {
        this.wl = winningLimit;
    }

    public String getS() {
        return s;
    }

    public void setS(String status) {
        this.s = status;
    }



    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getN() {
        return n;
    }

    public void setN(String name) {
        this.n = name;
    }

    public String getId() {
        return id;
    }

    /**
     * The only way to give a record an id, since neither constructor sets it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTe() {
        return te;
    }

    public void setTe(String tenure) {
        this.te = tenure;
    }

    public String getA() {
        return a;
    }

    /**
     * Writes the a field; as with most setters here, the parameter name does not match the field
     * name.
     */
    public void setA(String extra) {
        this.a = extra;
    }

    public String getG() {
        return g;
    }

    public void setG(String goal) {
        this.g = goal;
    }

    public String getEd() {
        return ed;
    }

    /**
     * Writes the same ed field the constructor fills from its enddate argument; it does not touch
     * ced.
     */
    public void setEd(String endDate) {
        this.ed = endDate;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String description) {
        this.des = description;
    }

    public String getRp() {
        return rp;
    }

    public void setRp(String rewardPart) {
        this.rp = rewardPart;
    }

    public String getAmt() {
        return amt;
    }

    /**
     * The amount is kept as text, so "10.50" stays exactly "10.50", and any arithmetic needs the
     * caller to parse it.
     */
    public void setAmt(String amount) {
        this.amt = amount;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String discount) {
        this.dis = discount;
    }

    public String getCl() {
        return cl;
    }

    public void setCl(String color) {
        this.cl = color;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String finishPoints) {
        this.fp = finishPoints;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String startDate) {
        this.sd = startDate;
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String clubId) {
        this.ci = clubId;
    }

    public String getEc() {
        return ec;
    }

    public void setEc(String entryCost) {
        this.ec = entryCost;
    }

    public String getCv() {
        return cv;
    }

    public void setCv(String conversion) {
        this.cv = conversion;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String country) {
        this.co = country;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pictureId) {
        this.pi = pictureId;
    }

    public String getCe() {
        return ce;
    }

    public void setCe(String claimExp) {
        this.ce = claimExp;
    }

    public String getCd() {
        return cd;
    }

    public void setCd(String claimDays) {
        this.cd = claimDays;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String terms) {
        this.tnc = terms;
    }

    public String getRe() {
        return re;
    }

    public void setRe(String result) {
        this.re = result;
    }

    public String getRm() {
        return rm;
    }

    public void setRm(String remark) {
        this.rm = remark;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rangeGroup) {
        this.rg = rangeGroup;
    }

    public String getRd() {
        return rd;
    }

    public void setRd(String reward) {
        this.rd = reward;
    }

    public String getLi() {
        return li;
    }

    public void setLi(String link) {
        this.li = link;
    }

    public String getSc() {
        return sc;
    }

    /**
     * Writes sc, which the long constructor fills from final_score, so a later call replaces that
     * value.
     */
    public void setSc(String finalScore) {
        this.sc = finalScore;
    }
}
