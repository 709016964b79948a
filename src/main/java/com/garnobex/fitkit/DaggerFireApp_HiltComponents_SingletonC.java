package com.garnobex.fitkit;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.garnobex.fitkit.Lite.Challenges.challengemyfrag;
import com.garnobex.fitkit.Lite.Challenges.challengemyfrag_MembersInjector;
import com.garnobex.fitkit.Lite.Challenges.challengenewfrag;
import com.garnobex.fitkit.Lite.Challenges.challengenewfrag_MembersInjector;
import com.garnobex.fitkit.Lite.FunZone.ActivityGenericSlotMachine;
import com.garnobex.fitkit.Lite.FunZone.ActivityGenericSlotMachine_MembersInjector;
import com.garnobex.fitkit.Lite.FunZone.FoodRunner;
import com.garnobex.fitkit.Lite.FunZone.FoodRunner_MembersInjector;
import com.garnobex.fitkit.Lite.FunZone.MatchingPair;
import com.garnobex.fitkit.Lite.FunZone.MatchingPair_MembersInjector;
import com.garnobex.fitkit.Lite.FunZone.PredictAndWin.PAWMyPredictions;
import com.garnobex.fitkit.Lite.FunZone.PredictAndWin.PAWMyPredictions_MembersInjector;
import com.garnobex.fitkit.Lite.FunZone.Wheels.Dynamicwheels;
import com.garnobex.fitkit.Lite.FunZone.Wheels.Dynamicwheels_MembersInjector;
import com.garnobex.fitkit.Lite.FunZone.WordGame;
import com.garnobex.fitkit.Lite.FunZone.WordGame_MembersInjector;
import com.garnobex.fitkit.Lite.FunZone.rewardedAd;
import com.garnobex.fitkit.Lite.FunZone.rewardedAd_MembersInjector;
import com.garnobex.fitkit.Lite.GFPoints.Transactions;
import com.garnobex.fitkit.Lite.GFPoints.Transactions_MembersInjector;
import com.garnobex.fitkit.Lite.GFPoints.gpMyRewards;
import com.garnobex.fitkit.Lite.GFPoints.gpMyRewards_MembersInjector;
import com.garnobex.fitkit.Lite.LiteHelp.liteform;
import com.garnobex.fitkit.Lite.LiteHelp.liteform_MembersInjector;
import com.garnobex.fitkit.Lite.LiteHelp.ticketActivity;
import com.garnobex.fitkit.Lite.LiteHelp.ticketActivity_MembersInjector;
import com.garnobex.fitkit.Lite.Login.login_lite;
import com.garnobex.fitkit.Lite.Login.login_lite_MembersInjector;
import com.garnobex.fitkit.Lite.MainFragments.ChallengeFragment;
import com.garnobex.fitkit.Lite.MainFragments.RewardsFragment;
import com.garnobex.fitkit.Lite.MyRewards.rewardmyfrag;
import com.garnobex.fitkit.Lite.MyRewards.rewardmyfrag_MembersInjector;
import com.garnobex.fitkit.Lite.di.AppModule;
import com.garnobex.fitkit.Lite.di.AppModule_ProvideAppDatabaseFactory;
import com.garnobex.fitkit.Lite.di.AppModule_ProvideChallengeDaoFactory;
import com.garnobex.fitkit.Lite.di.AppModule_ProvideGPTDaoFactory;
import com.garnobex.fitkit.Lite.di.AppModule_ProvideGpDaoFactory;
import com.garnobex.fitkit.Lite.di.AppModule_ProvideLastSyncDaoFactory;
import com.garnobex.fitkit.Lite.di.AppModule_ProvidePawDaoFactory;
import com.garnobex.fitkit.Lite.di.AppModule_ProvideRemoteApiFactory;
import com.garnobex.fitkit.Lite.di.AppModule_ProvideRetrofitFactory;
import com.garnobex.fitkit.Lite.di.AppModule_ProvideRewardDaoFactory;
import com.garnobex.fitkit.Lite.di.AppModule_ProvideShopDaoFactory;
import com.garnobex.fitkit.Lite.leapNear.ui.WalletCreation;
import com.garnobex.fitkit.Lite.leapNear.ui.WalletCreation_MembersInjector;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Lite.localDB.daos.ChallengeDao;
import com.garnobex.fitkit.Lite.localDB.daos.GPTDao;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.daos.PawDao;
import com.garnobex.fitkit.Lite.localDB.daos.RewardDao;
import com.garnobex.fitkit.Lite.localDB.daos.ShopDao;
import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;
import com.garnobex.fitkit.Lite.newrewRep;
import com.garnobex.fitkit.Lite.newrewVM;
import com.garnobex.fitkit.Lite.newrewVM_Factory;
import com.garnobex.fitkit.Lite.newrewVM_HiltModules_KeyModule_ProvideFactory;
import com.garnobex.fitkit.Lite.newrewVM_MembersInjector;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;
import com.garnobex.fitkit.Lite.subscribe.NewSubscriptionActivity;
import com.garnobex.fitkit.Lite.subscribe.NewSubscriptionActivity_MembersInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerFireApp_HiltComponents_SingletonC {
  private DaggerFireApp_HiltComponents_SingletonC() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppModule appModule;

    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    public FireApp_HiltComponents.SingletonC build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(appModule, applicationContextModule);
    }
  }

  private static final class ActivityRetainedCBuilder implements FireApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public FireApp_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  private static final class ActivityCBuilder implements FireApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public FireApp_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  private static final class FragmentCBuilder implements FireApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FireApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  private static final class ViewWithFragmentCBuilder implements FireApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public FireApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  private static final class ViewCBuilder implements FireApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public FireApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  private static final class ViewModelCBuilder implements FireApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public FireApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle);
    }
  }

  private static final class ServiceCBuilder implements FireApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public FireApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  private static final class ViewWithFragmentCImpl extends FireApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  private static final class FragmentCImpl extends FireApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public void injectchallengemyfrag(challengemyfrag challengemyfrag) {
      injectchallengemyfrag2(challengemyfrag);
    }

    @Override
    public void injectchallengenewfrag(challengenewfrag chal) {
      injectchallengenewfrag2(chal);
    }

    @Override
    public void injectChallengeFragment(ChallengeFragment ChallengeFragment) {
    }

    @Override
    public void injectRewardsFragment(RewardsFragment RewardsFragment) {
    }

    @Override
    public void injectrewardmyfrag(rewardmyfrag rewardmyfrag) {
      injectrewardmyfrag2(rewardmyfrag);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    private challengemyfrag injectchallengemyfrag2(challengemyfrag instance) {
      challengemyfrag_MembersInjector.injectAppDatabase(instance, singletonCImpl.provideAppDatabaseProvider.get());
      return instance;
    }

    private challengenewfrag injectchallengenewfrag2(challengenewfrag instance) {
      challengenewfrag_MembersInjector.injectRemoteApi(instance, singletonCImpl.provideRemoteApiProvider.get());
      return instance;
    }

    private rewardmyfrag injectrewardmyfrag2(rewardmyfrag instance) {
      rewardmyfrag_MembersInjector.injectRewardDao(instance, singletonCImpl.provideRewardDaoProvider.get());
      rewardmyfrag_MembersInjector.injectLastSyncDao(instance, singletonCImpl.provideLastSyncDaoProvider.get());
      return instance;
    }
  }

  private static final class ViewCImpl extends FireApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }
  }

  private static final class ActivityCImpl extends FireApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public void injectActivityGenericSlotMachine(
        ActivityGenericSlotMachine activityGenericSlotMachine) {
      injectActivityGenericSlotMachine2(activityGenericSlotMachine);
    }

    @Override
    public void injectFoodRunner(FoodRunner foodRunner) {
      injectFoodRunner2(foodRunner);
    }

    @Override
    public void injectMatchingPair(MatchingPair matchingPair) {
      injectMatchingPair2(matchingPair);
    }

    @Override
    public void injectPAWMyPredictions(PAWMyPredictions unusedPAWMyPredictions) {
      injectPAWMyPredictions2(unusedPAWMyPredictions);
    }

    @Override
    public void injectDynamicwheels(Dynamicwheels dynamicwheels) {
      injectDynamicwheels2(dynamicwheels);
    }

    @Override
    public void injectWordGame(WordGame wordGame) {
      injectWordGame2(wordGame);
    }

    @Override
    public void injectrewardedAd(rewardedAd rewardedAd) {
      injectrewardedAd2(rewardedAd);
    }

    @Override
    public void injectTransactions(Transactions transactions) {
      injectTransactions2(transactions);
    }

    @Override
    public void injectgpMyRewards(gpMyRewards gpMyRewards) {
      injectgpMyRewards2(gpMyRewards);
    }

    @Override
    public void injectliteform(liteform liteform) {
      injectliteform2(liteform);
    }

    @Override
    public void injectticketActivity(ticketActivity ticketActivity) {
      injectticketActivity2(ticketActivity);
    }

    @Override
    public void injectlogin_lite(login_lite login_lite) {
      injectlogin_lite2(login_lite);
    }

    @Override
    public void injectWalletCreation(WalletCreation walletCreation) {
      injectWalletCreation2(walletCreation);
    }

    @Override
    public void injectlitehome(litehome arg1) {
    }

    @Override
    public void injectNewSubscriptionActivity(NewSubscriptionActivity newSubscriptionActivity) {
      injectNewSubscriptionActivity2(newSubscriptionActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      return Collections.<String>singleton(newrewVM_HiltModules_KeyModule_ProvideFactory.provide());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    private ActivityGenericSlotMachine injectActivityGenericSlotMachine2(
        ActivityGenericSlotMachine instance) {
      ActivityGenericSlotMachine_MembersInjector.injectGpDao(instance, singletonCImpl.provideGpDaoProvider.get());
      return instance;
    }

    private FoodRunner injectFoodRunner2(FoodRunner instance) {
      FoodRunner_MembersInjector.injectGpDao(instance, singletonCImpl.provideGpDaoProvider.get());
      return instance;
    }

    private MatchingPair injectMatchingPair2(MatchingPair instance) {
      MatchingPair_MembersInjector.injectGpDao(instance, singletonCImpl.provideGpDaoProvider.get());
      return instance;
    }

    private PAWMyPredictions injectPAWMyPredictions2(PAWMyPredictions instance) {
      PAWMyPredictions_MembersInjector.injectPawDao(instance, singletonCImpl.providePawDaoProvider.get());
      PAWMyPredictions_MembersInjector.injectLastSyncDao(instance, singletonCImpl.provideLastSyncDaoProvider.get());
      return instance;
    }

    private Dynamicwheels injectDynamicwheels2(Dynamicwheels instance) {
      Dynamicwheels_MembersInjector.injectRemoteApi(instance, singletonCImpl.provideRemoteApiProvider.get());
      Dynamicwheels_MembersInjector.injectGptDao(instance, singletonCImpl.provideGPTDaoProvider.get());
      return instance;
    }

    private WordGame injectWordGame2(WordGame instance) {
      WordGame_MembersInjector.injectGpDao(instance, singletonCImpl.provideGpDaoProvider.get());
      return instance;
    }

    private rewardedAd injectrewardedAd2(rewardedAd instance) {
      rewardedAd_MembersInjector.injectGpDao(instance, singletonCImpl.provideGpDaoProvider.get());
      return instance;
    }

    private Transactions injectTransactions2(Transactions instance) {
      Transactions_MembersInjector.injectGpDao(instance, singletonCImpl.provideGpDaoProvider.get());
      Transactions_MembersInjector.injectLastSyncDao(instance, singletonCImpl.provideLastSyncDaoProvider.get());
      return instance;
    }

    private gpMyRewards injectgpMyRewards2(gpMyRewards instance) {
      gpMyRewards_MembersInjector.injectRemoteApi(instance, singletonCImpl.provideRemoteApiProvider.get());
      gpMyRewards_MembersInjector.injectGptDao(instance, singletonCImpl.provideGPTDaoProvider.get());
      return instance;
    }

    private liteform injectliteform2(liteform instance) {
      liteform_MembersInjector.injectRemoteApi(instance, singletonCImpl.provideRemoteApiProvider.get());
      return instance;
    }

    private ticketActivity injectticketActivity2(ticketActivity instance) {
      ticketActivity_MembersInjector.injectRemoteApi(instance, singletonCImpl.provideRemoteApiProvider.get());
      return instance;
    }

    private login_lite injectlogin_lite2(login_lite instance) {
      login_lite_MembersInjector.injectRemoteApi(instance, singletonCImpl.provideRemoteApiProvider.get());
      return instance;
    }

    private WalletCreation injectWalletCreation2(WalletCreation instance) {
      WalletCreation_MembersInjector.injectRemoteApi(instance, singletonCImpl.provideRemoteApiProvider.get());
      return instance;
    }

    private NewSubscriptionActivity injectNewSubscriptionActivity2(
        NewSubscriptionActivity instance) {
      NewSubscriptionActivity_MembersInjector.injectRemoteApi(instance, singletonCImpl.provideRemoteApiProvider.get());
      return instance;
    }
  }

  private static final class ViewModelCImpl extends FireApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<newrewVM> newrewVMProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam);
    }

    private newrewRep newrewRep() {
      return new newrewRep(singletonCImpl.provideShopDaoProvider.get(), singletonCImpl.providePawDaoProvider.get(), singletonCImpl.provideChallengeDaoProvider.get(), singletonCImpl.provideGpDaoProvider.get(), singletonCImpl.provideLastSyncDaoProvider.get(), singletonCImpl.provideRewardDaoProvider.get(), singletonCImpl.provideRemoteApiProvider.get(), singletonCImpl.provideGPTDaoProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      this.newrewVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return Collections.<String, Provider<ViewModel>>singletonMap("com.garnobex.fitkit.Lite.newrewVM", ((Provider) newrewVMProvider));
    }

    private newrewVM injectnewrewVM(newrewVM instance) {
      newrewVM_MembersInjector.injectRepository(instance, newrewRep());
      newrewVM_MembersInjector.injectShopDao(instance, singletonCImpl.provideShopDaoProvider.get());
      newrewVM_MembersInjector.injectGpDao(instance, singletonCImpl.provideGpDaoProvider.get());
      return instance;
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          return (T) viewModelCImpl.injectnewrewVM(newrewVM_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          default: throw new AssertionError(id);
        }
      }
    }
  }

  private static final class ActivityRetainedCImpl extends FireApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    @SuppressWarnings("rawtypes")
    private Provider lifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.lifecycleProvider = DoubleCheck.provider(new SwitchingProvider<Object>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) lifecycleProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  private static final class ServiceCImpl extends FireApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }
  }

  private static final class SingletonCImpl extends FireApp_HiltComponents.SingletonC {
    private final AppModule appModule;

    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    private Provider<AppDatabase> provideAppDatabaseProvider;

    private Provider<GpDao> provideGpDaoProvider;

    private Provider<PawDao> providePawDaoProvider;

    private Provider<LastSyncDao> provideLastSyncDaoProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<RemoteApi> provideRemoteApiProvider;

    private Provider<GPTDao> provideGPTDaoProvider;

    private Provider<RewardDao> provideRewardDaoProvider;

    private Provider<ShopDao> provideShopDaoProvider;

    private Provider<ChallengeDao> provideChallengeDaoProvider;

    private SingletonCImpl(AppModule appModuleParam,
        ApplicationContextModule applicationContextModuleParam) {
      this.appModule = appModuleParam;
      this.applicationContextModule = applicationContextModuleParam;
      initialize(appModuleParam, applicationContextModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam,
        final ApplicationContextModule applicationContextModuleParam) {
      this.provideAppDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 1));
      this.provideGpDaoProvider = DoubleCheck.provider(new SwitchingProvider<GpDao>(singletonCImpl, 0));
      this.providePawDaoProvider = DoubleCheck.provider(new SwitchingProvider<PawDao>(singletonCImpl, 2));
      this.provideLastSyncDaoProvider = DoubleCheck.provider(new SwitchingProvider<LastSyncDao>(singletonCImpl, 3));
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 5));
      this.provideRemoteApiProvider = DoubleCheck.provider(new SwitchingProvider<RemoteApi>(singletonCImpl, 4));
      this.provideGPTDaoProvider = DoubleCheck.provider(new SwitchingProvider<GPTDao>(singletonCImpl, 6));
      this.provideRewardDaoProvider = DoubleCheck.provider(new SwitchingProvider<RewardDao>(singletonCImpl, 7));
      this.provideShopDaoProvider = DoubleCheck.provider(new SwitchingProvider<ShopDao>(singletonCImpl, 8));
      this.provideChallengeDaoProvider = DoubleCheck.provider(new SwitchingProvider<ChallengeDao>(singletonCImpl, 9));
    }

    @Override
    public void injectFireApp(FireApp fireApp) {
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          return (T) AppModule_ProvideGpDaoFactory.provideGpDao(singletonCImpl.appModule, singletonCImpl.provideAppDatabaseProvider.get());

          case 1:
          return (T) AppModule_ProvideAppDatabaseFactory.provideAppDatabase(singletonCImpl.appModule, ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 2:
          return (T) AppModule_ProvidePawDaoFactory.providePawDao(singletonCImpl.appModule, singletonCImpl.provideAppDatabaseProvider.get());

          case 3:
          return (T) AppModule_ProvideLastSyncDaoFactory.provideLastSyncDao(singletonCImpl.appModule, singletonCImpl.provideAppDatabaseProvider.get());

          case 4:
          return (T) AppModule_ProvideRemoteApiFactory.provideRemoteApi(singletonCImpl.appModule, singletonCImpl.provideRetrofitProvider.get());

          case 5:
          return (T) AppModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.appModule);

          case 6:
          return (T) AppModule_ProvideGPTDaoFactory.provideGPTDao(singletonCImpl.appModule, singletonCImpl.provideAppDatabaseProvider.get());

          case 7:
          return (T) AppModule_ProvideRewardDaoFactory.provideRewardDao(singletonCImpl.appModule, singletonCImpl.provideAppDatabaseProvider.get());

          case 8:
          return (T) AppModule_ProvideShopDaoFactory.provideShopDao(singletonCImpl.appModule, singletonCImpl.provideAppDatabaseProvider.get());

          case 9:
          return (T) AppModule_ProvideChallengeDaoFactory.provideChallengeDao(singletonCImpl.appModule, singletonCImpl.provideAppDatabaseProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
