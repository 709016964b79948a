/*
 * Fills the gpDao field of a FoodRunner under Dagger's MembersInjector contract, using a GpDao
 * provider held from construction.
 */
package com.garnobex.fitkit.Lite.FunZone;

import com.garnobex.fitkit.Lite.localDB.daos.GpDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FoodRunner_MembersInjector implements MembersInjector<FoodRunner> {
  private final Provider<GpDao> gpDaoProvider;

  public FoodRunner_MembersInjector(Provider<GpDao> gpDaoProvider) {
    this.gpDaoProvider = gpDaoProvider;
  }

  public static MembersInjector<FoodRunner> create(Provider<GpDao> gpDaoProvider) {
    return new FoodRunner_MembersInjector(gpDaoProvider);
  }

  @Override
  public void injectMembers(FoodRunner instance) {
    // A new get() runs on each call. The provider's scope decides whether the DAO is shared.
    injectGpDao(instance, gpDaoProvider.get());
  }

  public static void injectGpDao(FoodRunner instance, GpDao gpDao) {
    instance.gpDao = gpDao;
  }
}
