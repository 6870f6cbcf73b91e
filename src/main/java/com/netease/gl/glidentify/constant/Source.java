/*
 * Who started an identity check: the GL app, an open-platform link, UniSDK, or UniSDK through a
 * link; the value is what the server is told.
 */
package com.netease.gl.glidentify.constant;

public enum Source {
    GOD("god"), OPD_LINK("opd_link"), UNI_SDK("uni_sdk"), UNI_SDK_LINK("uni_sdk_link");

    private final String value;

    Source(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
