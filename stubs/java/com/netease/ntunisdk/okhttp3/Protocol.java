/*
 * Stand-in for the UniSDK copy of okhttp's Protocol: holds the served okhttp3.Protocol.
 */
package com.netease.ntunisdk.okhttp3;

public final class Protocol {
    public final okhttp3.Protocol delegate;

    public Protocol(okhttp3.Protocol delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Protocol && delegate.equals(((Protocol) o).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
