/*
 * Hands a mobile-binding callback to another activity by registering it in LoginManager's
 * mobileBindCallbacks and passing the id. The Intent constructor resolves the id back to the
 * callback.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.LoginManager;
import com.netease.mpay.MobileBindCallback;

public class MobileBindIntent extends IntentArgs {
    public MobileBindCallback callback;

    public MobileBindIntent(Intent intent) {
        super(intent);

        long id = getLongArg(intent, IntentKeys.MOBILE_BIND_CALLBACK);
        // -1, the default for an absent extra, means no callback.
        callback = id != -1 ? LoginManager.getInstance().mobileBindCallbacks.get(id) : null;
    }

    public MobileBindIntent(Params args, MobileBindCallback callback) {
        super(args);

        this.callback = callback;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        // With no callback nothing is written, which reads back as -1 and a null callback.
        if (callback != null) {
            putLongArg(bundle, IntentKeys.MOBILE_BIND_CALLBACK, LoginManager.getInstance().mobileBindCallbacks.register(callback));
        }
    }
}
