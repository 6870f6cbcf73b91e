/*
 * Passes to the user-centre entry screen a session id, an entry callback and login and logout
 * flags. The callback id is obtained at construction by registering in LoginManager's
 * ucEntryCallbacks, so fillBundle writes the stored id instead of registering again.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.LoginManager;
import com.netease.mpay.UCEntryCallback;

public class UCEntryIntent extends IntentArgs {
    public String sessionId;
    public long callbackId;
    public UCEntryCallback callback;
    public boolean loginRequired;
    public boolean logoutRequired;

    public UCEntryIntent(Intent intent) {
        super(intent);

        sessionId = getStringArg(intent, IntentKeys.UC_SESSION_ID);
        callbackId = getLongArg(intent, IntentKeys.UC_ENTRY_CALLBACK);
        // -1 means no callback was sent, so callback stays null.
        callback = callbackId == -1 ? null : LoginManager.getInstance().ucEntryCallbacks.get(callbackId);
        loginRequired = getBooleanArg(intent, IntentKeys.UC_LOGIN_REQUIRED);
        logoutRequired = getBooleanArg(intent, IntentKeys.UC_LOGOUT_REQUIRED);
    }

    public UCEntryIntent(Params args, String sessionId, UCEntryCallback callback, boolean loginRequired, boolean logoutRequired) {
        super(args);

        this.sessionId = sessionId;
        // Registering here means every bundle built from this object reuses the same id.
        callbackId = callback == null ? -1 : LoginManager.getInstance().ucEntryCallbacks.register(callback);
        this.callback = callback;
        this.loginRequired = loginRequired;
        this.logoutRequired = logoutRequired;
    }

    // The launch values a page opened from the entry screen starts with.
    public Params getParams() {
        return getArgs();
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        putStringArg(bundle, IntentKeys.UC_SESSION_ID, sessionId);
        // Left out when there is no callback; the reader then gets -1 and a null callback.
        if (callbackId != -1) {
            bundle.putLong(IntentKeys.UC_ENTRY_CALLBACK.getKey(), callbackId);
        }
        putBooleanArg(bundle, IntentKeys.UC_LOGIN_REQUIRED, loginRequired);
        putBooleanArg(bundle, IntentKeys.UC_LOGOUT_REQUIRED, logoutRequired);
    }
}
