// Stand-in for AppLovin MAX SDK com.applovin.mediation.MaxAd: an ad a load filled. No ad fills on its own, as on a
// phone with no ad to show; a test's own call (MaxAd.loadsFill = true) makes the interstitial, rewarded, banner and
// MREC loads that follow fill. AppRunner.resetServices sets it back.
package com.applovin.mediation;

public class MaxAd {
    public static boolean loadsFill;
}
