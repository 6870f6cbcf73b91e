/*
 * Listener of one com.sdk request task; the task's answer is read back through the ReportAdapter
 * that implements it.
 */
package com.sdk.callback;

public interface ApiListener<T> {
}
