/*
 * Builds newrewRep instances for Dagger from eight providers: the shop, paw, challenge, gp,
 * last-sync, reward and GPT DAOs plus the remote API. The providers are stored at construction.
 * Each get() call pulls a value from every provider and hands all eight to newInstance, which
 * calls the newrewRep constructor directly. create is the static way to wrap the same eight
 * providers. newInstance can also be called on its own when the dependencies are already in hand.
 */
package com.garnobex.fitkit.Lite;

import com.garnobex.fitkit.Lite.localDB.daos.ChallengeDao;
import com.garnobex.fitkit.Lite.localDB.daos.GPTDao;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.daos.PawDao;
import com.garnobex.fitkit.Lite.localDB.daos.RewardDao;
import com.garnobex.fitkit.Lite.localDB.daos.ShopDao;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class newrewRep_Factory implements Factory<newrewRep> {
  /**
   * Providers are kept instead of resolved values so each get() call obtains its dependencies at
   * that moment. Whether those are shared or new objects depends on how each provider is scoped.
   */
  private final Provider<ShopDao> shopDaoProvider;

  private final Provider<PawDao> pawDaoProvider;

  private final Provider<ChallengeDao> challengeDaoProvider;

  private final Provider<GpDao> gpDaoProvider;

  private final Provider<LastSyncDao> lastSyncDaoProvider;

  private final Provider<RewardDao> rdProvider;

  private final Provider<RemoteApi> raProvider;

  private final Provider<GPTDao> gptDaoProvider;

  public newrewRep_Factory(Provider<ShopDao> shopDaoProvider,
      Provider<PawDao> pawDaoProvider, Provider<ChallengeDao> challengeDaoProvider,
      Provider<GpDao> gpDaoProvider, Provider<LastSyncDao> lastSyncDaoProvider,
      Provider<RewardDao> rdProvider, Provider<RemoteApi> raProvider,
      Provider<GPTDao> gptDaoProvider) {
    this.shopDaoProvider = shopDaoProvider;
    this.pawDaoProvider = pawDaoProvider;
    this.challengeDaoProvider = challengeDaoProvider;
    this.gpDaoProvider = gpDaoProvider;
    this.lastSyncDaoProvider = lastSyncDaoProvider;
    this.rdProvider = rdProvider;
    this.raProvider = raProvider;
    this.gptDaoProvider = gptDaoProvider;
  }

  @Override
  public newrewRep get() {
    // Arguments go in the order newInstance declares them: shop, paw, challenge, gp, last-sync,
    // reward, remote API, GPT. The eight types all differ, so a misplaced provider fails to
    // compile instead of wiring the wrong DAO.
    return newInstance(shopDaoProvider.get(), pawDaoProvider.get(), challengeDaoProvider.get(), gpDaoProvider.get(), lastSyncDaoProvider.get(), rdProvider.get(), raProvider.get(), gptDaoProvider.get());
  }

  public static newrewRep_Factory create(Provider<ShopDao> shopDaoProvider,
      Provider<PawDao> pawDaoProvider, Provider<ChallengeDao> challengeDaoProvider,
      Provider<GpDao> gpDaoProvider, Provider<LastSyncDao> lastSyncDaoProvider,
      Provider<RewardDao> rdProvider, Provider<RemoteApi> raProvider,
      Provider<GPTDao> gptDaoProvider) {
    return new newrewRep_Factory(shopDaoProvider, pawDaoProvider, challengeDaoProvider, gpDaoProvider, lastSyncDaoProvider, rdProvider, raProvider, gptDaoProvider);
  }

  public static newrewRep newInstance(ShopDao shopDao, PawDao pawDao, ChallengeDao ChallengeDao,
      GpDao gpDao, LastSyncDao lastSyncDao, RewardDao rd, RemoteApi ra, GPTDao gptDao) {
    // The parameter named ChallengeDao shadows its own type name inside this method. It is passed
    // through unchanged in the third position.
    return new newrewRep(shopDao, pawDao, ChallengeDao, gpDao, lastSyncDao, rd, ra, gptDao);
  }
}
