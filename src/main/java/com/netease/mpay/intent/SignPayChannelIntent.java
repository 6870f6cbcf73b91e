/*
 * Passes a sign-pay-channel callback between activities as an id in LoginManager's
 * signPayCallbacks registry; the receiving side resolves the id back.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.LoginManager;
import com.netease.mpay.SignPayChannelCallback;

public class SignPayChannelIntent extends IntentArgs {
    public SignPayChannelCallback callback;

    public SignPayChannelIntent(Intent intent) {
        super(intent);

        long id = getLongArg(intent, IntentKeys.SIGN_PAY_CHANNEL_CALLBACK);
        callback = id != -1 ? LoginManager.getInstance().signPayCallbacks.get(id) : null;

    }

    public SignPayChannelIntent(Params args, SignPayChannelCallback callback) {
        super(args);

        this.callback = callback;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        // A null callback is written as -1, the value the reader treats as absent, so it reads
        // back as a null callback.
        putLongArg(bundle, IntentKeys.SIGN_PAY_CHANNEL_CALLBACK, callback != null ? LoginManager.getInstance().signPayCallbacks.register(callback) : -1);
    }
}
