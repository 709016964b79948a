/*
 * Supplies challengenewfrag's dependencies. It holds a RemoteApi provider and, for each instance,
 * takes a RemoteApi from it and writes it into the fragment's remoteApi field.
 */
package com.garnobex.fitkit.Lite.Challenges;

import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class challengenewfrag_MembersInjector implements MembersInjector<challengenewfrag> {
  private final Provider<RemoteApi> remoteApiProvider;

  public challengenewfrag_MembersInjector(Provider<RemoteApi> remoteApiProvider) {
    this.remoteApiProvider = remoteApiProvider;
  }

  public static MembersInjector<challengenewfrag> create(Provider<RemoteApi> remoteApiProvider) {
    return new challengenewfrag_MembersInjector(remoteApiProvider);
  }

  @Override
  public void injectMembers(challengenewfrag instance) {
    // A fresh get() is made for each instance injected.
    injectRemoteApi(instance, remoteApiProvider.get());
  }

  // Assigns the field directly, which is why remoteApi is not private.
  public static void injectRemoteApi(challengenewfrag instance, RemoteApi remoteApi) {
    instance.remoteApi = remoteApi;
  }
}
