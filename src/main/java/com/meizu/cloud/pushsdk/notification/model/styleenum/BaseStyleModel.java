/*
 * The notification's base look, as the message's "style"."baseStyle" code names it: Flyme's own
 * layouts, one full picture, or the plain Android styles.
 */
package com.meizu.cloud.pushsdk.notification.model.styleenum;

public enum BaseStyleModel {
    FLYME(0),
    PURE_PICTURE(1),
    ANDROID(2);

    private final int code;

    BaseStyleModel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
