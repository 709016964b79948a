/*
 * Provides GpDao by passing the AppDatabase from its provider to AppModule.provideGpDao. The
 * static create builds an instance, and the static provideGpDao performs the lookup for callers
 * that already hold the module and database.
 */
package com.garnobex.fitkit.Lite.di;

import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGpDaoFactory implements Factory<GpDao> {
  private final AppModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideGpDaoFactory(AppModule module, Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public GpDao get() {
    // Each call fetches the database from the provider again; the DAO is not cached here.
    return provideGpDao(module, appDatabaseProvider.get());
  }

  public static AppModule_ProvideGpDaoFactory create(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideGpDaoFactory(module, appDatabaseProvider);
  }

  public static GpDao provideGpDao(AppModule instance, AppDatabase appDatabase) {
    // NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideGpDao(appDatabase));
  }
}
