/*
 * Logs in with the token the Weibo SDK handed back, as every channel token login does
 * (ThirdPartyLoginTask), with the login options of the screen that started it.
 */
package com.netease.mpay.login;

import android.app.Activity;

public class WeiboLoginTask extends ThirdPartyLoginTask {
    public WeiboLoginTask(Activity activity, String gameId, String userId, LoginConfig config, String token,
              LoginCallback callback) {
        super(activity, gameId, userId, config, token, callback);
    }
}
