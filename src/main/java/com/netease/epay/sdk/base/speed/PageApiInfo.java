/*
 * One API that a page's load time waits for: when its request started and finished, and whether it
 * is optional (an optional API does not hold the page's load time back).
 */
package com.netease.epay.sdk.base.speed;

public class PageApiInfo {
    private final String api;
    private final boolean opt;
    private long startTime;
    private long endTime;

    public PageApiInfo(String api, boolean opt) {
        this.api = api;
        this.opt = opt;
    }

    public String getApi() {
        return api;
    }

    public boolean isOpt() {
        return opt;
    }

    public void markRequestStart() {
        startTime = System.currentTimeMillis();
        endTime = 0;
    }

    public void markRequestFinish() {
        endTime = System.currentTimeMillis();
    }

    /** True while the request is started and not finished. */
    public boolean isLoading() {
        return startTime > 0 && endTime == 0;
    }

    /** Milliseconds from start to finish; -1 while the request has not finished. */
    public long getCostTime() {
        return startTime > 0 && endTime > 0 ? endTime - startTime : -1;
    }
}
