/*
 * Fills a PAWMyPredictions instance's two data-access fields. injectMembers takes one PawDao and
 * then one LastSyncDao from the stored providers and assigns them through the static inject
 * methods. Those methods can also be called directly with objects that are already built.
 */
package com.garnobex.fitkit.Lite.FunZone.PredictAndWin;

import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.daos.PawDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PAWMyPredictions_MembersInjector implements MembersInjector<PAWMyPredictions> {
  private final Provider<PawDao> pawDaoProvider;

  private final Provider<LastSyncDao> lastSyncDaoProvider;

  public PAWMyPredictions_MembersInjector(Provider<PawDao> pawDaoProvider,
      Provider<LastSyncDao> lastSyncDaoProvider) {
    this.pawDaoProvider = pawDaoProvider;
    this.lastSyncDaoProvider = lastSyncDaoProvider;
  }

  public static MembersInjector<PAWMyPredictions> create(Provider<PawDao> pawDaoProvider,
      Provider<LastSyncDao> lastSyncDaoProvider) {
    return new PAWMyPredictions_MembersInjector(pawDaoProvider, lastSyncDaoProvider);
  }

  @Override
  public void injectMembers(PAWMyPredictions instance) {
    // Each injection calls get() again, so whether the same DAO object is handed out twice depends
    // on how the provider was built.
    injectPawDao(instance, pawDaoProvider.get());
    injectLastSyncDao(instance, lastSyncDaoProvider.get());
  }

  public static void injectPawDao(PAWMyPredictions instance, PawDao pawDao) {
    instance.pawDao = pawDao;
  }

  public static void injectLastSyncDao(PAWMyPredictions instance, LastSyncDao lastSyncDao) {
    instance.lastSyncDao = lastSyncDao;
  }
}
