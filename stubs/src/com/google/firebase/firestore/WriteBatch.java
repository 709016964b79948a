// Stand-in for Cloud Firestore com.google.firebase.firestore.WriteBatch: writes applied together on commit().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.add(new FirebaseFirestore.Write(documentRef, toMap(data), false));
        return this;
    }

    public WriteBatch update(DocumentReference documentRef, Map<String, Object> data) {
        writes.add(new FirebaseFirestore.Write(documentRef, toMap(data), true));
        return this;
    }

    public Task<Void> commit() {
        return firestore.commit(new ArrayList<>(writes));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object data) {
        if (!(data instanceof Map)) {
            throw new IllegalArgumentException("This Firestore stand-in only stores Map data, got " + data);
        }
        return FirebaseFirestore.copy((Map<String, Object>) data);
    }
}
