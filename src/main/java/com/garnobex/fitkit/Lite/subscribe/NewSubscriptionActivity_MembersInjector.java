/*
 * A Dagger MembersInjector that fills NewSubscriptionActivity's remoteApi field. It holds a
 * Provider of RemoteApi, and each injectMembers call asks that provider for an instance and
 * assigns it through the static injectRemoteApi. injectRemoteApi can also be called directly with
 * a RemoteApi obtained elsewhere.
 */
package com.garnobex.fitkit.Lite.subscribe;

import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NewSubscriptionActivity_MembersInjector implements MembersInjector<NewSubscriptionActivity> {
  private final Provider<RemoteApi> remoteApiProvider;

  public NewSubscriptionActivity_MembersInjector(Provider<RemoteApi> remoteApiProvider) {
    this.remoteApiProvider = remoteApiProvider;
  }

  public static MembersInjector<NewSubscriptionActivity> create(
      Provider<RemoteApi> remoteApiProvider) {
    return new NewSubscriptionActivity_MembersInjector(remoteApiProvider);
  }

  @Override
  public void injectMembers(NewSubscriptionActivity instance) {
    injectRemoteApi(instance, remoteApiProvider.get());
  }

  public static void injectRemoteApi(NewSubscriptionActivity instance, RemoteApi remoteApi) {
    instance.remoteApi = remoteApi;
  }
}
