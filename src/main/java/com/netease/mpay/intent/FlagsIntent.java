/*
 * Launch arguments of a login channel that may bind the account to the game (enabled) and may
 * have to log in first (confirmed). forceRelogin makes the channel sign out of its SDK first, as
 * for a login that replaces a running one.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class FlagsIntent extends LoginIntent {
    public boolean enabled;
    public boolean confirmed;
    public boolean forceRelogin;

    public FlagsIntent(Intent intent) {
        super(intent);
        enabled = getBooleanArg(intent, IntentKeys.UC_LOGIN_REQUIRED);
        confirmed = getBooleanArg(intent, IntentKeys.UC_LOGOUT_REQUIRED);
        forceRelogin = relaunch;
    }

    public FlagsIntent(AuthIntent login, boolean needBind, boolean needLogin) {
        super(login);
        this.enabled = needBind;
        this.confirmed = needLogin;
        this.forceRelogin = relaunch;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putBooleanArg(bundle, IntentKeys.UC_LOGIN_REQUIRED, enabled);
        putBooleanArg(bundle, IntentKeys.UC_LOGOUT_REQUIRED, confirmed);
    }
}
