// Stands in for Google Fit (play-services-fitness), storing data points in the process.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.FitStore;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SessionsClient {
    SessionsClient() {
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        FitStore.insertSession(request.getSession());
        return Tasks.forResult(null);
    }

    public Task<SessionReadResponse> readSession(SessionReadRequest request) {
        return Tasks.forResult(FitStore.readSessions(request));
    }
}
