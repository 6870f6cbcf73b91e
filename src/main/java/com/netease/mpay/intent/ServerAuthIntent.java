/*
 * Carries a token and a server auth response on top of the authentication arguments. The token
 * travels under the QR_URL key, and the response writes its own extras and is rebuilt from the
 * Intent.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.QrCodeResponse;

public class ServerAuthIntent extends AuthIntent {

    public String token;
    public QrCodeResponse response;

    public ServerAuthIntent(Intent intent) {
        super(intent);
        this.token = getStringArg(intent, IntentKeys.QR_URL);
        this.response = QrCodeResponse.fromIntent(intent);
    }

    public ServerAuthIntent(Params args, String token, QrCodeResponse response) {
        super(args, null, null, false);
        this.token = token;
        this.response = response;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        // A null response adds nothing beyond the token.
        putStringArg(bundle, IntentKeys.QR_URL, token);
        if (response != null) {
            response.fillBundle(bundle);
        }
    }

    /**
     * The game's id (the first launch value).
     */
    public String getUrl() {
        return getFirst();
    }

    /**
     * This screen's login arguments, to recover a failed login with.
     */
    public LoginIntent getAuthParams() {
        return new LoginIntent(this);
    }
}
