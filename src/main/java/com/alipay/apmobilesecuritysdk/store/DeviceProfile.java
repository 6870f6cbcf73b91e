/*
 * The device's stored profile: five identifier values (device id, subscriber id, two unused and
 * the Android id), as the device collector writes them and ProfileStore loads them.
 */
package com.alipay.apmobilesecuritysdk.store;

public class DeviceProfile {
    private String deviceId;
    private String subscriberId;
    private String third;
    private String fourth;
    private String androidId;

    public DeviceProfile() {
    }

    public DeviceProfile(String deviceId, String subscriberId, String third, String fourth, String androidId) {
        this.deviceId = deviceId;
        this.subscriberId = subscriberId;
        this.third = third;
        this.fourth = fourth;
        this.androidId = androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public String getThird() {
        return third;
    }

    public String getFourth() {
        return fourth;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
}
