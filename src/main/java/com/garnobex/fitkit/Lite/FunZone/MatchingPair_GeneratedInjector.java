/*
 * Declares one method that takes a MatchingPair so its injected members can be filled in.
 */
package com.garnobex.fitkit.Lite.FunZone;

public interface MatchingPair_GeneratedInjector {
  void injectMatchingPair(MatchingPair matchingPair);
}
