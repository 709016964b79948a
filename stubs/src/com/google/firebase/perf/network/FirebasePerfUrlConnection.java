// Stand-in for Firebase Performance com.google.firebase.perf.network.FirebasePerfUrlConnection: returns the connection unchanged.
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
