package com.garnobex.fitkit.Lite.Activities;

public class Constants {

    public static final String BROADCAST_DETECTED_ACTIVITY = "activity_intent";
    /**
     * 3 * 1000 = 3000 ms, one detection every three seconds.
     */
    static final long DETECTION_INTERVAL_IN_MILLISECONDS = 3*1000;
    public static final int CONFIDENCE = 50; // a % confidence for a certain activity
}
