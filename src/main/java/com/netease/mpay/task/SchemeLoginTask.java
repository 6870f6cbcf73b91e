/*
 * The login that ends an app-to-app (scheme) authorisation: the key the other app handed back
 * logs in as a channel token does (ThirdPartyLoginTask), with the login options of the request.
 */
package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.ThirdPartyLoginTask;

public class SchemeLoginTask extends ThirdPartyLoginTask {
    public SchemeLoginTask(Activity activity, String gameId, String userId, BaseLoginTask.LoginConfig config,
                           String appKey, BaseLoginTask.LoginCallback callback) {
        super(activity, gameId, userId, config, appKey, callback);
    }
}
