package com.garnobex.fitkit.Lite.localDB.mappers;

import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.garnobex.fitkit.Lite.localDB.entities.MyReward;

// Converts between the reward transaction model and its Room row.
public class MyRewardMapper {

    // ref is "<x>/<y>/<a>/<b>/..."; the row id is the RWTransactions node "<a>/<b>"
    public static MyReward getMyReward(literwtransmodel m) {
        MyReward r = new MyReward();
        String ref = m.getRef() == null ? "" : m.getRef();
        String[] p = ref.split("/");
        r.setRowId(p.length > 3 ? p[2] + "/" + p[3] : ref);
        r.setVc(m.getVc());
        r.setN(m.getN());
        r.setGr(m.getGr());
        r.setRef(m.getRef());
        r.setG(m.getG());
        r.setT(m.getT());
        r.setSc(m.getSc());
        r.setS(m.getS());
        r.setCe(m.getCe());
        r.setCd(m.getCd());
        r.setCl(m.getCl());
        r.setEd(m.getEd());
        r.setSd(m.getSd());
        r.setLs(m.getLs());
        r.setTs(m.getTs());
        r.setRp(m.getRp());
        r.setP(m.getP());
        r.setA(m.getA());
        r.setLt(m.getLt());
        r.setGb(m.getGb());
        return r;
    }

    public static literwtransmodel getRewardModel(MyReward r) {
        literwtransmodel m = new literwtransmodel();
        m.setVc(r.getVc());
        m.setN(r.getN());
        m.setGr(r.getGr());
        m.setRef(r.getRef());
        m.setG(r.getG());
        m.setT(r.getT());
        m.setSc(r.getSc());
        m.setS(r.getS());
        m.setCe(r.getCe());
        m.setCd(r.getCd());
        m.setCl(r.getCl());
        m.setEd(r.getEd());
        m.setSd(r.getSd());
        m.setLs(r.getLs());
        m.setTs(r.getTs());
        m.setRp(r.getRp());
        m.setP(r.getP());
        m.setA(r.getA());
        m.setLt(r.getLt());
        m.setGb(r.getGb());
        return m;
    }
}
