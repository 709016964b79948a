// Stand-in for Amazon APS/DTB SDK com.amazon.device.ads.DTBAdResponse (never produced: requests never fill).
package com.amazon.device.ads;

public class DTBAdResponse {
    DTBAdResponse() {
    }
}
