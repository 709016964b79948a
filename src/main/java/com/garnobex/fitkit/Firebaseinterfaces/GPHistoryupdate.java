/*
 * Concrete callback whose onCallback takes a boolean and does nothing unless a subclass overrides
 * it.
 */
package com.garnobex.fitkit.Firebaseinterfaces;

public class GPHistoryupdate {
  public void onCallback(boolean callbackdata){}
  }
