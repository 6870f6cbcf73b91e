/*
 * The device's stored profile that ProfileStore loads: five identifier values, in the order the
 * device collector writes them.
 */
package com.alipay.apmobilesecuritysdk.store;

public class DeviceInfo2 {
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;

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
