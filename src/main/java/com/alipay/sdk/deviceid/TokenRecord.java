/*
 * The device id record that DeviceInfoCache builds: the stable device id (twice, as device id and
 * stable id), the identity token, when it was made, the client token and an Adler-32 checksum
 * over those fields.
 */
package com.alipay.sdk.deviceid;

public class TokenRecord {
    private String deviceId;
    private String token;
    private String stableId;
    private long timestamp;
    private String clientToken;
    private long checksum;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStableId() {
        return stableId;
    }

    public void setStableId(String stableId) {
        this.stableId = stableId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }
}
