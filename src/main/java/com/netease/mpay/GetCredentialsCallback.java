/*
 * The game's callback for a login channel's credentials: the credentials by name, or why there
 * are none.
 */
package com.netease.mpay;

import java.util.Map;

public interface GetCredentialsCallback {
    void onSuccess(Map<String, String> credentials);

    void onFail(GetCredentialsErrCode code);
}
