/*
 * Callback through which Server_get_service delivers the response body or status string.
 */
package com.garnobex.fitkit.Services;

public interface Servergetlistenerinterface {
    void onresponse(String result);
}
