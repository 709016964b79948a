/*
 * Sets newrewVM's three injected fields, repository, shopDao and gpDao, by direct assignment. This
 * works because the fields are package-private and share this package. injectMembers pulls one
 * value from each stored provider and assigns them in that order. The static inject methods each
 * do a single assignment, and newrewVM_Factory also calls them right after construction.
 */
package com.garnobex.fitkit.Lite;

import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.daos.ShopDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class newrewVM_MembersInjector implements MembersInjector<newrewVM> {
  private final Provider<newrewRep> repositoryProvider;

  private final Provider<ShopDao> shopDaoProvider;

  private final Provider<GpDao> gpDaoProvider;

  public newrewVM_MembersInjector(Provider<newrewRep> repositoryProvider,
      Provider<ShopDao> shopDaoProvider, Provider<GpDao> gpDaoProvider) {
    this.repositoryProvider = repositoryProvider;
    this.shopDaoProvider = shopDaoProvider;
    this.gpDaoProvider = gpDaoProvider;
  }

  public static MembersInjector<newrewVM> create(Provider<newrewRep> repositoryProvider,
      Provider<ShopDao> shopDaoProvider, Provider<GpDao> gpDaoProvider) {
    return new newrewVM_MembersInjector(repositoryProvider, shopDaoProvider, gpDaoProvider);
  }

  @Override
  public void injectMembers(newrewVM instance) {
    injectRepository(instance, repositoryProvider.get());
    injectShopDao(instance, shopDaoProvider.get());
    injectGpDao(instance, gpDaoProvider.get());
  }

  /**
   * Overwrites any existing value, so injecting twice replaces the repository the ViewModel
   * already holds.
   */
  public static void injectRepository(newrewVM instance, newrewRep repository) {
    instance.repository = repository;
  }

  public static void injectShopDao(newrewVM instance, ShopDao shopDao) {
    instance.shopDao = shopDao;
  }

  public static void injectGpDao(newrewVM instance, GpDao gpDao) {
    instance.gpDao = gpDao;
  }
}
