/*
 * Listener with start, success and failure hooks, where the success hook receives a Firebase
 * Realtime Database DataSnapshot.
 */
package com.garnobex.fitkit.Firebaseinterfaces;

import com.google.firebase.database.DataSnapshot;

public interface GetFBDataInterface {
    public void onStart();
    public void onSuccess(DataSnapshot dataSnapshot);
    public void onFailure();
}
