// Stand-in for Cloud Firestore com.google.firebase.firestore.ListenerRegistration (returned by addSnapshotListener).
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
