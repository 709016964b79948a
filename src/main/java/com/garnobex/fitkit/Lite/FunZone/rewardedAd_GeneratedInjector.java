package com.garnobex.fitkit.Lite.FunZone;

public interface rewardedAd_GeneratedInjector {
  void injectrewardedAd(rewardedAd rewardedAd);
}
