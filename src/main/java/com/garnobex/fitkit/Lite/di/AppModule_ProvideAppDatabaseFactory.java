/*
 * Factory that builds AppDatabase for the dependency graph by calling AppModule.provideAppDatabase
 * with an Application drawn from its provider. The static create and provideAppDatabase methods
 * let callers use it with or without an instance.
 */
package com.garnobex.fitkit.Lite.di;

import android.app.Application;

import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final AppModule module;

  private final Provider<Application> appProvider;

  public AppModule_ProvideAppDatabaseFactory(AppModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public AppDatabase get() {
    // No caching happens here; each get() asks for an Application again and builds a fresh
    // database.
    return provideAppDatabase(module, appProvider.get());
  }

  public static AppModule_ProvideAppDatabaseFactory create(AppModule module,
      Provider<Application> appProvider) {
    return new AppModule_ProvideAppDatabaseFactory(module, appProvider);
  }

  public static AppDatabase provideAppDatabase(AppModule instance, Application app) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideAppDatabase(app));
  }
}
