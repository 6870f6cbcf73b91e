/*
 * Launch arguments of a login channel that logs in with an auth code fetched beforehand.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class CodeIntent extends LoginIntent {
    public String code;

    public CodeIntent(Intent intent) {
        super(intent);
        code = getStringArg(intent, IntentKeys.TOKEN);
    }

    public CodeIntent(AuthIntent login, String code) {
        super(login);
        this.code = code;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.TOKEN, code);
    }
}
