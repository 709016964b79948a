/*
 * Registers newrewVM with Hilt's ViewModel lookup. BindsModule puts it into a map of ViewModels
 * keyed by its full class name, and KeyModule adds that same name to a set of keys. The two
 * strings must match exactly.
 */
package com.garnobex.fitkit.Lite;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class newrewVM_HiltModules {
  private newrewVM_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.garnobex.fitkit.Lite.newrewVM")
    public abstract ViewModel binds(newrewVM vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.garnobex.fitkit.Lite.newrewVM";
    }
  }
}
