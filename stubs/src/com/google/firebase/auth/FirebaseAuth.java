// Stand-in for Firebase Auth com.google.firebase.auth.FirebaseAuth: local sign-in that always succeeds, no backend.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.anonymous) {
            currentUser = new FirebaseUser(true);
        }
        return Tasks.<AuthResult>forResult(new Result());
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null) {
            throw new NullPointerException("credential must not be null");
        }
        currentUser = new FirebaseUser(false);
        return Tasks.<AuthResult>forResult(new Result());
    }

    public void signOut() {
        currentUser = null;
    }

    private static final class Result implements AuthResult {
    }
}
