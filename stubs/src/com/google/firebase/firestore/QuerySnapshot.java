// Stand-in for Cloud Firestore com.google.firebase.firestore.QuerySnapshot: the matching documents, ordered by id.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }

    List<Object> state() {
        List<Object> s = new ArrayList<>();
        for (QueryDocumentSnapshot d : documents) {
            s.add(d.state());
        }
        return s;
    }
}
