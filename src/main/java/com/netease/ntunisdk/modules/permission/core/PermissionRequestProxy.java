/*
 * Carries out one permission request: proceed asks Android (the system dialog with request code
 * 1336, or the settings page for the two settings-based permissions), refuse and
 * onPermissionResult hand the grant values to the request's listener.
 */
package com.netease.ntunisdk.modules.permission.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.netease.ntunisdk.modules.permission.PermissionContext;
import com.netease.ntunisdk.modules.permission.PermissionModule;
import com.netease.ntunisdk.modules.permission.utils.PermissionUtils;

public class PermissionRequestProxy {
    /** Request code of every permission request and settings page of the module. */
    public static final int REQUEST_CODE = 1336;

    private final PermissionContext context;
    private final PermissionHandler handler;
    private final PermissionListener listener;

    public PermissionRequestProxy(PermissionContext context, PermissionHandler handler, PermissionListener listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
    }

    /** Asks for the permissions; the answer comes back through the module's result hooks. */
    public void proceed() {
        Context ctx = context.getContext();
        String[] permissions = handler.getPermissionArray();
        if (!(ctx instanceof Activity)) {
            onPermissionResult(PermissionUtils.getGrantResults(ctx, permissions));
            return;
        }
        Activity activity = (Activity) ctx;
        if (PermissionUtils.isSettingsPermission(permissions[0]) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionModule.permissionString = handler.getPermissionName();
            PermissionUtils.goSetting(REQUEST_CODE, permissions[0], activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, REQUEST_CODE);
        } else {
            onPermissionResult(PermissionUtils.getGrantResults(ctx, permissions));
        }
    }

    /** The user declined in the explaining dialog: the current grant values are the answer. */
    public void refuse(int[] grantResults) {
        onPermissionResult(grantResults);
    }

    public void onPermissionResult(int[] grantResults) {
        listener.onPermissionResult(handler.getPermissionName(), grantResults);
    }
}
