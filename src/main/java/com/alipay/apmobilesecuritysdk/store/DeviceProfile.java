/*
 * The device's stored profile: five identifier values (device id, subscriber id, two unused and
 * the Android id), as the device collector writes them and ProfileStore loads them.
 */
package com.alipay.apmobilesecuritysdk.store;

public class DeviceProfile {
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;

    public DeviceProfile() {
    }

    public DeviceProfile(String first, String second, String third, String fourth, String fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFourth() {
        return fourth;
    }

    public String getFifth() {
        return fifth;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public void setFifth(String fifth) {
        this.fifth = fifth;
    }
}
