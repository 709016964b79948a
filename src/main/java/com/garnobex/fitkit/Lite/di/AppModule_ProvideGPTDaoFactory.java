/*
 * Produces GPTDao for the dependency graph: get() pulls an AppDatabase from its provider and hands
 * it to AppModule.provideGPTDao. create builds the factory, and the static provideGPTDao lets the
 * call be made directly.
 */
package com.garnobex.fitkit.Lite.di;

import com.garnobex.fitkit.Lite.localDB.daos.GPTDao;
import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGPTDaoFactory implements Factory<GPTDao> {
  private final AppModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideGPTDaoFactory(AppModule module, Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public GPTDao get() {
    // Nothing is stored between calls, so scoping, if any, must be applied by whoever holds this
    // factory.
    return provideGPTDao(module, appDatabaseProvider.get());
  }

  public static AppModule_ProvideGPTDaoFactory create(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideGPTDaoFactory(module, appDatabaseProvider);
  }

  public static GPTDao provideGPTDao(AppModule instance, AppDatabase appDatabase) {
    // Rejects a null from the module with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideGPTDao(appDatabase));
  }
}
