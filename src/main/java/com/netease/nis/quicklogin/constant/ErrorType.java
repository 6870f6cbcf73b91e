/*
 * Kinds of failure that the login helpers report to StatsCollector; the ordinal is what is sent.
 */
package com.netease.nis.quicklogin.constant;

public enum ErrorType {
    // the carrier answered with a failure code or an unreadable body
    RESPONSE_ERROR,
    // an exception was thrown while handling the answer
    EXCEPTION_ERROR
}
