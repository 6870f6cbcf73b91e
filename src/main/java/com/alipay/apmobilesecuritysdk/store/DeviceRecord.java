/*
 * All that ConfigCache holds about the device, as DeviceRecordStore keeps it: the device's id
 * (apdid), its token, the client key, the device info and the extra info.
 */
package com.alipay.apmobilesecuritysdk.store;

public class DeviceRecord {
    public String apdid;
    public String apdidToken;
    public String clientKey;
    public String deviceInfo;
    public String extraInfo;

    public DeviceRecord(String apdid, String apdidToken, String clientKey, String deviceInfo, String extraInfo) {
        this.apdid = apdid;
        this.apdidToken = apdidToken;
        this.clientKey = clientKey;
        this.deviceInfo = deviceInfo;
        this.extraInfo = extraInfo;
    }
}
