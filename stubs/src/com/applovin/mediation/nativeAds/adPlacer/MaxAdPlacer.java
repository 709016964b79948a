// Stand-in for AppLovin MAX SDK com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer (places no ad: none loads).
package com.applovin.mediation.nativeAds.adPlacer;

public class MaxAdPlacer {
    MaxAdPlacer() {
    }

    public void setAdSize(int width, int height) {
    }
}
