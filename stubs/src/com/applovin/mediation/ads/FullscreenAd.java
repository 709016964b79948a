// Stand-in for AppLovin MAX SDK: what its MaxInterstitialAd and MaxRewardedAd share. A load reports on the main
// looper: onAdLoaded if a test's own call has set MaxAd.loadsFill, else onAdLoadFailed, as on a phone with no ad to
// show. showAd of a ready ad reports onAdDisplayed, then onAdHidden; showAd of an ad that is not ready reports
// onAdDisplayFailed (this stand-in reports it; the served SDK only logs "An ad is not ready to be shown yet").
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

class FullscreenAd {
    private final String adUnitId;
    MaxAdListener listener;
    private MaxAd ad;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MaxAd.loadsFill) {
                ad = new MaxAd();
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError());
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown == null) {
                listener.onAdDisplayFailed(null, new MaxError());
                return;
            }
            listener.onAdDisplayed(shown);
            rewarded(shown);
            listener.onAdHidden(shown);
        });
    }

    void rewarded(MaxAd shown) {
    }
}
