/*
 * What a permission request needs from the module that runs it: the context to ask from.
 */
package com.netease.ntunisdk.modules.permission;

import android.content.Context;

public interface PermissionContext {
    Context getContext();
}
