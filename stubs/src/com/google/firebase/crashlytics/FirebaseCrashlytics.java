// Stand-in for Firebase Crashlytics: the served SDK needs the Crashlytics Gradle plugin's build id and
// firebase-sessions; with no crash-reporting backend here, it records nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
    }
}
