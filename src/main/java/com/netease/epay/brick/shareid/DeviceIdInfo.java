/*
 * The device ids SharedId found (the first is the one used) and the case id that tells which stored
 * copies were there.
 */
package com.netease.epay.brick.shareid;

import java.util.List;

public class DeviceIdInfo {
    public final List<String> deviceId;
    public final int caseInfo;

    public DeviceIdInfo(List<String> deviceId, int caseInfo) {
        this.deviceId = deviceId;
        this.caseInfo = caseInfo;
    }
}
