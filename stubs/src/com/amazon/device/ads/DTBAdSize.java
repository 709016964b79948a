// Stand-in for Amazon APS/DTB SDK com.amazon.device.ads.DTBAdSize.
package com.amazon.device.ads;

public class DTBAdSize {
    DTBAdSize() {
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUuid) {
        }
    }
}
