/*
 * SingletonC implements this single method to inject members into the FireApp instance.
 */
package com.garnobex.fitkit;

public interface FireApp_GeneratedInjector {
  void injectFireApp(FireApp fireApp);
}
