/*
 * Supplies SessionDao instances to Dagger. Each get() call takes the AppDatabase from its provider
 * and passes it to AppModule.provideSessionDao.
 */
package com.garnobex.fitkit.Lite.di;

import com.garnobex.fitkit.Lite.localDB.daos.SessionDao;
import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSessionDaoFactory implements Factory<SessionDao> {
  private final AppModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideSessionDaoFactory(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public SessionDao get() {
    // The database comes from the provider on every call, so whether repeated calls share one
    // database depends on how that provider is scoped.
    return provideSessionDao(module, appDatabaseProvider.get());
  }

  public static AppModule_ProvideSessionDaoFactory create(AppModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideSessionDaoFactory(module, appDatabaseProvider);
  }

  public static SessionDao provideSessionDao(AppModule instance, AppDatabase appDatabase) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a missing DAO fails here at injection time.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionDao(appDatabase));
  }
}
