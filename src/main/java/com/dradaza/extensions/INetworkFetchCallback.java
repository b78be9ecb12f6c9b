/*
 * Callback receiving a string map on success or on failure.
 */
package com.dradaza.extensions;

import java.util.Map;

public interface INetworkFetchCallback {
    void OnSuccess(Map<String, String> m);

    void OnFail(Map<String, String> m);
}
