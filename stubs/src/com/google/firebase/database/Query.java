// Stand-in for Firebase Realtime Database (in-memory, in-process).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private static final int BY_KEY = 1;
    private static final int BY_CHILD = 2;

    final String path;
    private int order;
    private String[] orderPath;
    private Bound start;
    private Bound end;
    private int limit;
    private boolean limitFirst;

    // A range bound on (index value, key); key null means "all keys" with that value.
    private static final class Bound {
        final Object value;
        final String key;
        final boolean exclusive;

        Bound(Object value, String key, boolean exclusive) {
            this.value = value;
            this.key = key;
            this.exclusive = exclusive;
        }

        @Override
        public String toString() {
            return value + "," + key + "," + exclusive;
        }
    }

    Query(String path) {
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(path);
        q.order = order;
        q.orderPath = orderPath;
        q.start = start;
        q.end = end;
        q.limit = limit;
        q.limitFirst = limitFirst;
        return q;
    }

    DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    public void keepSynced(boolean keepSynced) {
    }

    public Query orderByChild(String childPath) {
        if (childPath == null) {
            throw new NullPointerException("Key can't be null");
        }
        Query q = ordered();
        q.order = BY_CHILD;
        q.orderPath = Values.segments(Values.checkPath(childPath));
        return q;
    }

    public Query orderByKey() {
        Query q = ordered();
        q.order = BY_KEY;
        return q.checkKeyBounds();
    }

    private Query ordered() {
        if (order != 0) {
            throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        }
        return copy();
    }

    public Query startAt(String value) {
        return withStart(value, null, false);
    }

    public Query startAt(double value) {
        return withStart(value, null, false);
    }

    public Query startAfter(String value) {
        return withStart(value, null, true);
    }

    public Query startAfter(String value, String key) {
        return withStart(value, key, true);
    }

    public Query startAfter(double value, String key) {
        return withStart(value, key, true);
    }

    public Query endAt(String value) {
        return withEnd(value, null, false);
    }

    public Query endBefore(String value) {
        return withEnd(value, null, true);
    }

    public Query endBefore(double value, String key) {
        return withEnd(value, key, true);
    }

    public Query equalTo(String value) {
        return withStart(value, null, false).withEnd(value, null, false);
    }

    private Query withStart(Object value, String key, boolean exclusive) {
        if (start != null) {
            throw new IllegalArgumentException("Can't call startAt(), startAfter(), or equalTo() multiple times");
        }
        Query q = copy();
        q.start = new Bound(Values.toNode(value, null), key, exclusive);
        return q.checkKeyBounds();
    }

    private Query withEnd(Object value, String key, boolean exclusive) {
        if (end != null) {
            throw new IllegalArgumentException("Can't call endAt(), endBefore(), or equalTo() multiple times");
        }
        Query q = copy();
        q.end = new Bound(Values.toNode(value, null), key, exclusive);
        return q.checkKeyBounds();
    }

    private Query checkKeyBounds() {
        for (Bound b : new Bound[] {start, end}) {
            if (order == BY_KEY && b != null && (b.key != null || !(b.value instanceof String))) {
                throw new IllegalArgumentException("You must use startAt(String value), endAt(String value) or equalTo(String value)"
                        + " in combination with orderByKey(). Other type of values or using the version with 2 parameters is not supported");
            }
        }
        return this;
    }

    public Query limitToFirst(int limit) {
        return withLimit(limit, true);
    }

    public Query limitToLast(int limit) {
        return withLimit(limit, false);
    }

    private Query withLimit(int n, boolean first) {
        if (n <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        if (limit != 0) {
            throw new IllegalArgumentException("Can't call limitToFirst/limitToLast on query with previously set limit!");
        }
        Query q = copy();
        q.limit = n;
        q.limitFirst = first;
        return q;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.listen(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.once(this, listener);
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(FirebaseDatabase.snapshot(this));
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.unlisten(this, listener);
    }

    boolean isDefault() {
        return order == 0 && start == null && end == null && limit == 0;
    }

    String spec() {
        return Arrays.asList(order, Arrays.toString(orderPath), start, end, limit, limitFirst).toString();
    }

    private Object index(Map.Entry<String, Object> e) {
        return order == BY_KEY ? e.getKey() : order == BY_CHILD ? Values.get(e.getValue(), orderPath) : null;
    }

    boolean indexChanged(Object before, Object now) {
        return order == BY_CHILD && Values.compareNodes(Values.get(before, orderPath), Values.get(now, orderPath)) != 0;
    }

    private int compareIndex(Object a, Object b) {
        return order == BY_KEY ? Values.KEYS.compare((String) a, (String) b) : Values.compareNodes(a, b);
    }

    private boolean after(Map.Entry<String, Object> e, Bound b) {
        int c = compareIndex(index(e), b.value);
        if (c == 0 && b.key != null) {
            c = Values.KEYS.compare(e.getKey(), b.key);
        }
        return c > 0 || c == 0 && !b.exclusive;
    }

    private boolean before(Map.Entry<String, Object> e, Bound b) {
        int c = compareIndex(index(e), b.value);
        if (c == 0 && b.key != null) {
            c = Values.KEYS.compare(e.getKey(), b.key);
        }
        return c < 0 || c == 0 && !b.exclusive;
    }

    // The node at this query's path as the query sees it: ordered, filtered and limited children.
    @SuppressWarnings("unchecked")
    Object view(Object node) {
        if (isDefault()) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            if ((start == null || after(e, start)) && (end == null || before(e, end))) {
                entries.add(e);
            }
        }
        Comparator<Map.Entry<String, Object>> byIndex = (a, b) -> {
            int c = compareIndex(index(a), index(b));
            return c != 0 ? c : Values.KEYS.compare(a.getKey(), b.getKey());
        };
        entries.sort(byIndex);
        if (limit > 0 && entries.size() > limit) {
            entries = limitFirst ? entries.subList(0, limit) : entries.subList(entries.size() - limit, entries.size());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            out.put(e.getKey(), e.getValue());
        }
        return out.isEmpty() ? null : out;
    }
}
