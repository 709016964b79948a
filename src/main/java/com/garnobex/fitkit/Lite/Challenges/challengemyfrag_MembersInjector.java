/*
 * Sets the appDatabase field of a challengemyfrag from a Provider. create wraps the provider, and
 * injectMembers takes a value from it on each call and assigns it through the static
 * injectAppDatabase, which callers may also use directly.
 */
package com.garnobex.fitkit.Lite.Challenges;

import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class challengemyfrag_MembersInjector implements MembersInjector<challengemyfrag> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public challengemyfrag_MembersInjector(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  public static MembersInjector<challengemyfrag> create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new challengemyfrag_MembersInjector(appDatabaseProvider);
  }

  @Override
  public void injectMembers(challengemyfrag instance) {
    // The provider is asked again on every injection, so each instance receives whatever it
    // returns then.
    injectAppDatabase(instance, appDatabaseProvider.get());
  }

  public static void injectAppDatabase(challengemyfrag instance, AppDatabase appDatabase) {
    instance.appDatabase = appDatabase;
  }
}
