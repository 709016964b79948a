// Stand-in for Cloud Firestore com.google.firebase.firestore.QueryDocumentSnapshot: a snapshot of an existing document.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
