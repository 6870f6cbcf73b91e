/*
 * What follows a request handed to the device's push service: the moment is noted in the SDK
 * log, so a run shows when the service was last asked.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;

public class PushSdkHelper {

    public static void afterServiceRequest(Context context) {
        DebugLogger.i("PushSdkHelper", context.getPackageName() + " asked the push service at "
                + System.currentTimeMillis());
    }
}
