// Stand-in for InMobi SDK com.inmobi.ads.InMobiAdRequestStatus.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    InMobiAdRequestStatus() {
    }
}
