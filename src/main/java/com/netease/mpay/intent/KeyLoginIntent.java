/*
 * Launch arguments of a login channel that identifies the user by a key the channel's SDK hands
 * back (the SDK's user id). forceRelogin asks the channel to sign out of its SDK first.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class KeyLoginIntent extends LoginIntent {
    public String key;
    public boolean forceRelogin;

    public KeyLoginIntent(Intent intent) {
        super(intent);
        key = getStringArg(intent, IntentKeys.KEY);
        forceRelogin = relaunch;
    }

    public KeyLoginIntent(AuthIntent login) {
        super(login);
        forceRelogin = relaunch;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.KEY, key);
    }
}
