/*
 * Stand-in for the NOS upload SDK's upload result: the file it was about, the HTTP code and the
 * server's answer.
 */
package com.netease.cloud.nos.android.core;

public class CallRet {
    private final Object fileParam;
    private final int httpCode;
    private final String response;

    public CallRet(Object fileParam, int httpCode, String response) {
        this.fileParam = fileParam;
        this.httpCode = httpCode;
        this.response = response;
    }

    public Object getFileParam() {
        return fileParam;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getResponse() {
        return response;
    }
}
