// Stand-in for AppLovin MAX SDK com.applovin.mediation.ads.MaxInterstitialAd: never fills on its own (see FullscreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }
}
