/*
 * Marker a ValueHolder stores its wrapped values under.
 */
package com.sdk.task;

public enum Sentinel {
    DEFAULT
}
