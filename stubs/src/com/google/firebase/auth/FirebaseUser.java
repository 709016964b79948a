// Stand-in for Firebase Auth com.google.firebase.auth.FirebaseUser: a generated uid and no profile data (no provider lookup here).
package com.google.firebase.auth;

import java.security.SecureRandom;

public class FirebaseUser {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    final String uid;
    final boolean anonymous;

    FirebaseUser(boolean anonymous) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        this.uid = sb.toString();
        this.anonymous = anonymous;
    }

    public String getDisplayName() {
        return null;
    }

    public String getPhoneNumber() {
        return null;
    }

    public String getEmail() {
        return null;
    }
}
