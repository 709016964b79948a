/*
 * Fills the gpDao field of an ActivityGenericSlotMachine under Dagger's MembersInjector contract,
 * using a GpDao provider held from construction.
 */
package com.garnobex.fitkit.Lite.FunZone;

import com.garnobex.fitkit.Lite.localDB.daos.GpDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityGenericSlotMachine_MembersInjector implements MembersInjector<ActivityGenericSlotMachine> {
  private final Provider<GpDao> gpDaoProvider;

  public ActivityGenericSlotMachine_MembersInjector(Provider<GpDao> gpDaoProvider) {
    this.gpDaoProvider = gpDaoProvider;
  }

  public static MembersInjector<ActivityGenericSlotMachine> create(
      Provider<GpDao> gpDaoProvider) {
    return new ActivityGenericSlotMachine_MembersInjector(gpDaoProvider);
  }

  @Override
  public void injectMembers(ActivityGenericSlotMachine instance) {
    // A new get() runs on every injection. The provider's scope decides whether instances share
    // one GpDao.
    injectGpDao(instance, gpDaoProvider.get());
  }

  /**
   * This writes the field directly, so gpDao must not be private.
   */
  public static void injectGpDao(ActivityGenericSlotMachine instance, GpDao gpDao) {
    instance.gpDao = gpDao;
  }
}
