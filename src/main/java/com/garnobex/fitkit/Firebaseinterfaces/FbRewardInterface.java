/*
 * Callback contract with one method that hands a string message to its implementer.
 */
package com.garnobex.fitkit.Firebaseinterfaces;

public interface FbRewardInterface {

    public void rewards(String msg);
}
