package com.garnobex.fitkit.FirebaseModels;

import java.util.Map;

public class planmodel {
    String a, h, key, p, pn, ref, tp;
    Map<String, String> sp;

    public planmodel() {
    }

    public String getA() {
        return a;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getP() {
        return p;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public Map<String, String> getSp() {
        return sp;
    }

    public String getTp() {
        return tp;
    }
}
