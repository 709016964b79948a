// Stand-in for InMobi SDK com.inmobi.ads.AdMetaInfo (never produced: ads never load).
package com.inmobi.ads;

public class AdMetaInfo {
    AdMetaInfo() {
    }
}
