// Stand-in for Cloud Firestore com.google.firebase.firestore.FirebaseFirestore: an in-memory, process-wide document store.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    // collection path -> (document id -> fields), documents ordered by id as Firestore returns them
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private Handler mainHandler;

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    // As a new process starts: no documents and no listeners (tests call it between cases).
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.collections.clear();
            INSTANCE.registrations.clear();
            INSTANCE.mainHandler = null;
        }
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be empty.");
        }
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    // One write: update == false replaces the document (set), true changes fields of an existing one (update).
    static final class Write {
        final DocumentReference ref;
        final Map<String, Object> data;
        final boolean update;

        Write(DocumentReference ref, Map<String, Object> data, boolean update) {
            this.ref = ref;
            this.data = data;
            this.update = update;
        }
    }

    Task<Void> commit(List<Write> writes) {
        Set<String> touched = new HashSet<>();
        synchronized (this) {
            Map<String, Map<String, Object>> pending = new HashMap<>();
            for (Write w : writes) {
                String key = w.ref.path();
                Map<String, Object> base = pending.containsKey(key) ? pending.get(key) : read(w.ref);
                if (w.update && base == null) {
                    return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + key));
                }
                Map<String, Object> doc = w.update ? base : new HashMap<>();
                for (Map.Entry<String, Object> e : w.data.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof FieldValue) {
                        v = ((FieldValue) v).apply(doc.get(e.getKey()));
                    }
                    doc.put(e.getKey(), v);
                }
                pending.put(key, doc);
            }
            for (Write w : writes) {
                String key = w.ref.path();
                if (pending.containsKey(key)) {
                    TreeMap<String, Map<String, Object>> docs = collections.get(w.ref.collectionPath);
                    if (docs == null) {
                        docs = new TreeMap<>();
                        collections.put(w.ref.collectionPath, docs);
                    }
                    docs.put(w.ref.id, pending.remove(key));
                    touched.add(w.ref.collectionPath);
                }
            }
        }
        for (Registration r : registrations) {
            if (touched.contains(r.query.path)) {
                r.deliver(false);
            }
        }
        return Tasks.forResult(null);
    }

    // A copy of the stored fields, or null if the document does not exist.
    synchronized Map<String, Object> read(DocumentReference ref) {
        TreeMap<String, Map<String, Object>> docs = collections.get(ref.collectionPath);
        Map<String, Object> doc = docs == null ? null : docs.get(ref.id);
        return doc == null ? null : copy(doc);
    }

    synchronized QuerySnapshot query(Query q) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        TreeMap<String, Map<String, Object>> docs = collections.get(q.path);
        if (docs != null) {
            for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
                if (q.matches(e.getValue())) {
                    result.add(new QueryDocumentSnapshot(e.getKey(), copy(e.getValue())));
                }
            }
        }
        return new QuerySnapshot(result);
    }

    ListenerRegistration listen(Query q, EventListener<QuerySnapshot> listener) {
        Registration r = new Registration(q, listener);
        registrations.add(r);
        r.deliver(true);
        return r;
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private final class Registration implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        List<Object> last;
        volatile boolean removed;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        // Posts the current result to the main looper, the first time always, later only when it changed.
        void deliver(boolean first) {
            final QuerySnapshot snap = query(query);
            synchronized (this) {
                List<Object> state = snap.state();
                if (!first && state.equals(last)) {
                    return;
                }
                last = state;
            }
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!removed) {
                        listener.onEvent(snap, null);
                    }
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            registrations.remove(this);
        }
    }

    // Stores values the way Firestore returns them: whole numbers as Long, decimals as Double, maps and lists copied.
    static Object normalize(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        if (v instanceof Map) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                m.put(String.valueOf(e.getKey()), normalize(e.getValue()));
            }
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) {
                l.add(normalize(o));
            }
            return l;
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> doc) {
        return (Map<String, Object>) normalize(doc);
    }
}
