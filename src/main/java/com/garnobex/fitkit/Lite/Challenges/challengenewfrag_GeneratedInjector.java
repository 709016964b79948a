/*
 * Declares the hook through which Hilt injects a challengenewfrag.
 */
package com.garnobex.fitkit.Lite.Challenges;

public interface challengenewfrag_GeneratedInjector {
  void injectchallengenewfrag(challengenewfrag chal);
}
