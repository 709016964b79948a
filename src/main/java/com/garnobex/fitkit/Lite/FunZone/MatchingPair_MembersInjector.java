/*
 * Fills the gpDao field of a MatchingPair under Dagger's MembersInjector contract, using a GpDao
 * provider held from construction.
 */
package com.garnobex.fitkit.Lite.FunZone;

import com.garnobex.fitkit.Lite.localDB.daos.GpDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MatchingPair_MembersInjector implements MembersInjector<MatchingPair> {
  private final Provider<GpDao> gpDaoProvider;

  public MatchingPair_MembersInjector(Provider<GpDao> gpDaoProvider) {
    this.gpDaoProvider = gpDaoProvider;
  }

  public static MembersInjector<MatchingPair> create(Provider<GpDao> gpDaoProvider) {
    return new MatchingPair_MembersInjector(gpDaoProvider);
  }

  @Override
  public void injectMembers(MatchingPair instance) {
    injectGpDao(instance, gpDaoProvider.get());
  }

  /**
   * The field is assigned directly, so gpDao in MatchingPair must be visible to this package.
   */
  public static void injectGpDao(MatchingPair instance, GpDao gpDao) {
    instance.gpDao = gpDao;
  }
}
