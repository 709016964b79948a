// Stand-in for Firebase Realtime Database (in-memory, in-process): one JSON-like tree shared by the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Object LOCK = new Object();
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final Query query;
        final Object listener;
        Object last;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    // As a new process starts: an empty tree and no listeners (tests call it between cases).
    public static void reset() {
        synchronized (LOCK) {
            root = null;
            registrations.clear();
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    public void setPersistenceEnabled(boolean isEnabled) {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Object read(String path) {
        return Values.get(root, Values.segments(path));
    }

    // Applies path -> value writes atomically; null values delete.
    static Task<Void> write(Map<String, Object> writes) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        synchronized (LOCK) {
            Object r = root;
            for (Map.Entry<String, Object> e : writes.entrySet()) {
                String[] segs = Values.segments(e.getKey());
                r = Values.put(r, segs, 0, Values.toNode(e.getValue(), Values.get(r, segs)));
            }
            commit(r, writes.keySet());
        }
        post(() -> done.setResult(null));
        return done.getTask();
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private static void commit(Object newRoot, Collection<String> paths) {
        root = newRoot;
        for (Registration reg : registrations) {
            for (String p : paths) {
                if (related(reg.query.path, p)) {
                    Object now = reg.query.view(read(reg.query.path));
                    raise(reg, reg.last, now, false);
                    reg.last = now;
                    break;
                }
            }
        }
    }

    private static boolean active(Registration reg) {
        synchronized (LOCK) {
            return registrations.contains(reg);
        }
    }

    @SuppressWarnings("unchecked")
    private static void raise(Registration reg, Object before, Object now, boolean initial) {
        DatabaseReference ref = reg.query.getRef();
        if (reg.listener instanceof ValueEventListener) {
            if (initial || !Objects.equals(before, now)) {
                DataSnapshot snapshot = new DataSnapshot(ref, now);
                post(() -> {
                    if (active(reg)) {
                        ((ValueEventListener) reg.listener).onDataChange(snapshot);
                    }
                });
            }
            return;
        }
        ChildEventListener l = (ChildEventListener) reg.listener;
        Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : Collections.emptyMap();
        Map<String, Object> cur = now instanceof Map ? (Map<String, Object>) now : Collections.emptyMap();
        List<Runnable> events = new ArrayList<>();
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!cur.containsKey(e.getKey())) {
                DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                events.add(() -> l.onChildRemoved(s));
            }
        }
        String prev = null;
        for (Map.Entry<String, Object> e : cur.entrySet()) {
            String key = e.getKey();
            String prevKey = prev;
            DataSnapshot s = new DataSnapshot(ref.child(key), e.getValue());
            if (!old.containsKey(key)) {
                events.add(() -> l.onChildAdded(s, prevKey));
            } else if (!Objects.equals(old.get(key), e.getValue())) {
                if (reg.query.indexChanged(old.get(key), e.getValue())) {
                    events.add(() -> l.onChildMoved(s, prevKey));
                }
                events.add(() -> l.onChildChanged(s, prevKey));
            }
            prev = key;
        }
        for (Runnable event : events) {
            post(() -> {
                if (active(reg)) {
                    event.run();
                }
            });
        }
    }

    static void listen(Query query, Object listener) {
        synchronized (LOCK) {
            Registration reg = new Registration(query, listener);
            reg.last = query.view(read(query.path));
            registrations.add(reg);
            raise(reg, null, reg.last, true);
        }
    }

    static DataSnapshot snapshot(Query query) {
        synchronized (LOCK) {
            return new DataSnapshot(query.getRef(), query.view(read(query.path)));
        }
    }

    static void once(Query query, ValueEventListener listener) {
        DataSnapshot snapshot = snapshot(query);
        post(() -> listener.onDataChange(snapshot));
    }

    // Removing through a plain reference removes the listener from every query at that path.
    static void unlisten(Query query, Object listener) {
        synchronized (LOCK) {
            registrations.removeIf(r -> r.listener == listener && r.query.path.equals(query.path)
                    && (query.isDefault() || r.query.spec().equals(query.spec())));
        }
    }

    static void transact(DatabaseReference ref, Transaction.Handler handler) {
        post(() -> {
            for (int tries = 0; tries < 25; tries++) {
                Object before;
                synchronized (LOCK) {
                    before = read(ref.path);
                }
                Transaction.Result result;
                try {
                    result = handler.doTransaction(new MutableData(before));
                } catch (Throwable t) {
                    handler.onComplete(new DatabaseError(DatabaseError.USER_CODE_EXCEPTION,
                            "User code called from the Firebase Database runloop threw an exception:\n" + t), false, null);
                    return;
                }
                if (result == null || !result.success) {
                    handler.onComplete(null, false, new DataSnapshot(ref, before));
                    return;
                }
                synchronized (LOCK) {
                    if (read(ref.path) == before) {
                        commit(Values.put(root, Values.segments(ref.path), 0, result.node), Collections.singletonList(ref.path));
                        post(() -> handler.onComplete(null, true, new DataSnapshot(ref, result.node)));
                        return;
                    }
                }
            }
            handler.onComplete(new DatabaseError(DatabaseError.MAX_RETRIES, "The transaction had too many retries"), false, null);
        });
    }
}
