package com.garnobex.fitkit.Lite.FunZone.Wheels;

/**
 * Performs the members injection of Dynamicwheels.
 */
public interface Dynamicwheels_GeneratedInjector {
  /**
   * Fills the injected fields of an existing instance; it creates nothing.
   */
  void injectDynamicwheels(Dynamicwheels dynamicwheels);
}
