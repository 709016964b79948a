/*
 * Declares the entry point that injects a Transactions instance.
 */
package com.garnobex.fitkit.Lite.GFPoints;

public interface Transactions_GeneratedInjector {
  void injectTransactions(Transactions transactions);
}
