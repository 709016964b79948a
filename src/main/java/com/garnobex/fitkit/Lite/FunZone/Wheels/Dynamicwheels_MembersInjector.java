/*
 * Fills the two injected fields of a Dynamicwheels instance, a remote API client and a GPT
 * data-access object, from Dagger providers. Each injectMembers call fetches the remote API first,
 * then the DAO, and assigns both through the static helpers, which component code can also call on
 * their own.
 */
package com.garnobex.fitkit.Lite.FunZone.Wheels;

import com.garnobex.fitkit.Lite.localDB.daos.GPTDao;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Dynamicwheels_MembersInjector implements MembersInjector<Dynamicwheels> {
  private final Provider<RemoteApi> remoteApiProvider;

  private final Provider<GPTDao> gptDaoProvider;

  public Dynamicwheels_MembersInjector(Provider<RemoteApi> remoteApiProvider,
      Provider<GPTDao> gptDaoProvider) {
    this.remoteApiProvider = remoteApiProvider;
    this.gptDaoProvider = gptDaoProvider;
  }

  public static MembersInjector<Dynamicwheels> create(Provider<RemoteApi> remoteApiProvider,
      Provider<GPTDao> gptDaoProvider) {
    return new Dynamicwheels_MembersInjector(remoteApiProvider, gptDaoProvider);
  }

  @Override
  public void injectMembers(Dynamicwheels instance) {
    // The providers are asked for values at injection time, not at construction, so each injection
    // gets whatever the providers return at that moment.
    injectRemoteApi(instance, remoteApiProvider.get());
    injectGptDao(instance, gptDaoProvider.get());
  }

  public static void injectRemoteApi(Dynamicwheels instance, RemoteApi remoteApi) {
    instance.remoteApi = remoteApi;
  }

  public static void injectGptDao(Dynamicwheels instance, GPTDao gptDao) {
    instance.gptDao = gptDao;
  }
}
