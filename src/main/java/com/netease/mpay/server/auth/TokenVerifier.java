/*
 * Decides whether a token step's result may replace the request token of a game's user: only a
 * successful step with a token does.
 */
package com.netease.mpay.server.auth;

import android.app.Activity;
import android.text.TextUtils;

public class TokenVerifier {
    public TokenVerifier(Activity activity, String appId, String userId) {
    }

    public boolean verify(ResolveResult result) {
        return result != null && result.getStatus() == ResolveResult.Status.SUCCESS
                && !TextUtils.isEmpty(result.getToken());
    }
}
