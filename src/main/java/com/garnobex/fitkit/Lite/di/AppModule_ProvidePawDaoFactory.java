/*
 * Supplies PawDao by handing the AppDatabase from its provider to AppModule.providePawDao. Besides
 * get(), the static create builds the factory, and the static providePawDao performs the call
 * directly.
 */
package com.garnobex.fitkit.Lite.di;

import com.garnobex.fitkit.Lite.localDB.daos.PawDao;
import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidePawDaoFactory implements Factory<PawDao> {
  private final AppModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvidePawDaoFactory(AppModule module, Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PawDao get() {
    // The database provider is consulted on each call, and the DAO is returned without being kept.
    return providePawDao(module, appDatabaseProvider.get());
  }

  public static AppModule_ProvidePawDaoFactory create(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvidePawDaoFactory(module, appDatabaseProvider);
  }

  public static PawDao providePawDao(AppModule instance, AppDatabase appDatabase) {
    // Fails with NullPointerException when the module hands back null.
    return Preconditions.checkNotNullFromProvides(instance.providePawDao(appDatabase));
  }
}
