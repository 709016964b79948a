// Stand-in for Firebase Auth com.google.firebase.auth.AuthResult (used as a type only).
package com.google.firebase.auth;

public interface AuthResult {
}
