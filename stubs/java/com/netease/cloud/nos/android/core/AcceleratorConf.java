/*
 * Stand-in for the NOS upload SDK's settings; only the monitor switch is kept.
 */
package com.netease.cloud.nos.android.core;

public class AcceleratorConf {
    private boolean monitorThread;

    public void setMonitorThread(boolean on) {
        monitorThread = on;
    }

    public boolean isMonitorThread() {
        return monitorThread;
    }
}
