/*
 * Supplies the newrewVM key string from KeyModule and raises an error if it is ever null. create
 * always returns one shared instance, held in a nested class so it is only built on first use.
 */
package com.garnobex.fitkit.Lite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class newrewVM_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static newrewVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(newrewVM_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final newrewVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new newrewVM_HiltModules_KeyModule_ProvideFactory();
  }
}
