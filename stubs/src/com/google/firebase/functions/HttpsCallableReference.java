// Stand-in for Cloud Functions com.google.firebase.functions.HttpsCallableReference: the callable runs in the app
// server stand-in (appserver.AppServer.call); a function that server does not have fails as NOT_FOUND.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

import appserver.AppServer;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        Object result = AppServer.call(name, (Map<?, ?>) data);
        if (result == null) {
            return Tasks.forException(new FirebaseFunctionsException("NOT_FOUND: no Cloud Function '" + name + "'"));
        }
        return Tasks.forResult(new HttpsCallableResult(result));
    }
}
