/*
 * Fills the two injected DAO fields of a Transactions instance, using providers supplied at
 * construction. injectMembers resolves one GpDao and one LastSyncDao and hands each to its static
 * setter. The setters write the fields directly, so those fields must stay visible within this
 * package.
 */
package com.garnobex.fitkit.Lite.GFPoints;

import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class Transactions_MembersInjector implements MembersInjector<Transactions> {
  private final Provider<GpDao> gpDaoProvider;

  private final Provider<LastSyncDao> lastSyncDaoProvider;

  public Transactions_MembersInjector(Provider<GpDao> gpDaoProvider,
      Provider<LastSyncDao> lastSyncDaoProvider) {
    this.gpDaoProvider = gpDaoProvider;
    this.lastSyncDaoProvider = lastSyncDaoProvider;
  }

  public static MembersInjector<Transactions> create(Provider<GpDao> gpDaoProvider,
      Provider<LastSyncDao> lastSyncDaoProvider) {
    return new Transactions_MembersInjector(gpDaoProvider, lastSyncDaoProvider);
  }

  // Each call fetches a fresh value from each provider. Whether that is a new instance or a shared
  // one depends on how the provider is scoped.
  @Override
  public void injectMembers(Transactions instance) {
    injectGpDao(instance, gpDaoProvider.get());
    injectLastSyncDao(instance, lastSyncDaoProvider.get());
  }

  // Can also be called on its own to set a single field without going through the providers.
  public static void injectGpDao(Transactions instance, GpDao gpDao) {
    instance.gpDao = gpDao;
  }

  public static void injectLastSyncDao(Transactions instance, LastSyncDao lastSyncDao) {
    instance.lastSyncDao = lastSyncDao;
  }
}
