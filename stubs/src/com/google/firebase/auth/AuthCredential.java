// Stand-in for Firebase Auth com.google.firebase.auth.AuthCredential.
package com.google.firebase.auth;

public class AuthCredential {
    AuthCredential() {
    }
}
