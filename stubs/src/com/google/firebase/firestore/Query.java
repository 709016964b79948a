// Stand-in for Cloud Firestore com.google.firebase.firestore.Query: equality filters over one in-memory collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String path;
    private final List<String> fields;
    private final List<Object> values;

    Query(FirebaseFirestore firestore, String path, List<String> fields, List<Object> values) {
        this.firestore = firestore;
        this.path = path;
        this.fields = fields;
        this.values = values;
    }

    public Query whereEqualTo(String field, Object value) {
        List<String> f = new ArrayList<>(fields);
        List<Object> v = new ArrayList<>(values);
        f.add(field);
        v.add(FirebaseFirestore.normalize(value));
        return new Query(firestore, path, f, v);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(firestore.query(this));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    boolean matches(Map<String, Object> doc) {
        for (int i = 0; i < fields.size(); i++) {
            if (!doc.containsKey(fields.get(i))) {
                return false;
            }
            Object a = doc.get(fields.get(i));
            Object b = values.get(i);
            boolean equal = a instanceof Number && b instanceof Number
                    ? ((Number) a).doubleValue() == ((Number) b).doubleValue()
                    : Objects.equals(a, b);
            if (!equal) {
                return false;
            }
        }
        return true;
    }
}
