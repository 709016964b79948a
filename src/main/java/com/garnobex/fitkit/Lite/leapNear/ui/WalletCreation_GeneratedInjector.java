/*
 * Declares one method that injects a WalletCreation's @Inject fields.
 */
package com.garnobex.fitkit.Lite.leapNear.ui;

public interface WalletCreation_GeneratedInjector {
  void injectWalletCreation(WalletCreation walletCreation);
}
