/*
 * Produces RewardDao: get() obtains an AppDatabase from the provider and returns what
 * AppModule.provideRewardDao gives for it. create wraps a module and provider in a new factory,
 * and the static provideRewardDao does the work for callers holding both.
 */
package com.garnobex.fitkit.Lite.di;

import com.garnobex.fitkit.Lite.localDB.daos.RewardDao;
import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideRewardDaoFactory implements Factory<RewardDao> {
  private final AppModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideRewardDaoFactory(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RewardDao get() {
    // Nothing is remembered between calls; each one goes back to the database provider.
    return provideRewardDao(module, appDatabaseProvider.get());
  }

  public static AppModule_ProvideRewardDaoFactory create(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideRewardDaoFactory(module, appDatabaseProvider);
  }

  public static RewardDao provideRewardDao(AppModule instance, AppDatabase appDatabase) {
    // Converts a null result from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRewardDao(appDatabase));
  }
}
