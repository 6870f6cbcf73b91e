/*
 * Stand-in for a phone maker's device-id client (a device's system part, not rebuilt): bind finds
 * no such service on this machine and answers 0 (not bound); isSupported is then false and getOaid
 * null.
 */
package com.alipay.sdk.module.deviceid;

import android.content.Context;

public class DeviceIdClient {
    // Whether bind reached the service.
    private boolean bound;

    public int bind(Context context, Object listener) {
        bound = false;
        return 0;
    }

    public boolean isSupported() {
        return bound;
    }

    public String getOaid() {
        return null;
    }
}
