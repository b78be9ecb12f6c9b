package com.moogle.gwjniutils.gwcoreutils.permissionext;

import java.util.List;

/**
 * Stand-in for the Gameworks permission helper's listener.
 */
public interface PermissionListener {
    void onAlwaysSucceed(List<String> permissions);

    void onPartialSucceed(List<String> granted, List<String> denied);

    void onNoPermissionSucceed(List<String> permissions);

    void onAlwaysDenied(List<String> permissions);
}
