/*
 * Camera and recording failures by their reason code (1 camera not opened, 2 preview not
 * started, 3 no camera, others unknown), with a code and message for the logs.
 */
package com.netease.gl.glidentify.video;

public enum VideoError {
    VIDEO_REASON_OPEN_FAILED(1, "camera could not be opened"),
    VIDEO_REASON_PREVIEW_FAILED(2, "preview could not be started"),
    VIDEO_REASON_NOT_EXIST(3, "no camera"),
    VIDEO_REASON_UNKNOWN(-1, "unknown camera error");

    private final int code;
    private final String msg;

    VideoError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static VideoError parse(int reason) {
        for (VideoError e : values()) {
            if (e.code == reason) {
                return e;
            }
        }
        return VIDEO_REASON_UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
