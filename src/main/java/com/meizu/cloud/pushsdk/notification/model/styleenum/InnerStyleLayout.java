/*
 * The expanded part of a notification, as "style"."innerStyle" codes it: the standard layout, a
 * long text, a picture or a video.
 */
package com.meizu.cloud.pushsdk.notification.model.styleenum;

public enum InnerStyleLayout {
    EXPANDABLE_STANDARD(0),
    EXPANDABLE_TEXT(1),
    EXPANDABLE_PIC(2),
    EXPANDABLE_VIDEO(3);

    private final int code;

    InnerStyleLayout(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
