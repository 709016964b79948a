// Stand-in for the InMobi SDK (com.inmobi.sdk): the initialisation callback.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
