/*
 * Launch arguments of the network check offered after repeated network errors at start-up: the
 * game's launch values and the callback of the login that is waiting.
 */
package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.AuthenticationCallback;

public class NetCheckIntent extends ReportIntent {
    public NetCheckIntent(Intent intent) {
        super(intent);
    }

    public NetCheckIntent(Params args, AuthenticationCallback callback) {
        super(args, callback);
    }
}
