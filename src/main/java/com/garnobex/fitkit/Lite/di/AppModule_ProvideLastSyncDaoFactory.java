/*
 * Builds LastSyncDao for injection: get() takes an AppDatabase from the provider and calls
 * AppModule.provideLastSyncDao with it. create makes a factory over a module and provider, and the
 * static provideLastSyncDao runs the same step without an instance.
 */
package com.garnobex.fitkit.Lite.di;

import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLastSyncDaoFactory implements Factory<LastSyncDao> {
  private final AppModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideLastSyncDaoFactory(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public LastSyncDao get() {
    // The database is requested anew on every get(); this factory holds no result of its own.
    return provideLastSyncDao(module, appDatabaseProvider.get());
  }

  public static AppModule_ProvideLastSyncDaoFactory create(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideLastSyncDaoFactory(module, appDatabaseProvider);
  }

  public static LastSyncDao provideLastSyncDao(AppModule instance, AppDatabase appDatabase) {
    // A null from the module method is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideLastSyncDao(appDatabase));
  }
}
