// Stand-in for AppLovin MAX SDK com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings (where native ads would go).
package com.applovin.mediation.nativeAds.adPlacer;

public class MaxAdPlacerSettings {
    public MaxAdPlacerSettings(String adUnitId) {
    }

    public void setRepeatingInterval(int interval) {
    }

    public void setMaxPreloadedAdCount(int count) {
    }
}
