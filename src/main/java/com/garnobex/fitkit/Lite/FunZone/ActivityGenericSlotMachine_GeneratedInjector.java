/*
 * Declares one method that takes an ActivityGenericSlotMachine so its injected members can be
 * filled in.
 */
package com.garnobex.fitkit.Lite.FunZone;

public interface ActivityGenericSlotMachine_GeneratedInjector {
  void injectActivityGenericSlotMachine(ActivityGenericSlotMachine activityGenericSlotMachine);
}
