/*
 * Carries a single key string in addition to the shared IntentArgs values.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class KeyIntent extends IntentArgs {
    public String key;

    public KeyIntent(Intent intent) {
        super(intent);

        this.key = getStringArg(intent, IntentKeys.KEY);
    }

    public KeyIntent(Params args, String key) {
        super(args);
        this.key = key;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        // Written even when it is null, which reads back as null.
        putStringArg(bundle, IntentKeys.KEY, key);
    }
}
