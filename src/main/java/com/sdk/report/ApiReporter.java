/*
 * TODO
 */
package com.sdk.report;

public interface ApiReporter {
}
