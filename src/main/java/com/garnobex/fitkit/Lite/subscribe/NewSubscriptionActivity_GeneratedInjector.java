/*
 * Declares the hook a Dagger component calls to inject a NewSubscriptionActivity.
 */
package com.garnobex.fitkit.Lite.subscribe;

public interface NewSubscriptionActivity_GeneratedInjector {
  void injectNewSubscriptionActivity(NewSubscriptionActivity newSubscriptionActivity);
}
