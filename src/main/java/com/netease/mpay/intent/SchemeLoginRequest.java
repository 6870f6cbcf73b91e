/*
 * A login through another app's URL scheme: value is the app key that app knows the game by.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class SchemeLoginRequest extends IntentRequest {
    public String value;

    public SchemeLoginRequest(Intent intent) {
        super(intent);
        value = getStringArg(intent, IntentKeys.KEY);
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.KEY, value);
    }
}
