/*
 * Passes to the permission screen a list of permissions to request, an auto-grant flag and a
 * callback. A callback cannot go into a Bundle, so fillBundle registers it in a registry held by
 * LoginManager and stores only the returned long id. The Intent constructor uses that id to look
 * the callback up again.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.LoginManager;
import com.netease.mpay.PermissionRequestActivity;
import com.netease.mpay.widget.PermissionUtils;

import java.util.ArrayList;

public class PermissionIntent extends IntentArgs {
    public ArrayList<PermissionUtils.PermissionItem> permissions;
    public boolean autoGrant;
    public PermissionRequestActivity.PermissionCallback pending;

    public PermissionIntent(Intent intent) {
        super(intent);

        // The list comes back typed only as a list of Parcelable, so this cast to PermissionItem
        // is unchecked.
        this.permissions = (ArrayList<PermissionUtils.PermissionItem>) getParcelableListArg(intent, IntentKeys.PERMISSIONS);
        this.autoGrant = getBooleanArg(intent, IntentKeys.AUTO_GRANT);

        PermissionRequestActivity.PermissionCallback cb;
        long id = getLongArg(intent, IntentKeys.PERMISSION_CALLBACK);
        // -1 means no id was stored; the lookup is skipped and pending stays null.
        if (id != -1) {
            cb = LoginManager.getInstance().onLoginResultCallbacks.get(id);
        } else {
            cb = null;
        }
        this.pending = cb;
    }

    public PermissionIntent(Params args, ArrayList<PermissionUtils.PermissionItem> permissions, boolean autoGrant, PermissionRequestActivity.PermissionCallback pendingCallback) {
        super(args);
        this.permissions = permissions;
        this.autoGrant = autoGrant;
        this.pending = pendingCallback;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        putParcelableListArg(bundle, IntentKeys.PERMISSIONS, permissions);
        putBooleanArg(bundle, IntentKeys.AUTO_GRANT, autoGrant);
        putLongArg(bundle, IntentKeys.PERMISSION_CALLBACK, LoginManager.getInstance().onLoginResultCallbacks.register(pending));
    }
}
