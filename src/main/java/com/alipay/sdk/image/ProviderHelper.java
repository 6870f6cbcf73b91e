/*
 * Names the gateway that ApiRequest posts to when its caller gives none: the server URL of the
 * SDK config (stored config, else its default).
 */
package com.alipay.sdk.image;

import android.content.Context;

import com.alipay.sdk.device2.SdkConfig;

public final class ProviderHelper {

    public static String getAppKey(Context context) {
        return SdkConfig.getInstance().getServerUrl();
    }
}
