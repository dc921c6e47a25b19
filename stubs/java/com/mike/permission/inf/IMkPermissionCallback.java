package com.mike.permission.inf;

import java.util.List;

/**
 * Stand-in for the permission library's callback (the library cannot be had here).
 */
public interface IMkPermissionCallback {
    void onAllGranted();

    void onGranted(List<String> permissions);

    void onRefused(List<String> permissions);
}
