/*
 * A resolved address of a host: the IP, whether it is in use, and whether a failure may fall back
 * to the host name.
 */
package com.netease.mcount.net;

public class HostEntry {
    public final String ip;
    public boolean used;
    public boolean failoverable;

    public HostEntry(String ip) {
        this.ip = ip;
    }

    public HostEntry setUsed(boolean used) {
        this.used = used;
        return this;
    }

    public HostEntry setFailoverable(boolean failoverable) {
        this.failoverable = failoverable;
        return this;
    }
}
