/*
 * How the native debug monitor runs: the check interval in seconds, whether the app exits when it is
 * debugged, whether it traces itself to keep debuggers out, the tracer-id threshold, and who hears
 * its findings.
 */
package com.netease.epay.brick.seclib;

public class DebugMonitorConfig {
    public int timeGap = 5;
    public boolean isExitIfDebugged;
    public boolean selfPtrace;
    public int traceIdThreshold;
    public DebugCallback callback;

    /** Checks every 5 seconds, reports only, traces nothing. */
    public static DebugMonitorConfig defaultConfig() {
        return new DebugMonitorConfig();
    }
}
