/*
 * An HTTPCallback that also learns the HTTP status code: HTTPQueue fills responseCode before it
 * calls processResult, and hands on the error body when the status is not a success.
 */
package com.netease.ntunisdk.base.utils;

public abstract class HTTPCallbackExt implements HTTPCallback {
    /** Status code of the last response, set by HTTPQueue. */
    public int responseCode;
}
