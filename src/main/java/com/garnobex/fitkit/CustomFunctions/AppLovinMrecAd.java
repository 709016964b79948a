package com.garnobex.fitkit.CustomFunctions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;

public class AppLovinMrecAd {

    // Loads a 300x250 MAX MREC into the container; a given listener replaces the default show/hide one.
    public void createMrecAd(String adUnitId, FrameLayout container, Context ctx, MaxAdViewAdListener listener) {
        MaxAdView adView = new MaxAdView(adUnitId, MaxAdFormat.MREC, ctx);
        adView.setListener(listener != null ? listener : new AppLovinBannerAd.ContainerListener(container));
        adView.setLayoutParams(new FrameLayout.LayoutParams((int) Custom_functions.longToDp(ctx, 300),
                (int) Custom_functions.longToDp(ctx, 250), Gravity.CENTER));
        container.removeAllViews();
        container.addView(adView);
        if (listener == null) {
            container.setVisibility(View.GONE);
        }
        adView.loadAd();
    }
}
