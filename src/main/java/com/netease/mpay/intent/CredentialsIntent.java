/*
 * Launch arguments of the screen that fetches a login channel's credentials for the game: the
 * game's launch values and the GetCredentialsCallback, kept in LoginManager's registry.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.GetCredentialsCallback;
import com.netease.mpay.LoginManager;

public class CredentialsIntent extends IntentArgs {
    public GetCredentialsCallback callback;

    public CredentialsIntent(Intent intent) {
        super(intent);
        long id = getLongArg(intent, IntentKeys.CREDENTIALS_CALLBACK);
        callback = id != -1 ? LoginManager.getInstance().credentialsCallbacks.get(id) : null;
    }

    public CredentialsIntent(Params args, GetCredentialsCallback callback) {
        super(args);
        this.callback = callback;
    }

    public String getUserId() {
        return getSecond();
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putLongArg(bundle, IntentKeys.CREDENTIALS_CALLBACK,
                LoginManager.getInstance().credentialsCallbacks.register(callback));
    }
}
