/*
 * Receives the body of a finished HTTPQueue request. The answer tells the queue whether the item
 * should be kept for a later resend (true) or dropped (false).
 */
package com.netease.ntunisdk.base.utils;

public interface HTTPCallback {
    /** result is the response body ("" on failure); transParam is the item's transParam. */
    boolean processResult(String result, String transParam);
}
