/*
 * Sets WalletCreation's remoteApi field when injectMembers runs. The field is package-visible, so
 * the static injectRemoteApi can assign it directly. Each injection calls the provider's get()
 * once, so every activity receives whatever instance that provider returns.
 */
package com.garnobex.fitkit.Lite.leapNear.ui;

import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WalletCreation_MembersInjector implements MembersInjector<WalletCreation> {
  private final Provider<RemoteApi> remoteApiProvider;

  public WalletCreation_MembersInjector(Provider<RemoteApi> remoteApiProvider) {
    this.remoteApiProvider = remoteApiProvider;
  }

  public static MembersInjector<WalletCreation> create(Provider<RemoteApi> remoteApiProvider) {
    return new WalletCreation_MembersInjector(remoteApiProvider);
  }

  @Override
  public void injectMembers(WalletCreation instance) {
    injectRemoteApi(instance, remoteApiProvider.get());
  }

  public static void injectRemoteApi(WalletCreation instance, RemoteApi remoteApi) {
    instance.remoteApi = remoteApi;
  }
}
