/*
 * Stand-in for the Weibo SDK's entry point (not served by any registry): registerApp with the
 * app's AuthInfo, then authorize to sign the user in.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    void authorize(Activity activity, WbAuthListener listener);

    // Hands the result of the Weibo app's sign-in screen back to the pending authorize.
    void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data);
}
