/*
 * Declares one method through which a login_lite instance receives its dependencies.
 */
package com.garnobex.fitkit.Lite.Login;

public interface login_lite_GeneratedInjector {
  void injectlogin_lite(login_lite login_lite);
}
