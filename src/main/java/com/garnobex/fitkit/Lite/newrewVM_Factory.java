/*
 * Creates newrewVM in two steps. The constructor gets only the Application, then the repository,
 * ShopDao and GpDao are written into its fields through newrewVM_MembersInjector. create stores
 * the four providers, and each get() asks every provider again, so each new ViewModel receives
 * whatever those providers yield at that moment.
 */
package com.garnobex.fitkit.Lite;

import android.app.Application;

import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.daos.ShopDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class newrewVM_Factory implements Factory<newrewVM> {
  private final Provider<Application> applicationProvider;

  private final Provider<newrewRep> repositoryProvider;

  private final Provider<ShopDao> shopDaoProvider;

  private final Provider<GpDao> gpDaoProvider;

  public newrewVM_Factory(Provider<Application> applicationProvider,
      Provider<newrewRep> repositoryProvider, Provider<ShopDao> shopDaoProvider,
      Provider<GpDao> gpDaoProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.shopDaoProvider = shopDaoProvider;
    this.gpDaoProvider = gpDaoProvider;
  }

  @Override
  public newrewVM get() {
    newrewVM instance = newInstance(applicationProvider.get());
    // Field injection has to follow construction. Until these three lines run, repository and
    // gpDao are null in the new instance.
    newrewVM_MembersInjector.injectRepository(instance, repositoryProvider.get());
    newrewVM_MembersInjector.injectShopDao(instance, shopDaoProvider.get());
    newrewVM_MembersInjector.injectGpDao(instance, gpDaoProvider.get());
    return instance;
  }

  public static newrewVM_Factory create(Provider<Application> applicationProvider,
      Provider<newrewRep> repositoryProvider, Provider<ShopDao> shopDaoProvider,
      Provider<GpDao> gpDaoProvider) {
    return new newrewVM_Factory(applicationProvider, repositoryProvider, shopDaoProvider, gpDaoProvider);
  }

  public static newrewVM newInstance(Application application) {
    return new newrewVM(application);
  }
}
