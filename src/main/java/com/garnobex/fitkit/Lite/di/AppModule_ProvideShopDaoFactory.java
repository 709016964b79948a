/*
 * Supplies ShopDao instances to Dagger. Each get() call takes the AppDatabase from its provider
 * and hands it to AppModule.provideShopDao.
 */
package com.garnobex.fitkit.Lite.di;

import com.garnobex.fitkit.Lite.localDB.daos.ShopDao;
import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideShopDaoFactory implements Factory<ShopDao> {
  private final AppModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideShopDaoFactory(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ShopDao get() {
    // The database is fetched again on every call, so sharing one database depends on the
    // provider's scope.
    return provideShopDao(module, appDatabaseProvider.get());
  }

  public static AppModule_ProvideShopDaoFactory create(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideShopDaoFactory(module, appDatabaseProvider);
  }

  public static ShopDao provideShopDao(AppModule instance, AppDatabase appDatabase) {
    // A null result from the module method throws a NullPointerException here, not later when the
    // DAO is used.
    return Preconditions.checkNotNullFromProvides(instance.provideShopDao(appDatabase));
  }
}
