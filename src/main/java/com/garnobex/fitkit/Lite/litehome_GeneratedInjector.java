/*
 * Injection contract with one method that takes a litehome instance.
 */
package com.garnobex.fitkit.Lite;

public interface litehome_GeneratedInjector {
  void injectlitehome(litehome arg1);
}
