package com.garnobex.fitkit.Lite.FunZone;

import com.garnobex.fitkit.Lite.localDB.daos.GpDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WordGame_MembersInjector implements MembersInjector<WordGame> {
  private final Provider<GpDao> gpDaoProvider;

  public WordGame_MembersInjector(Provider<GpDao> gpDaoProvider) {
    this.gpDaoProvider = gpDaoProvider;
  }

  public static MembersInjector<WordGame> create(Provider<GpDao> gpDaoProvider) {
    return new WordGame_MembersInjector(gpDaoProvider);
  }

  @Override
  public void injectMembers(WordGame instance) {
    injectGpDao(instance, gpDaoProvider.get());
  }

  public static void injectGpDao(WordGame instance, GpDao gpDao) {
    instance.gpDao = gpDao;
  }
}
