// Stand-in for SafeDK instrumentation com.safedk.android.internal.DexBridge (no-op).
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
