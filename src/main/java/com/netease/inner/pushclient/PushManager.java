/*
 * What the push channels inside the client share: the registration id each channel (flyme, ...)
 * was given by its platform, kept on the device.
 */
package com.netease.inner.pushclient;

import android.content.Context;

import com.netease.push.utils.PushLog;

public class PushManager {
    private static final String TAG = "NGPush_PushManager";
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /** Keeps the id that platform type gave this device. */
    public void setRegistrationID(Context context, String type, String regId) {
        PushLog.i(TAG, "registration id of " + type + ": " + regId);
        context.getSharedPreferences("ngpush_regid", Context.MODE_PRIVATE).edit().putString(type, regId).apply();
    }

    /** The id platform type gave this device, or "". */
    public String getRegistrationID(Context context, String type) {
        return context.getSharedPreferences("ngpush_regid", Context.MODE_PRIVATE).getString(type, "");
    }
}
