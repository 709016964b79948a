// Stand-in for AppLovin MAX SDK com.applovin.mediation.MaxAdFormat (the app names MREC only).
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat MREC = new MaxAdFormat();
}
