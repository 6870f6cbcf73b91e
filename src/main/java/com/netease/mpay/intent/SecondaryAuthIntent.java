/*
 * Launch arguments of a second authentication of the logged-in user; force asks for it even when
 * the session is fresh.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class SecondaryAuthIntent extends LoginIntent {
    public boolean force;

    public SecondaryAuthIntent(Intent intent) {
        super(intent);
        force = getBooleanArg(intent, IntentKeys.RETRYABLE);
    }

    public SecondaryAuthIntent(AuthIntent login, boolean force) {
        super(login);
        this.force = force;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putBooleanArg(bundle, IntentKeys.RETRYABLE, force);
    }
}
