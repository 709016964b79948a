// Stand-in for AppLovin MAX SDK com.applovin.mediation.nativeAds.MaxNativeAdView (never made: native ads never load).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    MaxNativeAdView(Context context) {
        super(context);
    }
}
