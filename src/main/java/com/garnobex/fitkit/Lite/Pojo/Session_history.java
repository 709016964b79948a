package com.garnobex.fitkit.Lite.Pojo;

public class Session_history {
    String i, o, c, v, r, a, l;

    public Session_history() {
    }

    public String getI() {
        return i;
    }

    public String getO() {
        return o;
    }

    public String getC() {
        return c;
    }

    public String getV() {
        return v;
    }

    public String getR() {
        return r;
    }

    public String getA() {
        return a;
    }

    public String getL() {
        return l;
    }
}
