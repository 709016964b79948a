// Stand-in for Amazon APS/DTB SDK com.amazon.device.ads.AdError (no Amazon ads here).
package com.amazon.device.ads;

public class AdError {
    AdError() {
    }
}
