// Stand-in for GeoFire on the Firebase Realtime Database stand-in (in-memory, in-process).
// Scans the children of the GeoFire node; a child is a location when it has "g" (geohash) and "l" ([lat, lng]).
package com.firebase.geofire;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class GeoQuery {
    private static final double EARTH_MEAN_RADIUS = 6371008.8;

    private final GeoFire geoFire;
    private final GeoLocation center;
    private final double radiusMeters;
    private final Map<GeoQueryDataEventListener, ValueEventListener> listeners = new HashMap<>();

    GeoQuery(GeoFire geoFire, GeoLocation center, double radius) {
        this.geoFire = geoFire;
        this.center = center;
        this.radiusMeters = radius * 1000;
    }

    public synchronized void addGeoQueryDataEventListener(final GeoQueryDataEventListener listener) {
        if (listeners.containsKey(listener)) {
            throw new IllegalArgumentException("Added the same listener twice to a GeoQuery!");
        }
        ValueEventListener watcher = new ValueEventListener() {
            private Map<String, DataSnapshot> inside = new HashMap<>();
            private Map<String, GeoLocation> locations = new HashMap<>();
            private boolean ready;

            @Override
            public void onDataChange(DataSnapshot all) {
                Map<String, DataSnapshot> nowInside = new HashMap<>();
                Map<String, GeoLocation> nowLocations = new HashMap<>();
                for (DataSnapshot child : all.getChildren()) {
                    GeoLocation location = location(child);
                    if (location != null && distance(location, center) <= radiusMeters) {
                        nowInside.put(child.getKey(), child);
                        nowLocations.put(child.getKey(), location);
                    }
                }
                for (String key : inside.keySet()) {
                    if (!nowInside.containsKey(key)) {
                        DataSnapshot current = all.child(key);
                        listener.onDataExited(current.exists() ? current : inside.get(key));
                    }
                }
                for (Map.Entry<String, DataSnapshot> e : nowInside.entrySet()) {
                    String key = e.getKey();
                    GeoLocation location = nowLocations.get(key);
                    GeoLocation before = locations.get(key);
                    if (before == null) {
                        listener.onDataEntered(e.getValue(), location);
                    } else if (before.latitude != location.latitude || before.longitude != location.longitude) {
                        listener.onDataMoved(e.getValue(), location);
                    } else if (!Objects.equals(inside.get(key).getValue(), e.getValue().getValue())) {
                        listener.onDataChanged(e.getValue(), location);
                    }
                }
                inside = nowInside;
                locations = nowLocations;
                if (!ready) {
                    ready = true;
                    listener.onGeoQueryReady();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onGeoQueryError(error);
            }
        };
        listeners.put(listener, watcher);
        geoFire.ref.addValueEventListener(watcher);
    }

    public synchronized void removeGeoQueryEventListener(GeoQueryDataEventListener listener) {
        ValueEventListener watcher = listeners.remove(listener);
        if (watcher == null) {
            throw new IllegalArgumentException("Trying to remove listener that was removed or not added!");
        }
        geoFire.ref.removeEventListener(watcher);
    }

    private static GeoLocation location(DataSnapshot snapshot) {
        Object l = snapshot.child("l").getValue();
        if (!(snapshot.child("g").getValue() instanceof String) || !(l instanceof List) || ((List<?>) l).size() != 2) {
            return null;
        }
        Object lat = ((List<?>) l).get(0);
        Object lng = ((List<?>) l).get(1);
        if (!(lat instanceof Number) || !(lng instanceof Number)
                || !GeoLocation.coordinatesValid(((Number) lat).doubleValue(), ((Number) lng).doubleValue())) {
            return null;
        }
        return new GeoLocation(((Number) lat).doubleValue(), ((Number) lng).doubleValue());
    }

    private static double distance(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(a.latitude - b.latitude);
        double dLng = Math.toRadians(a.longitude - b.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return EARTH_MEAN_RADIUS * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
