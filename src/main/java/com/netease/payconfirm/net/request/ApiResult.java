/*
 * Outcome of one confirm request: success with the parsed data, or an error code and message.
 */
package com.netease.payconfirm.net.request;

public class ApiResult<T> {
    public boolean success;
    public int code;
    public String message;
    public T data;

    public void setError(int code, String message) {
        this.success = false;
        this.code = code;
        this.message = message;
    }

    public ApiResult<T> withError(int code, String message) {
        setError(code, message);
        return this;
    }
}
