package com.garnobex.fitkit.FirebaseModels;

public class Quizmodel {
    String q, a, b, c, d, ca, t;

    public Quizmodel() {
    }

    public String getQ() {
        return q;
    }

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }

    public String getCa() {
        return ca;
    }

    public String getT() {
        return t;
    }
}
