// Stand-in for InMobi SDK com.inmobi.ads.InMobiBanner (only held and destroyed by the app).
package com.inmobi.ads;

public class InMobiBanner {
    public void destroy() {
    }
}
