/*
 * Fills ticketActivity's remoteApi field from a Provider of RemoteApi. The constructor or create
 * stores the provider. injectMembers asks it for an instance on each call and passes that to
 * injectRemoteApi, which assigns the field directly so that callApi in ticketActivity can use it.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ticketActivity_MembersInjector implements MembersInjector<ticketActivity> {
  private final Provider<RemoteApi> remoteApiProvider;

  public ticketActivity_MembersInjector(Provider<RemoteApi> remoteApiProvider) {
    this.remoteApiProvider = remoteApiProvider;
  }

  public static MembersInjector<ticketActivity> create(
      Provider<RemoteApi> remoteApiProvider) {
    return new ticketActivity_MembersInjector(remoteApiProvider);
  }

  @Override
  public void injectMembers(ticketActivity instance) {
    // A new get() is made for each injection. Whether it returns a shared RemoteApi depends on the
    // provider passed in.
    injectRemoteApi(instance, remoteApiProvider.get());
  }

  public static void injectRemoteApi(ticketActivity instance, RemoteApi remoteApi) {
    instance.remoteApi = remoteApi;
  }
}
