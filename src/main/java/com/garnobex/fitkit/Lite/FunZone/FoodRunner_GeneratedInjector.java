/*
 * Declares one method that takes a FoodRunner so its injected members can be filled in.
 */
package com.garnobex.fitkit.Lite.FunZone;

public interface FoodRunner_GeneratedInjector {
  void injectFoodRunner(FoodRunner foodRunner);
}
