package com.garnobex.fitkit.CustomFunctions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.garnobex.fitkit.R;

public class AppLovinBannerAd {

    // Loads a MAX banner into the container; the container stays hidden until an ad fills.
    public void createBannerAd(String adUnitId, FrameLayout container, Context ctx) {
        MaxAdView adView = new MaxAdView(adUnitId, ctx);
        adView.setListener(new ContainerListener(container));
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ctx.getResources().getDimensionPixelSize(R.dimen.banner_height)));
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.GONE);
        adView.loadAd();
    }

    static class ContainerListener implements MaxAdViewAdListener {
        private final FrameLayout container;

        ContainerListener(FrameLayout container) {
            this.container = container;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            container.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            container.setVisibility(View.GONE);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            container.setVisibility(View.GONE);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
        }
    }
}
