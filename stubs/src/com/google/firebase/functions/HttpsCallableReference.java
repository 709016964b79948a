// Stand-in for Cloud Functions com.google.firebase.functions.HttpsCallableReference: every call fails as UNAVAILABLE.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return Tasks.forException(new FirebaseFunctionsException(
                "UNAVAILABLE: no Cloud Functions backend is available for '" + name + "'"));
    }
}
