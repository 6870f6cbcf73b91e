/*
 * Base for order screens that adds a validity window of two longs, validFrom and validUntil,
 * stored under START_TIME and END_TIME.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public abstract class OrderIntent extends IntentArgs {
    public long validFrom;
    public long validUntil;

    public OrderIntent(Intent intent) {
        super(intent);

        // Absent extras read back as -1.
        validFrom = getLongArg(intent, IntentKeys.START_TIME);
        validUntil = getLongArg(intent, IntentKeys.END_TIME);
    }

    public OrderIntent(Params args, long validFrom, long validUntil) {
        super(args);

        this.validFrom = validFrom;
        this.validUntil = validUntil;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        // Both values are always written, so a reader sees the sender's numbers and never the -1
        // default.
        putLongArg(bundle, IntentKeys.START_TIME, validFrom);
        putLongArg(bundle, IntentKeys.END_TIME, validUntil);
    }
}
