/*
 * Callback contract that delivers a list of Session_history records together with an integer
 * count.
 */
package com.garnobex.fitkit.Firebaseinterfaces;

import com.garnobex.fitkit.Lite.Pojo.Session_history;

import java.util.ArrayList;

public interface Fbsesslistener {
    public void Onresponsefromfirebase(ArrayList<Session_history> sessionArr, int sessioncount);
}
