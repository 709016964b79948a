/*
 * Fills a gpMyRewards instance's remoteApi and gptDao fields from two Dagger providers. The
 * providers are captured once, by create or the constructor. Each injectMembers call then pulls
 * one value from each provider and passes it to the matching static setter, remote API first, then
 * DAO. The setters write the fields directly and accept values from any source.
 */
package com.garnobex.fitkit.Lite.GFPoints;

import com.garnobex.fitkit.Lite.localDB.daos.GPTDao;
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
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class gpMyRewards_MembersInjector implements MembersInjector<gpMyRewards> {
  private final Provider<RemoteApi> remoteApiProvider;

  private final Provider<GPTDao> gptDaoProvider;

  public gpMyRewards_MembersInjector(Provider<RemoteApi> remoteApiProvider,
      Provider<GPTDao> gptDaoProvider) {
    this.remoteApiProvider = remoteApiProvider;
    this.gptDaoProvider = gptDaoProvider;
  }

  public static MembersInjector<gpMyRewards> create(Provider<RemoteApi> remoteApiProvider,
      Provider<GPTDao> gptDaoProvider) {
    return new gpMyRewards_MembersInjector(remoteApiProvider, gptDaoProvider);
  }

  @Override
  public void injectMembers(gpMyRewards instance) {
    // Calling get on each injection means an unscoped binding supplies a new object for each
    // instance.
    injectRemoteApi(instance, remoteApiProvider.get());
    injectGptDao(instance, gptDaoProvider.get());
  }

  @InjectedFieldSignature("com.garnobex.fitkit.Lite.GFPoints.gpMyRewards.remoteApi")
  public static void injectRemoteApi(gpMyRewards instance, RemoteApi remoteApi) {
    // A direct write from another class, so the field must stay visible within this package.
    instance.remoteApi = remoteApi;
  }

  @InjectedFieldSignature("com.garnobex.fitkit.Lite.GFPoints.gpMyRewards.gptDao")
  public static void injectGptDao(gpMyRewards instance, GPTDao gptDao) {
    instance.gptDao = gptDao;
  }
}
