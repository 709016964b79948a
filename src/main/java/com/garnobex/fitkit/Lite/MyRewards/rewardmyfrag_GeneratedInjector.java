/*
 * Declares the hook a Dagger component calls to inject rewardmyfrag's fields.
 */
package com.garnobex.fitkit.Lite.MyRewards;

public interface rewardmyfrag_GeneratedInjector {
  void injectrewardmyfrag(rewardmyfrag rewardmyfrag);
}
