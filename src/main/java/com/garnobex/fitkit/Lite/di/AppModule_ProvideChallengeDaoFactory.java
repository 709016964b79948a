/*
 * Supplies ChallengeDao by asking the database provider for an AppDatabase and passing it to
 * AppModule.provideChallengeDao. create wraps a module and provider in a new factory, and the
 * static provideChallengeDao does the same work without one.
 */
package com.garnobex.fitkit.Lite.di;

import com.garnobex.fitkit.Lite.localDB.daos.ChallengeDao;
import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideChallengeDaoFactory implements Factory<ChallengeDao> {
  private final AppModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideChallengeDaoFactory(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ChallengeDao get() {
    // The database provider is queried on every call; this class keeps no instance of its own.
    return provideChallengeDao(module, appDatabaseProvider.get());
  }

  public static AppModule_ProvideChallengeDaoFactory create(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideChallengeDaoFactory(module, appDatabaseProvider);
  }

  public static ChallengeDao provideChallengeDao(AppModule instance, AppDatabase appDatabase) {
    // A null result from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideChallengeDao(appDatabase));
  }
}
