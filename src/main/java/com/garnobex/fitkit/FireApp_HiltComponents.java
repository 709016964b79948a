/*
 * Declares the app's Dagger and Hilt component tree. SingletonC is the root, and each scoped child
 * is a Subcomponent: activity-retained, activity, fragment, view, view-with-fragment, view-model
 * and service. Each child hangs off the component that lists its builder module. Every component
 * implements the injector interfaces of the classes it fills, so an activity or fragment gets its
 * fields from the component at its own level. It also sees every binding of its ancestors,
 * including AppModule's at the root. The two newrewVM_HiltModules entries let Hilt's view model
 * factory find and build that one view model.
 */
package com.garnobex.fitkit;

import com.garnobex.fitkit.Lite.Challenges.challengemyfrag_GeneratedInjector;
import com.garnobex.fitkit.Lite.Challenges.challengenewfrag_GeneratedInjector;
import com.garnobex.fitkit.Lite.FunZone.ActivityGenericSlotMachine_GeneratedInjector;
import com.garnobex.fitkit.Lite.FunZone.FoodRunner_GeneratedInjector;
import com.garnobex.fitkit.Lite.FunZone.MatchingPair_GeneratedInjector;
import com.garnobex.fitkit.Lite.FunZone.PredictAndWin.PAWMyPredictions_GeneratedInjector;
import com.garnobex.fitkit.Lite.FunZone.Wheels.Dynamicwheels_GeneratedInjector;
import com.garnobex.fitkit.Lite.FunZone.WordGame_GeneratedInjector;
import com.garnobex.fitkit.Lite.FunZone.rewardedAd_GeneratedInjector;
import com.garnobex.fitkit.Lite.GFPoints.Transactions_GeneratedInjector;
import com.garnobex.fitkit.Lite.GFPoints.gpMyRewards_GeneratedInjector;
import com.garnobex.fitkit.Lite.LiteHelp.liteform_GeneratedInjector;
import com.garnobex.fitkit.Lite.LiteHelp.ticketActivity_GeneratedInjector;
import com.garnobex.fitkit.Lite.Login.login_lite_GeneratedInjector;
import com.garnobex.fitkit.Lite.MainFragments.ChallengeFragment_GeneratedInjector;
import com.garnobex.fitkit.Lite.MainFragments.RewardsFragment_GeneratedInjector;
import com.garnobex.fitkit.Lite.MyRewards.rewardmyfrag_GeneratedInjector;
import com.garnobex.fitkit.Lite.di.AppModule;
import com.garnobex.fitkit.Lite.leapNear.ui.WalletCreation_GeneratedInjector;
import com.garnobex.fitkit.Lite.litehome_GeneratedInjector;
import com.garnobex.fitkit.Lite.newrewVM_HiltModules;
import com.garnobex.fitkit.Lite.subscribe.NewSubscriptionActivity_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class FireApp_HiltComponents {
  /**
   * A holder for nested types only, so it is never instantiated.
   */
  private FireApp_HiltComponents() {}

  /**
   * Survives configuration changes, so view models created under it outlive a single activity
   * instance. Its builder modules make ActivityC and ViewModelC its children. KeyModule supplies
   * the set of Hilt view model keys, which the activity-level factory checks before it will create
   * a view model.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          newrewVM_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Typed as Hilt's generic builder, so the retained component manager can create this component
    // through the SingletonC entry point.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * One instance per activity. The activity injector interfaces listed here are the only
   * activities this tree injects. HiltWrapper_ActivityModule exposes the Activity itself as a
   * binding, and the default view model factories module supplies the factory these activities
   * use.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements ActivityGenericSlotMachine_GeneratedInjector,
      FoodRunner_GeneratedInjector,
      MatchingPair_GeneratedInjector,
      PAWMyPredictions_GeneratedInjector,
      Dynamicwheels_GeneratedInjector,
      WordGame_GeneratedInjector,
      rewardedAd_GeneratedInjector,
      Transactions_GeneratedInjector,
      gpMyRewards_GeneratedInjector,
      liteform_GeneratedInjector,
      ticketActivity_GeneratedInjector,
      login_lite_GeneratedInjector,
      WalletCreation_GeneratedInjector, litehome_GeneratedInjector,
      NewSubscriptionActivity_GeneratedInjector, ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Reached through ActivityCBuilderModule's bind method, which ActivityRetainedC includes.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of ActivityC, so fragments see activity bindings as well as singleton ones. Only the
   * five fragment injectors listed here are filled. Its own module makes ViewWithFragmentC a child
   * of it.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements challengemyfrag_GeneratedInjector,
      challengenewfrag_GeneratedInjector,
      ChallengeFragment_GeneratedInjector, RewardsFragment_GeneratedInjector,
      rewardmyfrag_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Has no modules, so views injected here get only what ActivityC and its ancestors provide.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Built fresh for each view model request by HiltViewModelFactory. BindsModule puts newrewVM
   * into the map keyed by class name. A view model missing from that map can't be made by the Hilt
   * factory.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          newrewVM_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of FragmentC, for views created inside a fragment, so fragment bindings are visible to
   * them.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of SingletonC through ServiceCBuilderModule. It implements no service injectors, so no
   * service gets injected members here.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * ActivityRetainedC includes this module, so every ActivityC is created beneath a retained
     * component.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * ActivityC includes this module, which places fragments under their activity.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Listed on ActivityRetainedC, so view models can't depend on activity-scoped bindings.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements FireApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent, GeneratedComponent {
  }
}
