/*
 * Passes to the realname screen a callback, an enforced flag and a token. The callback is kept in
 * LoginManager's realnameCallbacks registry and only its id is bundled. The two-argument
 * constructor sets enforced to false and token to null.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.LoginManager;
import com.netease.mpay.SetRealnameCallback;

public class RealnameIntent extends IntentArgs {
    public SetRealnameCallback callback;
    public boolean enforced;
    public String token;

    public RealnameIntent(Intent intent) {
        super(intent);

        long id = getLongArg(intent, IntentKeys.REALNAME_CALLBACK);
        callback = id != -1 ? LoginManager.getInstance().realnameCallbacks.get(id) : null;

        token = getStringArg(intent, IntentKeys.REALNAME_TOKEN);
        enforced = getBooleanArg(intent, IntentKeys.REALNAME_ENFORCED);
    }

    public RealnameIntent(Params args, SetRealnameCallback callback) {
        super(args);

        this.callback = callback;
        this.enforced = false;
        this.token = null;
    }

    public RealnameIntent(boolean enforced, String token, Params args, SetRealnameCallback callback) {
        super(args);
        this.callback = callback;
        this.enforced = enforced;
        this.token = token;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        // All three extras are written only when there is a callback. Without one, the reader gets
        // a null token and enforced false, whatever this object held.
        if (callback != null) {
            putLongArg(bundle, IntentKeys.REALNAME_CALLBACK, LoginManager.getInstance().realnameCallbacks.register(callback));
            putStringArg(bundle, IntentKeys.REALNAME_TOKEN, token);
            putBooleanArg(bundle, IntentKeys.REALNAME_ENFORCED, enforced);
        }
    }
}
