/*
 * Receives the final grant values of one permission request.
 */
package com.netease.ntunisdk.modules.permission.core;

public interface PermissionListener {
    /**
     * permission is the request's permission name; grantResults hold one value a permission.
     * A listener that takes results in another form leaves this as it is.
     */
    default void onPermissionResult(String permission, int[] grantResults) {
    }
}
