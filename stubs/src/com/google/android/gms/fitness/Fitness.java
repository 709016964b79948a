// Stands in for Google Fit (play-services-fitness), storing data points in the process.
package com.google.android.gms.fitness;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

public final class Fitness {
    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        Preconditions.checkNotNull(account);
        return new HistoryClient();
    }

    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        Preconditions.checkNotNull(account);
        return new RecordingClient();
    }

    public static SensorsClient getSensorsClient(Context context, GoogleSignInAccount account) {
        Preconditions.checkNotNull(account);
        return new SensorsClient();
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        Preconditions.checkNotNull(account);
        return new SessionsClient();
    }
}
