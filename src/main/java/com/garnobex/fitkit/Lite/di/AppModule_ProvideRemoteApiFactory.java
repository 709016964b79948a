/*
 * Provides RemoteApi for injection by passing the Retrofit instance from its provider to
 * AppModule.provideRemoteApi. create builds the factory, and the static provideRemoteApi runs the
 * same call without one.
 */
package com.garnobex.fitkit.Lite.di;

import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideRemoteApiFactory implements Factory<RemoteApi> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideRemoteApiFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RemoteApi get() {
    // Retrofit is fetched from the provider on each call, and this class caches nothing.
    return provideRemoteApi(module, retrofitProvider.get());
  }

  public static AppModule_ProvideRemoteApiFactory create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideRemoteApiFactory(module, retrofitProvider);
  }

  public static RemoteApi provideRemoteApi(AppModule instance, Retrofit retrofit) {
    // NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteApi(retrofit));
  }
}
