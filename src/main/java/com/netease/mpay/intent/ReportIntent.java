/*
 * Launch arguments of the user-centre screens (user centre, login centre, exit confirmation,
 * mailbox, network check): the game's launch values, whose second value is the logged-in user's
 * id, and the game's AuthenticationCallback, which hears logouts and the end of the screen.
 */
package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.MpayConfig;

public class ReportIntent extends AuthIntent {
    /**
     * The game's callback (the same one AuthIntent keeps); null when the game gave none.
     */
    public AuthenticationCallback callback;

    public ReportIntent(Intent intent) {
        super(intent);
        callback = authCallback;
    }

    public ReportIntent(Params args, AuthenticationCallback callback) {
        super(args, callback, null, false);
        this.callback = callback;
    }

    public Params getBaseArgs() {
        return getArgs();
    }

    public Params getParams() {
        return getArgs();
    }

    /**
     * The launch values a page opened from here starts with.
     */
    public Params getOrientation() {
        return getArgs();
    }

    public MpayConfig getUserType() {
        return getConfig();
    }

    public MpayConfig getHostInfo() {
        return getConfig();
    }
}
