/*
 * Dagger members injector that fills liteform's remoteApi field. injectMembers draws one RemoteApi
 * from the provider on each call and passes it to injectRemoteApi, which writes the field
 * directly. The static create method builds the injector around a given provider.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class liteform_MembersInjector implements MembersInjector<liteform> {
  private final Provider<RemoteApi> remoteApiProvider;

  public liteform_MembersInjector(Provider<RemoteApi> remoteApiProvider) {
    this.remoteApiProvider = remoteApiProvider;
  }

  public static MembersInjector<liteform> create(Provider<RemoteApi> remoteApiProvider) {
    return new liteform_MembersInjector(remoteApiProvider);
  }

  @Override
  public void injectMembers(liteform instance) {
    injectRemoteApi(instance, remoteApiProvider.get());
  }

  @InjectedFieldSignature("com.garnobex.fitkit.Lite.LiteHelp.liteform.remoteApi")
  public static void injectRemoteApi(liteform instance, RemoteApi remoteApi) {
    // A direct field write from this class, so remoteApi in liteform must not be private.
    instance.remoteApi = remoteApi;
  }
}
