/*
 * Fills the rewardDao and lastSyncDao fields of rewardmyfrag for Dagger. It keeps one provider per
 * field. injectMembers asks each provider for a value at call time and passes it to the matching
 * static setter, which assigns the field directly. Because of that direct assignment, those fields
 * must be visible from this class.
 */
package com.garnobex.fitkit.Lite.MyRewards;

import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.daos.RewardDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class rewardmyfrag_MembersInjector implements MembersInjector<rewardmyfrag> {
  private final Provider<RewardDao> rewardDaoProvider;

  private final Provider<LastSyncDao> lastSyncDaoProvider;

  public rewardmyfrag_MembersInjector(Provider<RewardDao> rewardDaoProvider,
      Provider<LastSyncDao> lastSyncDaoProvider) {
    this.rewardDaoProvider = rewardDaoProvider;
    this.lastSyncDaoProvider = lastSyncDaoProvider;
  }

  public static MembersInjector<rewardmyfrag> create(Provider<RewardDao> rewardDaoProvider,
      Provider<LastSyncDao> lastSyncDaoProvider) {
    return new rewardmyfrag_MembersInjector(rewardDaoProvider, lastSyncDaoProvider);
  }

  @Override
  public void injectMembers(rewardmyfrag instance) {
    injectRewardDao(instance, rewardDaoProvider.get());
    injectLastSyncDao(instance, lastSyncDaoProvider.get());
  }

  public static void injectRewardDao(rewardmyfrag instance, RewardDao rewardDao) {
    instance.rewardDao = rewardDao;
  }

  public static void injectLastSyncDao(rewardmyfrag instance, LastSyncDao lastSyncDao) {
    instance.lastSyncDao = lastSyncDao;
  }
}
