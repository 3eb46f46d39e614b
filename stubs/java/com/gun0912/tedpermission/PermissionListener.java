/*
 * Stand-in for TedPermission 2.x (com.gun0912.tedpermission), which is not served: the members
 * the app calls, checking and requesting the permissions for real. See TedPermission.
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
