/*
 * Result codes of the permission module, each with the code and message that go into its JSON
 * answers.
 */
package com.netease.ntunisdk.modules.permission.common;

public enum PermissionCode {
    SUCCESS(0, "success"),
    FAILURE(1, "failure"),
    PARAM_ERROR(2, "param error"),
    NO_EXIST_METHOD(3, "no exist method"),
    UNKNOWN_ERROR(4, "unknown error");

    private final int code;
    private final String msg;

    PermissionCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
