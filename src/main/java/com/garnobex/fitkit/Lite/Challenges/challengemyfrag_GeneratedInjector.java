/*
 * Declares one method that injects a challengemyfrag instance.
 */
package com.garnobex.fitkit.Lite.Challenges;

public interface challengemyfrag_GeneratedInjector {
  void injectchallengemyfrag(challengemyfrag challengemyfrag);
}
