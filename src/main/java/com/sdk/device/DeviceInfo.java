/*
 * Device facts of the com.sdk SDK: the local IP address, part of the cache key.
 */
package com.sdk.device;

import com.sdk.base.framework.utils.app.AppUtils;

public class DeviceInfo {
    public static String localAddress = AppUtils.getLocalIPAddress();
}
