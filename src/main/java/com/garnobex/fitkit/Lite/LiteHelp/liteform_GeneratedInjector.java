/*
 * Declares the call that supplies a liteform instance its injected dependencies.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

public interface liteform_GeneratedInjector {
  void injectliteform(liteform liteform);
}
