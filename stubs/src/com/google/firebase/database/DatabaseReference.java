// Stand-in for Firebase Realtime Database (in-memory, in-process).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] lastRandom = new int[12];
    private static long lastPushTime;

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        String child = Values.checkPath(pathString);
        return child.isEmpty() ? this : new DatabaseReference(Values.join(path, child));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    // Firebase push ids: 8 chars of millisecond time, 12 random chars incremented within the same millisecond.
    public DatabaseReference push() {
        StringBuilder id = new StringBuilder();
        synchronized (lastRandom) {
            long now = Math.max(System.currentTimeMillis(), lastPushTime);
            boolean sameTime = now == lastPushTime;
            lastPushTime = now;
            char[] time = new char[8];
            for (int i = 7; i >= 0; i--, now /= 64) {
                time[i] = PUSH_CHARS.charAt((int) (now % 64));
            }
            id.append(time);
            int i = 11;
            while (sameTime && i >= 0 && lastRandom[i] == 63) {
                lastRandom[i--] = 0;
            }
            for (int j = 0; j < 12; j++) {
                if (!sameTime) {
                    lastRandom[j] = RANDOM.nextInt(64);
                } else if (j == i) {
                    lastRandom[j]++;
                }
                id.append(PUSH_CHARS.charAt(lastRandom[j]));
            }
        }
        return child(id.toString());
    }

    public Task<Void> setValue(Object value) {
        return FirebaseDatabase.write(Collections.singletonMap(path, value));
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        if (update == null) {
            throw new NullPointerException("Can't pass null for argument 'update' in updateChildren()");
        }
        Map<String, Object> writes = new LinkedHashMap<>();
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            String p = Values.join(path, Values.checkPath(e.getKey()));
            writes.put(p, e.getValue());
            paths.add(p + "/");
        }
        Collections.sort(paths);
        for (int i = 1; i < paths.size(); i++) {
            if (paths.get(i).startsWith(paths.get(i - 1))) {
                throw new DatabaseException("Path '" + paths.get(i - 1).replaceAll("/$", "") + "' is an ancestor of '"
                        + paths.get(i).replaceAll("/$", "") + "' in an update.");
            }
        }
        return FirebaseDatabase.write(writes);
    }

    public void runTransaction(Transaction.Handler handler) {
        FirebaseDatabase.transact(this, handler);
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder("https://fitkit.firebaseio.local");
        for (String s : Values.segments(path)) {
            url.append('/').append(URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return url.toString();
    }
}
