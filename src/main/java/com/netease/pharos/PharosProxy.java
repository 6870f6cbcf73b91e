/*
 * Shared state of the Pharos probe: whether the edge-bypass rewrite of request hosts (ismEB) is
 * on, and the region and extra text reported with each link check.
 */
package com.netease.pharos;

public class PharosProxy {
    private static final PharosProxy INSTANCE = new PharosProxy();
    private volatile boolean mEB = false;

    public static PharosProxy getInstance() {
        return INSTANCE;
    }

    public boolean ismEB() {
        return mEB;
    }

    public void setmEB(boolean on) {
        mEB = on;
    }
}
