/*
 * What an identity check is for: a login or a payment; the value is what the server is told.
 */
package com.netease.gl.glidentify.constant;

public enum BusinessType {
    LOGIN("login"), PAY("pay");

    private final String value;

    BusinessType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
