/*
 * The game description a cloud game hands the bridge, as BridgeParser reads it: 5 strings kept in
 * the order of their JSON keys.
 */
package com.netease.mpay.bridge.model;

public class GameInfo {
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;

    public void setFirst(String value) {
        first = value;
    }

    public void setSecond(String value) {
        second = value;
    }

    public void setThird(String value) {
        third = value;
    }

    public void setFourth(String value) {
        fourth = value;
    }

    public void setFifth(String value) {
        fifth = value;
    }
}
