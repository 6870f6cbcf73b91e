/*
 * Stand-in for the Weibo SDK's sign-in listener (not served by any registry): a sign-in ends in
 * onComplete with the token, onError or onCancel.
 */
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
