// Stand-in for GeoFire on the Firebase Realtime Database stand-in (in-memory, in-process).
package com.firebase.geofire;

import com.google.firebase.database.DatabaseReference;

public class GeoFire {
    final DatabaseReference ref;

    public GeoFire(DatabaseReference databaseReference) {
        this.ref = databaseReference;
    }

    // radius in kilometers
    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(this, center, radius);
    }
}
