// Stand-in for Firebase App Check com.google.firebase.appcheck.AppCheckProviderFactory (type only).
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
