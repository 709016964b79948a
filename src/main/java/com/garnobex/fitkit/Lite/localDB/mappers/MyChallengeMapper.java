package com.garnobex.fitkit.Lite.localDB.mappers;

import com.garnobex.fitkit.Lite.Challenges.Challengemodel;
import com.garnobex.fitkit.Lite.localDB.entities.MyChallenge;

// Converts between the challenge transaction model and its Room row.
public class MyChallengeMapper {

    // ref is "<x>/<challengeId>/<txnId>"; the row id is the FCTransactions node "<challengeId>/<txnId>"
    public static MyChallenge getMyChallenge(Challengemodel m) {
        MyChallenge c = new MyChallenge();
        String ref = m.getRef() == null ? "" : m.getRef();
        String[] p = ref.split("/");
        c.setRowId(p.length > 2 ? p[1] + "/" + p[2] : ref);
        c.setN(m.getN());
        c.setRp(m.getRp());
        c.setCl(m.getCl());
        c.setTe(m.getTe());
        c.setG(m.getG());
        c.setAmt(m.getAmt());
        c.setSd(m.getSd());
        c.setEd(m.getEd());
        c.setImg(m.getImg());
        c.setCe(m.getCe());
        c.setCd(m.getCd());
        c.setS(m.getS());
        c.setT(m.getT());
        c.setRef(m.getRef());
        c.setFlc(m.getFlc());
        c.setRt(m.getRt());
        c.setSg(m.getSg());
        c.setPv(m.getPv());
        c.setWv(m.getWv());
        c.setPl(m.getPl());
        c.setPwc(m.getPwc());
        c.setWl(m.getWl());
        c.setCed(m.getCed());
        c.setDd(m.getDd());
        c.setPgp(m.getPgp());
        c.setWgp(m.getWgp());
        c.setLs(m.getLs());
        c.setSc(m.getSc());
        c.setCat(m.getCat());
        c.setMl(m.getMl());
        c.setGg(m.getGg());
        c.setGid(m.getGid());
        c.setGwv(m.getGwv());
        c.setGgp(m.getGgp());
        c.setGl(m.getGl());
        c.setGc(m.getGc());
        c.setLds(m.getLds());
        c.setTi(m.getTi());
        c.setQc(m.getQc());
        c.setQt(m.getQt());
        c.setGb(m.getGb());
        c.setMr(m.getMr());
        c.setPlt(m.getPlt());
        c.setWlt(m.getWlt());
        c.setGlt(m.getGlt());
        c.setGpt(m.getGpt());
        return c;
    }

    public static Challengemodel getChallengeModel(MyChallenge c) {
        return new Challengemodel(c.getImg(), c.getN(), c.getRp(), c.getCl(), c.getFlc(), c.getRt(),
                c.getRef(), c.getSd(), c.getEd(), c.getTe(), c.getG(), c.getSg(), c.getS(), c.getT(),
                c.getAmt(), c.getPv(), c.getWv(), c.getPl(), c.getPwc(), c.getWl(), c.getCe(), c.getCd(),
                c.getCed(), c.getDd(), c.getPgp(), c.getWgp(), c.getLs(), c.getSc(), c.getCat(), c.getMl(),
                c.getGg(), c.getGid(), c.getGwv(), c.getGgp(), c.getGl(), c.getGc(), c.getLds(), c.getTi(),
                c.getQc(), c.getQt(), c.getGb(), c.getMr(), c.getPlt(), c.getWlt(), c.getGlt(), c.getGpt());
    }
}
