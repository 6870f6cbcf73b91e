/*
 * The server description a cloud game hands the bridge, as BridgeParser reads it: 4 strings kept in
 * the order of their JSON keys.
 */
package com.netease.mpay.bridge.model;

public class ServerInfo {
    private String first;
    private String second;
    private String third;
    private String fourth;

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

    /**
     * The result text, whose key=value pairs (joined by &) the caller reads.
     */
    public String getQuery() {
        return second;
    }
}
