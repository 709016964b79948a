/*
 * Supplies a login_lite instance's remoteApi field through Dagger's MembersInjector contract:
 * injectMembers asks the stored provider for a RemoteApi on each call and passes it to the static
 * setter.
 */
package com.garnobex.fitkit.Lite.Login;

import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class login_lite_MembersInjector implements MembersInjector<login_lite> {
  private final Provider<RemoteApi> remoteApiProvider;

  public login_lite_MembersInjector(Provider<RemoteApi> remoteApiProvider) {
    this.remoteApiProvider = remoteApiProvider;
  }

  public static MembersInjector<login_lite> create(Provider<RemoteApi> remoteApiProvider) {
    return new login_lite_MembersInjector(remoteApiProvider);
  }

  @Override
  public void injectMembers(login_lite instance) {
    injectRemoteApi(instance, remoteApiProvider.get());
  }

  /**
   * Assigns the field directly, so remoteApi must be visible within this package.
   */
  public static void injectRemoteApi(login_lite instance, RemoteApi remoteApi) {
    instance.remoteApi = remoteApi;
  }
}
