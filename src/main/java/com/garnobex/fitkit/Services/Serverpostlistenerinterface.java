package com.garnobex.fitkit.Services;

/**
 * Callback through which Server_post_service delivers the response line or status string.
 */
public interface Serverpostlistenerinterface {
    void onresponse(String result);
}
