package com.garnobex.fitkit.Lite.FunZone;

import com.garnobex.fitkit.Lite.localDB.daos.GpDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class rewardedAd_MembersInjector implements MembersInjector<rewardedAd> {
  private final Provider<GpDao> gpDaoProvider;

  public rewardedAd_MembersInjector(Provider<GpDao> gpDaoProvider) {
    this.gpDaoProvider = gpDaoProvider;
  }

  public static MembersInjector<rewardedAd> create(Provider<GpDao> gpDaoProvider) {
    return new rewardedAd_MembersInjector(gpDaoProvider);
  }

  @Override
  public void injectMembers(rewardedAd instance) {
    injectGpDao(instance, gpDaoProvider.get());
  }

  public static void injectGpDao(rewardedAd instance, GpDao gpDao) {
    instance.gpDao = gpDao;
  }
}
